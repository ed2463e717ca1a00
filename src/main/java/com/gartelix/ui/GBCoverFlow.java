/*
 * Scrolls a row or column of GBContainer elements past a fixed central point inside a clipped
 * rectangle, shrinking each element by its distance from that point. All movement goes through
 * pan, which keeps a running extent init..end of the first and last element around the central
 * coordinate, moves the container and rescales. update drives an animated glide: when the
 * container reports a new selected element, or after autoAdjust or autoAdjustToCenter, lerp pans
 * in fixed steps toward the chosen element until the stored distance is used up. Drawing pushes a
 * scissor built from the clip rectangle so the elements show only inside it.
 */
package com.gartelix.ui;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.gartelix.basic.GBOverlapTester;

import java.util.List;

/**
 * GBCoverFlow is a component which can be used for cover flow style scrolling with changes in widths
 */
public class GBCoverFlow {

	// container for all elements
	private GBContainer container;

	// bound of clip area
	private Rectangle clipBound;

	/**
	 * True scrolls along x and false along y; every position check picks one axis by this flag.
	 */
	private boolean isHorizontal;

	/**
	 * Lower and upper axis positions of the first and last elements, kept in step with every
	 * accepted pan; pan refuses any move that would leave the central coordinate outside this
	 * range.
	 */
	private float init, end;

	/**
	 * Index of the element to center, clamped to the last index, so it is -1 for an empty
	 * container, which turns centering off.
	 */
	private int selectedIndex;

	private Vector2 centralPosition;

	/**
	 * Set by the auto-adjust methods; while true, each update pans one step until tempLerpDistance
	 * reaches zero.
	 */
	private boolean callLerp;

	private Rectangle scissors;

	/**
	 * lerpDistance is the whole distance of a glide and fixes its step size; tempLerpDistance is
	 * what is left, reduced by each step.
	 */
	private float lerpDistance, tempLerpDistance;

	/**
	 * lerpSpeed is the step per update; a larger divider gives smaller steps and a slower glide.
	 */
	private float lerpSpeed, lerpSpeedDivider;

	/**
	 * -1 or 1 once an adjust method has run, giving the direction of each glide step passed to
	 * pan.
	 */
	private short lerpSign;

	/**
	 * Construct the coverflow component
	 */
	public GBCoverFlow(GBContainer container, Rectangle clipBound,
			int selectedIndex, boolean isHorizontal) {

		scissors = new Rectangle();

		lerpDistance = 10000;
		lerpSpeed = 1f;
		lerpSpeedDivider = 2f;
		lerpSign = 0;
		this.container = container;
		this.clipBound = clipBound;
		this.isHorizontal = isHorizontal;

		// With no elements, init and end stay 0.
		if (container.getNumeberOfElements() > 0) {
			if (isHorizontal) {
				this.init = container.getElement(0).getElementPositionX();
				this.end = container.getElement(
						container.getNumeberOfElements() - 1)
						.getElementPositionX();
			} else {
				this.init = container.getElement(0).getElementPositionY();
				this.end = container.getElement(
						container.getNumeberOfElements() - 1)
						.getElementPositionY();
			}

			// Order the two so init is the smaller, whichever way the elements run.
			if (this.init > this.end) {
				float temp = this.init;
				this.init = this.end;
				this.end = temp;
			}
		}

		this.selectedIndex = selectedIndex > container.getNumeberOfElements() - 1 ? (container
				.getNumeberOfElements() - 1) : selectedIndex;
		this.centralPosition = new Vector2(400, 240);

		// Pans once so the selected element lands on the central point, which also sets the
		// initial scales, if the bound check in pan allows it.
		this.setCentralPosition(this.centralPosition);
	}

	public void setLerpSpeedDivider(float lerpSpeedDivider) {

		// Values below 1 are raised to 1, so a step is at most lerpDistance / 25.
		this.lerpSpeedDivider = (lerpSpeedDivider < 1 ? 1 : lerpSpeedDivider);
	}

	public void draw(SpriteBatch batch, OrthographicCamera guiCam) {
		batch.setProjectionMatrix(guiCam.combined);
		// The scissor is computed from clipBound through the camera, so clipping follows the GUI
		// projection.
		ScissorStack.calculateScissors(guiCam, batch.getTransformMatrix(),
				this.clipBound, scissors);
		ScissorStack.pushScissors(scissors);
		this.container.draw(batch);
		// Flush before popping: SpriteBatch defers drawing, so without it the buffered sprites
		// would be rendered after the scissor is removed and spill outside the clip.
		batch.flush();
		ScissorStack.popScissors();
	}

	public void drawWithAlpha(SpriteBatch batch, OrthographicCamera guiCam) {
		batch.setProjectionMatrix(guiCam.combined);
		ScissorStack.calculateScissors(guiCam, batch.getTransformMatrix(),
				this.clipBound, this.scissors);
		ScissorStack.pushScissors(this.scissors);
		// Same clipping as draw, but the container sets each element's alpha itself.
		this.container.drawWithAutoAlpha(batch);
		batch.flush();
		ScissorStack.popScissors();
	}

	public void drawBounds(ShapeRenderer shapeRenderer) {

		this.container.drawBounds(shapeRenderer);

		shapeRenderer.rect(this.clipBound.x, this.clipBound.y,
				this.clipBound.width, this.clipBound.height);
	}

	/**
	 * Call once per frame; the glide advances one step per call.
	 */
	public void update() {
		this.lerp();
	}

	public void setCentralPosition(Vector2 centralPosition) {
		this.centralPosition = centralPosition;
		this.SetSelectedIndexInMiddle();
	}

	/**
	 * The pan delta is the selected element's offset from the central point; e.g. element x 600
	 * and center x 400 give pan(200, ...), which lowers init and end by 200 when in bounds.
	 */
	private void SetSelectedIndexInMiddle() {
		if (this.selectedIndex != -1) {
			this.pan(this.container.getElement(this.selectedIndex)
					.getElementPositionX()
					- this.centralPosition.x, this.container.getElement(
					this.selectedIndex).getElementPositionY()
					- this.centralPosition.y);
		}
	}

	public void updateCentralPosition(Vector2 deltaPosition) {
		this.centralPosition.add(deltaPosition);
		this.SetSelectedIndexInMiddle();
	}

	/**
	 * A move is all or nothing: if the shifted init..end would no longer contain the central
	 * coordinate, nothing moves, so scrolling stops with the first or last element at the center.
	 * Only the isHorizontal axis is checked and tracked, but both deltas go to the container.
	 */
	public void pan(float deltaX, float deltaY) {
		if (isHorizontal) {
			// check if within bound
			if (this.init - deltaX <= this.centralPosition.x
					&& this.end - deltaX >= this.centralPosition.x) {
				this.init -= deltaX;
				this.end -= deltaX;
				this.container.pan(isHorizontal, deltaX, deltaY);
				// Rescale after every accepted move, since every distance to the center changed.
				this.scaling();
			}
		} else {
			// check if within bound
			if (this.init - deltaY <= this.centralPosition.y
					&& this.end - deltaY >= this.centralPosition.y) {
				this.init -= deltaY;
				this.end -= deltaY;
				this.container.pan(isHorizontal, deltaX, deltaY);
				this.scaling();
			}
		}
	}

	/**
	 * list.set returns the value it replaced, so the inner call puts the item from index at
	 * nextIndex and hands back the old nextIndex item to the outer call; returns false and leaves
	 * the list unchanged when either index is out of range.
	 */
	private <T> boolean swap(List<T> list, int index, int nextIndex) {
		boolean isSwapped = false;
		if (this.limitCheck(list, index) && this.limitCheck(list, nextIndex)) {
			list.set(index, list.set(nextIndex, list.get(index)));
			isSwapped = true;
		}

		return isSwapped;
	}

	private <T> boolean limitCheck(List<T> list, int index) {
		return index >= 0 && index < list.size();
	}

	/**
	 * Scale falls linearly with distance from the central coordinate along the scroll axis: 1 at
	 * the center, 0.75 at 200 units away, 0 at 800.
	 */
	private void scaling() {
		int len = this.container.getNumeberOfElements();
		for (int i = 0; i < len; i++) {
			GBElement element = this.container.getElement(i);
			float scaleXY;

			if (isHorizontal) {
				scaleXY = 1.0f - Math.abs(element.getElementPositionX()
						- this.centralPosition.x) / 800.0f;
			} else {
				scaleXY = 1.0f - Math.abs(element.getElementPositionY()
						- this.centralPosition.y) / 800.0f;
			}

			element.setScale(scaleXY);
		}
	}

	/**
	 * Tolerance is half the gap between the first two elements, or 10 with fewer than two; the
	 * first element whose distance, truncated to an int, is below it wins, else -1. E.g. elements
	 * at 100 and 300 give 100, so an element 60 from the center matches.
	 */
	public int getCentralElementIndex() {
		int index = -1;
		int len = this.container.getNumeberOfElements();
		float dist = 10;
		if (len > 1) {
			if (isHorizontal) {
				dist = Math.abs(this.container.getElement(0)
						.getElementPositionX()
						- this.container.getElement(1).getElementPositionX()) / 2;
			} else {
				dist = Math.abs(this.container.getElement(0)
						.getElementPositionY()
						- this.container.getElement(1).getElementPositionY()) / 2;
			}
		}
		for (int i = 0; i < len; i++) {
			GBElement element = this.container.getElement(i);
			if (isHorizontal) {
				if ((int) Math.abs(element.getElementPositionX()
						- this.centralPosition.x) < dist) {
					index = i;
					break;
				}
			} else {
				if ((int) Math.abs(element.getElementPositionY()
						- this.centralPosition.y) < dist) {
					index = i;
					break;
				}
			}
		}
		return index;
	}

	public void setNewInterpolation(Interpolation interpolation) {
		this.container.exp = interpolation;
	}

	/**
	 * Starts a glide that brings the selected element to the central point; with selectedIndex -1
	 * only callLerp is set and the remaining distance is left as it was.
	 */
	public void autoAdjustToCenter() {
		this.callLerp = true;
		int index = 0;
		// Sentinel distance; if the selected element is this far or farther the value is unchanged
		// and element 0 sets the sign.
		this.lerpDistance = 100000;
		if (this.selectedIndex != -1) {
				GBElement element = this.container.getElement(this.selectedIndex);
				float prev = this.lerpDistance;

				if (isHorizontal) {
					this.lerpDistance = Math.min(Math.abs(element
							.getElementPositionX()
							- this.centralPosition.x), this.lerpDistance);
				} else {
					this.lerpDistance = Math.min(Math.abs(element
							.getElementPositionY()
							- this.centralPosition.y), this.lerpDistance);
				}

				if (prev != this.lerpDistance) {
					index = this.selectedIndex;
				}

			// An element below the central coordinate gets -1 and one at or above gets 1; pan
			// lowers init by the delta, so this sign makes each step move toward the center.
			if (isHorizontal) {
				if (this.container.getElement(index).getElementPositionX() < this.centralPosition.x) {
					this.lerpSign = -1;
				} else {
					this.lerpSign = 1;
				}
			} else {
				if (this.container.getElement(index).getElementPositionY() < this.centralPosition.y) {
					this.lerpSign = -1;
				} else {
					this.lerpSign = 1;
				}
			}

			this.tempLerpDistance = this.lerpDistance;
		}
	}

	/**
	 * Like autoAdjustToCenter but targets whichever element is nearest the central point; ties
	 * keep the earlier element, since index changes only on a strict decrease.
	 */
	public void autoAdjust() {
		this.callLerp = true;
		int len = this.container.getNumeberOfElements();
		if (len == 0) {
			return;
		}
		int index = 0;

		this.lerpDistance = 100000;
		for (int i = 0; i < len; i++) {
			GBElement element = this.container.getElement(i);
			float prev = this.lerpDistance;

			if (isHorizontal) {
				this.lerpDistance = Math.min(Math.abs(element
						.getElementPositionX()
						- this.centralPosition.x), this.lerpDistance);
			} else {
				this.lerpDistance = Math.min(Math.abs(element
						.getElementPositionY()
						- this.centralPosition.y), this.lerpDistance);
			}

			if (prev != this.lerpDistance) {
				index = i;
			}
		}

		if (isHorizontal) {
			if (this.container.getElement(index).getElementPositionX() < this.centralPosition.x) {
				this.lerpSign = -1;
			} else {
				this.lerpSign = 1;
			}
		} else {
			if (this.container.getElement(index).getElementPositionY() < this.centralPosition.y) {
				this.lerpSign = -1;
			} else {
				this.lerpSign = 1;
			}
		}

		this.tempLerpDistance = this.lerpDistance;
	}

	/**
	 * Runs on each update: first adopts a selection made in the container and starts centering on
	 * it, then takes one glide step.
	 */
	private void lerp() {

		if (this.selectedIndex != this.container.selectedElementIndex) {
			this.selectedIndex = this.container.selectedElementIndex;
			this.autoAdjustToCenter();
		}

		if (this.callLerp) {
			if (this.tempLerpDistance > 0) {
				// The step stays fixed for the whole glide, as lerpDistance is not changed here;
				// e.g. distance 200 with divider 2 gives 200 / 50 = 4 per update for 50 updates.
				this.lerpSpeed = lerpDistance / (25 * this.lerpSpeedDivider);
				this.lerpSpeed = this.lerpSpeed < 1 ? 1 : this.lerpSpeed;
				this.pan(this.lerpSpeed * lerpSign, this.lerpSpeed * lerpSign);
				// The remainder drops even when pan rejects the move at a bound, so a blocked
				// glide still ends.
				this.tempLerpDistance -= this.lerpSpeed;
			} else {
				this.callLerp = false;
			}
		}
	}

	public boolean withInClipBound(float x, float y) {
		return GBOverlapTester.pointInRectangle(this.clipBound, x, y);
	}

	public boolean overlapped(float x, float y) {
		return this.container.overlapped(x, y);
	}

	/**
	 * Touch events go straight to the container; any change to its selected index is picked up by
	 * lerp on the next update.
	 */
	public boolean touchDown(float x, float y, int pointer) {
		return this.container.touchDown(x, y, pointer);
	}

	public boolean touchUp(float x, float y, int pointer) {
		return this.container.touchUp(x, y, pointer);
	}

	public boolean touchDragged(float x, float y, int pointer) {
		return this.container.touchDragged(x, y, pointer);
	}
}
