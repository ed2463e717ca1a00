/*
 * Picks frames from an array by a counter that advances a fixed 0.01 per getFrame call rather than
 * by real time, either looping or holding on the last frame by mode.
 */
package com.game.ui.widgets;

public final class Animation<T> {
    public static final int ANIMATION_LOOPING = 0;
    public static final int ANIMATION_NONLOOPING = 1;

    public int frameIndex;
    public boolean restartOnLoop;
    private float elapsed;
    public float frameDuration = 0.1f;

    public final T[] frames;

    public Animation(T... frames) {
        this.frames = frames;
    }

    public Animation(Animation<T> part) {
        this.frameDuration = part.frameDuration;
        this.frames = part.frames;
    }

    public final T getFrame(int mode) {
        // The index is read before elapsed advances, so at frameDuration 0.1 each frame lasts ten
        // calls. frames must be non-empty. restartOnLoop resets the counter once, at index 0, then
        // clears itself.
        this.frameIndex = (int) (this.elapsed / this.frameDuration);
        this.elapsed += 0.01f;
        if (mode == ANIMATION_NONLOOPING) {
            this.frameIndex = Math.min(
                    this.frames.length - 1, this.frameIndex);
        } else {
            this.frameIndex %= this.frames.length;
        }
        if (this.restartOnLoop && this.frameIndex == 0) {
            this.restart();
        }
        return this.frames[this.frameIndex];
    }

    public final void restart() {
        this.elapsed = 0f;
        this.restartOnLoop = false;
    }
}
