/*
 * Runs the libGDX application loop around one current GBScreen. create sets up input and takes the
 * start screen from the subclass, and render passes each frame's delta to that screen's update and
 * then present. pause, resume and dispose go straight to the current screen. Input goes through
 * one multiplexer whose first processor is a GBTouchController, and screens add or remove
 * processors through these methods.
 */
package com.gartelix.basic;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.gartelix.io.GBInputMultiplexer;
import com.gartelix.io.GBTouchController;
import com.gartelix.ui.transition.GBScreenTransitionImpl;
import com.gartelix.ui.transition.GBTransitionScreen;

import java.util.ArrayList;

public abstract class GBGame implements ApplicationListener {
    GBGame game;
    protected GBScreen screen;
    private GBInputMultiplexer inputMultiplexer;

    public GBGame() {
    }

    /**
     * Needs a current screen, so it is valid only after create; the old screen is paused and
     * disposed before the new one's init runs.
     */
    public void setScreen(GBScreen s) {
        screen.pause();
        screen.dispose();
        screen = s;
        screen.init();
    }

    /**
     * Behaves the same as setScreen(GBScreen).
     */
    public void setScreen(GBScreen s, String place) {
        screen.pause();
        screen.dispose();
        screen = s;
        screen.init();
    }

    public void setTransitionScreen(GBScreen s) {
        // A half-second fade out, then a half-second fade in; the transition screen gets the
        // current and target screens and becomes the current screen itself.
        ArrayList<GBScreenTransitionImpl.GBTransitionEffect> effects = new ArrayList<GBScreenTransitionImpl.GBTransitionEffect>();
        effects.add(new GBScreenTransitionImpl.FadeOutTransitionEffect(0.5f));
        effects.add(new GBScreenTransitionImpl.FadeInTransitionEffect(0.5f));

        GBScreen transitionScreen = new GBTransitionScreen(this, screen, s, effects);
        setScreen(transitionScreen);
    }

    public GBScreen getScreen() {
        return screen;
    }

    private void setupTouchController() {
        inputMultiplexer = new GBInputMultiplexer();
        // Added first, so it sits at index 0, the one processor GBScreen.init keeps.
        addTouchProcessor(new GBTouchController(this));
        Gdx.input.setInputProcessor(inputMultiplexer);
        // The back key is delivered as input instead of being handled by the system.
        Gdx.input.setCatchBackKey(true);
    }

    public void addTouchProcessor(InputProcessor inputHandler) {
        inputMultiplexer.addProcessor(inputHandler);
    }

    public void addTouchProcessor(int index, InputProcessor inputHandler) {
        inputMultiplexer.addProcessor(index, inputHandler);
    }

    public void removeTouchProcessor(int index) {
        inputMultiplexer.removeProcessor(index);
    }

    public void removeTouchProcessor(InputProcessor inputHandler) {
        inputMultiplexer.removeProcessor(inputHandler);
    }

    public int multiplexerSize() {
        return inputMultiplexer.size();
    }

    @Override
    public void create() {
        // The multiplexer must exist before getStartScreen runs, since any addTouchProcessor call
        // before that would hit a null field.
        setupTouchController();
        screen = getStartScreen();
    }

    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void resume() {
        screen.resume();
    }

    @Override
    public void render() {
        screen.update(Gdx.graphics.getDeltaTime());
        screen.present(Gdx.graphics.getDeltaTime());
    }

    @Override
    public void pause() {
        screen.pause();
    }

    @Override
    public void dispose() {
        screen.dispose();
    }

    public abstract GBScreen getStartScreen();
}
