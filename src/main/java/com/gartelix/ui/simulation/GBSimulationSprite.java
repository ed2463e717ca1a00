package com.gartelix.ui.simulation;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;

/**
 * A background layer that tiles across the camera and can drift on its own. Position, padding
 * and speed are in pixels (speed in pixels a second); ratio is pixels per world unit.
 */
public class GBSimulationSprite {
    private final Sprite sprite;
    private final Vector2 position;
    private final Vector2 padding;
    private final Vector2 speed;
    private final float ratio;
    private float drift;

    public GBSimulationSprite(Sprite sprite, Vector2 position, Vector2 padding, Vector2 speed, float ratio) {
        this.sprite = new Sprite(sprite);
        this.position = position;
        this.padding = padding;
        this.speed = speed;
        this.ratio = ratio;
        // Sized in world units: a 256 px image at ratio 32 is 8 units wide.
        this.sprite.setSize(sprite.getWidth() / ratio, sprite.getHeight() / ratio);
    }

    /**
     * Moves the layer along x by its speed.
     */
    void simulate(float delta) {
        // Only x drifts; drift keeps growing and is wrapped when drawn.
        drift += speed.x * delta;
    }

    /**
     * Draws the layer in tiles from the camera's left edge to its right edge; the batch is begun.
     */
    void render(OrthographicCamera camera, SpriteBatch batch) {
        // One tile is the region width plus the gap, in world units.
        float tile = (sprite.getRegionWidth() + padding.x) / ratio;
        float left = camera.position.x - camera.viewportWidth / 2;
        float right = camera.position.x + camera.viewportWidth / 2;
        float x = (position.x + drift) / ratio;
        // Wraps the start to within one tile of the left edge. With left 0 and tile 10, 25 becomes
        // 5 and -25 becomes -5.
        x = left + (x - left) % tile;
        // A start right of the edge is pulled back one tile so no gap shows at the left: 5 becomes
        // -5.
        if (x > left) {
            x -= tile;
        }
        // Keeps tiling until a tile starts at or past the right edge.
        for (; x < right; x += tile) {
            sprite.setPosition(x, position.y / ratio);
            sprite.draw(batch);
        }
    }
}
