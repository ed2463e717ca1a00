/*
 * Horizontal slider: a knob sprite rides along a base sprite, its x set by a progress value where
 * 0 is the base's left edge and 1 its right edge. update takes the touch points of pointers 1 and
 * 0; a touch on the base claims the pad for that pointer and moves the knob under the finger,
 * clamped to a progress range. Release, or a touch outside the working x range, lets the knob ease
 * back to its starting progress. draw layers the base, an optional progress animation driven by
 * the same progress, then the knob.
 */
package com.gartelix.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.gartelix.ui.animation.GBProgressAnimation;

public class GBDpad {

	/**
	 * defaultKnobY is the knob's fixed y; knobProgressX is the knob's x offset from the base's
	 * left edge.
	 */
	private float defaultKnobY, knobProgress, knobProgressX;

	/**
	 * Progress given at construction, where the knob returns when released.
	 */
	private float defaultKnobProgress;

	private Vector2 knobVariance;

	/**
	 * Touch x must lie strictly between minWorkingX and maxWorkingX (default 0 and 550); progress
	 * is clamped to minKnobProgress..maxKnobProgress (default 0 and 1).
	 */
	private float minWorkingX, maxWorkingX, minKnobProgress, maxKnobProgress;

	private GBProgressAnimation progressAnimation;

	private float extraProgressForPA;

	public GBElement baseElement, knobElement;

	/**
	 * Pointer that last touched the base; downPointer holds down flags for pointers 0 and 1.
	 */
	private int downPointerIndex;

	private boolean[] downPointer;

	public GBDpad(TextureAtlas.AtlasSprite baseSprite, String baseSpriteName,
			TextureAtlas.AtlasSprite knobSprite, String knobSpriteName, float x, float y,
			float knobProgress) {

		this.minWorkingX = 0;
		this.maxWorkingX = 550;
		this.minKnobProgress = 0;
		this.maxKnobProgress = 1;
		this.extraProgressForPA = .05f;
		this.downPointer = new boolean[2];

		this.baseElement = new GBElement(baseSprite, baseSpriteName);
		TextureRegion region = new TextureRegion(knobSprite);
		this.knobElement = new GBElement(region, knobSpriteName);

		this.init(x, y, knobProgress);
	}

	public GBDpad(TextureRegion baseSprite, String baseSpriteName,
			TextureRegion knobSprite, String knobSpriteName, float x, float y,
			float knobProgress) {

		this.minWorkingX = 0;
		this.maxWorkingX = 550;
		this.minKnobProgress = 0;
		this.maxKnobProgress = 1;
		this.extraProgressForPA = .05f;
		this.downPointer = new boolean[2];

		this.baseElement = new GBElement(baseSprite, baseSpriteName);
		this.knobElement = new GBElement(knobSprite, knobSpriteName);

		this.init(x, y, knobProgress);
	}

	private void init(float x, float y, float knobProgress) {
		this.defaultKnobProgress = knobProgress;
		this.baseElement.setElementPosition(x, y);
		// The knob's y is lifted by half its height above y.
		this.defaultKnobY = y + this.knobElement.getBounds().height / 2;
		this.knobElement.setElementPosition(x, this.defaultKnobY);

		// Grows the base bounds to the lower of the two bottoms and the larger of the two heights;
		// every later x and width reading comes from these bounds.
		this.baseElement
				.setBounds(
						this.baseElement.bound.x,
						this.baseElement.bound.y < this.knobElement.bound.y ? this.baseElement.bound.y
								: this.knobElement.bound.y,
						this.baseElement.getBounds().width,
						this.baseElement.getBounds().height > this.knobElement
								.getBounds().height ? this.baseElement
								.getBounds().height
								: this.knobElement.getBounds().height);

		this.knobProgress = knobProgress;
		// E.g. width 400 and progress 0.5 put the knob 200 right of the base's left edge.
		this.knobProgressX = this.baseElement.getBounds().width * knobProgress;
		this.knobElement
				.setElementPosition(this.baseElement.getBounds().x
						+ this.knobProgressX, this.defaultKnobY);
		knobVariance = new Vector2();
	}

	/**
	 * The y part accumulates in defaultKnobY across calls; the x part replaces the previous one
	 * and is also added on each later progress change.
	 */
	public void setKnobVariance(float varianceX, float varianceY) {
		this.defaultKnobY += varianceY;
		this.knobVariance.set(varianceX, varianceY);
		this.knobElement.setElementPosition(this.knobElement
				.getElementPosition().add(this.knobVariance));
	}

	public void setWorkingArea(float minWorkingX, float maxWorkingX) {
		this.minWorkingX = minWorkingX;
		this.maxWorkingX = maxWorkingX;
	}

	public void setProgressRestriction(float minKnobProgress,
			float maxKnobProgress) {

		this.minKnobProgress = minKnobProgress;
		this.maxKnobProgress = maxKnobProgress;
	}

	public void setProgressAnimation(GBProgressAnimation progressAnimation) {
		this.progressAnimation = progressAnimation;
		// Places the animation at the base's lower-left corner.
		this.progressAnimation.setPosition(this.baseElement.getBounds().x,
				this.baseElement.getBounds().y);
	}

	public GBProgressAnimation getProgressAnimation() {
		return progressAnimation;
	}

	public void setProgressAnimation(TextureRegion baseRegion,
			TextureRegion maskRegion, boolean horizontal, boolean isFill) {
		this.progressAnimation = new GBProgressAnimation(baseRegion,
				maskRegion, horizontal, isFill);
		this.progressAnimation.setPosition(this.baseElement.getBounds().x,
				this.baseElement.getBounds().y);
	}

	public void setExtraProgressForPA(float extraProgressForPA) {
		this.extraProgressForPA = extraProgressForPA;
	}

	public void update(float x1, float y1, float x0, float y0) {
		// Pointer 1 is handled before pointer 0 on each call.
		this.update(x1, y1, 1);
		this.update(x0, y0, 0);
	}

	private void update(float x, float y, int in) {
		if (Gdx.input.isTouched(in)) {
			// A touch on the base claims the pad for this pointer and maps x across the base width
			// to progress.
			if (this.baseElement.isTouched(x, y, in)) {

				this.downPointerIndex = in;

				this.downPointer[this.downPointerIndex] = true;

				// Progress is only updated while already inside the allowed range; setTouchWorking
				// clamps the new value back into it.
				if (this.knobProgress >= this.minKnobProgress
						&& this.knobProgress <= this.maxKnobProgress) {

					this.knobProgress = (x - this.baseElement.getBounds().x)
							/ this.baseElement.getBounds().width;

					this.setTouchWorking();
				}
			}
		} else {
			// On release, if the claiming pointer is up as well, its flag is cleared and the knob
			// eases one step toward its default.
			this.downPointer[in] = false;
			if (!Gdx.input.isTouched(this.downPointerIndex)) {
				this.downPointer[this.downPointerIndex] = false;
				this.lerp(defaultKnobProgress);
			}
		}

		// Inside the working x range the knob follows x only while the claiming pointer is the
		// only one down, so a second finger freezes it; outside the range it eases back toward the
		// default.
		if (x < this.maxWorkingX && x > this.minWorkingX) {
			if ((this.downPointerIndex == 0 && this.downPointer[0] && !this.downPointer[1])
					|| (this.downPointerIndex == 1 && this.downPointer[1] && !this.downPointer[0])) {
				if (this.knobProgress >= this.minKnobProgress
						&& this.knobProgress <= this.maxKnobProgress) {

					this.knobProgress = (x - this.baseElement.getBounds().x)
							/ this.baseElement.getBounds().width;

					this.setTouchWorking();
				}
			}
		} else {
			this.lerp(defaultKnobProgress);
		}
	}

	private void setTouchWorking() {
		// Clamps to the allowed range: with limits 0.2 and 0.8, a touch giving 0.95 becomes 0.8.
		this.knobProgress = this.knobProgress > this.minKnobProgress ? this.knobProgress
				: this.minKnobProgress;

		this.knobProgress = this.knobProgress < this.maxKnobProgress ? this.knobProgress
				: this.maxKnobProgress;

		this.setKnobProgress(knobProgress);
	}

	private void setKnobProgress(float knobProgress) {
		this.knobProgress = knobProgress;
		// Knob x is base x + width × progress + variance x; y stays at defaultKnobY.
		this.knobProgressX = this.baseElement.getBounds().width * knobProgress
				+ this.knobVariance.x;

		this.knobElement.setElementPosition(this.baseElement.getBounds().x
				+ this.knobProgressX, this.defaultKnobY);
	}

	/**
	 * Moves 10% of the way to target per call and returns the new progress; e.g. from 1 toward 0.5
	 * gives 0.95, then 0.905.
	 */
	public float lerp(float target) {
		float alpha = 0.1f;
		this.knobProgress *= 1.0f - alpha;
		this.knobProgress += target * alpha;
		this.setKnobProgress(this.knobProgress);
		return this.knobProgress;
	}

	public void draw(SpriteBatch batch) {
		this.baseElement.draw(batch);
		if (this.progressAnimation != null) {
			// The animation gets progress rescaled from base width to its own width plus
			// extraProgressForPA; e.g. base 400, animation 500, progress 0.5 give 0.45.
			this.progressAnimation
					.drawProgressLoad(batch, knobProgress
							* (this.baseElement.getBounds().width / this.progressAnimation.width)
							+ this.extraProgressForPA);
		}
		// The knob is drawn last so it sits on top.
		this.knobElement.draw(batch);
	}

	public float getKnobProgress() {
		return this.knobProgress;
	}

	public void drawBounds(ShapeRenderer shapeRenderer) {
		// Outlines only the base bounds, which init grew to the knob's height.
		shapeRenderer.rect(this.baseElement.getBounds().x,
				this.baseElement.getBounds().y,
				this.baseElement.getBounds().width,
				this.baseElement.getBounds().height);
	}

}
