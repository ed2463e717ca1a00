/*
 * Picks a frame from an array by time: the index is elapsed time divided by frame duration,
 * truncated, then held at the last frame in non-looping mode or wrapped in any other mode. One
 * variant takes the time from the caller; the other uses an internal clock that advances by a
 * fixed 0.01 on each call.
 */
package com.gartelix.ui.animation;

public class GBGenericAnimation<T> {
	
	final float frameDuration;
	public final T[] keyFrames;
	public static final int ANIMATION_LOOPING = 0;
	public static final int ANIMATION_NONLOOPING = 1;
	public int frameNumber;
	private float inBuiltStateTime;
	
	public GBGenericAnimation(float frameDuration, T... keyFrames){
		this.frameDuration = frameDuration;
		this.keyFrames = keyFrames;
	}
	
	public GBGenericAnimation(GBGenericAnimation<T> spriteAnimation) {
		this.frameDuration = spriteAnimation.frameDuration;
		// The copy shares the same frame array and starts its internal clock at zero.
		this.keyFrames = spriteAnimation.keyFrames;
	}
	
	public T getKeyFrame(float stateTime, int mode){
		// With duration 0.1, five frames and time 0.73 the index is 7, which becomes 2 when
		// looping or 4 when non-looping.
		frameNumber = (int) (stateTime/frameDuration);
		if(mode == ANIMATION_NONLOOPING)
			frameNumber = Math.min(keyFrames.length-1, frameNumber);
		else
			frameNumber = frameNumber % keyFrames.length;
		return keyFrames[frameNumber];
	}
	
	public T getKeyFrame(int mode){
		frameNumber = (int) (inBuiltStateTime/frameDuration);
		// The index is computed before the clock advances, so the first call after a reset returns
		// frame 0, and speed depends on call rate, not real time.
		inBuiltStateTime+=0.01;
		if(mode == ANIMATION_NONLOOPING)
			frameNumber = Math.min(keyFrames.length-1, frameNumber);
		else
			frameNumber = frameNumber % keyFrames.length;
		return keyFrames[frameNumber];
	}

	public void resetInBuiltStateTime() {
		inBuiltStateTime = 0;
	}
	
}
