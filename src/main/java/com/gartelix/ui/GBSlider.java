/*
 * Horizontal slider made of a base element and a knob element, where a progress fraction maps to a
 * knob offset of progress times base width from the base's left edge. A touch on the base sets the
 * progress from the touch x, and manualUpadateKnob sets it directly; both add the stored x
 * variance. Drawing paints the base, then an optional progress animation filled in proportion to
 * the knob progress, then the knob on top.
 */
package com.gartelix.ui;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.gartelix.ui.animation.GBProgressAnimation;

public class GBSlider {
	public GBElement baseElement, knobElement;
	/**
	 * knobProgress is the fraction along the base and knobProgressX is the matching pixel offset
	 * from the base's left edge.
	 */
	private float knobProgressX, knobProgress;
	private GBProgressAnimation progressAnimation;
	/**
	 * Offset added to the knob; its x part is added again on every later progress change.
	 */
	private Vector2 knobVariance;
	/**
	 * Added to the fill fraction passed to the progress animation.
	 */
	private float extraProgressForPA = 0.05f;

	public GBSlider(TextureAtlas.AtlasSprite baseAnimation, String baseId, TextureAtlas.AtlasSprite knobAnimation, String knobId,
			float positionX, float positionY, float knobProgress) {
		baseElement = new GBElement(baseAnimation, baseId);
		TextureRegion reg = new TextureRegion(knobAnimation);
		knobElement = new GBElement(reg, knobId);
		init(positionX, positionY, knobProgress);
	}

	public GBSlider(TextureRegion baseReg, String baseId, TextureRegion knobReg, String knobID, float positionX, float positionY, float knobProgress) {
		baseElement = new GBElement(baseReg, baseId);
		knobElement = new GBElement(knobReg, knobID);
		init(positionX, positionY, knobProgress);
	}

	private void init(float positionX, float positionY, float knobProgress) {
		baseElement.setElementPosition(positionX, positionY);
		knobElement.setElementPosition(positionX, positionY);
		// Keeps the base x and width but takes the lower y and the taller height; base y 10 with
		// height 20 and knob y 5 with height 30 give y 5 and height 30.
		baseElement.setBounds(
				baseElement.bound.x,
				(baseElement.bound.y < knobElement.bound.y ? baseElement.bound.y
						: knobElement.bound.y),
				baseElement.getBounds().width,
				(baseElement.getBounds().height > knobElement.getBounds().height ? baseElement
						.getBounds().height : knobElement.getBounds().height));
		this.knobProgress = knobProgress;
		// Progress 0.5 on a base 200 wide puts the knob 100 pixels right of the base's left edge;
		// no variance is applied yet.
		knobProgressX = baseElement.getBounds().width * knobProgress;
		knobElement.setElementPosition(baseElement.getBounds().x + knobProgressX, knobElement.getElementPositionY());
		knobVariance = new Vector2();
	}

	public void setKnobVariance(float varianceX, float varianceY) {
		knobVariance.set(varianceX, varianceY);
		// Adds to the knob's current position, so repeated calls stack their offsets.
		knobElement.setElementPosition(knobElement.getElementPosition().add(knobVariance));
	}

	public void setProgressAnimation(GBProgressAnimation progressAnimation) {
		this.progressAnimation = progressAnimation;
		// Anchors the animation at the corner of the widened base bounds.
		this.progressAnimation.setPosition(baseElement.getBounds().x, baseElement.getBounds().y);
	}

	public GBProgressAnimation getProgressAnimation() {
		return this.progressAnimation;
	}
	
	
	public void setProgressAnimation(TextureRegion progressBase, TextureRegion progressMask, boolean isHorizontal, boolean isfill) {
		progressAnimation = new GBProgressAnimation(progressBase,progressMask,isHorizontal,isfill);
		progressAnimation.setPosition(baseElement.getBounds().x, baseElement.getBounds().y);
	}

	public void setExtraProgressForPA(float extraProgressForPA) {
		this.extraProgressForPA = extraProgressForPA;
	}

	public void update(Vector3 touchPoint) {
		if (baseElement.isTouched(touchPoint, 0)) {
			// With the base at x 100 and 200 wide, a touch at x 150 gives progress 0.25 and a knob
			// offset of 50 plus the x variance.
			knobProgress = (touchPoint.x - baseElement.getBounds().x)
					/ baseElement.getBounds().width;
			knobProgressX = knobProgress * baseElement.getBounds().width
					+ knobVariance.x;
			knobElement.setElementPosition(baseElement.getBounds().x
					+ knobProgressX, knobElement.getElementPositionY());
		}
	}
	/**
	 * 
	 * @param knobProgress manually set the progress of knob on slider
	 */
	public void manualUpadateKnob(float knobProgress){
		// The value is not clamped, so anything outside 0 to 1 places the knob beyond the ends of
		// the base.
		this.knobProgress = knobProgress;
		knobProgressX = this.knobProgress * baseElement.getBounds().width
				+ knobVariance.x;
		knobElement.setElementPosition(baseElement.getBounds().x
				+ knobProgressX, knobElement.getElementPositionY());
	}

	public void draw(SpriteBatch batch) {
		baseElement.draw(batch);
		if (progressAnimation != null)
			progressAnimation.drawProgressLoad(batch,knobProgress*(baseElement.getBounds().width/this.
					progressAnimation.width)+extraProgressForPA);
		knobElement.draw(batch);
	}

	public float getKnobProgress() {
		return knobProgress;
	}

	public void drawBounds(ShapeRenderer shapeRenderer) {
		// Only the widened base bounds are outlined; the knob has no outline.
		shapeRenderer.rect(baseElement.getBounds().x,
				baseElement.getBounds().y, baseElement.getBounds().width,
				baseElement.getBounds().height);
	}
}
