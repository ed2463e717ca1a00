package com.gw.moto.racing.stunt.render2;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.physics.box2d.Body;
import com.game.ui.widgets.Animation;

/**
 * Sprite wrapper for Box2D components.
 */
public final class PhysicsSprite {

	//Pixels per meter
	private static final float PIXELS_PER_METER = 40;

	//Body that represents the physic body
	public Body body;

	//Current sprite, null when animation is used
	public Sprite sprite;

	//Sprite frames, null when single sprite is used
	TextureAtlas.AtlasSprite frames[];

	//Sprite animation, null when single sprite is used
	Animation<TextureAtlas.AtlasSprite> animation;

	//Sprite size in meters, used when following the body
	public float width, height;

	/**
	 * Constructor for components that follow a body.
	 */
	public PhysicsSprite(final Body body, final Sprite sprite, final float x, final float y, final float width, final float height) {
		// Sizes are taken as meters here, unlike the other constructors, which divide pixel values
		// by PIXELS_PER_METER.
		this.body = body;
		this.sprite = new Sprite(sprite);
		this.width = width;
		this.height = height;
		// Origin at the center so rotation from drawWithBody turns the sprite around the body's
		// position.
		this.sprite.setOrigin(this.width / 2f, this.height / 2f);
		this.sprite.setBounds(x - this.width / 2f, y - this.height / 2f, this.width, this.height);
		this.sprite.setRotation(0f);
	}

	/**
	 * Constructor for animated components.
	 */
	public PhysicsSprite(final TextureAtlas.AtlasSprite[] sprites, final float x, final float y) {
		// Each frame is a fresh AtlasSprite, so moving or scaling one never touches the shared
		// atlas sprites; an empty array gives an animation with no frames.
		this.frames = new TextureAtlas.AtlasSprite[sprites.length];
		for (int i = 0; i < sprites.length; ++i) {
			this.frames[i] = new TextureAtlas.AtlasSprite(sprites[i].getAtlasRegion());
			// Pixel sizes become meters: a 80x40 region is 2x1 m with its origin at (1, 0.5).
			this.frames[i].setOrigin(this.frames[i].getWidth() / PhysicsSprite.PIXELS_PER_METER / 2f,
					this.frames[i].getHeight() / PhysicsSprite.PIXELS_PER_METER / 2f);
			// x and y are the center in pixels; the frame is placed so that point lands in its
			// middle.
			this.frames[i].setBounds(x / PhysicsSprite.PIXELS_PER_METER - this.frames[i].getWidth() / 2f / PhysicsSprite.PIXELS_PER_METER,
					y / PhysicsSprite.PIXELS_PER_METER - this.frames[i].getHeight() / 2f / PhysicsSprite.PIXELS_PER_METER,
					this.frames[i].getWidth() / PhysicsSprite.PIXELS_PER_METER, this.frames[i].getHeight() / PhysicsSprite.PIXELS_PER_METER);
		}
		this.animation = new Animation<TextureAtlas.AtlasSprite>(this.frames);
	}

	/**
	 * Constructor for rotated components with a fixed height.
	 */
	public PhysicsSprite(final Sprite sprite, final float x, final float y, final float width, final float rotation, final byte constant) {
		this.sprite = new Sprite(sprite);
		// Height is fixed at 0.18 m and 0.02 m is added to the width; the origin sits at the
		// middle of that widened box.
		this.sprite.setOrigin((width / PhysicsSprite.PIXELS_PER_METER + 0.02f) / 2f, 0.09f);
		// The left edge moves 0.01 m right while the box widens by 0.02 m, so the widened box
		// is centred 0.02 m right of x.
		this.sprite.setBounds(x / PhysicsSprite.PIXELS_PER_METER - width / 2f / PhysicsSprite.PIXELS_PER_METER + 0.01f,
				y / PhysicsSprite.PIXELS_PER_METER - 0.09f,
				width / PhysicsSprite.PIXELS_PER_METER + 0.02f, 0.18f);
		this.sprite.setRotation(rotation);
	}

	/**
	 * Constructor for simple components.
	 */
	public PhysicsSprite(final Sprite sprite, final float x, final float y, final float width, final float height) {
		this.sprite = new Sprite(sprite);
		// Pixels to meters with a centered origin: a 120x80 sprite at (200, 100) gets bounds (3.5,
		// 1.5, 3, 2) m.
		this.sprite.setOrigin(width / PhysicsSprite.PIXELS_PER_METER / 2f, height / PhysicsSprite.PIXELS_PER_METER / 2f);
		this.sprite.setBounds(x / PhysicsSprite.PIXELS_PER_METER - width / 2f / PhysicsSprite.PIXELS_PER_METER,
				y / PhysicsSprite.PIXELS_PER_METER - height / 2f / PhysicsSprite.PIXELS_PER_METER, width / PhysicsSprite.PIXELS_PER_METER,
				height / PhysicsSprite.PIXELS_PER_METER);
		this.sprite.setRotation(0f);
	}

	/**
	 * Draws the sprite, or the looping animation's current frame; the sprite field must be set
	 * when no animation exists.
	 */
	public final void draw(final SpriteBatch batch) {
		if (this.animation == null) {
			this.sprite.draw(batch);
		} else {
			this.animation.getFrame(0).draw(batch);
		}
	}

	/**
	 * Only valid for the body-following constructor, since body, width and height are unset
	 * otherwise.
	 */
	public final void drawWithBody(final SpriteBatch batch) {
		// The body position is the center, so half the size is subtracted to get the lower-left
		// corner.
		this.sprite.setPosition(this.body.getPosition().x - this.width / 2f, this.body.getPosition().y - this.height / 2f);
		// Box2D angles are radians while Sprite rotation is degrees.
		this.sprite.setRotation((float) Math.toDegrees(this.body.getAngle()));
		this.sprite.draw(batch);
	}
}
