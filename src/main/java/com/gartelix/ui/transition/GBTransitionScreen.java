/*
 * A screen that plays its transition effects one at a time and then switches the game to the next
 * screen. update moves past the running effect once it reports done, and present draws only the
 * running effect. The veil's projection covers an 800 by 480 area. Touches, the back key, ads,
 * pause and resume do nothing while it runs.
 */
package com.gartelix.ui.transition;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.gartelix.basic.GBGame;
import com.gartelix.basic.GBScreen;

import java.util.ArrayList;

/**
 * Plays its effects in order over the current and the next screen, then shows the next screen.
 */
public class GBTransitionScreen extends GBScreen {
    private final GBScreen current, next;
    private final ArrayList<GBScreenTransitionImpl.GBTransitionEffect> effects;
    private final ShapeRenderer veil = new ShapeRenderer();
    /**
     * Index of the running effect; it equals effects.size() once every effect has finished.
     */
    private int effect;

    public GBTransitionScreen(GBGame game, GBScreen current, GBScreen next,
            ArrayList<GBScreenTransitionImpl.GBTransitionEffect> effects) {
        super(game);
        this.current = current;
        this.next = next;
        this.effects = effects;
        // Centring the camera at (400, 240) lets the effects' 800 by 480 rectangle, drawn from the
        // origin, fill the view.
        OrthographicCamera cam = new OrthographicCamera(800, 480);
        cam.position.set(400, 240, 0);
        cam.update();
        veil.setProjectionMatrix(cam.combined);
    }

    @Override
    public void update(float deltaTime) {
        // At most one effect is retired per update. With an empty list the index already equals
        // the size, so setScreen runs on the first update.
        if (effect < effects.size() && effects.get(effect).isDone()) {
            effect++;
        }
        if (effect == effects.size()) {
            game.setScreen(next);
        }
    }

    @Override
    public void present(float deltaTime) {
        if (effect < effects.size()) {
            effects.get(effect).render(current, next, veil, deltaTime);
        }
    }

    @Override
    public void dispose() {
        veil.dispose();
    }

    @Override
    public boolean canShowBannerAd() {
        return false;
    }

    @Override
    public boolean canShowFullScreenAd() {
        return false;
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void backKeyPressed() {
    }

    @Override
    public boolean touchDown(int x, int y, int pointer, int button) {
        return false;
    }

    @Override
    public boolean touchUp(int x, int y, int pointer, int button) {
        return false;
    }

    @Override
    public boolean touchDragged(int x, int y, int pointer) {
        return false;
    }
}
