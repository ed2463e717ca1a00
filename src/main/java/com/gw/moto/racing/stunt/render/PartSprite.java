package com.gw.moto.racing.stunt.render;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

/**
 * Rendering degree of Hero Bike with Sprites
 */
public final class PartSprite {
	public TextureRegion texture;
	public Vector2 frame;
	public Vector2 wheelFront, wheelBack;

	/**
	 * The vectors are stored, not copied, so later changes to them show here.
	 */
	public PartSprite(TextureRegion newTexture,
			Vector2 newWheelFront, Vector2 newWheelBack, Vector2 newFrame) {
		this.texture = newTexture;

		this.wheelFront = newWheelFront;
		this.wheelBack = newWheelBack;
		this.frame = newFrame;
	}
}
