/*
 * Holds one frame of a bike's pose: the frame and wheel positions plus their angles in radians, in
 * the form written to and read from ride files.
 */
package com.gw.moto.racing.stunt.ghost2;

import com.badlogic.gdx.math.Vector2;

/**
 * Move rendering Hero Physically with rotation degree and vector.
 */
public final class HeroPosition {
	public Vector2 frame;
	public Vector2 frontWheel, backWheel;
	/**
	 * In radian
	 */
	public float bikeAngle, frontWheelAngle, backWheelAngle;

	/**
	 * The constructor copies the vectors, so later changes to the caller's vectors do not affect
	 * this object.
	 */
	public HeroPosition(Vector2 newFrame, Vector2 newFrontWheel,
			Vector2 newBackWheel, float newBikeAngle,
			float newFrontWheelAngle, float newBackWheelAngle) {
		this.frame = newFrame.cpy();
		this.frontWheel = newFrontWheel.cpy();
		this.backWheel = newBackWheel.cpy();

		this.bikeAngle = newBikeAngle;
		this.backWheelAngle = newBackWheelAngle;
		this.frontWheelAngle = newFrontWheelAngle;
	}

	@Override
	public final Object clone() throws CloneNotSupportedException {
		// Makes a deep copy through the copying constructor, so CloneNotSupportedException is
		// never thrown here.
		HeroPosition cloned = new HeroPosition(this.frame, this.frontWheel,
				this.backWheel, this.bikeAngle, this.frontWheelAngle,
				this.backWheelAngle);

		return cloned;
	}

	/**
	 * Unlike the constructor, set keeps the given vectors by reference. GhostRider passes fresh
	 * vectors for each frame.
	 */
	public final void set(Vector2 newFrame, Vector2 newFrontWheel, Vector2 newBackWheel, float newBikeAngle,
                          float newFrontWheelAngle, float newBackWheelAngle) {
		this.frame = newFrame;
		this.frontWheel = newFrontWheel;
		this.backWheel = newBackWheel;

		this.bikeAngle = newBikeAngle;
		this.backWheelAngle = newBackWheelAngle;
		this.frontWheelAngle = newFrontWheelAngle;
	}

	@Override
	public final String toString() {
		// The angles are left out of the text.
		return "Hero Position : FramePosition " + frame + " FrontWheelPos "
				+ this.frontWheel + " BackWheelPos " + backWheel;
	}
}
