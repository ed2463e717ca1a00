/*
 * Extends the element with drag bookkeeping: draggedAmount is its offset from the start point
 * given to the constructor. Absolute position setters recompute that offset, and relative ones add
 * their delta to it. update polls input each frame to switch dragActive on when the element is
 * freshly touched and off once the pointer no longer touches inside its bound.
 */
package com.gartelix.ui;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

public class GBElementDragable extends GBElement implements GBDragable, Cloneable {
    private boolean dragActive;
    /**
     * Origin for draggedAmount. It is separate from the base class's initPosition, so
     * setElementInitPosition does not move it.
     */
    private Vector2 initPostion;
    /**
     * Starts at zero, and the copy constructor leaves it at zero.
     */
    private Vector2 draggedAmount = new Vector2();

    public GBElementDragable(TextureAtlas.AtlasSprite atlasSprite, String elementSpriteName, float x, float y) {
        this(atlasSprite, elementSpriteName, x, y, 1.0f);
    }

    public GBElementDragable(TextureRegion textureRegion, String elementSpriteName, float x, float y) {
        this(textureRegion, elementSpriteName, x, y, 1.0f);
    }

    public GBElementDragable(TextureAtlas.AtlasSprite atlasSprite, String elementSpriteName, float x, float y, float ratio) {
        super(atlasSprite, elementSpriteName, ratio);
        initPostion = new Vector2(x, y);
        setElementPosition(x, y);
    }

    public GBElementDragable(TextureRegion textureRegion, String elementSpriteName, float x, float y, float ratio) {
        super(textureRegion, elementSpriteName, ratio);
        initPostion = new Vector2(x, y);
        setElementPosition(x, y);
    }

    public GBElementDragable(GBElementDragable dragable) {
        super(dragable);
        initPostion = new Vector2(dragable.initPostion);
    }

    @Override
    public void setElementPosition(Vector2 position) {
        // A new vector replaces the old one, so a reference from an earlier getDraggedAmount does
        // not see this change. Start (10,10) moved to (15,7) gives (5,-3).
        draggedAmount = position.cpy().sub(initPostion);
        super.setElementPosition(position);
    }

    @Override
    public void setElementPosition(float x, float y) {
        // the super constructor calls this before initPostion is assigned
        if (initPostion != null) {
            draggedAmount = (new Vector2(x, y)).sub(initPostion);
        }
        super.setElementPosition(x, y);
    }

    @Override
    public void updateElementPosition(Vector2 delta) {
        // Adds to the existing vector in place, so references held by callers follow relative
        // moves.
        draggedAmount.add(delta);
        super.updateElementPosition(delta);
    }

    @Override
    public void updateElementPosition(float deltaX, float deltaY) {
        draggedAmount.add(deltaX, deltaY);
        super.updateElementPosition(deltaX, deltaY);
    }

    @Override
    public boolean dragActive() {
        return dragActive;
    }

    public void setDragActive(boolean dragActive) {
        this.dragActive = dragActive;
    }

    /**
     * Meant to run once per frame.
     */
    public void update(Vector3 touchPoint, int pointer) {
        // Any pointer's fresh touch inside the bound starts a drag. The check below then clears it
        // whenever the given pointer is up or outside the bound, so dragging past the edge ends
        // the drag.
        if (justTouched(touchPoint)) {
            dragActive = true;
        }

        if (!isTouched(touchPoint, pointer)) {
            dragActive = false;
        }

    }

    @Override
    public Vector2 getDraggedAmount() {
        // Returns the live vector, not a copy.
        return draggedAmount;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // Shallow copy: the clone shares initPostion and draggedAmount with the original.
        return super.clone();
    }
}
