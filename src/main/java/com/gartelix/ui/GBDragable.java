package com.gartelix.ui;

import com.badlogic.gdx.math.Vector2;

/**
 * An element that can be dragged away from its starting position.
 */
public interface GBDragable {
    boolean dragActive();

    /**
     * The offset from the starting position, read together with dragActive.
     */
    Vector2 getDraggedAmount();
}
