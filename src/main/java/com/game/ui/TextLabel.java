/*
 * Draws a line of text with an optional icon beside it, keeping the text centred on a chosen
 * point. setText measures the string with a GlyphLayout and shifts the position so the centre
 * stays fixed. setPosition turns a centre point into the top-left point that font.draw uses. The
 * icon's offset follows the text width and the setOffset values, and draw paints the text, then
 * the icon, with Engine.batch.
 */
package com.game.ui;

import com.game.core.Engine;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;

public final class TextLabel {
    public Sprite icon;
    public Vector2 iconOffset;

    /**
     * Text width.
     */
    public float textWidth;
    /**
     * Text height.
     */
    public float textHeight;

    private String text;
    private float offsetX;
    private float offsetY;
    public boolean iconVisible = true;
    private BitmapFont font;
    public Vector2 position;
    public GlyphLayout layout;

    private TextLabel(BitmapFont font, String text, GlyphLayout layout) {
        this.font = font;
        this.position = new Vector2();
        this.layout = layout;
        // On this first call the previous size is 0, so text 100 wide and 20 tall moves the
        // position from (0, 0) to (−50, 10), centring it on the origin.
        this.setText(text);
    }

    public TextLabel(BitmapFont font, String text) {
        this(font, text, new GlyphLayout());
    }

    /**
     * Sets icon.
     *
     * @param sprite   Sprite.
     */
    public final void setIcon(Sprite sprite) {
        // The icon is a copy, so later changes to the passed sprite do not reach it. Its screen
        // position is set only by setText or setPosition, not here or in setOffset.
        this.icon = new Sprite(sprite);
        this.iconOffset = new Vector2();
        this.updateIconPosition();
    }

    private Vector2 updateIconPosition() {
        // Example: text 80 wide and a 20×20 icon with zero offsets give (90, −20): right of the
        // text and one icon height below the position.
        return this.iconOffset.set(this.textWidth
                        + this.icon.getWidth() / 2 + this.offsetX,
                -this.icon.getHeight()
                        + this.offsetY);
    }

    public final void setOffset(float offsetX, float offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        if (this.icon != null) {
            this.updateIconPosition();
        }
    }

    /**
     * Sets text.
     *
     * @param text Text.
     */
    public final void setText(String text) {
        this.text = text;
        float lastWidth = this.textWidth;
        float lastHeight = this.textHeight;
        this.layout.setText(this.font, text);
        this.textWidth = this.layout.width;
        this.textHeight = this.layout.height;
        if (this.icon != null) {
            this.updateIconPosition();
        }
        // Half the size change moves the position, so the text stays centred on the same point
        // when its size changes. A width going from 100 to 60 moves x by +20; the top moves up
        // when the height grows.
        float offsetX = (lastWidth - this.textWidth) / 2;
        float offsetY = (this.textHeight - lastHeight) / 2;
        this.position.add(offsetX, offsetY);
        if (this.icon != null) {
            this.icon.setPosition(
                    this.position.x + this.iconOffset.x,
                    this.position.y + this.iconOffset.y);
        }
    }

    /**
     * Sets position.
     *
     * @param x X.
     * @param y Y.
     */
    public final void setPosition(float x, float y) {
        // Example: centre (200, 100) with text 80×20 gives position (160, 110).
        this.position.set(x - this.textWidth / 2,
                this.textHeight / 2 + y);
        if (this.icon != null) {
            this.icon.setPosition(this.position.x
                    + this.iconOffset.x, this.position.y
                    + this.iconOffset.y);
        }
    }

    public final void draw() {
        this.font.draw(Engine.batch, this.text,
                this.position.x, this.position.y);
        if (this.iconVisible && this.icon != null) {
            this.icon.draw(Engine.batch);
        }
    }
}
