package com.game.ui.widgets;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AnimationTest {
    /** A restart on the first frame starts the frames over at the same speed: about 10 calls a frame at 0.1. */
    @Test
    public void restartOnLoopKeepsTheFrameDuration() {
        Animation<String> animation = new Animation<String>("a", "b", "c");
        animation.restartOnLoop = true;
        StringBuilder shown = new StringBuilder();
        // 25 calls cover two full frames and part of the third.
        for (int i = 0; i < 25; i++) {
            shown.append(animation.getFrame(Animation.ANIMATION_LOOPING));
        }
        // Allows a call or so of slack either way for float accumulation at 0.1 per call.
        assertTrue(shown.toString(), shown.toString().matches("a{10,12}b{9,11}c+"));
        // Restarting must not change frameDuration, so this match has zero tolerance.
        assertEquals(0.1f, animation.frameDuration, 0f);
    }
}
