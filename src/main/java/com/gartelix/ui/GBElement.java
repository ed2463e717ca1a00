/*
 * Draws one sprite as a UI element whose position is its center and whose size is in world units:
 * the region's pixel size divided by a world ratio. Every position, size or variance change goes
 * through updateBoundNSprite, which recomputes the touch rectangle and the sprite's lower-left
 * corner together, so drawing and hit tests stay aligned. The touch methods record a pressed flag,
 * and the draw methods use it to swap in an optional down sprite. An optional pulsing scale and
 * spin are advanced inside the draw calls.
 */
package com.gartelix.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.gartelix.basic.GBOverlapTester;

public class GBElement implements Cloneable {
	/**
	 * Hit rectangle used by every touch test. It is rebuilt from position, size and variance on
	 * each move or resize, so a value given to setBounds lasts only until the next such change.
	 */
	protected Rectangle bound;
	/**
	 * x and y shift the bound's center away from position, and width and height are added to the
	 * element's size. Positive values enlarge the touch area without changing what is drawn.
	 */
	private Rectangle variance;
	private Vector2 position;
	private Vector2 initPosition;
	private float width, height;
	/**
	 * Region pixels per world unit; sizes are region size divided by this value.
	 */
	private float ratio;
	private float rotation;
	private String elementSpriteName;
	/**
	 * Unscaled size that setScale, the scale animation and the down sprite are measured against.
	 */
	private float orgWidth;
	private float orgHeight;

	private boolean showScaleAnim;
	private float minScale;
	private float maxScale;
	private float scaleSpeed;

	private boolean showRotateAnim;
	private float rotationSpeed;

	/**
	 * currentScale and direction start at zero. The first animation step therefore moves nothing,
	 * finds the scale below a positive minScale, snaps to it and sets direction to 1.
	 */
	private float currentScale;
	private int direction;

	private Sprite sprite;
	private Sprite downSprite;
	private float scaleXY = 1;

	public float downSpriteRatio = 0.9f;
	private boolean touchDown;

	public GBElement(final TextureRegion textureRegion, String elementSpriteName) {
		this(textureRegion, elementSpriteName, 1.0f);
	}

	public GBElement(TextureAtlas.AtlasSprite atlasSprite, String elementSpriteName) {
		this(atlasSprite, elementSpriteName, 1.0f);
	}

	/**
	 * Places the element at the atlas region's packing offsets. This relies on init having already
	 * allocated position, bound and variance.
	 */
	public GBElement(TextureAtlas.AtlasSprite atlasSprite, String elementSpriteName, float ratio) {
		sprite = new Sprite(atlasSprite);
		init(ratio, elementSpriteName);
		setElementPosition(atlasSprite.getAtlasRegion().offsetX, atlasSprite.getAtlasRegion().offsetY);
	}

	/**
	 * The position stays at the origin, and the bound and sprite are not placed until a position
	 * or size setter runs.
	 */
	public GBElement(TextureRegion textureRegion, String elementSpriteName, float ratio) {
		sprite = new Sprite(textureRegion);
		this.elementSpriteName = elementSpriteName;
		init(ratio, elementSpriteName);
	}

	/**
	 * Copies only the fields assigned below. Down sprite, scale, animation settings and
	 * orgWidth/orgHeight keep their defaults.
	 */
	public GBElement(GBElement elementStatic) {
		sprite = new Sprite(elementStatic.sprite);
		bound = new Rectangle(elementStatic.bound);
		variance = new Rectangle(elementStatic.variance);
		position = new Vector2(elementStatic.position);
		// Concatenating with a null name yields the string "null" rather than null.
		elementSpriteName = "" + elementStatic.elementSpriteName;
		width = elementStatic.width;
		height = elementStatic.height;
		ratio = elementStatic.ratio;
		rotation = elementStatic.rotation;
	}

	/**
	 * A 128x64 region with ratio 32 gives 4x2 world units. Only the width and height fields are
	 * reset here; the sprite size and bound change once setSize or setScale runs.
	 */
	public void setWorldRatio(float ratio) {
		this.ratio = ratio;
		orgWidth = sprite.getRegionWidth() / this.ratio;
		orgHeight = sprite.getRegionHeight() / this.ratio;
		width = orgWidth;
		height = orgHeight;
	}

	public void setManualOrgWidthHeight(float width, float height) {
		// The given sizes are in the same units as the region, so they are divided by the ratio
		// like the region size is.
		this.orgWidth = (width / this.ratio);
		this.orgHeight = (height / this.ratio);
		setSize(this.orgWidth, this.orgHeight);
	}

	private void init(float ratio, String elementSpriteName) {
		// A zero ratio is replaced by 1 so the divisions in setWorldRatio stay finite.
		setWorldRatio(ratio == 0 ? 1 : ratio);
		this.elementSpriteName = elementSpriteName;
		position = new Vector2();
		bound = new Rectangle();
		variance = new Rectangle();
	}

	public void setBounds(Rectangle r) {
		bound.set(r);
	}

	/**
	 * Negative sizes are normalized so the rectangle always has a positive extent: x=10 with
	 * width=-4 becomes x=6, width=4.
	 */
	public void setBounds(float x, float y, float width, float height) {
		if (width < 0) {
			x += width;
			width = -width;
		}
		if (height < 0) {
			y += height;
			height = -height;
		}

		bound.set(x, y, width, height);
	}

	public void setVariance(Rectangle v) {
		variance.set(v);
		// Re-applying the current position makes the new variance take effect on the bound at
		// once.
		setElementPosition(position);
	}

	public void setVariance(float x, float y, float w, float h) {
		variance.set(x, y, w, h);
		setElementPosition(position);
	}

	public void setElementPosition(Vector2 position) {
		this.position.set(position);
		updateBoundNSprite();
	}

	public void setElementPosition(float x, float y) {
		this.position.set(x, y);
		updateBoundNSprite();
	}

	public void setElementInitPosition(Vector2 position) {
		// Stores a copy, so later moves don't alter the remembered start point.
		initPosition = new Vector2(position);
		setElementPosition(initPosition);
	}

	public void setElementInitPosition(float x, float y) {
		initPosition = new Vector2(x, y);
		setElementPosition(initPosition);
	}

	public void updateElementPosition(Vector2 delta) {
		position.add(delta);
		updateBoundNSprite();
	}

	public void updateElementPosition(float deltaX, float deltaY) {
		position.add(deltaX, deltaY);
		updateBoundNSprite();
	}

	public void setSize(float width, float height) {
		this.width = width;
		this.height = height;

		// The origin is set to the center so rotation and scaling pivot around the element's
		// position.
		updateBoundNSprite();

		sprite.setSize(this.width, this.height);
		sprite.setOrigin(this.width / 2, this.height / 2);
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	private void updateBoundNSprite() {
		// Position (100,50), size 40x20 and variance (0,0,10,10) give a bound of (75,35,50,30).
		// The sprite goes to (80,40).
		setBounds(getElementPositionX() + variance.x - (width + variance.width) / 2, getElementPositionY() + variance.y - (height + variance.height) / 2, width + variance.width, height + variance.height);
		sprite.setPosition(getElementPositionX() - width / 2, getElementPositionY() - height / 2);

		if (downSprite != null) {
			// The down sprite is centered using the unscaled size times downSpriteRatio, so
			// setScale does not shift it.
			downSprite.setPosition(position.x - orgWidth * downSpriteRatio / 2, position.y - orgHeight * downSpriteRatio / 2);
		}
	}

	public void setScale(float scaleXY) {
		this.scaleXY = scaleXY;
		// Scale is relative to the unscaled size, not the current one: 4x2 with scale 1.5 gives
		// 6x3.
		setSize(orgWidth * this.scaleXY, orgHeight * this.scaleXY);
	}

	public float getScaleXY() {
		return scaleXY;
	}

	public void setRotation(float r) {
		// Only stored. It is applied to the sprite at draw time, and not while an animation is
		// running.
		rotation = r;
	}

	public float getRotation() {
		return rotation;
	}

	public void setFlip(boolean x, boolean y) {
		// Flipping toggles the sprite's texture coordinates, so two calls with true restore the
		// original.
		sprite.flip(x, y);
	}

	public Vector2 getElementPosition() {
		// Returns the live vector. Changing it directly skips the bound and sprite update.
		return position;
	}

	public Vector2 getElementInitPosition() {
		return initPosition;
	}

	public Rectangle getBounds() {
		return bound;
	}

	public float getElementPositionX() {
		return position.x;
	}

	public float getElementPositionY() {
		return position.y;
	}

	public Sprite getSprite() {
		return sprite;
	}

	public void draw(SpriteBatch batch) {
		// While animating, the main sprite is always drawn, the pressed state and rotation field
		// are ignored, and each call advances the animation by a fixed step of 0.01 whatever time
		// has passed.
		if (showRotateAnim || showScaleAnim) {
			scalingAndRotation(0.01f);
			sprite.draw(batch);
		} else {
			if (downSprite != null && touchDown) {
				downSprite.setRotation(rotation);
				downSprite.draw(batch);
			} else {
				sprite.setRotation(rotation);
				sprite.draw(batch);
			}
		}
	}

	public void drawDeltaTime(SpriteBatch batch, float deltaTime) {
		if (showRotateAnim || showScaleAnim) {
			// Same as draw, but the animation advances by the elapsed time passed in.
			scalingAndRotation(deltaTime);
			sprite.draw(batch);
		} else {
			if (downSprite != null && touchDown) {
				downSprite.setRotation(rotation);
				downSprite.draw(batch);
			} else {
				sprite.setRotation(rotation);
				sprite.draw(batch);
			}
		}
	}

	/**
	 * This variant never advances the animations.
	 */
	public void draw(SpriteBatch batch, float alpha) {
		if (downSprite != null && touchDown) {
			downSprite.setRotation(rotation);
			downSprite.draw(batch, alpha);
		} else {
			sprite.setRotation(rotation);
			sprite.draw(batch, alpha);
		}

	}

	public void setSprite(Sprite sprite) {
		// The new sprite's size and origin come from the given sprite, not from this element's
		// width and height.
		this.sprite = new Sprite(sprite);
		updateBoundNSprite();
	}

	public void setDownSprite(Sprite spriteDown, float ratio) {
		// The down sprite is not resized here. Its placement assumes its size is orgWidth and
		// orgHeight times the given ratio.
		downSpriteRatio = ratio;
		downSprite = new Sprite(spriteDown);
		downSprite.setPosition(position.x - orgWidth * downSpriteRatio / 2, position.y - orgHeight * downSpriteRatio / 2);
	}

	public void setDefaultDownSprite() {
		// An unscaled size of 4x2 with ratio 0.9 gives a 3.6x1.8 copy centered on the element's
		// position.
		downSprite = new Sprite(sprite);
		downSprite.setSize(orgWidth * downSpriteRatio, orgHeight * downSpriteRatio);
		downSprite.setOrigin(orgWidth * downSpriteRatio / 2, orgHeight * downSpriteRatio / 2.0f);
		downSprite.setPosition(position.x - orgWidth * downSpriteRatio / 2, position.y - orgHeight * downSpriteRatio / 2.0f);
	}

	public void drawActive(SpriteBatch batch, TextureRegion activeRegion) {
		// The region is drawn at its own size, with its lower-left corner at the element's center
		// point.
		batch.draw(activeRegion, getElementPositionX(), getElementPositionY());
	}

	public void drawBounds(ShapeRenderer r) {
		// The ShapeRenderer must already be begun by the caller.
		r.rect(bound.x, bound.y, bound.width, bound.height);
	}

	public boolean overlapped(float x, float y) {
		return GBOverlapTester.pointInRectangle(bound, x, y);
	}

	public boolean justTouched(Vector3 touchPoint) {
		// Gdx.input.justTouched reports a new touch by any pointer during this frame.
		return Gdx.input.justTouched() && GBOverlapTester.pointInRectangle(bound, touchPoint.x, touchPoint.y);
	}

	public boolean isTouched(Vector3 touchPoint, int pointer) {
		return Gdx.input.isTouched(pointer) && GBOverlapTester.pointInRectangle(bound, touchPoint.x, touchPoint.y);
	}

	public boolean isTouched(float touchX, float touchY, int pointer) {
		return Gdx.input.isTouched(pointer) && GBOverlapTester.pointInRectangle(bound, touchX, touchY);
	}

	/**
	 * Records a press only when the point is inside the bound. A press outside clears any earlier
	 * pressed state and returns false.
	 */
	public boolean touchDown(float x, float y, int pointer) {
		boolean r = true;

		if (GBOverlapTester.pointInRectangle(bound, x, y)) {
			touchDown = true;
		} else {
			touchDown = false;
			r = false;
		}

		return r;
	}

	public void forcetouchDown() {
		touchDown = true;
	}

	public boolean touchUp(float x, float y, int pointer) {
		boolean r = false;
		// This is the click condition: true only when a press was recorded and the release point
		// is inside the bound.
		if (touchDown && GBOverlapTester.pointInRectangle(bound, x, y)) {
			touchDown = false;
			r = true;
		}
		return r;
	}

	public void forcetouchUp() {
		touchDown = false;
	}

	public boolean touchDragged(float x, float y, int pointer) {
		boolean r = false;

		// Dragging outside the bound cancels the press, so a later touchUp returns false. Staying
		// inside leaves the flag as it was.
		if (GBOverlapTester.pointInRectangle(bound, x, y)) {
			r = true;
		} else
			touchDown = false;

		return r;
	}

	public void forcetouchDragged() {
		touchDown = false;
	}

	public String getElementSpriteName() {
		return elementSpriteName;
	}

	@Override
	protected Object clone() throws CloneNotSupportedException {
		// Object.clone copies fields shallowly, so the clone shares its Rectangle, Vector2 and
		// Sprite objects with the original.
		return super.clone();
	}

	public float getOrgWidth() {
		return orgWidth;
	}

	public void setOrgWidth(float orgWidth) {
		this.orgWidth = orgWidth;
	}

	public float getOrgHeight() {
		return orgHeight;
	}

	public void setOrgHeight(float orgHeight) {
		this.orgHeight = orgHeight;
	}

	/**
	 * The scale snaps to minScale on the first animation step, since currentScale starts at zero.
	 */
	public void canScaleSprite(boolean canScale, float minScale, float maxScale, float scalingSpeed) {
		setShowScaleAnim(canScale);
		this.minScale = minScale;
		this.maxScale = maxScale;
		this.scaleSpeed = scalingSpeed;
	}

	public void setShowScaleAnim(boolean showScaleAnim) {
		this.showScaleAnim = showScaleAnim;
	}

	public void canRotateSprite(boolean canRotate, float rotationSpeed) {
		showRotateAnim = canRotate;
		this.rotationSpeed = rotationSpeed;
	}

	private void scalingAndRotation(float deltaTime) {
		if (showScaleAnim) {
			// With min 0.8, max 1.2 and speed 2, a step of 0.1 from 1.1 gives 1.3. That is clamped
			// to 1.2 and the direction turns to -1.
			currentScale += direction * deltaTime * scaleSpeed;

			if (currentScale < minScale) {
				currentScale = minScale;
				direction = 1;

			} else if (currentScale > maxScale) {
				currentScale = maxScale;
				direction = -1;
			}

			// setSize also moves the bound, so the touch area pulses along with the sprite.
			setSize(orgWidth * currentScale, orgHeight * currentScale);
		}

		if (showRotateAnim) {
			// Rotates the sprite in degrees per unit of step and leaves the rotation field
			// untouched.
			sprite.setRotation(sprite.getRotation() + rotationSpeed * deltaTime);
		}
	}
}
