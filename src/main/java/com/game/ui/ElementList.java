/*
 * Keeps an ordered list of TouchSprite items that move together as one strip, and records which
 * item was last hit. position accumulates every offset applied through move, and addItem shifts
 * each new item by that total so it joins the strip in the same frame of reference. The hit-test
 * methods scan the items in index order, store the first matching index in selectedIndex (or -1
 * when nothing matches), and read the shared pointer state in Engine.
 */
package com.game.ui;

import com.game.core.Engine;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.List;

public final class ElementList {
    /**
     * -1 means no item is selected; the hit tests here and ScrollController.hitTest set it.
     */
    public int selectedIndex = -1;
    Vector2 position;
    public List<TouchSprite> items;
    /**
     * Cached size of items: move and the hit tests iterate only up to this value, so items put
     * into the list directly are skipped until refresh or addItem updates it.
     */
    public int count;
    public Interpolation interpolation = new Interpolation.ExpIn(2, 10);
    private Vector2 origin;

    public ElementList(float origx, float origy) {
        // origin keeps the starting point; position starts equal to it and then follows every
        // move.
        origin = new Vector2(origx, origy).cpy();
        position = origin.cpy();
        items = new ArrayList<TouchSprite>();
    }

    public final void addItem(TouchSprite item) {
        // Shifts the item by the strip's current position. Example: after move(-200, 0) from an
        // origin of (100, 0), position is (-100, 0), so an item added at x 50 ends at x -50.
        item.moveBy(position);
        items.add(item);
        count = items.size();
    }

    public final void refresh() {
        count = items.size();
        for (int i = 0; i < count; i++) {
            TouchSprite tsp = items.get(i);
            // Draws every item on each call; refresh is the only method here that resyncs count
            // from items before iterating.
            tsp.updateAndDraw();
        }
    }

    public final TouchSprite getItem(int index) {
        return items.get(index);
    }

    public final void move(float dx, float dy) {
        position.add(dx, dy);
        for (int i = 0; i < count; i++) {
            TouchSprite tsp = items.get(i);
            tsp.moveBy(dx, dy);
        }
    }

    public final void slide(boolean horizontal, float dx, float dy) {
        if (horizontal) {
            // The delta is negated, so a positive dx moves the strip left; only the axis in use
            // changes.
            move(-dx, 0);
        } else {
            move(0, -dy);
        }
    }

    /* Проверка попадания по текущей позиции курсора мыши */
    public final boolean hitTestCursor() {
        // Uses the world position and pointer that the input handler's touch methods stored.
        return touchDown(Engine.touchPoint.x, Engine.touchPoint.y, Engine.activePointer);
    }

    /* Проверка попадания */
    public final boolean touchDown(float sx, float sy, int pointer) {
        for (int i = 0; i < count; i++) {
            TouchSprite tsp = items.get(i);
            // The first item in index order wins, even when later items overlap the same point.
            if (tsp.touchDown(sx, sy, pointer)) {
                selectedIndex = i;
                return true;
            }
        }
        selectedIndex = -1;
        return false;
    }

    /* Проверка попадания по текущей позиции курсора мыши */
    public final boolean hitTestUp() {
        float sx = Engine.touchPoint.x;
        float sy = Engine.touchPoint.y;
        int pointer = Engine.activePointer;
        for (int i = 0; i < count; i++) {
            TouchSprite tsp = items.get(i);
            // Each item is asked for touchUp at the current pointer position.
            if (tsp.touchUp(sx, sy, pointer)) {
                selectedIndex = i;
                return true;
            }
        }
        selectedIndex = -1;
        return false;
    }

    /* Проверка попадания по текущей позиции курсора мыши */
    public final boolean hitTestHold() {
        float sx = Engine.touchPoint.x;
        float sy = Engine.touchPoint.y;
        int pointer = Engine.activePointer;
        for (int i = 0; i < count; i++) {
            TouchSprite tsp = items.get(i);
            // Same scan as hitTestUp, except that each item is asked whether it is being held.
            if (tsp.hold(sx, sy, pointer)) {
                selectedIndex = i;
                return true;
            }
        }
        selectedIndex = -1;
        return false;
    }
}
