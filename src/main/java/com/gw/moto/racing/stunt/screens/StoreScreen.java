/*
 * Runs the bike store screen: ten bike bodies drive in a Box2D world behind a parallax backdrop,
 * while a cover flow of bike pictures, next/prev buttons and a sliding top pane showing speed,
 * handling and price choose and describe the shown bike. A change of bike goes through
 * nextMotoSetCommand or nextMotoAddCommand, which either swap at once through resetMoto or store
 * the step in bufferedCommand for update to retry each frame. A locked bike shows a lock; tapping
 * it opens a yes/no popup that spends coins through purchasing and GamePreferences. An OK popup
 * reports insufficient coins. Touch handlers give the notification popup first claim on input,
 * then the confirm popup, then the main buttons.
 */
package com.gw.moto.racing.stunt.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.gartelix.basic.GBGame;
import com.gartelix.basic.GBScreen;
import com.gartelix.io.GBGestureController;
import com.gartelix.ui.GBContainer;
import com.gartelix.ui.GBCoverFlow;
import com.gartelix.ui.GBElement;
import com.gartelix.ui.GBFonting;
import com.gartelix.ui.GBPopup;
import com.gartelix.ui.GBSidePane;
import com.gartelix.ui.simulation.GBSimulationSprite;
import com.gartelix.ui.simulation.GBSimulationSpriteContainer;
import com.gw.moto.racing.stunt.Assets;
import com.gw.moto.racing.stunt.logic.GamePreferences;
import com.gw.moto.racing.stunt.logic.Moto;

import java.util.ArrayList;
import java.util.List;

public class StoreScreen extends GBScreen
{
	/**
	 * Fixed physics step passed to world.step every frame, whatever deltaTime is.
	 */
	private static final float	TIME_STEP		= 1 / 60f;

	/**
	 * Parallax viewport of about 13.33 by 8 units; scn_W also sets the gap a bike swap waits for
	 * (scn_W / 2 + 2, about 8.67).
	 */
	public static float			scn_W			= 10 * (4f / 3f);
	public static float			scn_H			= 8;

	/**
	 * Seconds of screenStateTime before update starts the top pane's slide in.
	 */
	private final float			sideComeTime	= 0.3f;

	/**
	 * Holds one Moto per bike, filled in index order by the constructor, so get(i) is always bike
	 * i.
	 */
	private final List<Moto>	motoReusablePool	= new ArrayList<Moto>();

	private float				screenStateTime;

	private boolean				sideInitAnimCompleted;
	/**
	 * Index of the cover-flow card last seen at the centre; resetMotoFillBar reads it, and -1
	 * makes that method do nothing.
	 */
	private int					oldCentralElementIndex	= 0;
	private int					mapIndex;
	/**
	 * Zero when no swap is pending; otherwise the signed index step that update replays through
	 * nextMotoAddCommand until the swap can happen.
	 */
	private int					bufferedCommand;
	private final int			totalMotos				= 10;
	private final float			bikeInitY				= 300;

	private Vector3				touchPoint;

	private GBSimulationSpriteContainer	spriteContainer;

	OrthographicCamera			guiCam;
	private SpriteBatch			batch;
	private OrthographicCamera	cam, parallaxCam;

	private World				world;
	Vector2						gravity;

	private Assets				assets;

	private GamePreferences		gamePreferences	= GamePreferences.getGamePrefInstance();

	private int					coins;
	private int					currentMoto;
	private int					currentTyre;

	// false if current bike is not unlocked
	private boolean				bikeUnlocked;

	private GBElement			next, prev;

	private GBElement			back, select;

	private GBSidePane			topPane;

	private GBFonting			coinsText, bikePriceText;

	private GBElement			lock;

	private GBElement			no, yes;

	private GBPopup				confirmPopup;
	private PopupType			currentPopupType;

	private GBElement			ok;
	private GBFonting			notifText;
	private GBPopup				notifPopup;

	private GBFonting			playerName;
	/**
	 * Display name per bike index, shown by playerName.
	 */
	private String[]			playerId	= { "Arlo", "Bryn", "Cato", "Dara", "Elio", "Fenn", "Gael", "Hale", "Ivo", "Juno" };

	/**
	 * Row 0 is the speed bar and row 1 the handling bar, each with ten segments.
	 */
	private GBElement[][]		fillingBar = new GBElement[2][10];

	/**
	 * Per bike, the number of filled {speed, handling} segments; bike 3 fills 3 speed and 4
	 * handling segments.
	 */
	private int[][]				bikeBarValue = new int[][] {{2, 2}, {2, 3}, {3, 3}, {3, 4}, {4, 4}, {4, 5}, {5, 5}, {5, 6}, {6, 6}, {6, 7}};

	/**
	 * Indexed by currentTyre - 1 in the TYRE_POPUP purchase.
	 */
	private int[]				tyrePrice = new int [] {70, 100, 150, 250, 400, 600, 800, 1000, 1200};
	/**
	 * Indexed by bike; only bike 0 costs 0, and it is shown as "Free".
	 */
	private int[]				bikePrice = new int [] {0, 2000, 4000, 7000, 8500, 10000, 13000, 14000, 16000, 20000};

	public GBFonting[]			tyrePriceText = new GBFonting[6];

	private boolean isStunt;

	private GBContainer			picContainer;
	private GBCoverFlow			picCoverFlow;

	private GBGestureController	gestureController;

	public StoreScreen(GBGame game, SpriteBatch batch, int mapIndex, boolean isStunt)
	{
		// The GUI camera uses a virtual 800 by 480 screen, and every button position and
		// touchPoint below is in those units.
		super(game);

		this.game = game;

		this.isStunt = isStunt;

		this.mapIndex = mapIndex;

		guiCam = new OrthographicCamera(800, 480);
		guiCam.position.set(400, 240, 0);
		guiCam.update();

		this.batch = batch;

		touchPoint = new Vector3();

		// World camera in physics units, placed so its lower-left corner is at the origin.
		cam = new OrthographicCamera(9.41f, 5.64f);
		cam.position.set(4.705f, 2.82f, 0);
		cam.update();

		parallaxCam = new OrthographicCamera(scn_W, scn_H);
		parallaxCam.position.set(scn_W / 2f, scn_H / 2f, 0);
		parallaxCam.update();

		assets = Assets.getAssetInstance();

		float ratio = 60;
		// Three background layers at different start positions and speeds; setAutoParallax then
		// moves them without the camera having to move.
		spriteContainer = new GBSimulationSpriteContainer(new GBSimulationSprite(assets.ssBg[0], new Vector2(0, 190), new Vector2(0, 2000), new Vector2(0, 60), ratio), new GBSimulationSprite(assets.ssBg[1], new Vector2(-400, 59), new Vector2(0, 2000),
				new Vector2(-30, 60), ratio),
				new GBSimulationSprite(assets.ssBg[2], new Vector2(-400, 0), new Vector2(0, 2000), new Vector2(-120, 60), ratio));

		spriteContainer.setAutoParallax(true);

		// create a world with gravity
		gravity = new Vector2(0, -14.8f);
		// The second argument lets Box2D put resting bodies to sleep.
		world = new World(gravity, true);

		coins = gamePreferences.getCoins();
		currentMoto = gamePreferences.getCurrentBike();
		currentTyre = gamePreferences.getBikeTyre(currentMoto);
		bikeUnlocked = gamePreferences.getIsBikeUnlocked(currentMoto);

		// One long static edge at y 1.3, from x -100 to 10000, is the ground every bike drives on.
		Body ground = createEdgeShape(world, BodyDef.BodyType.StaticBody, -100, 1.3f, 10000, 1.3f, 5.0f);
		ground.setUserData(0);

		// Each call adds one Moto while the pool holds fewer than ten, so bike i lands at pool
		// index i; only the selected bike starts at x 400 and the rest at x 0.
		for (int i = 0; i < totalMotos; i++)
		{
			float x;
			if (i == currentMoto)
			{
				x = 400;
			}
			else
			{
				x = 0;
			}
			newMoto(world, x, bikeInitY, 0, null, i, gamePreferences.getBikeTyre(i));
		}

		// buttons
		next = new GBElement(assets.ssBtn, "NEXT");
		next.setElementPosition(775, 240);
		next.setFlip(true, false);
		Sprite down1 = new Sprite(assets.ssBtnD);
		down1.flip(true, false);
		next.setDownSprite(down1, 1f);

		prev = new GBElement(assets.ssBtn, "PREV");
		prev.setElementPosition(25, 240);
		prev.setDownSprite(assets.ssBtnD, 1f);

		GBContainer downContainerBack = new GBContainer(0, 480);

		back = new GBElement(assets.ssBack, "BACK");
		back.setElementPosition(67, 40);
		back.setDownSprite(assets.ssBackD, 1f);

		select = new GBElement(assets.ssSelect, "SELECT");
		select.setElementPosition(733, 40);
		select.setDownSprite(assets.ssSelectD, 1f);

		GBContainer topContainerBack = new GBContainer(140, 480);

		// Builds three stat boxes at x 226, 398 and 570 (172 apart); the middle one is resized to
		// 164 by 80.
		for (int i = 0; i < 3; i++)
		{
			GBElement top = new GBElement(assets.ssBorder[0], "sol");
			top.setElementPosition(226 + (i * 172), 40);
			if(i == 1)
			top.setSize(164, 80);
			topContainerBack.addElement(top);
		
		// This branch runs inside the loop for each i: i 0 and 1 build a bar, i 2 places the price
		// text.
		if(i < 2)
		{
			for (int j = 0; j < 10; j++)
			{
				fillingBar[i][j] = new GBElement(assets.ssBar[0], ""+j);
				// Segments are 10 apart: the speed bar spans x 185 to 275 and the handling bar x
				// 357 to 447.
				fillingBar[i][j].setElementPosition(185 + (i * 172) + (j * 10), 25);
				topContainerBack.addElement(fillingBar[i][j]);
			}
			
			for(int j = 0; j < bikeBarValue[currentMoto][i]; j++)
				fillingBar[i][j].setSprite(assets.ssBar[1]);
				
		}
		else
		{
			// Price text goes at 356 + 2 * 172 = 700, over the third box, at the bars' y.
			bikePriceText = new GBFonting(assets.comicFont, bikePrice[currentMoto] == 0 ? "Free" : "" + bikePrice[currentMoto] + "");
			Sprite temp = new Sprite(assets.coin);
			temp.setScale(0.5f);
			bikePriceText.attachSprite(temp);
			bikePriceText.modifyPadding(-30, 2);
			bikePriceText.setPosition(356 + (i * 172), fillingBar[0][0].getElementPositionY());
			// The coin icon is hidden for bike 0, which is the free one.
			bikePriceText.canDrawAttahed(currentMoto == 0 ? false : true);
			}
	}
		
		GBElement speed = new GBElement(assets.ssSpeed, "sol");
		speed.setElementPosition(226, 60);
		topContainerBack.addElement(speed);

		GBElement handling = new GBElement(assets.ssHandling, "sol");
		handling.setElementPosition(398, 60);
		topContainerBack.addElement(handling);
		
		GBElement price = new GBElement(assets.ssPrice, "sol");
		price.setElementPosition(570, 60);
		topContainerBack.addElement(price);

		topPane = new GBSidePane(downContainerBack, topContainerBack, false);
		topPane.setPaneSlideAmount(400, 480);

		// The coin total is read once here and refreshed only by purchasing.
		coinsText = new GBFonting(assets.comicFont, "" + coins + "");
		Sprite temp = new Sprite(assets.coin);
		temp.setScale(0.6f);
		coinsText.attachSprite(temp);
		coinsText.modifyPadding(-20, 0);
		coinsText.setPosition(140, 440);

		lock = new GBElement(assets.ssLock, "LOCK");
		lock.setElementPosition(190, 200);
		lock.setDefaultDownSprite();

		// Popup children use positions relative to the container centre at (400, 240).
		GBContainer confirmPopupContainer = new GBContainer(400, 240);
		GBElement upp = new GBElement(assets.popBg, "upp");
		upp.setElementInitPosition(0, 0);
		confirmPopupContainer.addElement(upp);

		no = new GBElement(assets.unlock, "unlock");
		no.setElementInitPosition(0, 95);
		confirmPopupContainer.addElement(no);

		no = new GBElement(assets.no[0], "NO");
		no.setElementInitPosition(-100, -30);
		no.setDownSprite(assets.no[1], 1f);
		confirmPopupContainer.addElement(no);

		yes = new GBElement(assets.yes[0], "YES");
		yes.setElementInitPosition(100, -30);
		yes.setDownSprite(assets.yes[1], 1f);
		confirmPopupContainer.addElement(yes);

		confirmPopup = new GBPopup(confirmPopupContainer);

		GBContainer notifContainer = new GBContainer(400, 240);
		GBElement npp = new GBElement(assets.popBg, "npp");
		npp.setElementInitPosition(0, 0);
		notifContainer.addElement(npp);

		// The OK button reuses the yes button's sprites.
		ok = new GBElement(assets.yes[0], "OK");
		ok.setElementInitPosition(0, -60);
		ok.setDownSprite(assets.yes[1], 1f);
		notifContainer.addElement(ok);

		// Message text sits 100 units above the OK button.
		notifText = new GBFonting(assets.comicFont, "Insufficient Coins");
		notifText.setPosition(ok.getElementPosition().cpy().add(0, 100));

		playerName = new GBFonting(assets.comicFont, playerId[currentMoto]);
		playerName.setPosition(550, 272);

		notifPopup = new GBPopup(notifContainer);
		// The notification popup is shown and hidden by setting isFocused directly, in purchasing
		// and in touchUp.
		notifPopup.canScale = false;

		bikeCoverFlow();

		// Gestures test touchPoint, the last point unprojected by update or the touch handlers,
		// and not the raw gesture coordinates; either open popup blocks them.
		gestureController = new GBGestureController()
		{
			@Override
			public boolean touchDown(int x, int y, int pointer)
			{
				return super.touchDown(x, y, pointer);
			}

			@Override
			public boolean fling(float velocityX, float velocityY)
			{
				return super.fling(velocityX, velocityY);
			}

			@Override
			public boolean pan(int x, int y, int deltaX, int deltaY)
			{
				if (!notifPopup.isFocused && !confirmPopup.isFocused && picCoverFlow.withInClipBound(touchPoint.x, touchPoint.y))
				{
					// deltaX is negated so the cards follow the finger.
					picCoverFlow.pan(-deltaX, deltaY);
				}

				return super.pan(x, y, deltaX, deltaY);
			}

			@Override
			public boolean tap(int x, int y, int count)
			{
				if (!notifPopup.isFocused && !confirmPopup.isFocused && picCoverFlow.withInClipBound(touchPoint.x, touchPoint.y) && picCoverFlow.overlapped(touchPoint.x, touchPoint.y))
				{
					// Recording the tapped card as the centre keeps touchUp from treating the tap
					// as a change of centre.
					oldCentralElementIndex = picContainer.selectedElementIndex;
				}
				return super.tap(x, y, count);
			}
		};
	}

	/**
	 * Puts one picture per bike in a container, 150 apart from x 150 at y 341, then wraps it in a
	 * clipped cover flow that starts centred on the selected bike.
	 */
	private void bikeCoverFlow()
	{
		picContainer = new GBContainer(0, 0);

		for (int i = 0; i < totalMotos; i++)
		{
			GBElement pic = new GBElement(assets.ssPic[i], "" + i);
			pic.setElementPosition(150 + (i * 150), 341);
			picContainer.addElement(pic);
		}

		// Only touches inside this 480 by 190 rectangle from (320, 250) pan or tap the cover flow.
		picCoverFlow = new GBCoverFlow(picContainer, new Rectangle(320, 250, 480, 190), currentMoto, true);
		picCoverFlow.setCentralPosition(new Vector2(550, 240));
		picCoverFlow.setNewInterpolation(new Interpolation.ExpIn(2f, 12f));
	}

	/**
	 * Builds a static or dynamic body with one edge fixture; high friction and zero restitution
	 * keep bikes from sliding or bouncing on it.
	 */
	public Body createEdgeShape(World world, BodyDef.BodyType type, float x1, float y1, float x2, float y2, float density)
	{
		BodyDef bd = new BodyDef();
		bd.type = type;
		Body ground = world.createBody(bd);
		EdgeShape shape = new EdgeShape();
		shape.set(x1, y1, x2, y2);
		FixtureDef fd = new FixtureDef();
		fd.friction = 100;
		fd.restitution = 0;
		fd.density = density;
		fd.filter.categoryBits = PLAT;
		// The ground collides only with wheel, head and sensor fixtures, so a bike's frame passes
		// through it.
		fd.filter.maskBits = (short) (WHEEL | HEAD | SENSOR);
		fd.shape = shape;
		ground.createFixture(fd);
		// Box2D copies the shape into the fixture, so the native shape can be freed at once.
		shape.dispose();
		return ground;
	}

	/**
	 * Collision category bits shared with the ground filter in createEdgeShape.
	 */
	short	FRAME	= 0x0001;
	short	HEAD	= 0x0002;
	short	WHEEL	= 0x0004;
	short	PLAT	= 0x0008;
	short	SENSOR	= 0x0016;

	/**
	 * Fills the pool in call order until it holds ten bikes; after that the same call teleports
	 * the existing bike currentBike instead of allocating.
	 */
	private void newMoto(World world, float x, float y, float currentZoom, Body ground, int currentBike, int currentTyre)
	{
		if (motoReusablePool.size() < totalMotos)
		{
			Moto motoTemp = new Moto(world, x, y, currentBike, currentTyre);
			motoTemp.setParticleEffect("data/smokeP.p", 40f);
			motoReusablePool.add(motoTemp);
		}
		else
		{
			motoReusablePool.get(currentBike).teleportTo(x, y);
		}
	}

	@Override
	public void update(float deltaTime)
	{
		// Unprojected every frame so the gesture handlers see a current touchPoint.
		guiCam.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));

		picCoverFlow.update();
		// -1 means the cover flow has no selection; any other index that differs from the shown
		// bike starts a swap.
		if(picContainer.selectedElementIndex != -1 && currentMoto != picContainer.selectedElementIndex) 
		{
			nextMotoSetCommand(picContainer.selectedElementIndex);
			// A buffered switch keeps the current bike until nextMotoAddCommand makes it.
			if (bufferedCommand == 0)
				currentMoto = picContainer.selectedElementIndex;
			oldCentralElementIndex = picContainer.selectedElementIndex;
		}

		// The shown bike keeps creeping forward; all bikes still get update, so bikes pushed out
		// of view keep moving.
		motoReusablePool.get(currentMoto).move(0.1f);
		for (Moto x : motoReusablePool)
			x.update();

		if (bufferedCommand != 0)
			nextMotoAddCommand(bufferedCommand);

		if (!sideInitAnimCompleted && screenStateTime > sideComeTime)
		{
			sideInitAnimCompleted = true;
			// Triggers the top pane's slide in once, 0.3 s after the screen opens.
			topPane.updateKeyPressed(null);
		}

		topPane.update(touchPoint);
		if (topPane.isSidePanePositionChanging())
			bikePriceText.setPosition(700, fillingBar[0][0].getElementPositionY());

		if (topPane.twoTimes && topPane.twoTimesTracker[0])
		{
			// Refreshes bars, name and price once the pane's two-step move reaches its first
			// stage.
			resetMotoFillBar();
		}
		
		confirmPopup.update(deltaTime);

		// Four velocity and four position iterations per step.
		world.step(TIME_STEP, 4, 4);
		screenStateTime += deltaTime;
	}

	@Override
	public void present(float deltaTime)
	{
		// Draws in three passes with separate cameras: parallax background, bikes in physics
		// units, then the GUI in 800 by 480 units.
		Gdx.gl.glClearColor(1, 1, 1, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		// Parallax Bg
		beginBatch(batch, parallaxCam);
		spriteContainer.render(parallaxCam, batch, deltaTime);
		endBatch(batch);

		// Moto
		if (motoReusablePool.size() > 0)
			cam.position.x = motoReusablePool.get(currentMoto).getBikeX() + 5 / 2f;

		cam.update();
		beginBatch(batch, cam);
		for (Moto x : motoReusablePool)
			x.drawBikeWithSmoke(batch, deltaTime);
		endBatch(batch);

		// gui elements
		beginBatch(batch, guiCam);
		batch.draw(assets.ssMask, 285, 0);

		next.draw(batch);
		prev.draw(batch);

		batch.draw(assets.ssDownStrip, 0, 400, 800, 80);
		batch.draw(assets.ssBorder[1], 0, 0);
		batch.draw(assets.ssBorder[1], 667, 0);

		batch.draw(assets.ssLines, 320, 195);
		playerName.draw(batch);

		back.draw(batch);
		select.draw(batch);

		topPane.draw(batch);

		picCoverFlow.drawWithAlpha(batch, guiCam);

		bikePriceText.draw(batch);

		batch.draw(assets.ssBorder[1], 10, 400, 265, 80);
		coinsText.draw(batch);

		if (!bikeUnlocked)
			lock.draw(batch);

		// Popups draw last, over a full-screen mask, so they cover everything else.
		if (confirmPopup.isFocused)
		{
			batch.draw(assets.mask, 0, 0, 800, 480);
			confirmPopup.draw(batch);
		}

		if (notifPopup.isFocused)
		{
			batch.draw(assets.mask, 0, 0, 800, 480);
			notifPopup.draw(batch);
			notifText.draw(batch);
		}

		endBatch(batch);
	}

	private void beginBatch(SpriteBatch batch, OrthographicCamera cam)
	{
		// Each pass sets its own projection before begin, so the three cameras never mix inside
		// one batch.
		batch.setProjectionMatrix(cam.combined);
		batch.enableBlending();
		batch.begin();
	}

	private void endBatch(SpriteBatch batch)
	{
		batch.end();
	}

	@Override
	public void pause()
	{
	}

	@Override
	public void resume()
	{
	}

	@Override
	public void dispose()
	{
	}

	@Override
	public void backKeyPressed()
	{
		// -2 returns to TasteScreen and -1 to ModeScreen; any other value is a level index passed
		// back to LevelScreen.
		switch (mapIndex)
		{
		case -2:
			game.setTransitionScreen(new TasteScreen(game, batch));
			break;

		case -1:
			game.setTransitionScreen(new ModeScreen(game, batch, isStunt));
			break;

		default:
			game.setTransitionScreen(new LevelScreen(game, batch, mapIndex, isStunt));
			break;
		}
	}

	/**
	 * Only presses the buttons of the topmost layer: OK when the notification is open, yes/no when
	 * the confirm popup is open and not animating, otherwise the main buttons, and the lock only
	 * while it is shown.
	 */
	@Override
	public boolean touchDown(int x, int y, int pointer, int button)
	{
		guiCam.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));
		if (!notifPopup.isFocused)
		{
			if (!confirmPopup.isFocused)
			{
				if (next.touchDown(touchPoint.x, touchPoint.y, pointer))
					assets.clickSound.playSound();

				if (prev.touchDown(touchPoint.x, touchPoint.y, pointer))
					assets.clickSound.playSound();

				if (back.touchDown(touchPoint.x, touchPoint.y, pointer))
					assets.clickSound.playSound();

				if (select.touchDown(touchPoint.x, touchPoint.y, pointer))
					assets.clickSound.playSound();

				if (!bikeUnlocked && lock.touchDown(touchPoint.x, touchPoint.y, pointer))
					assets.clickSound.playSound();
			}
			else if (!confirmPopup.scalingInProgress())
			{
				if (yes.touchDown(touchPoint.x, touchPoint.y, pointer))
					assets.clickSound.playSound();

				if (no.touchDown(touchPoint.x, touchPoint.y, pointer))
					assets.clickSound.playSound();
			}
		}
		else if (ok.touchDown(touchPoint.x, touchPoint.y, pointer))
			assets.clickSound.playSound();

		// Returning false leaves the event unconsumed.
		return false;
	}

	@Override
	public boolean touchUp(int x, int y, int pointer, int button)
	{
		guiCam.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));
		// Snaps the cover flow after a drag; if that changes the centre card, the top pane's
		// two-step move starts, and its first stage makes update refresh the bars.
		picCoverFlow.autoAdjust();
		
		if(picCoverFlow.getCentralElementIndex() != oldCentralElementIndex)
		{
			oldCentralElementIndex = picCoverFlow.getCentralElementIndex();
			System.out.println("getCentralElementIndex "+picCoverFlow.getCentralElementIndex()+" old c "+oldCentralElementIndex);
			topPane.setTwoTimesPositioning(null);
		}

		if (!notifPopup.isFocused)
		{
			if (!confirmPopup.isFocused)
			{
				// Next and prev step the bike index by +1 and -1; the step may be buffered.
				if (next.touchUp(touchPoint.x, touchPoint.y, pointer))
					nextMotoAddCommand(1);

				if (prev.touchUp(touchPoint.x, touchPoint.y, pointer))
					nextMotoAddCommand(-1);

				if (back.touchUp(touchPoint.x, touchPoint.y, pointer))
					backKeyPressed();

				// Select saves the bike only if preferences show it unlocked, and then leaves the
				// screen.
				if (select.touchUp(touchPoint.x, touchPoint.y, pointer) && gamePreferences.getIsBikeUnlocked(currentMoto))
				{
					gamePreferences.setCurrentBike(currentMoto);
					backKeyPressed();
				}

				if (!bikeUnlocked && lock.touchUp(touchPoint.x, touchPoint.y, pointer))
				{
					confirmPopup.startScaling();
					currentPopupType = PopupType.TRUCK_POPUP;
					// Setting bikeUnlocked here hides the lock while the popup is open; no or a
					// failed purchase sets it back to false.
					bikeUnlocked = true;
				}
			}
			else if (!confirmPopup.scalingInProgress())
			{
				if (yes.touchUp(touchPoint.x, touchPoint.y, pointer))
				{
					confirmPopup.startScaling();

					switch (currentPopupType)
					{
					case TYRE_POPUP:
						// A failed tyre purchase puts back the saved tyre and its sprite.
						if (purchasing(tyrePrice[currentTyre - 1]))
						{
							gamePreferences.unlockTyre(currentTyre);
							gamePreferences.setBikeTyre(currentMoto, currentTyre);
						}
						else
						{
							currentTyre = gamePreferences.getBikeTyre(currentMoto);
							motoReusablePool.get(currentMoto).setTyreSprite(new Sprite(assets.worldWheel[currentTyre]));
						}
						break;

					case TRUCK_POPUP:
						// A failed purchase puts the lock back.
						if (purchasing(bikePrice[currentMoto]))
							gamePreferences.unlockBike(currentMoto);
						else
							bikeUnlocked = false;
						break;

					default:
						break;
					}
				}

				if (no.touchUp(touchPoint.x, touchPoint.y, pointer))
				{
					confirmPopup.startScaling();

					switch (currentPopupType)
					{
					case TYRE_POPUP:
						currentTyre = gamePreferences.getBikeTyre(currentMoto);
						motoReusablePool.get(currentMoto).setTyreSprite(new Sprite(assets.worldWheel[currentTyre]));
						break;

					case TRUCK_POPUP:
						bikeUnlocked = false;
						break;

					default:
						break;
					}
				}
			}
		}
		else if (ok.touchUp(touchPoint.x, touchPoint.y, pointer))
			notifPopup.isFocused = false;

		return false;
	}

	/**
	 * Spends only if the balance covers the price: with 1500 coins a 2000 bike gives -500, so
	 * nothing is spent and the notification opens. On success the total is read back from
	 * preferences and not computed here.
	 */
	private boolean purchasing(int coinSpend)
	{
		boolean purchased = false;
		if (coins - coinSpend >= 0)
		{
			gamePreferences.purchaseItem(coinSpend);
			coins = gamePreferences.getCoins();
			coinsText.resetText("" + coins);
			purchased = true;
		}
		else
		{
			notifText.resetText("Insufficient Coins");
			notifPopup.isFocused = true;
			confirmPopup.startScaling();
		}
		return purchased;
	}

	/**
	 * Wraps an index into 0..9 for inputs down to -10: bikeIndex(-1) is 9 and bikeIndex(10) is 0.
	 */
	private int bikeIndex(int x)
	{
		return (x + totalMotos) % totalMotos;
	}

	/**
	 * Swaps the shown bike. The outgoing bike is pushed on with move(2), then the incoming one is
	 * teleported to the outgoing bike's old x scaled by 40 at bikeInitY, so it falls into view.
	 * Selection, cover flow centre, lock state and tyre are all re-read for the new index before
	 * the teleport.
	 */
	private void resetMoto(int floatDir)
	{
		// Starts the top pane's two-step move so the stats refresh for the new bike.
		topPane.setTwoTimesPositioning(null);

		float oldX = motoReusablePool.get(currentMoto).getBikeX();
		motoReusablePool.get(currentMoto).move(2);

		currentMoto = bikeIndex(currentMoto + floatDir);
		bikeUnlocked = gamePreferences.getIsBikeUnlocked(currentMoto);

		picContainer.selectedElementIndex = currentMoto;
		oldCentralElementIndex = picContainer.selectedElementIndex;
		picCoverFlow.autoAdjustToCenter();
		
		currentTyre = gamePreferences.getBikeTyre(currentMoto);

		newMoto(world, oldX * 40f, bikeInitY, 0, null, currentMoto, currentTyre);
	}

	/**
	 * Uses the cover-flow centre index, not the field currentMoto, so the bars follow the card the
	 * user is looking at. -1 means no centre yet and leaves everything unchanged. Each of the two
	 * bars has 10 segments, and the first bikeBarValue[bike][i] of them are drawn filled.
	 */
	private void resetMotoFillBar()
	{
		// A local copy that shadows the field, read from the cover-flow centre.
		int currentMoto = oldCentralElementIndex;

		if(currentMoto == -1)
			return;
		
		for(int i = 0; i < 2; i++)
		{			
			// Fill the first N segments and clear the rest, so a bike with fewer bars leaves no
			// stale filled segments.
			for(int j = 0; j < bikeBarValue[currentMoto][i]; j++)
				fillingBar[i][j].setSprite(assets.ssBar[1]);
		
			for(int j = bikeBarValue[currentMoto][i]; j < 10; j++)
				fillingBar[i][j].setSprite(assets.ssBar[0]);
		}

		playerName.resetText(playerId[currentMoto]);
		bikePriceText.resetText(bikePrice[currentMoto] == 0 ? "Free" : "" + bikePrice[currentMoto] + "");
		bikePriceText.canDrawAttahed(currentMoto == 0 ? false : true);
	}

	/**
	 * Swaps only when the shown bike and the bike at currentMoto - dirCommand are more than about
	 * 8.67 units apart. With bike 3 at x 1 and dirCommand 1, bike 2 at x 12 gives 11, so the swap
	 * happens; at x 5 it gives 4, so the step is buffered and retried by update.
	 */
	private void nextMotoAddCommand(int dirCommand)
	{
		if (motoReusablePool.size() > 1)
		{
			float bikeX = motoReusablePool.get(currentMoto).getBikeX();
			float nextBikeX = motoReusablePool.get(bikeIndex(currentMoto - dirCommand)).getBikeX();

			if (Math.abs(Math.abs(bikeX) - Math.abs(nextBikeX)) > (scn_W / 2f + 2f))
			{
				resetMoto(dirCommand);
				bufferedCommand = 0;
			}
			else
				bufferedCommand = dirCommand;
		}
	}

	/**
	 * Turns a cover-flow pick into a signed step: from bike 2, picking bike 5 gives step 3, and
	 * the gap test uses bike 3, because dirCommand is -1.
	 */
	private void nextMotoSetCommand(int setMoto)
	{
		if (setMoto != currentMoto && motoReusablePool.size() > 1)
		{
			float bikeX = motoReusablePool.get(currentMoto).getBikeX();
			int dirCommand = 1;

			if (setMoto > currentMoto)
				dirCommand = -1;

			float nextBikeX = motoReusablePool.get(bikeIndex(currentMoto - dirCommand)).getBikeX();

			if (Math.abs(Math.abs(bikeX) - Math.abs(nextBikeX)) > (scn_W / 2f + 2f))
			{
				// resetMoto adds the whole step, so currentMoto becomes the picked index.
				resetMoto(setMoto - currentMoto);
				bufferedCommand = 0;
			}
			else
				bufferedCommand = setMoto - currentMoto;
		}
	}

	/**
	 * Sends drags to the same layer that touchDown would use; the results are not read.
	 */
	@Override
	public boolean touchDragged(int x, int y, int pointer)
	{
		guiCam.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));
		if (!notifPopup.isFocused)
		{
			if (!confirmPopup.isFocused)
			{
				if (next.touchDragged(touchPoint.x, touchPoint.y, pointer));

				if (prev.touchDragged(touchPoint.x, touchPoint.y, pointer));

				if (back.touchDragged(touchPoint.x, touchPoint.y, pointer));

				if (select.touchDragged(touchPoint.x, touchPoint.y, pointer));

				if (!bikeUnlocked && lock.touchDragged(touchPoint.x, touchPoint.y, pointer));
			}
			else if (!confirmPopup.scalingInProgress())
			{
				if (yes.touchDragged(touchPoint.x, touchPoint.y, pointer));

				if (no.touchDragged(touchPoint.x, touchPoint.y, pointer));
			}
		}
		else if (ok.touchDragged(touchPoint.x, touchPoint.y, pointer));

		return false;
	}

	@Override
	public void init()
	{
		// Adding gestures for this screen
		super.init();
		// Registered after super.init so the pan and tap handlers receive this screen's gestures.
		gestureController.registerGestureController(game);
	}

	/**
	 * Decides what the confirm popup's yes and no buttons act on.
	 */
	enum PopupType
	{
		TYRE_POPUP, TRUCK_POPUP
	}

	/**
	 * Banner ads are allowed on this screen; full-screen ads are not.
	 */
	@Override
	public boolean canShowBannerAd()
	{
		return true;
	}

	@Override
	public boolean canShowFullScreenAd()
	{
		return false;
	}
}
