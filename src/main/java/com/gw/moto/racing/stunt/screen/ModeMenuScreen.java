/*
 * Menu for choosing between race and stunt mode, with back, store and more-games buttons. Presses
 * are registered in onTouchDown with a click sound, and the actions run in onTouchUp. Race opens
 * MapSelectScreen(false), stunt opens MapSelectScreen(true), the store button opens
 * BikeSelectScreen(-2, false), and back returns to MainMenuScreen. Music starts when the screen is
 * built, pauses with the app and resumes with it.
 */
package com.gw.moto.racing.stunt.screen;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.engine.core.Engine;
import com.engine.core.Game;
import com.engine.promo.PromoManager;
import com.game.ui.TouchSprite;
import com.gw.moto.racing.stunt.StuntAssets;
import com.gw.moto.racing.stunt.platform.PlatformAds;

public final class ModeMenuScreen extends Game {
    private StuntAssets assets;
    private TouchSprite backButton;
    private TouchSprite runButton;
    private TouchSprite stuntButton;
    private TouchSprite storeButton;
    private TouchSprite moreGamesButton;

    public ModeMenuScreen() {

        assets = StuntAssets.instance;
        backButton = new TouchSprite(assets.modeBack, "back");
        backButton.setPosition(50.0F, 50.0F);
        backButton.setPressedSprite(assets.modeBackDown);
        runButton = new TouchSprite(assets.tasteRace, "run");
        runButton.setPosition(250.0F, 240.0F);
        // The pressed image is a copy of the race sprite scaled to 0.9, so the button shrinks
        // while held. The stunt button below does the same.
        Sprite racePressed = new Sprite(assets.tasteRace);
        racePressed.setScale(0.9F);
        runButton.setPressedSprite(racePressed);
        stuntButton = new TouchSprite(assets.tasteStunt, "stunt");
        stuntButton.setPosition(550.0F, 240.0F);
        Sprite stuntPressed = new Sprite(assets.tasteStunt);
        stuntPressed.setScale(0.9F);
        stuntButton.setPressedSprite(stuntPressed);
        // Its name matches backButton, but onTouchUp checks each button by reference, so the
        // shared name does not change routing.
        storeButton = new TouchSprite(assets.modeStoreButton, "back");
        storeButton.setPosition(750.0F, 50.0F);
        storeButton.setPressedSprite(assets.modeStoreButtonDown);
        moreGamesButton = new TouchSprite(assets.logo, "moreGames");
        moreGamesButton.setPosition(755.0F, 435.0F);
        moreGamesButton.createPressedSprite();
        // Starts the shared music track; onPause and onResume pause and resume the same track.
        assets.musicSound.start();


    }


    @Override
    public void onPause() {
        assets.musicSound.pause();
    }


    @Override
    public void onResume() {
        assets.musicSound.resume();
    }


    @Override
    public void draw(float delta) {
        clearScreen();
        camera.update();
        batch.setProjectionMatrix(camera.combined);
        batch.begin();
        batch.draw(assets.modeBackground, 0.0F, 0.0F);
        backButton.updateAndDraw();
        storeButton.updateAndDraw();
        runButton.updateAndDraw();
        stuntButton.updateAndDraw();
        moreGamesButton.updateAndDraw();
        batch.end();
    }


    @Override
    public boolean onBack() {
        // Returns false after swapping to the main menu; the same method also runs when the back
        // button is released.
        MainMenuScreen mainMenuScreen = new MainMenuScreen();
        Engine.screens.replace(mainMenuScreen);
        return false;
    }


    @Override
    public boolean onTouchDown(int touchDown) {
        // Only the first button in this chain that reports a press plays the click.
        if (backButton.touchDownNow()) {
            assets.clickSound.play();
        } else if (storeButton.touchDownNow()) {
            assets.clickSound.play();
        } else if (runButton.touchDownNow()) {
            assets.clickSound.play();
        } else if (stuntButton.touchDownNow()) {
            assets.clickSound.play();
        } else if (moreGamesButton.touchDownNow()) {
            assets.clickSound.play();
        }
        return false;
    }


    @Override
    public boolean onTouchUp(int touchedUp) {
        if (backButton.touchUpNow()) {
            onBack();
        } else if (storeButton.touchUpNow()) {
            // Opens bike selection with -2 and race mode.
            BikeSelectScreen bikeMenu = new BikeSelectScreen(-2, false);
            Engine.screens.replace(bikeMenu);
        } else if (runButton.touchUpNow()) {
            MapSelectScreen mapMenu = new MapSelectScreen(false);
            Engine.screens.replace(mapMenu);
        } else if (stuntButton.touchUpNow()) {
            MapSelectScreen mapMenu = new MapSelectScreen(true);
            Engine.screens.replace(mapMenu);
        } else if (moreGamesButton.touchUpNow()) {
            PlatformAds.setupLayout();
        }
        return false;
    }


    @Override
    public boolean onTouchDragged(int hold) {
        // These calls only update each button's held state; the chain stops at the first button
        // that reports a hold.
        if (backButton.holdNow()) {
        } else if (storeButton.holdNow()) {
        } else if (runButton.holdNow()) {
        } else if (stuntButton.holdNow()) {
        } else if (moreGamesButton.holdNow()) {
        }
        return false;
    }


    @Override
    public boolean allowsBanner() {
        // The banner is hidden while a full-screen promo is showing.
        return !PromoManager.getInstance().fullscreen.showing;
    }


    @Override
    public void onDispose() {
    }


    @Override
    public boolean isInteractive() {
        return true;
    }


}
