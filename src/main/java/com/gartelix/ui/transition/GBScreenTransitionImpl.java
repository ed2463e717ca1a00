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
     * Draws one screen for a number of seconds under a black veil of the given strength.
     */
    public static abstract class GBTransitionEffect {
        protected final float duration;
        protected float time;

        public GBTransitionEffect(float duration) {
            this.duration = duration;
        }

        public boolean isDone() {
            return time >= duration;
        }

        /** 0 at the start of the effect, 1 at its end. */
        protected float progress() {
            return Math.min(1, time / duration);
        }

        /** The veil's alpha for this moment. */
        protected abstract float alpha();

        /** The screen this effect shows, of the two it is given. */
        protected abstract GBScreen pick(GBScreen current, GBScreen next);

        /** The screen's own hook for this effect. */
        protected abstract void hook(GBScreen screen);

        public void render(GBScreen current, GBScreen next, ShapeRenderer veil, float delta) {
            time += delta;
            GBScreen screen = pick(current, next);
            hook(screen);
            screen.present(delta);
            Gdx.gl.glEnable(GL20.GL_BLEND);
            Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
            veil.begin(ShapeRenderer.ShapeType.Filled);
            veil.setColor(0, 0, 0, alpha());
            veil.rect(0, 0, 800, 480);
            veil.end();
        }
    }

    /** The current screen darkens. */
    public static class FadeOutTransitionEffect extends GBTransitionEffect {
        public FadeOutTransitionEffect(float duration) {
            super(duration);
        }

        @Override
        protected float alpha() {
            return progress();
        }

        @Override
        protected GBScreen pick(GBScreen current, GBScreen next) {
            return current;
        }

        @Override
        protected void hook(GBScreen screen) {
            screen.fadeOut();
        }
    }

    /** The next screen comes out of the dark. */
    public static class FadeInTransitionEffect extends GBTransitionEffect {
        public FadeInTransitionEffect(float duration) {
            super(duration);
        }

        @Override
        protected float alpha() {
            return 1 - progress();
        }

        @Override
        protected GBScreen pick(GBScreen current, GBScreen next) {
            return next;
        }

        @Override
        protected void hook(GBScreen screen) {
            screen.fadeIn();
        }
    }
}
