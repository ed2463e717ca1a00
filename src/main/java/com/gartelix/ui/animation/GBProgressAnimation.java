package com.gartelix.ui.animation;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

/**
 * Draws a base sprite with a mask sprite cropped to a 0..1 progress, horizontally or vertically.
 */
public class GBProgressAnimation {
	private float positionX, positionY;
	private float stateTime;
	private float frameDuration;
	Sprite maskSprite, baseSprite;
	private boolean isHorizontal;
	public float width, height;
	private float progress;
	private float u,v,u2,v2;
	float offsetX, offsetY;
	private Vector2 variance = new Vector2();
	/**
	 * if this is true then fill animation from bottom to top, otherwise from top to bottom
	 */
	boolean isFill;
	
	public GBProgressAnimation(TextureRegion progressBase, TextureRegion progressMask, float progressAnimationDuration, boolean isHorizontal, boolean isFill) {
		maskSprite = new Sprite(progressMask);
		if (progressBase != null)
			baseSprite = new Sprite(progressBase);
		this.isHorizontal = isHorizontal;
		width = maskSprite.getWidth();
		height = maskSprite.getHeight();
		
		u = maskSprite.getU();
		v = maskSprite.getV();
		u2 = maskSprite.getU2();
		v2 = maskSprite.getV2();
		if (progressBase != null) {
			// Centres the mask on the base sprite; without a base the offsets stay 0.
			offsetX = baseSprite.getWidth() / 2 - width / 2;
			offsetY = baseSprite.getHeight() / 2 - height / 2;
		}
		// The duration is spread over pixels along the fill axis; this constructor leaves
		// frameDuration at 0, so drawProgress needs the other one.
		if(isHorizontal)
			this.frameDuration = progressAnimationDuration/width;
		else
			this.frameDuration = progressAnimationDuration/height;
		this.isFill = isFill;
	}

	public GBProgressAnimation(TextureRegion progressBase, TextureRegion progressMask, boolean isHorizontal, boolean isFill) {
		maskSprite = new Sprite(progressMask);
		if (progressBase != null)
			baseSprite = new Sprite(progressBase);
		this.isHorizontal = isHorizontal;
		width = maskSprite.getWidth();
		height = maskSprite.getHeight();
		u = progressMask.getU();
		v = progressMask.getV();
		u2 = progressMask.getU2();
		v2 = progressMask.getV2();
		if (progressBase != null) {
			offsetX = baseSprite.getWidth() / 2 - width / 2;
			offsetY = baseSprite.getHeight() / 2 - height / 2;
		}
		this.isFill = isFill;
	}

	public void setPosition(float positionX, float positionY) {
		this.positionX = positionX;
		this.positionY = positionY;
	}

	public float getPositionX() {
		return positionX;
	}

	public float getPositionY() {
		return positionY;
	}

	/**
	 * draw the animation according to the progress that is calculated
	 * from time which required from starting to completion
	 */
	public void drawProgress(SpriteBatch batch, float delta) {
		progress = calculateProgress();
		if (baseSprite != null) {
			baseSprite.setPosition(positionX, positionY);
			baseSprite.draw(batch);
		}
		if(isHorizontal){
			maskSprite.setBounds(positionX+variance.x+offsetX, positionY+variance.y+offsetY, width*progress, height);
			// The texture right edge is interpolated from u to u2 so the image is cropped rather
			// than squeezed; for example, progress 0.5 uses the left half.
			maskSprite.setRegion(u,v,(1-progress)*u+u2*progress, v2);
			maskSprite.draw(batch);
		}else {
			if(!isFill){ //fill from top to bottom
				// Top-down fill: the rectangle is raised by the unfilled height so its top edge
				// stays fixed.
				maskSprite.setBounds(positionX+variance.x+offsetX, positionY+variance.y+offsetY+height*(1-progress), width, height*progress);
				maskSprite.setRegion(u,v,u2,(1-progress)*v+v2*progress);
				maskSprite.draw(batch);
			}else{ //fill from bottom to top
				maskSprite.setBounds(positionX+variance.x+offsetX, positionY+variance.y+offsetY, width, height*progress);
				// Bottom-up fill uses the lower part of the texture, starting progress of the way
				// from v2 back toward v.
				maskSprite.setRegion(u,progress*v+v2*(1-progress), u2, v2);
				maskSprite.draw(batch);
			}
		}
		// Time advances after drawing, so the first frame is always drawn at the progress from the
		// previous time.
		stateTime+=delta;
	}
	
	/**
	 * draw the animation according to the progress specified to this function directly
	 * @param currentProgress (between 0 to 1)
	 */
	public void drawProgressLoad(SpriteBatch batch,float currentProgress){
		progress = currentProgress;
		if (baseSprite != null) {
			baseSprite.setPosition(positionX, positionY);
			baseSprite.draw(batch);
		}
		if(isHorizontal){
			maskSprite.setBounds(positionX+variance.x+offsetX, positionY+variance.y+offsetY, width*progress, height);
			maskSprite.setRegion(u,v,(1-progress)*u+u2*progress, v2);
			maskSprite.draw(batch);
		}else {
			if(!isFill){ //fill from top to bottom
				maskSprite.setBounds(positionX+variance.x+offsetX, positionY+variance.y+offsetY+height*(1-progress), width, height*progress);
				maskSprite.setRegion(u,v,u2,(1-progress)*v+v2*progress);
				maskSprite.draw(batch);
			}else{ //fill from bottom to top
				maskSprite.setBounds(positionX+variance.x+offsetX, positionY+variance.y+offsetY, width, height*progress);
				maskSprite.setRegion(u,progress*v+v2*(1-progress), u2, v2);
				maskSprite.draw(batch);
			}
		}
	}
	
	public void setVariance(Vector2 value) {
		// Keeps the given vector itself, so later changes to it move the mask.
		this.variance = value;
	}

	public void setVariance(float varianceX, float varianceY) {
		variance.x = varianceX;
		variance.y = varianceY;
	}

	private float calculateProgress() {
		// frameDuration is the time per pixel along the fill axis, so completion takes the given
		// duration; e.g. duration 2 over width 100 gives frameDuration 0.02, full after 2.
		progress = (stateTime/frameDuration)/(isHorizontal ? width : height);
		progress = Math.min(1, progress);
		return progress;
	}
	
	public float getCurrentProgress(){
		return progress;
	}
	
	/**
	 * 
	 * @param reducedPercentage value between 0 to 1 , According this percentage the animation finishes it judges
	 * @return if the animation have completed its forwarding
	 */
	public boolean isAnimationCompleted(float reducedPercentage){
		// For example, 0.1 reports completion once progress reaches 0.9.
		return progress >= (1-reducedPercentage);
	}
	
	public void restartAnimation() {
		
		stateTime = 0;
	}

}
