/*
 * Starts the game on a SplashScreen that shares one owned SpriteBatch, and keeps the platform
 * callback in a static field.
 */
package com.gartelix.basic;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.gw.moto.racing.stunt.screens.SplashScreen;

public class GBMain extends GBGame {
    public static GBCallback myCallback;
    private SpriteBatch batch;
    private GBScreen splashScreen;

    public GBMain(GBCallback ch) {
        myCallback = ch;
    }

    @Override
    public GBScreen getStartScreen() {
        splashScreen = new SplashScreen(this, batch);
        return splashScreen;
    }

    @Override
    public void create() {
        // Built before super.create, which calls getStartScreen; otherwise SplashScreen would
        // receive a null batch.
        batch = new SpriteBatch();
        super.create();
    }

    @Override
    public void dispose() {
        super.dispose();
        batch.dispose();
    }

}
