/*
 * Holds one recorded bike pose: the frame, front wheel and back wheel positions, each with its own
 * angle. The constructor and clone copy the three vectors, but setValues stores the references it
 * is given, so one instance can be refilled in place without allocating a new pose.
 */
package com.gw.moto.racing.stunt.filebase;

import com.badlogic.gdx.math.Vector2;

public class FileBasedPosition {
	
	private Vector2 framePosition, fWheelPosition, bWheelPosition;
	
	private float frameAng, bWheelAng, fWheelAng;
	
	/**
	 * Both the positions and the angles go in front-wheel-then-back-wheel order, which differs
	 * from the field declaration order.
	 */
	public FileBasedPosition(Vector2 posFr,Vector2 posFw,Vector2 posBw, float ang,float angFw,float angBw){
		this.framePosition = posFr.cpy();
		this.fWheelPosition = posFw.cpy();
		this.bWheelPosition = posBw.cpy();
		this.frameAng = ang;
		this.bWheelAng = angBw;
		this.fWheelAng = angFw;
	}
	
	/**
	 * Goes through the constructor, so the clone gets its own vector copies and later changes to
	 * this pose do not reach it.
	 */
	@Override
	public FileBasedPosition clone(){
		return new FileBasedPosition(this.framePosition, this.fWheelPosition, bWheelPosition, frameAng, this.fWheelAng, bWheelAng);
	}

	public Vector2 getFrame() {
		return framePosition;
	}

	public float getFrameAng() {
		return frameAng;
	}

	public Vector2 getbWheel() {
		return bWheelPosition;
	}

	public float getbWheelAng() {
		return bWheelAng;
	}

	public Vector2 getfWheel() {
		return fWheelPosition;
	}

	public float getfWheelAng() {
		return fWheelAng;
	}

	/**
	 * No copies are made here, so the new vectors are shared with the caller.
	 */
	public void setValues(Vector2 posFr,Vector2 posFw,Vector2 posBw, float ang,float angFw,float angBw) {
		this.framePosition = posFr;
		this.fWheelPosition = posFw;
		this.bWheelPosition = posBw;
		this.frameAng = ang;
		this.bWheelAng = angBw;
		this.fWheelAng = angFw;		
	}
	
	@Override
	public String toString(){
		return "Hero Position : FramePosition "+this.framePosition +
				" FrontWheelPos " + this.fWheelPosition + " BackWheelPos " + this.bWheelPosition;
	}
}
