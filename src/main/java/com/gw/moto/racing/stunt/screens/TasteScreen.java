/*
 * Menu screen that lets the player choose race or stunt mode, open the store, ask the platform for
 * more games, or go back to HomeScreen. It draws from the shared Assets instance through an
 * 800x480 camera. A press is split across calls: touchDown marks a button and plays the click,
 * touchDragged passes movement to every button, and touchUp does the navigation for any button
 * that reports a release. The constructor hands the theme music to its handler, and fadeIn and
 * fadeOut fade it.
 */
package com.gw.moto.racing.stunt.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector3;
import com.gartelix.basic.GBGame;
import com.gartelix.basic.GBMain;
import com.gartelix.basic.GBScreen;
import com.gartelix.ui.GBElement;
import com.gw.moto.racing.stunt.Assets;

public class TasteScreen extends GBScreen {
    //view port for the scene
    private OrthographicCamera guiCam = new OrthographicCamera(800, 480);

    private SpriteBatch batch;

    private Assets assets;

    /**
     * Reused for every touch event, so mapping points into camera space allocates nothing.
     */
    private Vector3 touchPoint;

    private GBElement backButton;

    private GBElement raceButton;

    private GBElement stuntButton;

    private GBElement storeButton;

    private GBElement moreGames;

    /**
     * Each button gets a position in camera space and a down sprite that is shown while it is
     * pressed.
     */
    public TasteScreen(GBGame game, SpriteBatch batch) {
        super(game);

        guiCam.position.set(400, 240, 0);

        this.batch = batch;

        assets = Assets.getAssetInstance();

        touchPoint = new Vector3();

        backButton = new GBElement(assets.back, "back");
        backButton.setElementPosition(50, 50);
        backButton.setDownSprite(assets.backD, 1);

        raceButton = new GBElement(assets.raceTaste, "run");
        raceButton.setElementPosition(250, 240);
        // Race and stunt use a 0.9-scale copy of their own image as the pressed look, so a press
        // shrinks the card slightly; tempRegion is reused for the second copy.
        Sprite tempRegion = new Sprite(assets.raceTaste);
        tempRegion.setScale(0.9f);
        raceButton.setDownSprite(tempRegion, 1.0f);

        stuntButton = new GBElement(assets.stuntTaste, "stunt");
        stuntButton.setElementPosition(550, 240);
        tempRegion = new Sprite(assets.stuntTaste);
        tempRegion.setScale(0.9f);
        stuntButton.setDownSprite(tempRegion, 1.0f);

        // storeButton opens the StoreScreen in touchUp, although it carries the same "back" id as
        // backButton.
        storeButton = new GBElement(assets.modeStore, "back");
        storeButton.setElementPosition(750, 50);
        storeButton.setDownSprite(assets.modeStoreD, 1);

        moreGames = new GBElement(assets.moreGames, "moreGames");
        moreGames.setElementPosition(755, 435);
        moreGames.setDefaultDownSprite();

        //update theme music
        assets.themeMusic.handleMusic();
    }

    @Override
    public void fadeIn() {
        assets.themeMusic.fadeIn(1.0f);
    }

    @Override
    public void fadeOut() {
        assets.themeMusic.fadeOut(0.0f);
    }

    @Override
    public void update(float deltaTime) {

    }

    @Override
    public void present(float deltaTime) {
        //clear framebuffer with red color
        GL20 gl = Gdx.gl;
        gl.glClearColor(1, 0, 0, 1);
        gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // tell the camera to update its matrices.
        guiCam.update();

        // tell the SpriteBatch to render in the coordinate system
        // specified by the camera.
        batch.setProjectionMatrix(guiCam.combined);
        batch.enableBlending();
        batch.begin();

        batch.draw(assets.modeBg, 0, 0);

        backButton.draw(batch);
        storeButton.draw(batch);
        raceButton.draw(batch);
        stuntButton.draw(batch);

        moreGames.draw(batch);

        batch.end();
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void dispose() {
    }

    @Override
    public boolean canShowBannerAd() {
        // A banner ad may show on this screen, unlike on the splash.
        return true;
    }

    @Override
    public boolean canShowFullScreenAd() {
        return false;
    }

    @Override
    public void backKeyPressed() {
        // The back key and the back button both come here and return to HomeScreen through a
        // transition.
        game.setTransitionScreen(new HomeScreen(game, batch));
    }

    @Override
    public boolean touchDown(int x, int y, int pointer, int button) {
        // The x and y parameters are ignored; the pointer position is read again from Gdx.input
        // and mapped into the 800x480 camera space that the button positions use.
        guiCam.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));

        // Buttons are tested one by one, not with else-if, so each button that reports a hit plays
        // its own click.
        if (backButton.touchDown(touchPoint.x, touchPoint.y, pointer)) {
            assets.clickSound.playSound();
        }

        if (storeButton.touchDown(touchPoint.x, touchPoint.y, pointer)) {
            assets.clickSound.playSound();
        }

        if (raceButton.touchDown(touchPoint.x, touchPoint.y, pointer)) {
            assets.clickSound.playSound();
        }

        if (stuntButton.touchDown(touchPoint.x, touchPoint.y, pointer)) {
            assets.clickSound.playSound();
        }

        if (moreGames.touchDown(touchPoint.x, touchPoint.y, pointer)) {
            assets.clickSound.playSound();
        }

        // Returning false leaves the event unconsumed.
        return false;
    }

    @Override
    public boolean touchUp(int x, int y, int pointer, int button) {
        guiCam.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));

        // Actions fire on release, after touchDown has marked the button; backButton calls
        // backKeyPressed so both back paths behave the same.
        if (backButton.touchUp(touchPoint.x, touchPoint.y, pointer)) {
            backKeyPressed();
        }

        if (storeButton.touchUp(touchPoint.x, touchPoint.y, pointer)) {
            game.setTransitionScreen(new StoreScreen(game, batch, -2, false));
        }

        if (raceButton.touchUp(touchPoint.x, touchPoint.y, pointer)) {
            // The boolean picks the mode: false for the race card, true for the stunt card.
            game.setTransitionScreen(new ModeScreen(game, batch,false));
        }

        if (stuntButton.touchUp(touchPoint.x, touchPoint.y, pointer)) {
            game.setTransitionScreen(new ModeScreen(game, batch,true));
        }

        // moreGames acts only when a platform callback exists; with none, releasing it does
        // nothing.
        if (moreGames.touchUp(touchPoint.x, touchPoint.y, pointer) && GBMain.myCallback != null) {
            GBMain.myCallback.openMoreGames();
        }

        return false;
    }

    @Override
    public boolean touchDragged(int x, int y, int pointer) {
        guiCam.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));

        // Every button gets the drag point, so each sees where the finger is while a press is
        // held.
        backButton.touchDragged(touchPoint.x, touchPoint.y, pointer);
        storeButton.touchDragged(touchPoint.x, touchPoint.y, pointer);
        raceButton.touchDragged(touchPoint.x, touchPoint.y, pointer);
        stuntButton.touchDragged(touchPoint.x, touchPoint.y, pointer);
        moreGames.touchDragged(touchPoint.x, touchPoint.y, pointer);

        return false;
    }
}
