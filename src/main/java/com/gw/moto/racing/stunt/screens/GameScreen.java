/*
 * Runs one level of the motorbike game. It builds the HUD buttons, creates a GameWorld for the
 * chosen map and level, and drives a state machine of READY, RUNNING, PAUSE, COMPLETED, FAIL and
 * HELP. Each frame, update runs the logic for the current state and present draws the background,
 * then the world, then that state's overlay. Touch events are unprojected into the 800x480 GUI
 * camera and sent to the buttons of the current state, while a gesture controller pans, flings and
 * zooms the world camera only in READY. Every state change goes through changeState, which
 * forwards the state to GameWorld and refreshes the ad callback.
 */
package com.gw.moto.racing.stunt.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector3;
import com.gartelix.basic.GBGame;
import com.gartelix.basic.GBMain;
import com.gartelix.basic.GBScreen;
import com.gartelix.io.GBGestureController;
import com.gartelix.ui.GBElement;
import com.gartelix.ui.GBFonting;
import com.gw.moto.racing.stunt.Assets;
import com.gw.moto.racing.stunt.logic.GamePreferences;
import com.gw.moto.racing.stunt.logic.GameWorld;
import com.gw.moto.racing.stunt.logic.TimeTracker;

public class GameScreen extends GBScreen {

	/**
	 * Shared singletons. The star and coin limits that timeTracker prepares in the constructor are
	 * read again when a run completes.
	 */
	private TimeTracker timeTracker = TimeTracker.getTimeTrackerInstance();
	private GamePreferences gamePreferences = GamePreferences.getGamePrefInstance();

	/**
	 * Both values are filled in only on completion. thisRunStar also decides how many stars are
	 * yellow and which "Min Time" hint is drawn.
	 */
	private int thisRunCoins = 0;
	private int thisRunStar = 0;
	/** Measures the result texts each frame without a new object. */
	private final GlyphLayout textLayout = new GlyphLayout();

	/**
	 * These codes are passed to gameWorld.setState and compared through gameWorld.isState, so the
	 * screen and the world share this numbering.
	 */
	private final int READY = 0;
	private final int RUNNING = 1;
	private final int PAUSE = 2;
	private final int COMPLETED = 3;
	private final int FAIL = 4;
	private final int HELP = 5;

	private GBGame game;
	private int state;
	private boolean isStunt;
	private OrthographicCamera guiCam;
	private SpriteBatch batch;
	private Vector3 touchPoint;
	private Assets assets;
	private GameWorld gameWorld;
	private GBGestureController gestureController;

	private int mapIndex;
	private int levelIndex;

	/**
	 * Grows by a fixed 0.02 per RUNNING update, not by deltaTime, so 500 updates read as 10.0.
	 */
	private float runningTime;
	/**
	 * Set on completion from timeTracker; a value of 0 hides the "Min Time" hint.
	 */
	private float betterRunningTime;

	private GBFonting coinText;

	private Sprite bgSprite;
	private Sprite touchSprite;

	private GBElement ready;
	private GBElement pause;

	private GBElement play;
	private GBElement restart;
	private GBElement menu;
	private GBElement next;

	private GBElement extraRate;
	private GBElement extraMore;

	/**
	 * The order matters: timeTracker is prepared before any run, and createGame comes last because
	 * initGestures needs gameWorld.camera().
	 */
	public GameScreen(GBGame game, SpriteBatch batch, int mIndex, int lIndex, boolean isStunt) {
		super(game);
		this.game = game;
		this.isStunt = isStunt;
		guiCam = new OrthographicCamera(800, 480);
		guiCam.position.set(400, 240, 0);
		guiCam.update();
		this.batch = batch;
		touchPoint = new Vector3();
		assets = Assets.getAssetInstance();

		if (GBMain.myCallback != null)
			GBMain.myCallback.showIcon(false); // hide icon

		mapIndex = mIndex;
		levelIndex = lIndex;

		coinText = new GBFonting(assets.comicFont, "");
		Sprite coinSprite = new Sprite(assets.coin);
		coinSprite.setScale(0.6f);
		coinText.attachSprite(coinSprite);
		coinText.modifyPadding(-20f, 0f);
		coinText.setPosition(390, 445);

		// stunt backgrounds follow the race ones
		bgSprite = isStunt ? assets.bg[mapIndex + 3][0] : assets.bg[mapIndex][0];

		touchSprite = new Sprite(assets.touch);
		touchSprite.setBounds(0, 0, 384, 107);

		ready = new GBElement(assets.textReady, "ready");
		ready.setElementPosition(700, 40);
		ready.setDownSprite(assets.textReadyD, 1);

		pause = new GBElement(assets.pause[0], "pause");
		pause.setElementPosition(740, 430);
		pause.setDownSprite(assets.pause[1], 1);

		play = new GBElement(assets.resume[0], "resume");
		play.setElementPosition(400, 275);
		play.setDownSprite(assets.resume[1], 1);

		restart = new GBElement(assets.restart[0], "restart");
		restart.setElementPosition(280, 180);
		restart.setDownSprite(assets.restart[1], 1);

		menu = new GBElement(assets.menu[0], "menu");
		menu.setElementPosition(400, 180);
		menu.setDownSprite(assets.menu[1], 1);

		next = new GBElement(assets.next[0], "next");
		next.setElementPosition(520, 180);
		next.setDownSprite(assets.next[1], 1);

		// The extra buttons exist only when isMdpi is false, and extraRate also needs the game to
		// be unrated. Every later draw or touch repeats these same checks before using them.
		if (!gamePreferences.isMdpi) {
			if (!gamePreferences.isRated()) {
				// If isTruckInstalled is true, the rate image gets its own pressed sprite;
				// otherwise the truck image gets the default pressed sprite.
				extraRate = new GBElement(gamePreferences.isTruckInstalled() ? assets.extraRate : assets.extraTruck,
						"rate");
				extraRate.setElementPosition(120, 240);
				if (gamePreferences.isTruckInstalled())
					extraRate.setDownSprite(assets.extraRateD, 1);
				else
					extraRate.setDefaultDownSprite();
			}

			extraMore = new GBElement(assets.extraMore, "more");
			extraMore.setElementPosition(680, 240);
			extraMore.setDownSprite(assets.extraMoreD, 1);
		}

		// Must run before updateRunning asks timeTracker for stars, coins or the better time.
		timeTracker.calculateComparator(mIndex, lIndex, isStunt);

		assets.themeMusic.handleMusic();
		createGame();
	}

	/**
	 * Builds the camera gesture handler. The world camera is fetched once, when the controller is
	 * built. Pan moves it by the screen delta times zoom divided by ratio (60), and fling sets a
	 * velocity that update() later decays.
	 */
	private void initGestures() {
		gestureController = new GBGestureController() {

			float velX, velY;
			boolean flinging = false;
			float initialScale = 1;
			float ratio = 60;
			OrthographicCamera camera = gameWorld.camera();

			@Override
			public boolean touchDown(int x, int y, int pointer) {
				// A new touch in READY stops any glide and records the zoom that the next pinch
				// scales from.
				if (state == READY) {
					flinging = false;
					initialScale = camera.zoom;
				}
				return super.touchDown(x, y, pointer);
			}

			@Override
			public boolean fling(float velocityX, float velocityY) {
				if (state == READY) {
					flinging = true;
					// Example: with zoom 1 and velocityX 600, velX = 1*600*0.5/60 = 5 world units
					// per second.
					velX = camera.zoom * velocityX * 0.5f / ratio;
					velY = camera.zoom * velocityY * 0.5f / ratio;
				}
				return super.fling(velocityX, velocityY);
			}

			@Override
			public boolean pan(int x, int y, int deltaX, int deltaY) {
				if (state == READY)
					checkCameraPosLimit(-deltaX * camera.zoom / ratio, deltaY * camera.zoom / ratio);
				return super.pan(x, y, deltaX, deltaY);
			}

			@Override
			public boolean tap(int x, int y, int count) {
				return super.tap(x, y, count);
			}

			@Override
			public boolean zoom(float originalDistance, float currentDistance) {
				if (state == READY) {
					// This local ratio hides the field. Example: fingers moving from 100 to 200
					// apart give 0.5; from initialScale 1 that is zoom 0.5, which is rejected.
					float ratio = originalDistance / currentDistance;
					float zoomValue = initialScale * ratio;

					// The bounds are exclusive and a value outside them is dropped, not clamped,
					// so zoom stays in (0.6, 4).
					if (zoomValue > 0.6 && zoomValue < 4) {
						camera.zoom = zoomValue;
					}
				}
				return super.zoom(originalDistance, currentDistance);
			}

			@Override
			public void update() {
				// Velocity shrinks by 2% per call whatever the frame time. Example: 5 becomes
				// about 0.66 after 100 calls, and any value under 0.01 snaps to 0.
				if (flinging) {
					velX *= 0.98f;
					velY *= 0.98f;
					checkCameraPosLimit(-velX * Gdx.graphics.getDeltaTime(), velY * Gdx.graphics.getDeltaTime());
					if (Math.abs(velX) < 0.01f)
						velX = 0;
					if (Math.abs(velY) < 0.01f)
						velY = 0;
				}
			}

			// A step is applied only if the new position stays strictly inside the range: X in (0,
			// gameWorld.flagX) and Y in (-30, 30). Otherwise that axis does not move at all. The
			// parallax camera gets the same X step so the two stay in line.
			private void checkCameraPosLimit(float x, float y) {
				if (camera.position.x + x > 0 && camera.position.x + x < gameWorld.flagX) {
					camera.position.x += x;
					gameWorld.parCamera().position.x += x;
				}
				if (camera.position.y + y > -30 && camera.position.y + y < 30)
					camera.position.y += y;
			}

		};
		// init registers the controller again whenever the screen is initialised.
		gestureController.registerGestureController(game);
	}

	@Override
	public void fadeIn() {
		assets.themeMusic.fadeIn(1f);
	}

	@Override
	public void fadeOut() {
		assets.themeMusic.fadeOut(0f);
	}

	/**
	 * The first level of the first map opens on the help image. gameWorld is still null here, so
	 * this first changeState is not forwarded to the world.
	 */
	private void createGame() {
		if (mapIndex == 0 && levelIndex == 0)
			changeState(HELP);
		else
			changeState(READY);
		runningTime = 0;
		gameWorld = new GameWorld(mapIndex, levelIndex, isStunt);
		initGestures();
	}

	/**
	 * Keeps the same GameWorld: stunt ghost records are saved before the moto is destroyed and the
	 * world is rebuilt. Reaching READY again adds one to the play counter.
	 */
	private void restartGame() {
		if (mapIndex == 0 && levelIndex == 0)
			changeState(HELP);
		else
			changeState(READY);
		gameWorld.saveStuntGhostRecords();
		runningTime = 0;
		gameWorld.destroyMoto();
		gameWorld.createGameWorld();
	}

	@Override
	public void update(float deltaTime) {
		// Keeps touchPoint in GUI coordinates every frame, not only on touch events.
		guiCam.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));

		switch (state) {
		case READY:
			gameWorld.pauseMusic();
			updateReady(deltaTime);
			break;
		case RUNNING:
			assets.themeMusic.handleMusic();
			updateRunning(deltaTime);
			break;
		// Both the theme music and the world's music are paused each frame while paused, along
		// with the parallax.
		case PAUSE:
			gameWorld.pauseParallax();
			assets.themeMusic.pauseMusic();
			gameWorld.pauseMusic();
			break;
		case COMPLETED:
			gameWorld.pauseMusic();
			gameWorld.pauseParallax();
			break;
		// A failed run does not show a screen; the next update restarts the level at once.
		case FAIL:
			gameWorld.pauseMusic();
			restartGame();
			break;
		case HELP:
			gameWorld.pauseMusic();
			updateHelp();
			break;
		}
	}

	public void updateReady(float deltaTime) {
		gestureController.update();
	}

	public void updateHelp() {
		if (Gdx.input.justTouched()) {
			changeState(READY);
		}
	}

	/**
	 * The world advances first, then its state is checked. A FAIL or COMPLETED reported this step
	 * switches the screen, so updateRunning is not called again until a restart or resume.
	 */
	public void updateRunning(float deltaTime) {
		gameWorld.updateRunning(deltaTime);
		if (gameWorld.isState(FAIL))
			changeState(FAIL);

		else if (gameWorld.isState(COMPLETED)) {
			changeState(COMPLETED);

			// show ads
			if (gamePreferences.noOfCompletion() % 6 == 1)
				showMC(); // show more games wall
			if (gamePreferences.noOfPlay() % 6 == 3) {
				if (!gamePreferences.isRated() && !gamePreferences.isMdpi) {
					if (GBMain.myCallback != null)
						GBMain.myCallback.showRateDialog();
				} else {
					showCB(); // show CB interstitial
				}
			}

			if (gamePreferences.noOfCompletion() % 6 == 5)
				showMC(); // show more games wall
			gamePreferences.IncNoOfCompletion();

			// set level Stars
			thisRunStar = timeTracker.noOfStars(runningTime);
			// Stunt levels store only stars. Race levels pass the time too, and the boolean that
			// setLevelRStars returns picks the second argument of saveRaceGhostRecords.
			if (isStunt)
				gamePreferences.setLevelSStars(mapIndex, levelIndex, thisRunStar);
			else if (gamePreferences.setLevelRStars(mapIndex, levelIndex, thisRunStar, runningTime))
				gameWorld.saveRaceGhostRecords(runningTime, false);
			else
				gameWorld.saveRaceGhostRecords(runningTime, true);

			betterRunningTime = timeTracker.minTimeForGreaterStars(runningTime);

			// Set Coins
			thisRunCoins = timeTracker.calculateCoins(runningTime);
			gamePreferences.addCoinsToPref(thisRunCoins);
			// The label shows the stored total after this run's coins are added, not only
			// thisRunCoins.
			coinText.resetText("" + gamePreferences.getCoins());
		}

		// Runs after the completion block, so stars and coins are computed from the time before
		// this tick.
		runningTime += 0.02f;
	}

	@Override
	public void present(float deltaTime) {
		Gdx.gl.glClearColor(0, 0, 0, 0);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		// draw Bg
		batch.setProjectionMatrix(guiCam.combined);
		batch.enableBlending();
		batch.begin();

		batch.draw(bgSprite, 0, 0, 800, 480);
		batch.end();

		// Other things
		gameWorld.present(batch, deltaTime);

		batch.setProjectionMatrix(guiCam.combined);
		batch.enableBlending();
		batch.begin();
		switch (state) {
		case READY:
			touchSprite.draw(batch, 0.5f);
			ready.draw(batch);
			break;
		case RUNNING:
			// String.format uses the default locale, so the decimal mark can be a comma on some
			// devices.
			String text = String.format("%.1f", runningTime);
			assets.comicFont.draw(batch, text, 610, 446);
			pause.draw(batch);
			break;
		case PAUSE:
			batch.draw(assets.popBg, 200, 120);
			batch.draw(assets.textPause, 330, 320);

			// draw extra buttons for mobile devices
			if (!gamePreferences.isMdpi) {
				if (!gamePreferences.isRated())
					extraRate.draw(batch);
				extraMore.draw(batch);
			}

			play.draw(batch);
			restart.draw(batch);
			menu.draw(batch);
			next.draw(batch);
			break;
		case COMPLETED:
			batch.draw(assets.popBg, 160, 70, 480, 340);
			batch.draw(assets.textLvlCleared, 225, 355);

			String comp = "Completion Time is " + String.format("%.1f", runningTime);
			textLayout.setText(assets.comicFont, comp);
			// Subtracting half the measured width centres the text on x = 400, the middle of the
			// 800-wide view.
			assets.comicFont.draw(batch, comp, 400 - textLayout.width / 2, 330);

			if (betterRunningTime != 0) {
				String better = "Min Time For " + (thisRunStar + 1) + " Stars is "
						+ String.format("%.1f", betterRunningTime);
				// With no stars earned, the hint is singular: "Min Time For 1 Star is ...".
				if (thisRunStar < 1)
					better = "Min Time For " + (thisRunStar + 1) + " Star is "
							+ String.format("%.1f", betterRunningTime);
				textLayout.setText(assets.comicFont, better);
				assets.comicFont.draw(batch, better, 400 - textLayout.width / 2, 140);
			}

			// draw extra show buttons for mobile devices
			if (!gamePreferences.isMdpi) {
				if (!gamePreferences.isRated())
					extraRate.draw(batch);
				extraMore.draw(batch);
			}

			// draw end buttons
			restart.draw(batch);
			menu.draw(batch);
			next.draw(batch);

			// Earned stars are drawn yellow and the rest up to three are drawn with bStar, at x =
			// 300, 380 and 460. Example: two stars give yellow at 300 and 380 and bStar at 460.
			int i;
			for (i = 0; i < thisRunStar; i++)
				batch.draw(assets.yStar, i * 80 + 300, 230);
			for (i = thisRunStar; i < 3; i++)
				batch.draw(assets.bStar, i * 80 + 300, 230);

			batch.draw(assets.border, 267, 410, 265, 70);
			coinText.draw(batch);
			break;
		case HELP:
			batch.draw(assets.helpBg, 0, 0, 800, 480);
			break;
		}
		batch.end();
	}

	@Override
	public void pause() {
		if (state == RUNNING)
			changeState(PAUSE);
	}

	@Override
	public void resume() {
	}

	@Override
	public void dispose() {
	}

	/**
	 * Back toggles between RUNNING and PAUSE, leaves READY for the level list, and does nothing in
	 * COMPLETED, FAIL or HELP.
	 */
	@Override
	public void backKeyPressed() {
		if (state == RUNNING) {
			changeState(PAUSE);
		} else if (state == PAUSE) {
			changeState(RUNNING);
		} else if (state == READY) {
			game.setTransitionScreen(new LevelScreen(game, batch, mapIndex, isStunt));
		}
	}

	@Override
	public boolean touchDown(int x, int y, int pointer, int button) {
		guiCam.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));

		switch (state) {
		case READY:
			if (ready.touchDown(touchPoint.x, touchPoint.y, pointer))
				assets.clickSound.playSound();
			break;
		case RUNNING:
			if (pause.touchDown(touchPoint.x, touchPoint.y, pointer))
				assets.clickSound.playSound();
			break;

		case PAUSE:
			if (!gamePreferences.isMdpi) {
				if (!gamePreferences.isRated())
					extraRate.touchDown(touchPoint.x, touchPoint.y, pointer);
				extraMore.touchDown(touchPoint.x, touchPoint.y, pointer);
			}
			if (play.touchDown(touchPoint.x, touchPoint.y, pointer))
				assets.clickSound.playSound();
			if (restart.touchDown(touchPoint.x, touchPoint.y, pointer))
				assets.clickSound.playSound();
			if (menu.touchDown(touchPoint.x, touchPoint.y, pointer))
				assets.clickSound.playSound();
			if (next.touchDown(touchPoint.x, touchPoint.y, pointer))
				assets.clickSound.playSound();
			break;
		case COMPLETED:
			if (!gamePreferences.isMdpi) {
				if (!gamePreferences.isRated())
					extraRate.touchDown(touchPoint.x, touchPoint.y, pointer);
				extraMore.touchDown(touchPoint.x, touchPoint.y, pointer);
			}
			if (restart.touchDown(touchPoint.x, touchPoint.y, pointer))
				assets.clickSound.playSound();
			if (menu.touchDown(touchPoint.x, touchPoint.y, pointer))
				assets.clickSound.playSound();
			if (next.touchDown(touchPoint.x, touchPoint.y, pointer))
				assets.clickSound.playSound();
			break;
		case FAIL:
			break;
		}

		return false;
	}

	@Override
	public boolean touchUp(int x, int y, int pointer, int button) {
		guiCam.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));

		switch (state) {
		case READY:
			// The run starts on release over Ready, and any pinch zoom from READY is reset to 1.
			if (ready.touchUp(touchPoint.x, touchPoint.y, pointer)) // Ready Pressed
			{
				changeState(RUNNING);
				gameWorld.camera().zoom = 1;
			}
			break;
		case RUNNING:
			if (pause.touchUp(touchPoint.x, touchPoint.y, pointer)) // Pause
																	// Pressed
				changeState(PAUSE);
			break;
		case PAUSE:
			if (!gamePreferences.isMdpi) {
				if (!gamePreferences.isRated()) {
					if (extraRate.touchUp(touchPoint.x, touchPoint.y, pointer)) { // Rate Pressed
						if (GBMain.myCallback != null)
							GBMain.myCallback.openUri();
					}
				}
				if (extraMore.touchUp(touchPoint.x, touchPoint.y, pointer)) { // More
																				// Games
																				// Pressed
					if (GBMain.myCallback != null)
						GBMain.myCallback.openMoreGames();
				}
			}

			// The later buttons are still checked in this same call even after play switches to
			// RUNNING, because the switch case is already chosen.
			if (play.touchUp(touchPoint.x, touchPoint.y, pointer)) // Play
																	// Pressed
				changeState(RUNNING);
			if (restart.touchUp(touchPoint.x, touchPoint.y, pointer)) { // Restart
																		// Game
																		// Pressed
				restartGame();
			}
			if (menu.touchUp(touchPoint.x, touchPoint.y, pointer)) { // Level
																		// Menu
																		// Pressed
				gameWorld.saveStuntGhostRecords();
				game.setTransitionScreen(new LevelScreen(game, batch, mapIndex, isStunt));
			}
			// Stunt ghost records are saved before leaving. If the next level can be played, a new
			// screen opens with levelIndex + 1; otherwise the level list for this map opens.
			if (next.touchUp(touchPoint.x, touchPoint.y, pointer)) { // Next
																		// Level
																		// Pressed
				gameWorld.saveStuntGhostRecords();
				if (isStunt) {
					if (gamePreferences.canPlaySLevel(levelIndex + 1, mapIndex))
						game.setTransitionScreen(new GameScreen(game, batch, mapIndex, ++levelIndex, isStunt));
					else
						game.setTransitionScreen(new LevelScreen(game, batch, mapIndex, isStunt));
				} else {
					if (gamePreferences.canPlayRLevel(levelIndex + 1, mapIndex))
						game.setTransitionScreen(new GameScreen(game, batch, mapIndex, ++levelIndex, isStunt));
					else
						game.setTransitionScreen(new LevelScreen(game, batch, mapIndex, isStunt));
				}
			}
			break;
		case COMPLETED:
			if (!gamePreferences.isMdpi) {
				if (!gamePreferences.isRated()) {
					if (extraRate.touchUp(touchPoint.x, touchPoint.y, pointer)) { // Rate Pressed
						if (GBMain.myCallback != null)
							GBMain.myCallback.openUri();
					}
				}
				if (extraMore.touchUp(touchPoint.x, touchPoint.y, pointer)) { // More
																				// Games
																				// Pressed
					if (GBMain.myCallback != null)
						GBMain.myCallback.openMoreGames();
				}
			}

			if (restart.touchUp(touchPoint.x, touchPoint.y, pointer)) { // Restart
																		// Game
																		// Pressed
				restartGame();
			}
			if (menu.touchUp(touchPoint.x, touchPoint.y, pointer)) { // Level
																		// Menu
																		// Pressed
				gameWorld.saveStuntGhostRecords();
				game.setTransitionScreen(new LevelScreen(game, batch, mapIndex, isStunt));
			}
			// Same flow as in PAUSE: save the stunt ghosts, then open the next level or go back to
			// the level list.
			if (next.touchUp(touchPoint.x, touchPoint.y, pointer)) { // Next
																		// Level
																		// Pressed
				gameWorld.saveStuntGhostRecords();
				if (isStunt) {
					if (gamePreferences.canPlaySLevel(levelIndex + 1, mapIndex))
						game.setTransitionScreen(new GameScreen(game, batch, mapIndex, ++levelIndex, isStunt));
					else
						game.setTransitionScreen(new LevelScreen(game, batch, mapIndex, isStunt));
				} else {
					if (gamePreferences.canPlayRLevel(levelIndex + 1, mapIndex))
						game.setTransitionScreen(new GameScreen(game, batch, mapIndex, ++levelIndex, isStunt));
					else
						game.setTransitionScreen(new LevelScreen(game, batch, mapIndex, isStunt));
				}
			}
			break;
		case FAIL:
			break;
		}
		return false;
	}

	@Override
	public boolean touchDragged(int x, int y, int pointer) {
		guiCam.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));

		switch (state) {
		case READY:
			ready.touchDragged(touchPoint.x, touchPoint.y, pointer);
			break;
		case RUNNING:
			pause.touchDragged(touchPoint.x, touchPoint.y, pointer);
			break;
		case PAUSE:
			if (!gamePreferences.isMdpi) {
				if (!gamePreferences.isRated())
					extraRate.touchDragged(touchPoint.x, touchPoint.y, pointer);
				extraMore.touchDragged(touchPoint.x, touchPoint.y, pointer);
			}
			play.touchDragged(touchPoint.x, touchPoint.y, pointer);
			restart.touchDragged(touchPoint.x, touchPoint.y, pointer);
			menu.touchDragged(touchPoint.x, touchPoint.y, pointer);
			next.touchDragged(touchPoint.x, touchPoint.y, pointer);
			break;
		case COMPLETED:
			if (!gamePreferences.isMdpi) {
				if (!gamePreferences.isRated())
					extraRate.touchDragged(touchPoint.x, touchPoint.y, pointer);
				extraMore.touchDragged(touchPoint.x, touchPoint.y, pointer);
			}
			restart.touchDragged(touchPoint.x, touchPoint.y, pointer);
			menu.touchDragged(touchPoint.x, touchPoint.y, pointer);
			next.touchDragged(touchPoint.x, touchPoint.y, pointer);
			break;
		case FAIL:
			break;
		}

		return false;
	}

	@Override
	public void init() {
		// On Init this method is called
		super.init();
		gestureController.registerGestureController(game);
	}

	/**
	 * The only place where state is written. The ad settings are refreshed, the state is passed to
	 * the world once it exists, and each entry into READY, including restarts and leaving HELP,
	 * counts as a play.
	 */
	private void changeState(int s) {
		state = s;
		changeAdSetting();
		if (gameWorld != null)
			gameWorld.setState(state);
		if (state == READY)
			gamePreferences.IncNoOfPlay();
	}

	@Override
	public boolean canShowBannerAd() {
		// Banners are hidden in READY and HELP; full-screen ads are always refused here.
		return state != READY && state != HELP;
	}

	@Override
	public boolean canShowFullScreenAd() {
		return false;
	}

	private void changeAdSetting() {
		if (GBMain.myCallback != null) {
			// The "gamepause" tag is sent only when the new state is RUNNING, and an empty string
			// is sent otherwise.
			GBMain.myCallback.adCallback(canShowBannerAd(), canShowFullScreenAd(), state == RUNNING ? "gamepause" : "");
		}
	}

	private void showCB() {
		if (GBMain.myCallback != null)
			GBMain.myCallback.showCBInterestitial();
	}

	private void showMC() {
		if (GBMain.myCallback != null)
			GBMain.myCallback.showMCWall();
	}

	/**
	 * Writes the rated flag in the shared GamePreferences, which every extraRate draw and touch
	 * checks.
	 */
	public void setRated(boolean v) {
		gamePreferences.setIsRated(v);
	}

	public boolean getIsRated() {
		return gamePreferences.isRated();
	}

}
