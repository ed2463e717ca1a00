package com.gw.moto.racing.stunt.etc;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;

/**
 * Tiled background layers drawn with their own camera and batch; the camera drifts by speed.
 */
public final class ParallaxBackground {
	public OrthographicCamera camera;
	public SpriteBatch batch;
	public ParallaxLayer[] layers;
	public Vector2 speed = new Vector2();

	/**
	 * The speed is copied into this holder's own vector, while the layer array is shared.
	 */
	public ParallaxBackground(ParallaxLayer[] layers, float width, float height, Vector2 speed, float x, float y) {
		this.layers = layers;
		// Copied, so later changes to the caller's vector do not alter the drift.
		this.speed.set(speed);

		// A width by height viewport centred on (x, y): with 800 x 480 at x 800, x spans 400 to 1200.
		camera = new OrthographicCamera(width, height);
		camera.position.set(x, y, 0);
		batch = new SpriteBatch();
	}

	/**
	 * Moves the camera by speed, then tiles each layer over the viewport, wrapped by its image
	 * size plus padding so it repeats endlessly.
	 */
	public void render(float delta) {
		camera.position.add(speed.x * delta, speed.y * delta, 0);
		// Uses projection, not combined, so drawing is relative to the camera; its position shifts
		// the layers only through the modulo below.
		batch.setProjectionMatrix(camera.projection);
		batch.begin();
		for (ParallaxLayer layer : layers) {
			float tileW = layer.region.getRegionWidth() + layer.padding.x;
			float tileH = layer.region.getRegionHeight() + layer.padding.y;
			// Offset within one tile; ratio sets how closely a layer follows the camera. For x
			// 1000, ratio 0.5 and tile 300, the offset is -500 % 300 = -200.
			float layerX = -camera.position.x * layer.ratio.x % tileW;
			// Moving left makes the offset positive, so the start is pushed two tiles back to
			// leave no gap at the left edge.
			if (speed.x < 0) {
				layerX -= tileW * 2;
			}
			// Do-while draws at least one column even if the viewport is narrower than a tile.
			do {
				float layerY = -camera.position.y * layer.ratio.y % tileH;
				if (speed.y < 0) {
					layerY -= tileH;
				}
				do {
					// Shifted by half the viewport because the projection is centred on zero, then
					// by the layer's own start.
					batch.draw(layer.region, -camera.viewportWidth / 2 + layerX + layer.start.x,
							-camera.viewportHeight / 2 + layerY + layer.start.y);
					layerY += tileH;
				} while (layerY < camera.viewportHeight);
				layerX += tileW;
			} while (layerX < camera.viewportWidth);
		}
		batch.end();
	}
}
