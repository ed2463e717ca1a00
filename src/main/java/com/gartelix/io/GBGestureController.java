/*
 * Turns libGDX gesture events into callbacks that subclasses can override. Each instance builds
 * its own GestureDetector, whose adapter forwards touchDown, tap, fling, pan and zoom to this
 * object's methods, cutting screen coordinates down to int. registerGestureController hands that
 * detector to the game's touch processors. Every base callback returns false, so an event is
 * reported as unhandled unless a subclass overrides it and returns true.
 */
package com.gartelix.io;

import com.badlogic.gdx.input.GestureDetector;
import com.gartelix.basic.GBGame;

/**
 * Gesture callbacks for a screen; registerGestureController adds the detector that calls them to
 * the game's input multiplexer.
 */
public class GBGestureController {
    private final GestureDetector detector = new GestureDetector(new GestureDetector.GestureAdapter() {
        @Override
        public boolean touchDown(float x, float y, int pointer, int button) {
            // The (int) casts drop the fraction, so a touch at x 12.7 reaches touchDown as 12.
            return GBGestureController.this.touchDown((int) x, (int) y, pointer);
        }

        @Override
        public boolean tap(float x, float y, int count, int button) {
            return GBGestureController.this.tap((int) x, (int) y, count);
        }

        @Override
        public boolean fling(float velocityX, float velocityY, int button) {
            return GBGestureController.this.fling(velocityX, velocityY);
        }

        @Override
        public boolean pan(float x, float y, float deltaX, float deltaY) {
            // The pan deltas are truncated as well, so a drag of 0.6 pixels between events arrives
            // as 0.
            return GBGestureController.this.pan((int) x, (int) y, (int) deltaX, (int) deltaY);
        }

        @Override
        public boolean zoom(float initialDistance, float distance) {
            return GBGestureController.this.zoom(initialDistance, distance);
        }
    });

    public void registerGestureController(GBGame game) {
        game.addTouchProcessor(detector);
    }

    public boolean touchDown(int x, int y, int pointer) {
        return false;
    }

    public boolean tap(int x, int y, int count) {
        return false;
    }

    public boolean fling(float velocityX, float velocityY) {
        return false;
    }

    public boolean pan(int x, int y, int deltaX, int deltaY) {
        return false;
    }

    public boolean zoom(float initialDistance, float distance) {
        return false;
    }

    /**
     * Called by the screen once a frame.
     */
    public void update() {
    }
}
