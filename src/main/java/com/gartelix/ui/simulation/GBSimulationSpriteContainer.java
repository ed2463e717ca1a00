/*
 * Holds background layers and draws them each frame in array order, so earlier layers end up
 * behind later ones. When auto parallax is on, it first advances each layer's drift by delta.
 */
package com.gartelix.ui.simulation;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * Background layers drawn back to front; with auto parallax on they drift by themselves.
 */
public class GBSimulationSpriteContainer {
    private final GBSimulationSprite[] sprites;
    private boolean autoParallax;

    public GBSimulationSpriteContainer(GBSimulationSprite... sprites) {
        this.sprites = sprites;
    }

    public void setAutoParallax(boolean autoParallax) {
        this.autoParallax = autoParallax;
    }

    public void render(OrthographicCamera camera, SpriteBatch batch, float delta) {
        for (GBSimulationSprite sprite : sprites) {
            // While auto parallax is off, the layers keep the drift they had reached and only
            // redraw.
            if (autoParallax) {
                sprite.simulate(delta);
            }
            sprite.render(camera, batch);
        }
    }
}
