/*
 * Groups GBElements around a shared parent position and rotation, moving, rotating, scaling and
 * drawing them together. Touch events go to the first element that accepts them. Elements follow
 * the parent only because each change of the parent is passed on to every element, so the parent
 * should be moved through these methods. numeberOfElements is a cached count refreshed by add,
 * remove and the draw and list methods; the move, rotate, scale and touch loops read the cached
 * value.
 */
package com.gartelix.ui;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.List;

public class GBContainer {
	/**
	 * Index of the element that took the last overlap or touch test, or -1 when none did.
	 */
	public int selectedElementIndex;
	public List<GBElement> elementContainer;
	private Vector2 parentPosition;
	private float parentRotation;
	private int numeberOfElements;
	
	/**
	 * Offset added to the parent and every element on each updateLerp; lerp moves it toward
	 * destination.
	 */
	Vector2 lerpValue;
	private Vector2 destination;
	Interpolation exp;
	/**
	 * Progress of the current fling glide; lerp resets it to 0 once it passes 1.
	 */
	private float delta;

	public GBContainer(float x, float y) {
		super();
		this.lerpValue = new Vector2();
		this.destination = new Vector2();
		// Default curve for drawWithAutoAlpha; setNewInterpolation replaces it.
		this.exp = new Interpolation.ExpIn(2f, 10f);
		
		this.selectedElementIndex = -1;
		resetParentPosition(new Vector2(x, y));
		this.elementContainer = new ArrayList<GBElement>();
	}

	public GBContainer(Vector2 parentPosition) {
		super();
		this.lerpValue = new Vector2();
		this.destination = new Vector2();
		this.exp = new Interpolation.ExpIn(2f, 10f);
		this.selectedElementIndex = -1;
		resetParentPosition(parentPosition);
		this.elementContainer = new ArrayList<GBElement>();
	}

	/**
	 * Offsets the element by the current parent position before storing it.
	 */
	public void addElement(GBElement elementStatic) {
		elementStatic.updateElementPosition(parentPosition);
		this.elementContainer.add(elementStatic);
		this.numeberOfElements = elementContainer.size();
	}

	public void addAllElements(ArrayList<GBElement> elementStatics) {
		for (int i = 0, len = elementStatics.size(); i < len; i++) {
			addElement(elementStatics.get(i));
		}
	}

	public void addElementDraggable(GBElementDragable elementStaticDrag) {
		elementStaticDrag.updateElementPosition(parentPosition);
		this.elementContainer.add(elementStaticDrag);
		this.numeberOfElements = elementContainer.size();
	}

	/**
	 * Goes through addElement, which does the same as addElementDraggable for each item.
	 */
	public void addAllDraggableElements(
			ArrayList<GBElementDragable> elementStaticsDrag) {
		for (int i = 0, len = elementStaticsDrag.size(); i < len; i++) {
			addElement(elementStaticsDrag.get(i));
		}
	}

	public void removeElement(GBElement elementStatic) {
		this.elementContainer.remove(elementStatic);
		this.numeberOfElements = elementContainer.size();
	}

	public void removeAll() {
		this.elementContainer.clear();
		this.numeberOfElements = elementContainer.size();
	}

	/**
	 * Casts every element, so a container holding any plain GBElement throws ClassCastException
	 * here; the returned list holds the container's own element objects.
	 */
	public ArrayList<GBElementDragable> getDragableList() {
		this.numeberOfElements = elementContainer.size();
		GBElementDragable dragable;

		ArrayList<GBElementDragable> dragables = new ArrayList<GBElementDragable>();
		for (int i = 0; i < this.numeberOfElements; i++) {
			dragable = (GBElementDragable) (this.elementContainer.get(i));
			dragables.add(dragable);
		}
		return dragables;
	}
	
	/**
	 * Same cast as getDragableList, but returns new objects made by the GBElementDragable copy
	 * constructor.
	 */
	public ArrayList<GBElementDragable> getNewDragableList() {
		this.numeberOfElements = elementContainer.size();
		GBElementDragable dragable;

		ArrayList<GBElementDragable> dragables = new ArrayList<GBElementDragable>();
		for (int i = 0; i < this.numeberOfElements; i++) {
			dragable = (GBElementDragable) (this.elementContainer.get(i));
			dragables.add(new GBElementDragable(dragable));
		}
		return dragables;
	}
	
	/**
	 * Copies each element, draggable or not, through the GBElement copy constructor.
	 */
	public ArrayList<GBElement> getNewContainerList() {
		this.numeberOfElements = elementContainer.size();
		GBElement statics;

		ArrayList<GBElement> lists = new ArrayList<GBElement>();
		for (int i = 0; i < this.numeberOfElements; i++) {
			statics = this.elementContainer.get(i);
			lists.add(new GBElement(statics));
		}
		return lists;
	}

	public void clear() {
		this.removeAll();
	}

	public void draw(SpriteBatch batch) {
		GBElement elementStatic;

		this.numeberOfElements = elementContainer.size();
		for (int i = 0; i < numeberOfElements; i++) {
			elementStatic = elementContainer.get(i);
			elementStatic.draw(batch);
		}
	}
	
	public void draw(SpriteBatch batch, float alpha) {
		GBElement elementStatic;

		this.numeberOfElements = elementContainer.size();
		for (int i = 0; i < numeberOfElements; i++) {
			elementStatic = elementContainer.get(i);
			elementStatic.draw(batch, alpha);
		}
	}

	/**
	 * Feeds each element's scale to exp and clamps the result to [0, 1]; with the default ExpIn
	 * curve a scale of 0 gives alpha 0, a scale of 1 gives alpha 1, and larger scales clamp to
	 * fully opaque.
	 */
	public void drawWithAutoAlpha(SpriteBatch batch) {
		GBElement elementStatic;

		this.numeberOfElements = elementContainer.size();
		for (int i = 0; i < numeberOfElements; i++) {
			elementStatic = elementContainer.get(i);
			float alpha = elementStatic.getScaleXY();
			elementStatic.draw(batch, MathUtils.clamp(
					exp.apply(alpha), 0.0f, 1.0f));
		}
	}

	public void setNewInterpolation(Interpolation exp) {
		this.exp = exp;
	}

	public void drawActiveIconOnly(SpriteBatch batch, TextureRegion activeRegion) {
		GBElement elementStatic;

		this.numeberOfElements = elementContainer.size();
		for (int i = 0; i < numeberOfElements; i++) {
			elementStatic = elementContainer.get(i);
			elementStatic.drawActive(batch, activeRegion);
		}
	}

	public void drawBounds(ShapeRenderer shapeRenderer) {
		GBElement elementStatic;

		this.numeberOfElements = elementContainer.size();
		for (int i = 0; i < numeberOfElements; i++) {
			elementStatic = elementContainer.get(i);
			elementStatic.drawBounds(shapeRenderer);
		}
	}

	public GBElement getElement(int i) {
		return this.elementContainer.get(i);
	}

	public int getNumeberOfElements() {
		return numeberOfElements;
	}

	public Vector2 getParentPosition() {
		return parentPosition;
	}

	public void updateParentPosition(Vector2 parentPosition1) {
		GBElement elementStatic;

		for (int i = 0; i < this.numeberOfElements; i++) {
			elementStatic = elementContainer.get(i);
			// Each element receives the difference new minus old. Moving the parent from (10, 0)
			// to (4, 0) passes (-6, 0).
			elementStatic.updateElementPosition(
					parentPosition1.x - this.parentPosition.x,
					parentPosition1.y - this.parentPosition.y);
		}
		// Must follow the loop, which still reads the old parent position to compute each
		// difference.
		resetParentPosition(parentPosition1);
	}

	/**
	 * Stores the given vector itself, not a copy, so updatePosition and updateLerp, which add to
	 * the parent in place, also change the caller's vector.
	 */
	public void resetParentPosition(Vector2 parentPosition) {
		this.parentPosition = parentPosition;
	}

	/**
	 * Puts every element back at its initial position and then applies the new parent position,
	 * unlike updateParentPosition, which shifts by a difference.
	 */
	public void resetContainer(Vector2 parentPosition) {
		resetParentPosition(parentPosition);

		GBElement elementStatic;

		for (int i = 0; i < this.numeberOfElements; i++) {
			elementStatic = elementContainer.get(i);
			elementStatic.setElementPosition(elementStatic
					.getElementInitPosition());
			elementStatic.updateElementPosition(parentPosition);
		}
	}

	// context related
	
	public void updatePosition(float x, float y) {
		// Shifts the parent in place by (x, y) and every element by the same amount, keeping their
		// offsets from the parent unchanged.
		getParentPosition().add(x, y);

		GBElement elementStatic;

		for (int i = 0; i < this.numeberOfElements; i++) {
			elementStatic = elementContainer.get(i);
			elementStatic.updateElementPosition(x, y);
		}
	}
	
	public void updatePosition(float x, float y, int... remaining) {
		getParentPosition().add(x, y);

		GBElement elementStatic;

		for (int i = 0; i < this.numeberOfElements; i++) {
			for (int j = 0; j < remaining.length; j++) {
				
			}
			elementStatic = elementContainer.get(i);
			elementStatic.updateElementPosition(x, y);
		}
	}

	public void updateRotation(float diff) {
		setParentRotation(getParentRotation() + diff);
	}

	public float getParentRotation() {
		return parentRotation;
	}

	/**
	 * Adds the change in parent rotation to each element's own rotation; going from 30 to 45 turns
	 * every element by 15.
	 */
	public void setParentRotation(float currentRotation) {
		GBElement elementStatic;

		for (int i = 0; i < this.numeberOfElements; i++) {
			elementStatic = elementContainer.get(i);
			elementStatic.setRotation(elementStatic.getRotation()
					+ (currentRotation - this.parentRotation));
		}
		// Stored only after the loop, because the loop needs the previous value.
		this.parentRotation = currentRotation;
	}

	public void updateLerp() {
		parentPosition.add(lerpValue);
		GBElement elementStatic;

		for (int i = 0; i < this.numeberOfElements; i++) {
			elementStatic = elementContainer.get(i);
			elementStatic.updateElementPosition(lerpValue);
		}
	}

	/**
	 * Moves along one axis only and against the drag delta: a horizontal pan with x = 5 shifts
	 * everything by (-5, 0).
	 */
	public void pan(boolean detectHorizontal, float x, float y) {
		if(detectHorizontal)
			updatePosition(-x, 0);
		else
			updatePosition(0, -y);
	}
	
	public void pan(boolean detectHorizontal, float x, float y, int... remaining) {
		if(detectHorizontal)
			updatePosition(-x, 0, remaining);
		else
			updatePosition(0, -y, remaining);
	}
	
	/**
	 * Only sets the target that lerp glides toward; velocityX = 500 on a horizontal fling gives a
	 * destination of (-50, 0).
	 */
	public void fling(boolean detectHorizontal, float velocityX, float velocityY) {
		if(detectHorizontal) 
			destination.set(-velocityX/10, 0);
		else
			destination.set(0, -velocityY/10);
	}

	/**
	 * Each call moves lerpValue toward destination by the fraction delta and shifts the container
	 * by it, then grows delta by deltaTime and damps it by 0.9; from 0 with deltaTime 0.016, delta
	 * becomes 0.0144, then about 0.0274. Once delta exceeds 1, a call only resets it to 0.
	 */
	void lerp(float deltaTime) {
		if (delta <= 1.0f) {
			lerpValue.lerp(destination, delta);
			updateLerp();
			delta += deltaTime;
			delta *= 0.9f;
		} else {
			delta = 0;
		}
	}

	// input related
	public boolean overlapped(float x, float y) {
		GBElement elementStatic;

		for (int i = 0; i < this.numeberOfElements; i++) {
			elementStatic = elementContainer.get(i);

			if (elementStatic.overlapped(x, y)) {
				this.selectedElementIndex = i;
				return true;
			}
		}
		this.selectedElementIndex = -1;
		return false;
	}

	/**
	 * Same first-hit rule as overlapped: once one element accepts the touch, later elements never
	 * see it.
	 */
	public boolean touchDown(float x, float y, int pointer) {
		GBElement elementStatic;

		for (int i = 0; i < this.numeberOfElements; i++) {
			elementStatic = elementContainer.get(i);

			if (elementStatic.touchDown(x, y, pointer)) {
				this.selectedElementIndex = i;
				return true;
			}
		}
		this.selectedElementIndex = -1;
		return false;
	}

	/**
	 * Releases follow the same order, so the element that reports the release first becomes
	 * selected.
	 */
	public boolean touchUp(float x, float y, int pointer) {
		GBElement elementStatic;

		for (int i = 0; i < this.numeberOfElements; i++) {
			elementStatic = elementContainer.get(i);

			if (elementStatic.touchUp(x, y, pointer)) {
				this.selectedElementIndex = i;
				return true;
			}
		}
		this.selectedElementIndex = -1;
		return false;
	}

	/**
	 * Drags also go to the first accepting element only; a drag no element accepts clears the
	 * selection.
	 */
	public boolean touchDragged(float x, float y, int pointer) {
		GBElement elementStatic;

		for (int i = 0; i < this.numeberOfElements; i++) {
			elementStatic = elementContainer.get(i);

			if (elementStatic.touchDragged(x, y, pointer)) {
				this.selectedElementIndex = i;
				return true;
			}
		}
		this.selectedElementIndex = -1;
		return false;
	}

	/**
	 * Scales a copy of each initial position, so the stored initial position stays unscaled and
	 * repeated calls don't compound; (10, 4) with s = 2 becomes (20, 8) before the parent position
	 * is applied.
	 */
	public void scale(float s) {

		GBElement elementStatic;

		for (int i = 0; i < this.numeberOfElements; i++) {
			elementStatic = elementContainer.get(i);
			elementStatic.setElementPosition(elementStatic.getElementInitPosition().cpy().scl(s));
			elementStatic.updateElementPosition(parentPosition);
			elementStatic.setScale(s);
		}

	}

}
