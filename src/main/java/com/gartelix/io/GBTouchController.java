/*
 * Passes keys and touches to whatever screen the game shows at that moment, so one processor
 * serves each screen in turn.
 */
package com.gartelix.io;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputAdapter;
import com.gartelix.basic.GBGame;

/**
 * Input processor 0: hands touches and the Back key (Escape on the desktop) to the current screen.
 */
public class GBTouchController extends InputAdapter {
    private final GBGame game;

    public GBTouchController(GBGame game) {
        this.game = game;
    }

    @Override
    public boolean keyDown(int keycode) {
        // Back and Escape both go to backKeyPressed and are reported as handled. Any other key
        // returns false, which leaves it for later processors in the multiplexer.
        if (keycode == Keys.BACK || keycode == Keys.ESCAPE) {
            game.getScreen().backKeyPressed();
            return true;
        }
        return false;
    }

    @Override
    public boolean touchDown(int x, int y, int pointer, int button) {
        return game.getScreen().touchDown(x, y, pointer, button);
    }

    @Override
    public boolean touchUp(int x, int y, int pointer, int button) {
        return game.getScreen().touchUp(x, y, pointer, button);
    }

    @Override
    public boolean touchDragged(int x, int y, int pointer) {
        return game.getScreen().touchDragged(x, y, pointer);
    }
}
