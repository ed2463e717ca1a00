/*
 * Holds a copied sprite, or a looping set of atlas frames, and draws it centered on a point given
 * in pixels divided by 40, or following a Box2D body. The constructor chosen sets the mode. The
 * atlas constructor creates the animation that render checks for. Only the Body constructor sets
 * the body, width and height that renderDyanmic reads, so renderDyanmic needs an object built that
 * way.
 */
package com.gartelix.io;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.physics.box2d.Body;
import com.gartelix.ui.animation.GBGenericAnimation;

public class GBFileMappedElement {
	Sprite sprite;
	TextureAtlas.AtlasSprite[] atlasSprites;
	GBGenericAnimation<TextureAtlas.AtlasSprite> animation;
	private Body body;
	private float width;
	private float height;

	/**
	 * Divides every input by 40 and centers the sprite on (x/40, y/40) with its origin in the
	 * middle, so rotation turns it about its center; w = 80 at x = 200 gives width 2 and left edge
	 * 5 - 1 = 4.
	 */
	public GBFileMappedElement(Sprite sprite, float x,
			float y, float w, float h, float angle) {
		super();
		this.sprite = new Sprite(sprite);
		this.sprite.setOrigin(w / 40f / 2,
				h / 40f / 2);
		this.sprite.setBounds(x / 40f - (w)
				/ (40f * 2), y / 40f - (h)
				/ (40f * 2), w / 40f, h
				/ 40f);
		this.sprite.setRotation(angle);
	}
	
	/**
	 * x and w are handled as in the first constructor, but the width grows by xOffset and the left
	 * edge moves right by xOffset/2; the height is h as passed, not divided by 40.
	 */
	public GBFileMappedElement(Sprite sprite, float x,
			float y, float w, float h, float angle, float xOffset) {
		super();
		this.sprite = new Sprite(sprite);
		this.sprite.setOrigin((w/40f + xOffset)
				/ 2, h/2);
		this.sprite.setBounds(x/40f - (w)
				/ (40f * 2) + xOffset/2, y / 40f - (h)/2, w / 40f	+ xOffset, h);
		
		this.sprite.setRotation(angle);
		
	}
	
	/**
	 * Copies each frame from its atlas region, sizes it at 1/40 of its pixel size and centers
	 * every frame on the same point, so frames of different sizes share one center.
	 */
	public GBFileMappedElement(TextureAtlas.AtlasSprite[] sprite, float x,
			float y) {
		super();
		atlasSprites = new TextureAtlas.AtlasSprite[sprite.length];

		for (int i = 0; i < sprite.length; i++) {
			
			atlasSprites[i] = 
					new TextureAtlas.AtlasSprite(sprite[i].getAtlasRegion());
			
			
			atlasSprites[i].setOrigin(atlasSprites[i].getWidth() / 40f / 2,
					atlasSprites[i].getHeight() / 40f / 2);
			atlasSprites[i].setBounds(x / 40f - (atlasSprites[i].getWidth())
					/ (40f * 2), y / 40f - (atlasSprites[i].getHeight())
					/ (40f * 2), atlasSprites[i].getWidth() / 40f,
					atlasSprites[i].getHeight() / 40f);
		}
		
		// Builds the animation over the copies with 0.1 per frame; because animation is now
		// non-null, render plays it instead of the sprite.
		animation = new GBGenericAnimation<TextureAtlas.AtlasSprite>(
				0.1f, atlasSprites);

	}

	/**
	 * Uses x, y, w and h unscaled and keeps width and height so renderDyanmic can re-center the
	 * sprite on the body each frame.
	 */
	public GBFileMappedElement(Body body, Sprite sprite, float x,
			float y, float w, float h, float angle) {
		super();
		this.body = body;
		this.sprite = new Sprite(sprite);
		this.width = w;
		this.height = h;
		this.sprite.setOrigin(width / 2, height / 2);
		this.sprite.setBounds(x -width / 2,  y-height / 2, width, height);
		this.sprite.setRotation(angle);
	}
	
	public void renderAnimation(SpriteBatch batch){
		// Mode 0 loops, and each call advances the animation's own time by 0.01.
		animation.getKeyFrame(0).draw(batch);
	}
	
	/**
	 * Draws the animation whenever the atlas constructor built one, otherwise the static sprite.
	 */
	public void render(SpriteBatch batch){
		if(animation == null)
			sprite.draw(batch);
		else
			renderAnimation(batch);
	}
	
	/**
	 * Places the sprite so its center sits on the body position and converts the body angle from
	 * radians to the degrees that Sprite rotation uses.
	 */
	public void renderDyanmic(SpriteBatch batch) {
		sprite.setPosition(body.getPosition().x - width/2, body.getPosition().y - height/2);
		sprite.setRotation((float) Math.toDegrees(body.getAngle()));
		sprite.draw(batch);
	}
	
	/**
	 * Same as the overload above, with the alpha passed on to Sprite.draw.
	 */
	public void renderDyanmic(SpriteBatch batch, float alpha) {
		sprite.setPosition(body.getPosition().x - width/2, body.getPosition().y - height/2);
		sprite.setRotation((float) Math.toDegrees(body.getAngle()));
		sprite.draw(batch, alpha);
	}
}
