package com.gw.moto.racing.stunt.render;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;

/**
 * Render State holder for Sprite Drawing
 */
public final class RenderState {
	public OrthographicCamera camera;
	public SpriteBatch batch;
	public PartSprite[] bounds;
	public Vector2 origin = new Vector2();

	/**
	 * The origin is copied into this holder's own vector, while the sprite array is shared.
	 */
	public RenderState(PartSprite[] partSprites, Vector2 newOrigin) {
		this.bounds = partSprites;
		origin.set(newOrigin);

		// An 800 by 480 viewport with its centre at x 800, so visible x spans 400 to 1200.
		camera = new OrthographicCamera(800, 480);
		camera.position.set(800, 0, 0);
		batch = new SpriteBatch();
	}
}
