/*
 * Draws the current frames-per-second count as text, using the given font, at a stored position
 * that resetPos can move.
 */
package com.gartelix.basic;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;

/**
 * Draws the frame rate at a position.
 */
public class GBFPS {
    private final BitmapFont font;
    /**
     * The caller's vector is stored rather than copied, so resetPos also changes the vector that
     * was passed in.
     */
    private final Vector2 position;

    public GBFPS(BitmapFont font, Vector2 position) {
        this.font = font;
        this.position = position;
    }

    public void resetPos(float x, float y) {
        position.set(x, y);
    }

    public void drawFPS(SpriteBatch batch) {
        font.draw(batch, "FPS: " + Gdx.graphics.getFramesPerSecond(), position.x, position.y);
    }
}
