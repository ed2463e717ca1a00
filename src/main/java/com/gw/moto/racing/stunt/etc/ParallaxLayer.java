package com.gw.moto.racing.stunt.etc;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

/**
 * One background layer: its image, how fast it follows the camera, where it starts and the gap
 * between its tiles.
 */
public final class ParallaxLayer {
	/**
	 * Drawn at its pixel size; a tile is this region's size plus padding.
	 */
	public TextureRegion region;
	public Vector2 padding;
	/**
	 * ratio scales camera movement for this layer: 0.5 moves at half the camera's pace.
	 */
	public Vector2 ratio, start;

	/**
	 * The vectors are stored, not copied, so later changes to them show here.
	 */
	public ParallaxLayer(TextureRegion newTexture,
			Vector2 newRatio, Vector2 newStart, Vector2 newPadding) {
		this.region = newTexture;

		this.ratio = newRatio;
		this.start = newStart;
		this.padding = newPadding;
	}
}
