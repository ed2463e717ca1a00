/*
 * Draws a text string with BitmapFont, caching its measured width and height from GlyphLayout.
 * Callers give a center point, which is turned into the font's draw point (left edge, top). An
 * optional attached sprite is kept to the right of the text at spritePadding from that draw point
 * and is moved on every position change. Changing the text shifts the draw point by the size
 * difference so the label stays horizontally centered.
 */
package com.gartelix.ui;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;

public class GBFonting {
    private String text;
    private Vector2 position;
    private float height, width;
    private BitmapFont font;
    private Sprite attachedSprite;
    /**
     * Offset from the text draw point to the attached sprite's lower-left corner.
     */
    private Vector2 spritePadding;
    private boolean drawAttahed = true;
    private float padModX, padModY;

    public GBFonting(BitmapFont font, String text) {
        this.font = font;
        position = new Vector2();
        resetText(text);
    }

    public void attachSprite(Sprite sprite) {
        attachedSprite = new Sprite(sprite);
        spritePadding = new Vector2();
        // Requires attachSprite to have run, since the padding reads the attached sprite.
        getPadding();
    }

    private Vector2 getPadding() {
        // Text 60 wide with a 20x20 sprite and no modifiers gives (70,-20): past the text's right
        // edge and below the draw point.
        return spritePadding.set(width + attachedSprite.getWidth() / 2 + padModX, -attachedSprite.getHeight() + padModY);
    }

    public void modifyPadding(float padModX, float padModY) {
        this.padModX = padModX;
        this.padModY = padModY;
        // The new padding is used only at the next position change; the sprite is not moved here.
        getPadding();
    }

    public float getFontWidth() {
        return width;
    }

    public float getFontHeight() {
        return height;
    }

    public void resetText(String text) {
        resetText(text, true);
    }

    public void resetText(String text, boolean resetWH) {
        this.text = text;
        // The old size is kept so the draw point can be shifted by the change.
        float oldW = width;
        float oldH = height;

        if (resetWH) {
            GlyphLayout layout = new GlyphLayout(font, text);
            width = layout.width;
            height = layout.height;

            if (attachedSprite != null) {
                getPadding();
            }
        }

        // When the width grows from 60 to 80, x moves by -10, so the center stays put. With
        // resetWH false the shift is zero, but the sprite is still repositioned.
        updatePosition(-width / 2 + oldW / 2, height - oldH);
    }

    public void setPosition(Vector2 position) {
        // Keeps the caller's vector and shifts it in place, so the caller's vector changes and
        // later moves change it too.
        this.position = position;
        this.position.add(-width / 2, height / 2);

        if (attachedSprite != null) {
            attachedSprite.setPosition(this.position.x + spritePadding.x, this.position.y + spritePadding.y);
        }

    }

    public void setPosition(float x, float y) {
        // Turns the center into the draw point: half the width to the left and half the height up.
        position.set(x - width / 2, height / 2 + y);

        if (attachedSprite != null) {
            attachedSprite.setPosition(position.x + spritePadding.x, position.y + spritePadding.y);
        }

    }

    public void updatePosition(Vector2 deltaPosition) {
        position.add(deltaPosition);

        if (attachedSprite != null) {
            attachedSprite.setPosition(position.x + spritePadding.x, position.y + spritePadding.y);
        }
    }

    public void updatePosition(float deltaX, float deltaY) {
        position.add(deltaX, deltaY);

        if (attachedSprite != null) {
            attachedSprite.setPosition(position.x + spritePadding.x, position.y + spritePadding.y);
        }
    }

    public void draw(SpriteBatch batch) {
        // BitmapFont treats y as the top of the text.
        font.draw(batch, text, position.x, position.y);
        if (drawAttahed && attachedSprite != null) {
            attachedSprite.draw(batch);
        }
    }

    public void canDrawAttahed(boolean showAttached) {
        drawAttahed = showAttached;
    }
}
