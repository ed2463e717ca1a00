package com.gartelix.ui.transition;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.gartelix.basic.GBScreen;

/**
 * The effects a GBTransitionScreen plays one after another.
 */
public class GBScreenTransitionImpl {

    /**
     * Draws one screen for a number of seconds under a black veil: the current screen darkening,
     * or the next one coming out of the dark.
     */
    public static abstract class GBTransitionEffect {
        protected final float duration;
        protected float time;
        private final boolean fadeIn;

        public GBTransitionEffect(float duration, boolean fadeIn) {
            this.duration = duration;
            this.fadeIn = fadeIn;
        }

        public boolean isDone() {
            // Done once time reaches duration; a zero duration is done before its first frame.
            return time >= duration;
        }

        public void render(GBScreen current, GBScreen next, ShapeRenderer veil, float delta) {
            // Time advances before progress is taken, so the first frame is already partly faded.
            time += delta;
            // Clamped so the overshoot on the last frame never takes alpha past full.
            float progress = Math.min(1, time / duration);
            GBScreen screen = fadeIn ? next : current;
            if (fadeIn) {
                screen.fadeIn();
            } else {
                screen.fadeOut();
            }
            screen.present(delta);
            // Blending must be on, or the veil paints solid black instead of darkening.
            Gdx.gl.glEnable(GL20.GL_BLEND);
            Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
            veil.begin(ShapeRenderer.ShapeType.Filled);
            // At progress 0.25 the veil's alpha is 0.25 when fading out and 0.75 when fading in.
            veil.setColor(0, 0, 0, fadeIn ? 1 - progress : progress);
            // Covers the 800 by 480 space that GBTransitionScreen's camera projects.
            veil.rect(0, 0, 800, 480);
            veil.end();
        }
    }

    /** The current screen darkens. */
    public static class FadeOutTransitionEffect extends GBTransitionEffect {
        public FadeOutTransitionEffect(float duration) {
            super(duration, false);
        }
    }

    /** The next screen comes out of the dark. */
    public static class FadeInTransitionEffect extends GBTransitionEffect {
        public FadeInTransitionEffect(float duration) {
            super(duration, true);
        }
    }
}
