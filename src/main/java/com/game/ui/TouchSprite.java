package com.game.ui;

import com.game.core.Bounds;
import com.game.core.Engine;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

/**
 * Touch sprite.
 */
public final class TouchSprite {
    protected Sprite pressedSprite;

    protected float rotation;
    protected float minScale;
    protected float maxScale;
    protected float pulseSpeed;
    protected float pulseScale;
    protected float spinSpeed;
    protected int pulseDirection;

    protected boolean pressed;
    protected boolean pulsing;
    protected boolean spinning;

    /**
     * Anchor.
     */
    protected Vector2 anchor = new Vector2();
    public float pressedScale = 0.9f;

    protected float scale = 1;

    /**
     * Touch pointer.
     */
    protected int touchPointer = -1;

    protected Sprite sprite;
    /**
     * Name.
     */
    protected String name;
    /**
     * Unit scale.
     */
    protected float unitScale;

    protected float baseWidth;
    protected float baseHeight;
    protected float width;
    protected float height;
    /**
     * Position.
     */
    protected Vector2 position;
    protected Rectangle bounds;
    protected Rectangle padding;

    /**
     * With unitScale fixed at 1, base size equals the region size in pixels.
     */
    public TouchSprite(TextureRegion region, String name) {
        sprite = new Sprite(region);
        this.unitScale = 1;
        this.baseWidth = this.sprite.getRegionWidth() / this.unitScale;
        this.baseHeight = this.sprite.getRegionHeight() / this.unitScale;
        this.width = this.baseWidth;
        this.height = this.baseHeight;
        this.name = name;
        this.position = new Vector2();
        this.bounds = new Rectangle();
        this.padding = new Rectangle();
    }

    /**
     * Sets bounds.
     *
     * @param offsetX X offset.
     * @param offsetY Y offset.
     * @param width Width.
     * @param height Height.
     */
    public final void setBounds(float offsetX, float offsetY,
            float width, float height) {
        // A negative extent is flipped so the rectangle always has non-negative width and height:
        // offsetX 10 with width -4 is stored as x 6, width 4.
        if (width < 0) {
            offsetX += width;
            width = -width;
        }
        if (height < 0) {
            offsetY += height;
            height = -height;
        }
        this.bounds.set(offsetX, offsetY, width, height);
    }

    /**
     * Sets position.
     *
     * @param position Position.
     */
    public final void setPosition(Vector2 position) {
        this.position.set(position);
        this.updateLayout();
    }

    /**
     * Sets position.
     *
     * @param x X.
     * @param y Y.
     */
    public final void setPosition(float x, float y) {
        this.position.set(x, y);
        this.updateLayout();
    }

    /**
     * Sets origin.
     *
     * @param x X.
     * @param y Y.
     */
    public final void setOrigin(float x, float y) {
        this.anchor.set(x, y);
        this.setPosition(x, y);
    }

    /**
     * Move by offset.
     *
     * @param offset Offset.
     */
    public final void moveBy(Vector2 offset) {
        this.position.add(offset);
        this.updateLayout();
    }

    /**
     * Move by offset.
     *
     * @param offsetX X.
     * @param offsetY Y.
     */
    public final void moveBy(float offsetX, float offsetY) {
        this.position.add(offsetX, offsetY);
        this.updateLayout();
    }

    /**
     * Sets size.
     *
     * @param width Width.
     * @param height Height.
     */
    public final void setSize(float width, float height) {
        this.width = width;
        this.height = height;
        // The layout is rebuilt before the sprite is resized, so the bounds and sprite position
        // use the new width and height; the origin is then moved to the centre so rotation turns
        // about the middle.
        this.updateLayout();
        this.sprite.setSize(this.width, this.height);
        this.sprite.setOrigin(this.width / 2, this.height / 2);
    }

    /**
     * Updates layout data.
     */
    private void updateLayout() {
        // Bounds are the drawn size plus padding, centred on position and shifted by the padding
        // offset. Width 100, padding width 20 at x 200 gives bounds x 140 and width 120.
        this.setBounds(this.position.x + this.padding.x
                - (this.width + this.padding.width) / 2,
                this.position.y + this.padding.y
                - (this.height + this.padding.height) / 2,
                this.width + this.padding.width,
                this.height + this.padding.height);
        this.sprite.setPosition(this.position.x - this.width / 2,
                this.position.y - this.height / 2);
        if (this.pressedSprite != null) {
            // The pressed sprite is centred from the base size times pressedScale, not the current
            // size, so pulsing does not resize or move its hit area.
            this.pressedSprite.setPosition(this.position.x
                    - this.baseWidth * this.pressedScale / 2,
                    this.position.y - this.baseHeight * this.pressedScale / 2);
        }
    }

    /**
     * Sets scaling.
     *
     * @param sc Scale.
     */
    public final void setScale(float sc) {
        // Scale is measured against the base size, so repeated calls do not compound: setScale(2)
        // twice still gives twice the region size.
        this.scale = sc;
        this.setSize(this.baseWidth * this.scale,
                this.baseHeight * this.scale);
    }

    /**
     * Gets scale.
     *
     * @return Scale.
     */
    public final float getScale() {
        return this.scale;
    }

    /**
     * Sets the rotation to 15 degrees.
     */
    public final void resetRotation() {
        this.rotation = 15;
    }

    /**
     * Flips horizontal.
     */
    public final void flipHorizontal() {
        this.sprite.flip(true, false);
    }

    /**
     * Gets position.
     *
     * @return Position.
     */
    public final Vector2 getPosition() {
        return this.position;
    }

    /**
     * Gets anchor.
     *
     * @return Anchor.
     */
    public final Vector2 getAnchor() {
        return this.anchor;
    }

    /**
     * Gets X.
     *
     * @return X.
     */
    public final float getAnchorX() {
        return this.anchor.x;
    }

    /**
     * Gets Y.
     *
     * @return Y.
     */
    public final float getAnchorY() {
        return this.anchor.y;
    }

    /**
     * Gets bounds.
     *
     * @return Bounds.
     */
    public final Rectangle getBounds() {
        return this.bounds;
    }

    /**
     * Gets X.
     *
     * @return X.
     */
    public final float getX() {
        return this.position.x;
    }

    /**
     * Gets Y.
     *
     * @return Y.
     */
    public final float getY() {
        return this.position.y;
    }

    /**
     * Updates and draws.
     */
    public final void updateAndDraw() {
        // While pulsing or spinning, the normal sprite is always drawn, even when pressed; the
        // pressed sprite and the fixed rotation apply only when both are off.
        if (this.spinning || this.pulsing) {
            // pulsing active
            if (this.pulsing) {
                // Each frame moves pulseScale by 0.01 times pulseSpeed and reverses at minScale or
                // maxScale. pulseDirection starts at 0, so the scale stays put until a bound has
                // been crossed.
                this.pulseScale += 0.01f * this.pulseDirection * this.pulseSpeed;
                if (this.pulseScale < this.minScale) {
                    this.pulseScale = this.minScale;
                    this.pulseDirection = 1;
                } else if (this.pulseScale > this.maxScale) {
                    this.pulseScale = this.maxScale;
                    this.pulseDirection = -1;
                }
                this.setSize(this.baseWidth * this.pulseScale,
                        this.baseHeight * this.pulseScale);
            }
            // spinning active
            if (this.spinning) {
                // The spin adds 0.01 times spinSpeed degrees per call, so the turn rate follows
                // the frame rate, not elapsed time.
                this.sprite.setRotation(this.sprite.getRotation()
                        + 0.01f * this.spinSpeed);
            }
        } else {
            if (this.pressedSprite != null && this.pressed) {
                this.pressedSprite.setRotation(this.rotation);
                this.pressedSprite.draw(Engine.batch);
                return;
            }
            // use default sprite
            this.sprite.setRotation(this.rotation);
        }
        this.sprite.draw(Engine.batch);
    }

    /**
     * Draws transparent.
     *
     * @param level Transparent level.
     */
    public final void drawWithAlpha(float level) {
        if (this.pressedSprite != null && this.pressed) {
            this.pressedSprite.setRotation(this.rotation);
            this.pressedSprite.draw(Engine.batch, level);
        } else {
            this.sprite.setRotation(this.rotation);
            this.sprite.draw(Engine.batch, level);
        }
    }

    /**
     * Sets sprite.
     *
     * @param sprite Sprite.
     */
    public final void setSprite(Sprite sprite) {
        // The sprite is copied, so later changes to the caller's sprite do not reach this one. Its
        // size and origin are not reset here, only its position.
        this.sprite = new Sprite(sprite);
        this.updateLayout();
    }

    /**
     * Sets pressed sprite.
     *
     * @param sprite Sprite.
     */
    public final void setPressedSprite(Sprite sprite) {
        // Setting pressedScale to 1 means later layout updates centre this sprite as if it had the
        // full base size.
        this.pressedScale = 1;
        this.pressedSprite = new Sprite(sprite);
        this.pressedSprite.setPosition(this.position.x
                - this.baseWidth * this.pressedScale / 2,
                this.position.y - this.baseHeight
                * this.pressedScale / 2);
    }

    /**
     * Creates pressed sprite.
     */
    public final void createPressedSprite() {
        // The pressed copy takes the current sprite's region, scaled from the base size by
        // pressedScale (0.9 by default) and centred on the same position.
        this.pressedSprite = new Sprite(this.sprite);
        this.pressedSprite.setSize(this.baseWidth * this.pressedScale,
                this.baseHeight * this.pressedScale);
        this.pressedSprite.setOrigin(this.baseWidth * this.pressedScale
                / 2, this.baseHeight * this.pressedScale / 2);
        this.pressedSprite.setPosition(this.position.x - this.baseWidth
                * this.pressedScale / 2, this.position.y - this.baseHeight
                * this.pressedScale / 2);
    }

    /**
     * If the point lies inside the bounds.
     *
     * @param x X.
     * @param y Y.
     * @return If inside.
     */
    public final boolean contains(float x, float y) {
        return Bounds.contains(this.bounds, x, y);
    }

    /**
     * If just touched in.
     *
     * @param vector Vector.
     * @return If just touched in.
     */
    public final boolean justTouchedIn(Vector3 vector) {
        return Gdx.input.justTouched() && Bounds.contains(
                this.bounds, vector.x, vector.y);
    }

    /**
     * Touched in.
     *
     * @param vector Vector.
     * @return If touched in.
     */
    public final boolean touchedIn(Vector3 vector) {
        // This checks only pointer 0, whatever pointer pressed the sprite.
        return Gdx.input.isTouched(0) && Bounds.contains(
                this.bounds, vector.x, vector.y);
    }

    public final boolean touchDownNow() {
        // These *Now variants pass the stored pointer, so they only make sense once a pointer has
        // been recorded; at -1 they match nothing a backend reports.
        return this.touchDown(Engine.touchPosition.x, Engine.touchPosition.y, this.touchPointer);
    }

    /**
     * Touch down now.
     *
     * @param x X.
     * @param y Y.
     * @param pointer Pointer.
     * @return If touch down now.
     */
    public final boolean touchDown(float x, float y, int pointer) {
        boolean result;
        if (Bounds.contains(this.bounds, x, y)) {
            this.touchPointer = pointer;
            this.pressed = true;
            result = true;
        } else {
            // A touch outside the bounds releases only when it comes from the pointer that holds
            // the press.
            if (this.touchPointer == pointer) {
                this.release();
            }
            result = false;
        }
        return result;
    }

    public final boolean touchUpNow() {
        return this.touchUp(Engine.touchPosition.x, Engine.touchPosition.y, this.touchPointer);
    }

    /**
     * Touch up now.
     *
     * @param x X.
     * @param y Y.
     * @param pointer Pointer.
     * @return If touch up now.
     */
    public final boolean touchUp(float x, float y, int pointer) {
        boolean result;
        // A release counts as a tap only if the same pointer pressed it and lifts inside the
        // bounds. A lift elsewhere returns false and leaves the press set.
        if (this.touchPointer == pointer && this.pressed
                && Bounds.contains(this.bounds, x, y)) {
            this.release();
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    public final boolean holdNow() {
        return this.hold(Engine.touchPosition.x, Engine.touchPosition.y, this.touchPointer);
    }

    /**
     * Hold.
     *
     * @param x X.
     * @param y Y.
     * @param pointer Pointer.
     * @return If hold.
     */
    public final boolean hold(float x, float y, int pointer) {
        boolean result;
        if (this.touchPointer == pointer && Bounds.contains(
                this.bounds, x, y)) {
            result = true;
        } else {
            // Dragging the holding pointer out of the bounds cancels the press, so a later touch
            // up there is not a tap.
            if (this.touchPointer == pointer) {
                this.release();
            }
            result = false;
        }
        return result;
    }

    /**
     * Releases.
     */
    private void release() {
        this.pressed = false;
        this.touchPointer = -1;
    }
}
