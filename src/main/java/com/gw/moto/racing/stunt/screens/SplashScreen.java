/*
 * Shows an animated splash while an AssetManager loads the game's fonts, atlases, music and sounds
 * in the background, then hands that manager to Assets and switches to HomeScreen. The constructor
 * queues the files and reads the splash's own atlas at once so it can draw straight away. Each
 * update call lets the manager load a little more and swings the pulsing light's scale. present
 * draws the scene, with a progress bar fed by the manager's progress. dispose frees only the
 * splash atlas, because the loaded assets stay in the manager given to Assets.
 */
package com.gw.moto.racing.stunt.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.gartelix.basic.GBGame;
import com.gartelix.basic.GBMain;
import com.gartelix.basic.GBScreen;
import com.gartelix.ui.animation.GBProgressAnimation;
import com.gw.moto.racing.stunt.Assets;
import com.gw.moto.racing.stunt.logic.GamePreferences;
import com.gw.moto.racing.stunt.logic.TimeTracker;

/**
 * A loading screen is a great way to pre-load your assets, so they don't have to be loaded on the fly which will drop
 * your framerate. When the assets are loaded you can transition to the {@link HomeScreen}
 */
public class SplashScreen extends GBScreen {
    /**
     * stableLight is drawn unchanged over the tyre, while scalingLight pulses between minScale and
     * maxScale at scaleSpeed units per second.
     */
    private Sprite stableLight;
    private Sprite scalingLight;
    /**
     * Both start at zero, so the first update clamps currentScale up to minScale and sets
     * direction to 1, which starts the pulse.
     */
    private float currentScale;
    private int direction;
    private float scaleSpeed = 2.5f;
    private float minScale = 0.6f; // Minimum scale
    private float maxScale = 1.2f; // Maximum scale

    //animations
    private GBProgressAnimation progressAnimation;
    private Sprite loadingTxt;
    private Sprite tyreSprite;
    private Sprite gwText;

    //Sprites
    private TextureRegion gwBg;   //background


    private TextureAtlas gwAtlas;

    private OrthographicCamera guiCam;

    private SpriteBatch batch;

    // need to load assets before you need them
    private AssetManager assetManager = new AssetManager();


    /**
     * Calls to load only register files, and nothing is read until update calls
     * assetManager.update, so the constructor returns quickly.
     */
    public SplashScreen(GBGame game, SpriteBatch batch) {
        super(game);

        //font
        assetManager.load("data/font.fnt", BitmapFont.class);

        //pack area
        assetManager.load("data/more.pack", TextureAtlas.class);
        assetManager.load("data/scn/mm.pack", TextureAtlas.class);
        assetManager.load("data/scn/mode.pack", TextureAtlas.class);
        assetManager.load("data/scn/store.pack", TextureAtlas.class);
        assetManager.load("data/scn/moto.pack", TextureAtlas.class);
        assetManager.load("data/scn/pop.pack", TextureAtlas.class);
        assetManager.load("data/scn/dy.pack", TextureAtlas.class);
        assetManager.load("data/scn/taste.pack", TextureAtlas.class);

        //bgs
        assetManager.load("data/bg0/bg0.pack", TextureAtlas.class);
        assetManager.load("data/bg1/bg1.pack", TextureAtlas.class);
        assetManager.load("data/bg2/bg2.pack", TextureAtlas.class);
        assetManager.load("data/bg3/bg3.pack", TextureAtlas.class);
        assetManager.load("data/bg4/bg4.pack", TextureAtlas.class);
        assetManager.load("data/bg5/bg5.pack", TextureAtlas.class);
        assetManager.load("data/bg6/bg6.pack", TextureAtlas.class);

        //sound area
        assetManager.load("data/sfx/music.ogg", Music.class);
        assetManager.load("data/sfx/bikeRun_0.wav", Music.class);
        assetManager.load("data/sfx/click.ogg", Sound.class);
        assetManager.load("data/sfx/explode.ogg", Sound.class);
        assetManager.load("data/sfx/victory.ogg", Sound.class);

        // This atlas is read directly instead of being queued, so the splash sprites exist on the
        // first frame; it is the one resource this screen disposes.
        gwAtlas = new TextureAtlas(Gdx.files.internal("data/gw.pack"));

        gwBg = gwAtlas.findRegion("splashBg");

        loadingTxt = gwAtlas.createSprite("loadingText");

        scalingLight = gwAtlas.createSprite("light", 0);
        scalingLight.setPosition(218.0f, 154.0f);

        stableLight = gwAtlas.createSprite("light", 1);
        stableLight.setPosition(0.0f, 175.0f);

        tyreSprite = gwAtlas.createSprite("loadTyre");
        tyreSprite.setPosition(280.5f, 196.5f);

        gwText = gwAtlas.createSprite("gw");

        progressAnimation = new GBProgressAnimation(gwAtlas.findRegion("loadingBase"), gwAtlas.findRegion("loadingFill"), true, true);
        progressAnimation.setPosition(183.0f, 30.0f);

        // An 800x480 view centred on (400, 240) puts world (0,0) at the bottom-left, which the
        // fixed sprite positions above rely on.
        guiCam = new OrthographicCamera(800, 480);
        guiCam.position.set(400, 240, 0);

        this.batch = batch;
    }

    /**
     * assetManager.update loads for a short slice and returns true only once the whole queue is
     * done; until then this method just advances the light animation.
     */
    @Override
    public void update(float deltaTime) {

        //if assets are loaded then go to homeScreen
        if (assetManager.update()) {

            //loading preferences
            TimeTracker.loadTimeTracker();
            GamePreferences.loadPrefrences();
            // The platform callback may be null, so the preference and icon calls are skipped when
            // there is none.
            if (GBMain.myCallback != null) {
                GBMain.myCallback.initPref();
                GBMain.myCallback.showIcon(true);
            }


            //load assets in asset class
            Assets.loadAssets(assetManager);

            //set HomeScreen as active screen
            game.setScreen(new HomeScreen(game, batch));
        }

        // Update the scaling factor based on direction and speed
        currentScale += direction * deltaTime * scaleSpeed;

        // Check for boundaries and change direction accordingly
        if (currentScale < minScale) {
            // At 60 fps with scaleSpeed 2.5, each frame moves the scale by about 0.042, so one
            // sweep from 0.6 to 1.2 takes 0.24 s; the clamp hides any overshoot.
            currentScale = minScale;
            direction = 1; // Reverse direction
        } else if (currentScale > maxScale) {
            currentScale = maxScale;
            direction = -1; // Reverse direction
        }

        // Apply the scaling
        scalingLight.setScale(currentScale);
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

        // Drawn back to front: background, pulsing light, logo text, tyre, fixed light, progress
        // bar, then the loading label on top.
        batch.draw(gwBg, 0, 0);
        scalingLight.draw(batch);
        batch.draw(gwText, 160.0f, 70.0f);
        // Rotation drops by one degree per present call, so the tyre turns clockwise at a speed
        // tied to the frame rate.
        tyreSprite.setRotation(tyreSprite.getRotation() - 1);
        tyreSprite.draw(batch);
        stableLight.draw(batch);
        // getProgress gives a value from 0 to 1 over the queued files and is passed on each frame,
        // so the bar follows the loading.
        progressAnimation.drawProgressLoad(batch, assetManager.getProgress());
        batch.draw(loadingTxt, 375.0f, 54.0f);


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
        // assetManager was handed to Assets in update, so its contents are not disposed here.
        gwAtlas.dispose();
    }

    @Override
    public boolean canShowBannerAd() {
        // No ads of either kind appear while loading.
        return false;
    }

    @Override
    public boolean canShowFullScreenAd() {
        return false;
    }

    @Override
    public void backKeyPressed() {
        // Back on the splash quits the app instead of moving to another screen.
        Gdx.app.exit();
    }

    @Override
    public boolean touchDown(int x, int y, int pointer, int button) {
        // Touch input is ignored; returning false leaves each event unhandled.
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

    @Override
    public void init() {
        super.init();
    }
}
