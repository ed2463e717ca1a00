/*
 * Main menu screen: a Box2D world drives a bike back and forth over a static ground body behind
 * 800x480 pixel buttons, a settings popup and a credits panel. The constructor builds the world,
 * the bike, the ground from a BodyEditor file and every widget. Each frame, update steps the bike
 * and physics, and present draws the world layer and then the GUI layer. Touch handlers route
 * input by mode: credits first, then the popup, then the main buttons. A press only plays the
 * click sound; the action runs on release.
 */
package com.gw.moto.racing.stunt.screens;

import aurelienribon.bodyeditor.BodyEditorLoader;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.gartelix.basic.GBGame;
import com.gartelix.basic.GBMain;
import com.gartelix.basic.GBScreen;
import com.gartelix.basic.GBSetting;
import com.gartelix.ui.GBContainer;
import com.gartelix.ui.GBElement;
import com.gartelix.ui.GBPopup;
import com.gartelix.ui.GBSlider;
import com.gartelix.ui.animation.GBProgressAnimation;
import com.gw.moto.racing.stunt.Assets;
import com.gw.moto.racing.stunt.logic.GamePreferences;
import com.gw.moto.racing.stunt.logic.Moto;
import com.gw.moto.racing.stunt.logic.PlatUserData;
import com.gw.moto.racing.stunt.logic.PlatformType;

public class HomeScreen extends GBScreen {

	private GamePreferences gamePreferences = GamePreferences.getGamePrefInstance();
	/**
	 * Pixels per world unit, so the world view is 800/60 ≈ 13.33 by 480/60 = 8 units.
	 */
	private float ratio = 60;
	private float scn_W = 800f / ratio;
	private float scn_H = 480f / ratio;

	private float bikeInitX = 30f;
	private float bikeInitY = 330f;

	/**
	 * Passed as the width to createPolyBodyFromJson, so the loaded ground outline spans the full
	 * 13.33-unit view.
	 */
	private float scale = scn_W;
	/**
	 * Physics always advances by this fixed step, whatever deltaTime is.
	 */
	private static final float TIME_STEP = 1 / 60f;
	private static final int VELOCITY_ITERS = 4;
	private static final int POSITION_ITERS = 4;

	/**
	 * Collision category bits; the ground fixture's mask works out to WHEEL|HEAD|SENSOR = 4|2|22 =
	 * 22, which leaves out FRAME (1), so a fixture in the FRAME category never collides with the
	 * ground.
	 */
	short FRAME = 0x0001 << 0;
	short HEAD = 0x0001 << 1;
	short WHEEL = 0x0001 << 2;
	short PLAT = 0x0001 << 3;
	short SENSOR = 22;

	/**
	 * GUI camera in pixel space; the world layer uses the separate cam in meters.
	 */
	OrthographicCamera guiCam = new OrthographicCamera(800, 480);
	SpriteBatch batch;
	
	Assets assets;

	private Vector2 gravity;
	private OrthographicCamera cam;
	private World world;
	private Moto bike;
	private Body body;

	GBElement playButton, exitButton, settingButton, moreGames;
	GBElement rateGame;

	/**
	 * Direction flag for the menu bike: false while driving right, true while driving back left.
	 */
	private boolean pushed;

	/**
	 * Reused for every unprojected touch so no vector is allocated per event.
	 */
	private Vector3 touchPoint;

	/**
	 * Needs assets already set, so the constructor calls it only after assets is assigned. Child
	 * positions are offsets inside the popup container.
	 */
	private void setUpSettingPopUp() {
		GBContainer settingContainer = new GBContainer(400, 270);
		GBElement pop = new GBElement(assets.mmSettingPopUp, "pu");
		pop.setElementInitPosition(0, -34f);
		pop.setSize(411, 380);
		settingContainer.addElement(pop);
		// These must be set before the toggle buttons below pick their starting sprite.
		onSprite = assets.mmOn;
		offSprite = assets.mmOff;

		GBElement text = new GBElement(assets.mmTextSettings, "setting");
		text.setElementInitPosition(0, 135);
		settingContainer.addElement(text);

		GBElement text1 = new GBElement(assets.mmVolume, "vol");
		text1.setElementInitPosition(-80, 70);
		settingContainer.addElement(text1);

		GBElement text2 = new GBElement(assets.mmMusic, "music");
		text2.setElementInitPosition(-80, 0);
		settingContainer.addElement(text2);

		GBElement text3 = new GBElement(assets.mmEffects, "effects");
		text3.setElementInitPosition(-80, -70);
		settingContainer.addElement(text3);

		GBElement text4 = new GBElement(assets.mmGhost, "ghost");
		text4.setElementInitPosition(-80, -140);
		settingContainer.addElement(text4);

		volumeSlider = new GBSlider(assets.sliderBar[0], "slider", assets.knob,
				"knob", 520, 340, GBSetting.GAME_VOLUME);
		GBProgressAnimation animation = new GBProgressAnimation(null,
				assets.sliderBar[1], true, true);
		animation.setVariance(7, 17);
		volumeSlider.setProgressAnimation(animation);
		// Narrows the slider's bar bounds by 15 pixels on each side: x moves right 15 and width
		// loses 30.
		volumeSlider.baseElement.getBounds().x += 15;
		volumeSlider.baseElement.getBounds().width -= 30;

		// Places the knob at the saved volume before the first draw.
		volumeSlider.manualUpadateKnob(GBSetting.GAME_VOLUME);
		
		musicButton = new GBElement(GBSetting.CAN_PLAY_MUSIC ? onSprite
				: offSprite, "music");
		musicButton.setElementInitPosition(120, 0);
		musicButton.setDefaultDownSprite();
		settingContainer.addElement(musicButton);

		sfxButton = new GBElement(GBSetting.CAN_PLAY_SOUND ? onSprite
				: offSprite, "sfx");
		sfxButton.setElementInitPosition(120, -70);
		sfxButton.setDefaultDownSprite();
		settingContainer.addElement(sfxButton);
		
		ghostButton = new GBElement(GBSetting.CAN_SHOW_GHOST ? onSprite
				: offSprite, "ghost");
		ghostButton.setElementInitPosition(120, -140);
		ghostButton.setDefaultDownSprite();
		settingContainer.addElement(ghostButton);

		closeButton = new GBElement(assets.mmClose, "close");
		closeButton.setElementInitPosition(200, 150);
		closeButton.setDownSprite(assets.mmCloseD,1f);
		settingContainer.addElement(closeButton);

		creditButton = new GBElement(assets.mmCredit, "credit");
		creditButton.setElementInitPosition(-200, 150);
		creditButton.setDefaultDownSprite();
		settingContainer.addElement(creditButton);

		settingPopup = new GBPopup(settingContainer);
		settingPopup.canScale = false;
		
		// Not added to the container: it is drawn and hit-tested on its own, at absolute screen
		// coordinates, only while showCredit is true.
		creditClose = new GBElement(assets.mmClose, "cr close");
		creditClose.setElementInitPosition(663, 390);
		creditClose.setDownSprite(assets.mmCloseD,1f);
	}

	public HomeScreen(GBGame game, SpriteBatch batch) {
		super(game);
		// Centering at (400, 240) puts pixel (0, 0) at the bottom-left corner, which the button
		// positions assume.
		guiCam.position.set(800f / 2, 480f / 2, 0);
		guiCam.update();
		
		this.batch = batch;
		
		assets = Assets.getAssetInstance();
		
		gravity = new Vector2(0f, -9.8f);
		cam = new OrthographicCamera(scn_W, scn_H);
		// Same centering for the world camera, so world (0, 0) is the bottom-left corner of the
		// view.
		cam.position.set(scn_W / 2, scn_H / 2, 0);
		cam.update();
		// The second argument lets resting bodies sleep.
		world = new World(gravity, true);
		bike = new Moto(world, bikeInitX, bikeInitY,
				gamePreferences.getCurrentBike(),
				gamePreferences.getCurrentWheel(), 1f * 16);
		bike.setParticleEffect("data/smokeP.p", 40f);
		body = createPolyBodyFromJson("data/ems.pbe", "mm", world,
				BodyDef.BodyType.StaticBody, scale, 1f, 1f);
		// Puts the ground body's origin at the world origin, the bottom-left corner.
		body.setTransform(0f, 0f, 0f);
		body.setUserData(new PlatUserData(PlatformType.plat));

		playButton = new GBElement(assets.mmPlay, "play");
		playButton.setElementPosition(70f, 110f);
		playButton.setDownSprite(assets.mmPlayD,1f);
		exitButton = new GBElement(assets.mmExit, "exit");
		exitButton.setElementPosition(800 - 40f, 200f);

		exitButton.setDefaultDownSprite();

		settingButton = new GBElement(assets.mmSetting, "Setting");
		settingButton.setElementPosition(800 - 70f, 110f);
		settingButton.setDownSprite(assets.mmSettingD,1f);

		moreGames = new GBElement(assets.moreGames, "moreGames");
		moreGames.setElementPosition(60, 480 - 270f);
		moreGames.setDefaultDownSprite();


		assets.themeMusic.handleMusic();
		touchPoint = new Vector3();

		setUpSettingPopUp();
		
		// Reports this screen's ad choices to the platform callback; on desktop there is no
		// callback, so nothing happens.
		if( GBMain.myCallback != null) {
			GBMain.myCallback.adCallback(canShowBannerAd(),  canShowFullScreenAd());
		}
	}

	/**
	 * Static edge between two points. A positive groupIndex of 1 makes it always collide with
	 * other fixtures in group 1, whatever their category masks say.
	 */
	public static Body createEdgeShape(World world, BodyDef.BodyType bodyType,
			float x1, float y1, float x2, float y2, float density) {
		BodyDef def = new BodyDef();
		def.type = bodyType;
		Body box = world.createBody(def);
		EdgeShape edgeShape = new EdgeShape();
		edgeShape.set(x1, y1, x2, y2);
		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.friction = 100f;
		fixtureDef.restitution = 0f;
		fixtureDef.density = density;
		fixtureDef.filter.groupIndex = 1;
		fixtureDef.shape = edgeShape;
		box.createFixture(fixtureDef);
		// Box2D copies the shape into the fixture, so disposing the native shape here is fine.
		edgeShape.dispose();
		return box;
	}

	/**
	 * Loads a BodyEditor outline and attaches it to a new body. The loader scales the model by
	 * width; the filter keeps the result in the PLAT category.
	 */
	public Body createPolyBodyFromJson(String jsonFile, String modelName,
			World world, BodyDef.BodyType bodyType, float width, float height,
			float density) {
		BodyEditorLoader loader = new BodyEditorLoader(
				Gdx.files.internal(jsonFile));
		BodyDef def = new BodyDef();
		def.type = bodyType;
		Body box = world.createBody(def);
		PolygonShape poly = new PolygonShape();

		poly.setAsBox(width / 2, height / 2);
		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.density = density;
		fixtureDef.shape = poly;
		fixtureDef.restitution = 0;
		fixtureDef.filter.categoryBits = PLAT;
		fixtureDef.filter.maskBits = (short) (WHEEL | HEAD | SENSOR);

		loader.attachFixture(box, modelName, fixtureDef, width);
		poly.dispose();
		return box;
	}

	/**
	 * Runs before present each frame: bike patrol, popup input and animation, then the physics
	 * step.
	 */
	@Override
	public void update(float deltaTime) {
		guiCam.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));
		// Drive the bike back and forth across the menu background
		if (!pushed) {
			// With scn_W ≈ 13.33, the bike drives right until x reaches about 9.0, then drives
			// back left until x drops to about 4.33. The gap between the two limits stops it from
			// flipping direction every frame.
			if (bike.getBikeX() < 3 * scn_W / 4f - 1) {
				bike.move(1.2f);
			} else
				pushed = true;
		} else {
			if (bike.getBikeX() > scn_W / 4f + 1) {
				bike.move(-.8f);
			} else
				pushed = false;
		}
		// The slider is only polled while the popup is open; the volume is saved and reapplied to
		// the music on each such frame.
		if (settingPopup.isFocused) {
			volumeSlider.update(touchPoint);
			gamePreferences.setVolume(volumeSlider.getKnobProgress());
			assets.themeMusic.handleMusic();
		}
		// Called even while the popup is hidden, so its open or close animation keeps running.
		settingPopup.update(deltaTime);
		bike.update();
		// Stepped after the bike's own update, so forces from move take effect in this step.
		world.step(TIME_STEP, VELOCITY_ITERS, POSITION_ITERS);

	}

	@Override
	public void fadeIn() {
		assets.themeMusic.fadeIn(1f);
	}

	@Override
	public void fadeOut() {
		assets.themeMusic.fadeOut(0f);

	}

	@Override
	public void present(float deltaTime) {
		GL20 gl = Gdx.gl;
		gl.glClearColor(1, 0, 0, 1);
		gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		// Two begin/end pairs are needed because the world and GUI layers use different projection
		// matrices.
		beginBatch(batch, cam);
		batch.draw(assets.mainBg, cam.position.x - scn_W / 2, cam.position.y
				- scn_H / 2, scn_W, scn_H);
		// Title placement is in world units, not pixels.
		batch.draw(assets.mmName, 45 / 6f, 6.2f, 5.6f, 1.53f);
		bike.drawBikeWithSmoke(batch, deltaTime);
		batch.end();

		beginBatch(batch, guiCam);

		playButton.draw(batch);
		moreGames.draw(batch);
		settingButton.draw(batch);
		exitButton.draw(batch);
		if (settingPopup.isFocused) {
			// The full-screen mask is drawn after the main buttons and before the popup, so the
			// popup sits on top of a dimmed menu.
			batch.draw(assets.mmMask, 0, 0, 800, 480);
			settingPopup.draw(batch);
			volumeSlider.draw(batch);
		}

		if (showCredit) {
			// Panel height works out to 375 / 1.25 = 300 pixels.
			batch.draw(assets.popBg, 135, 90, 530,
					375 / 1.25f);
			assets.comicFont.draw(batch, "Soundtrack", 305, 300);
			assets.comicFont.draw(
					batch,
					"Sax Rock and Roll - Kevin MacLeod \n           (incompetech.com)",
					143, 240);
			creditClose.draw(batch);
		}

		batch.end();
	}

	private void beginBatch(SpriteBatch batch, OrthographicCamera camera) {
		batch.setProjectionMatrix(camera.combined);
		batch.begin();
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

	private GBPopup settingPopup;
	private GBElement musicButton;
	private GBElement sfxButton;
	private GBElement creditButton;
	private GBElement ghostButton;
	private GBSlider volumeSlider;
	private Sprite onSprite;
	private Sprite offSprite;
	private GBElement closeButton;
	private GBElement creditClose;
	private boolean showCredit;

	/**
	 * Android back key, also reused by the exit and close buttons. When the popup is open, the
	 * credits panel closes first and the popup on the next press.
	 */
	@Override
	public void backKeyPressed() {
		if (!settingPopup.isFocused) {
			// On non-mdpi builds, leaving the game goes through the platform callback, or exits
			// libGDX when there is none (the desktop); on mdpi builds it exits libGDX directly.
			if( !gamePreferences.isMdpi){
				if( GBMain.myCallback != null) GBMain.myCallback.exitGame(); else Gdx.app.exit();
			}
			else
				Gdx.app.exit();
		} else{
			if( !showCredit)
				settingPopup.isFocused = false;
			else
				showCredit = false; 				
		}
	}

	@Override
	public boolean touchDown(int x, int y, int pointer, int button) {
		// Reads the pointer from Gdx.input rather than the x and y arguments, then converts it to
		// GUI pixels.
		guiCam.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));
		if( !showCredit ) {
			if (!settingPopup.isFocused) {
				if (playButton.touchDown(touchPoint.x, touchPoint.y, pointer))
					assets.clickSound.playSound();
				if (moreGames.touchDown(touchPoint.x, touchPoint.y, pointer))
					assets.clickSound.playSound();
				if (settingButton.touchDown(touchPoint.x, touchPoint.y, pointer))
					assets.clickSound.playSound();
				if (exitButton.touchDown(touchPoint.x, touchPoint.y, pointer))
					assets.clickSound.playSound();
			} else {
				// Popup controls ignore input while its scaling animation runs.
				if (!settingPopup.scalingInProgress()) {
					if (musicButton.touchDown(touchPoint.x, touchPoint.y, pointer))
						assets.clickSound.playSound();
					;
					if (sfxButton.touchDown(touchPoint.x, touchPoint.y, pointer))
						assets.clickSound.playSound();
					if (ghostButton.touchDown(touchPoint.x, touchPoint.y, pointer))
						assets.clickSound.playSound();
					if (creditButton.touchDown(touchPoint.x, touchPoint.y, pointer))
						assets.clickSound.playSound();
					if (closeButton.touchDown(touchPoint.x, touchPoint.y, pointer))
						assets.clickSound.playSound();
				}
			}
		}else{
			if(creditClose.touchDown(touchPoint.x, touchPoint.y, pointer))
				assets.clickSound.playSound();
		}
		// Returning false tells libGDX the event was not handled.
		return false;
	}

	@Override
	public boolean touchUp(int x, int y, int pointer, int button) {
		guiCam.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));
		if( !showCredit ) {
			if (!settingPopup.isFocused) {
				if (playButton.touchUp(touchPoint.x, touchPoint.y, pointer))
					game.setTransitionScreen(new TasteScreen(game, batch));
				if (moreGames.touchUp(touchPoint.x, touchPoint.y, pointer)){
					if( GBMain.myCallback != null)
						GBMain.myCallback.openMoreGames();
				}
				if (settingButton.touchUp(touchPoint.x, touchPoint.y, pointer))
					settingPopup.isFocused = true;
				if (exitButton.touchUp(touchPoint.x, touchPoint.y, pointer))
					this.backKeyPressed();
			} else {
				if (!settingPopup.scalingInProgress()) {
					if (musicButton.touchUp(touchPoint.x, touchPoint.y, pointer)) {
						// The new sprite is chosen from the flag as it reads after the setter has
						// run.
						gamePreferences.setPlayMusic(!GBSetting.CAN_PLAY_MUSIC);
						musicButton.setSprite(GBSetting.CAN_PLAY_MUSIC ? onSprite
								: offSprite);
						musicButton.setDefaultDownSprite();
					}
					if (sfxButton.touchUp(touchPoint.x, touchPoint.y, pointer)) {
						gamePreferences.setPlaySound(!GBSetting.CAN_PLAY_SOUND);
						sfxButton.setSprite(GBSetting.CAN_PLAY_SOUND ? onSprite
								: offSprite);
						sfxButton.setDefaultDownSprite();
					}
					if (ghostButton.touchUp(touchPoint.x, touchPoint.y, pointer)) {
						gamePreferences.setCanShowGhost(!GBSetting.CAN_SHOW_GHOST);
						ghostButton.setSprite(GBSetting.CAN_SHOW_GHOST ? onSprite
								: offSprite);
						ghostButton.setDefaultDownSprite();
					}
					if (creditButton.touchUp(touchPoint.x, touchPoint.y, pointer)) {
						showCredit = true;
					}
					// Goes through backKeyPressed, so closing here behaves the same as the back
					// key. While credits show, input only reaches creditClose, so this branch then
					// always closes the popup itself.
					if (closeButton.touchUp(touchPoint.x, touchPoint.y, pointer))
						this.backKeyPressed();
				}
			}
		}else{
			if(creditClose.touchUp(touchPoint.x, touchPoint.y, pointer))
				showCredit = false;
		}
		return false;
	}

	@Override
	public boolean touchDragged(int x, int y, int pointer) {
		// Forwards drags so buttons can update their pressed state; the results are not used.
		guiCam.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));
		if( !showCredit ) {
			if (!settingPopup.isFocused) {
				playButton.touchDragged(touchPoint.x, touchPoint.y, pointer);
				moreGames.touchDragged(touchPoint.x, touchPoint.y, pointer);
				settingButton.touchDragged(touchPoint.x, touchPoint.y, pointer);
				exitButton.touchDragged(touchPoint.x, touchPoint.y, pointer);
			} else {
				if (!settingPopup.scalingInProgress()) {
					if (musicButton.touchDragged(touchPoint.x, touchPoint.y,
							pointer));
					if (sfxButton.touchDragged(touchPoint.x, touchPoint.y,
							pointer));
					if (creditButton.touchDragged(touchPoint.x, touchPoint.y,
							pointer));
					if (closeButton.touchDragged(touchPoint.x, touchPoint.y,
							pointer));
				}
			}
		}else{
			if(creditClose.touchDragged(touchPoint.x, touchPoint.y,
					pointer));
		}
		return false;
	}

	@Override
	public void init() {
		super.init();
	}

	@Override
	public boolean canShowBannerAd() {
		// Both ad flags are sent to the platform callback from the constructor: a banner is
		// allowed here, a full-screen ad is not.
		return true;
	}

	@Override
	public boolean canShowFullScreenAd() {
		return false;
	}
}
