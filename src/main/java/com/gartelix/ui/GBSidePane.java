/*
 * Slides a back container, and an optional main container with it, along one axis between a
 * minimum and a maximum: the x axis when isVertical is true, the y axis otherwise. Each update
 * re-reads the back container's position, starts a slide when the toggle element is touched, then
 * moves both containers by direction times speed per call until a limit is reached, optionally
 * moving another pane by the same step. Until setPaneSlideAmount is called both limits are zero,
 * so checkConstraint pins the back container to zero. Two-times mode chains two slides, the second
 * running back the other way.
 */
package com.gartelix.ui;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

public class GBSidePane {
	private boolean isVertical = false;
	private GBElement bgElement;
	public GBContainer mainContainer, backContainer;
	/**
	 * True while a slide is in progress; slideUpdater clears it once a limit is reached.
	 */
	private boolean ocPositioner;
	private GBElement ocElement;
	/**
	 * Back container coordinate on the sliding axis, refreshed by positioner and after every step.
	 */
	private float backSlidePosition;
	/**
	 * Plus one moves towards the maximum and minus one towards the minimum; it is changed only by
	 * directioner, and only at a limit.
	 */
	public int ocPositionerDirection = 1;
	public final float defaultPositionerSpeed = 4;
	private float paneSlideAmountMin, paneSlideAmountMax;
	public float ocPositionerSpeed = defaultPositionerSpeed;
	public boolean twoTimes;
	/**
	 * Index 0 records that the first of the two slides has finished.
	 */
	public boolean[] twoTimesTracker = new boolean[2];

	public GBSidePane(GBContainer mainContainer, GBContainer backContainer, boolean isVertical) {
		this.mainContainer = mainContainer;
		this.backContainer = backContainer;
		this.isVertical = isVertical;
	}

	public void update(Vector3 touchPoint){
		this.update(touchPoint, null);
	}
	
	public void update(Vector3 touchPoint, GBSidePane relativeSlidePlane) {
		// Refreshing first lets directioner see where the container really is, even if it was
		// moved elsewhere between calls.
		positioner();
		if(ocElement!=null)
		if (ocElement.justTouched(touchPoint)) {
			// A touch during a slide only keeps it running in the same direction, because
			// directioner flips the direction only at or beyond a limit.
			directioner();
		}
		if(twoTimes){
			makeTwoTimesPositioning(relativeSlidePlane);
		}else
			slideUpdater(relativeSlidePlane);
	}
	
	/**
	 * 
	 * @param relativeSlidePlane
	 * make the two times positioning of to backcontainer
	 */
	public void setTwoTimesPositioning(GBSidePane relativeSlidePlane){
		twoTimes = true;
		updateKeyPressed(relativeSlidePlane);
	}
	
	private void makeTwoTimesPositioning(GBSidePane relativeSlidePlane){
		if(!twoTimesTracker[0]){
			// The first slide runs until slideUpdater stops it at a limit.
			slideUpdater(relativeSlidePlane);
			if(!ocPositioner){
				twoTimesTracker[0] = true;
				// Starting the second slide from the limit just reached flips the direction, so
				// with limits 0 and 100 a pane starting at 0 goes to 100 and then returns to 0.
				updateKeyPressed(relativeSlidePlane);
			}
		}else if(!twoTimesTracker[1]){
			slideUpdater(relativeSlidePlane);
			if(!ocPositioner){
				twoTimesTracker[0] = false;
				twoTimes = false;
			}
		}
	}
	
	/**
	 * Starts a slide at once without a touch and takes its first step in the same call.
	 */
	public void updateKeyPressed(GBSidePane relativeSlidePlane){
		positioner();
		directioner();
		slideUpdater(relativeSlidePlane);
	}
	
	private void positioner() {
		if(isVertical){
			backSlidePosition = backContainer.getParentPosition().x;
		} else {
			backSlidePosition = backContainer.getParentPosition().y;
		}
	}

	private void directioner() {
		ocPositioner = true;
		// Between the limits the previous direction is kept, so at 50 within 0 to 100 a direction
		// of -1 stays -1.
		if (backSlidePosition <= paneSlideAmountMin) {
			ocPositionerDirection = 1;
		} else if (backSlidePosition >= paneSlideAmountMax) {
			ocPositionerDirection = -1;
		}
	}

	private void slideUpdater(GBSidePane relativeSlidePlane) {
		if (ocPositioner) {
			if(isVertical){
				this.updatePosition(ocPositionerDirection * ocPositionerSpeed, 0);
				if(relativeSlidePlane!=null)
				relativeSlidePlane.updatePosition(ocPositionerDirection * ocPositionerSpeed, 0);
				// Read after updatePosition has clamped, so an overshooting step lands on the
				// limit; at 98 with speed 4 and maximum 100 it becomes 100 and the slide stops.
				backSlidePosition = backContainer.getParentPosition().x;
			} else {
				this.updatePosition(0, ocPositionerDirection * ocPositionerSpeed);
				if(relativeSlidePlane!=null)
				relativeSlidePlane.updatePosition(0, ocPositionerDirection * ocPositionerSpeed);
				backSlidePosition = backContainer.getParentPosition().y;
			}
			if (backSlidePosition <= paneSlideAmountMin) {
				ocPositioner = false;
			} else if (backSlidePosition >= paneSlideAmountMax) {
				ocPositioner = false;
			}
		}
	}

	public void updatePosition(float x, float y) {
		backContainer.updatePosition(x, y);
		if (mainContainer != null)
			mainContainer.updatePosition(x, y);
		// Only the back container is clamped; the main container keeps the full step.
		checkConstraint();
	}

	public void resetBackPosition(float x, float y) {
		backContainer.resetContainer(new Vector2(x, y));
		// The main container is not moved here; updateMainPosition places it separately.
		this.checkConstraint();
	}

	public void updateMainPosition(float x, float y) {
		if (mainContainer != null)
			mainContainer.resetContainer(new Vector2(x, y));
	}

	private void checkConstraint() {
		if(isVertical){
			// The clamp writes straight into the vector returned by getParentPosition.
			if(backContainer.getParentPosition().x > paneSlideAmountMax)
				backContainer.getParentPosition().x = paneSlideAmountMax;
			else if(backContainer.getParentPosition().x < paneSlideAmountMin)
				backContainer.getParentPosition().x = paneSlideAmountMin;
		} else {
			if(backContainer.getParentPosition().y > paneSlideAmountMax)
				backContainer.getParentPosition().y = paneSlideAmountMax;
			else if(backContainer.getParentPosition().y < paneSlideAmountMin)
				backContainer.getParentPosition().y = paneSlideAmountMin;
		}
	}

	public void draw(SpriteBatch batch) {
		backContainer.draw(batch);
		if (mainContainer != null)
			mainContainer.draw(batch);
	}

	public void drawBounds(ShapeRenderer shapeRenderer) {
		backContainer.drawBounds(shapeRenderer);
		if (mainContainer != null)
			mainContainer.drawBounds(shapeRenderer);
	}

	public void setOcElement(GBElement ocElement) {
		this.ocElement = ocElement;
	}

	public void setBgElement(GBElement bgElement) {
		this.bgElement = bgElement;
	}

	public GBElement getBgElement() {
		return bgElement;
	}

	public boolean justTouched(Vector3 touchPoint) {
		// True when either the background element or the toggle element reports a touch.
		return (bgElement.justTouched(touchPoint) || ocElement.justTouched(touchPoint));
	}

	public void setPaneSlideAmount(float paneSlideAmountMin, float paneSlideAmountMax) {
		this.paneSlideAmountMin = paneSlideAmountMin;
		this.paneSlideAmountMax = paneSlideAmountMax;
	}

	public boolean isSidePanePositionChanging() {
		// True from the start of a slide until it reaches a limit.
		return ocPositioner;
	}
}
