package com.gartelix.basic;

import com.badlogic.gdx.math.Rectangle;

public class GBOverlapTester {
    /**
     * True when the point lies inside the rectangle or on its edge.
     */
    public static boolean pointInRectangle(Rectangle r, float x, float y) {
        // Inclusive on all four sides, so a zero-size rectangle matches only its corner point.
        return r.x <= x && r.x + r.width >= x && r.y <= y && r.y + r.height >= y;
    }
}
