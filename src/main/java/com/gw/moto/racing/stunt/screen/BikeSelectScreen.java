/*
 * Runs the bike shop screen. A Box2D world with one flat ground edge holds one physics bike per
 * model; the chosen bike drives in view while a clipped, scrollable strip of icons picks which
 * model is shown. Each update steps that strip and moves a change of pick into currentBike, either
 * at once or through pendingScroll once the bikes are far enough apart. It also animates the stats
 * panel and steps physics at a fixed rate. Touch handlers route input to the main buttons, the
 * unlock popup or the insufficient-coins popup, whichever is open; purchases spend the shared coin
 * count and persist it through Prefs.
 */
package com.gw.moto.racing.stunt.screen;

import com.engine.app.AppHolder;
import com.engine.core.Engine;
import com.engine.core.Game;
import com.engine.core.Prefs;
import com.engine.input.GestureListener;
import com.game.ui.ElementList;
import com.game.ui.PulseAnimator;
import com.game.ui.ScrollController;
import com.game.ui.Shuttle;
import com.game.ui.TextLabel;
import com.game.ui.TouchSprite;
import com.engine.ui.parallax.ParallaxLayer;
import com.engine.ui.parallax.ParallaxLayers;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.gw.moto.racing.stunt.GameData;
import com.gw.moto.racing.stunt.StuntAssets;
import com.gw.moto.racing.stunt.physics.Bike;

import java.util.ArrayList;
import java.util.List;

public final class BikeSelectScreen extends Game {

	/**
	 * Each update advances the world by exactly this step, whatever the real frame time.
	 */
	private final static float TIME_STEP = 1/60f;
	/**
	 * Size of the background camera view; viewWidth / 2 + 2 (about 8.67) is also the gap between
	 * bike frames that lets a pending switch go through.
	 */
	public static float viewWidth = 13.333333F;
	public static float viewHeight = 8.0F;
	
	private float elapsedTime;
	private boolean introShown;
	/**
	 * Signed number of bike steps still waiting for scrollBy; 0 means none, and a positive value
	 * moves to higher indices.
	 */
	private int pendingScroll;
	/**
	 * Int tags for which purchase the shared yes/no popup is confirming; values() hands out a copy
	 * so the table itself stays unchanged.
	 */
	static final class PopupType {
		public final static int TYRE_POPUP = 1, TRUCK_POPUP = 2;
		protected PopupType() {}
		private static final int VALUES[] = { TYRE_POPUP, TRUCK_POPUP };

		public static int[] values() {
			return VALUES.clone();
		}
	}
	/**
	 * Set when the unlock popup opens and read by the YES and NO handlers to pick the bike or tyre
	 * path.
	 */
	private int popupType;
	private ElementList bikeMenu;
	/**
	 * Scroll controller over bikeMenu; bikeMenu.selectedIndex is the icon the strip reports as
	 * picked, -1 for none.
	 */
	private ScrollController bikeCarousel;
	private StuntAssets assets = StuntAssets.instance;
	GameData progress = GameData.getInstance();
	/**
	 * Seconds after opening before the stats panel is first started in update.
	 */
	private final float startDelay = 0.3F;
	/**
	 * Position in this list equals the bike index, because the constructor fills it in order
	 * 0..bikeCount-1 through placeSmoke.
	 */
	private final List<Bike> bikes = new ArrayList<Bike>();
	/**
	 * Icon most recently picked; it can run ahead of currentBike, which changes only when the
	 * physics bike is actually swapped.
	 */
	private int selectedIndex = 0;
	private final int bikeCount = progress.BIKE_COUNT;
	private final float baseY = 300f;
	/**
	 * One entry per bike: how many of the ten digit buttons are lit in row 0 and in row 1. Bike 3
	 * has {3, 4}, so three are lit in the first row and four in the second.
	 */
	private int[][] slotLimits = { { 2, 2 }, { 2, 3 }, { 3, 3 }, { 3, 4 },
			{ 4, 4 }, { 4, 5 }, { 5, 5 }, { 5, 6 }, { 6, 6 }, { 6, 7 } };
	/**
	 * Indexed by tyre number minus one, so tyre 1 costs 70 and tyre 0 has no price here.
	 */
	private int[] tyrePrices = { 70, 100, 150, 250, 400, 600, 800, 1000, 1200 };
	/**
	 * Index 0 costs nothing, which the price label shows as "Free" with its coin icon hidden.
	 */
	private int[] bikePrices = { 0, 2000, 4000, 7000, 8500, 10000, 13000, 14000, 16000, 20000 };
	public TextLabel[] labels = new TextLabel[6];
	private String[] bikeNames = { "Blaze", "Comet", "Drifter", "Ember", "Falcon", "Glider", "Hornet", "Nomad", "Raptor", "Zephyr" };
	/**
	 * Two rows of ten digit buttons, swapped between lit and unlit sprites to show slotLimits for
	 * the shown bike.
	 */
	private TouchSprite[][] slotButtons = new TouchSprite[2][10];
	//physics world
	short bitBike = 0x0001;
	/**
	 * Collision category bits used by the ground fixture's filter.
	 */
	short bitWheel = 0x0002;
	short bitRider = 0x0004;
	short bitGround = 0x0008;
	short bitObstacle = 0x0016;
	private boolean playMode;
	/**
	 * Chooses the screen back() goes to: -1 and -2 are special values, and any other value is
	 * passed on to level select.
	 */
	private int levelId;
	
	//layers for scenery
	private OrthographicCamera trackCamera, backgroundCamera;
	private ParallaxLayers parallaxLayers;
	Vector2 gravity;
	private World physicsWorld;
	
	/**
	 * coins caches progress.coins for the label and the affordability check; currentBike is the
	 * bike whose body the track camera follows.
	 */
	private int coins,currentBike,currentTyre;
	/**
	 * Controls whether the lock button is drawn and pressable. It turns true as soon as the unlock
	 * popup opens and goes back to false if the purchase is declined or fails.
	 */
	private boolean bikeUnlocked;
	
	private TouchSprite nextButton;
	private TouchSprite prevButton;
	private TouchSprite backButton;
	private TouchSprite selectButton;
	private TextLabel priceLabel;
	private TextLabel coinsLabel;
	private Shuttle swipeCarousel;
	private TouchSprite lockButton;
	private TouchSprite unlockButton;
	private TouchSprite yesButton;
	private TouchSprite okButton;
	private TouchSprite closeButton;
	private PulseAnimator unlockPanel;
	private PulseAnimator insufficientPanel;
	private TextLabel insufficientLabel;
	private TextLabel nameLabel;
	
	/**
	 * Builds the whole screen in one pass: cameras, scenery, physics, per-bike bodies, HUD
	 * widgets, popups, the icon strip and gestures. State comes from the shared GameData, so the
	 * screen opens on the saved current bike with its tyre and lock state.
	 */
	public BikeSelectScreen(int levelId,boolean playMode) {
		this.playMode = playMode;
		this.levelId = levelId;
		
		// Centring each camera at half its view size puts the world origin at the bottom-left
		// corner.
		trackCamera = new OrthographicCamera(9.41F, 5.64F);
		trackCamera.position.set(4.705F, 2.82F, 0);
		trackCamera.update();
		
		backgroundCamera = new OrthographicCamera(viewWidth, viewHeight);
		backgroundCamera.position.set(viewWidth / 2f, viewHeight / 2f, 0);
		backgroundCamera.update();
		
		parallaxLayers = new ParallaxLayers(
				new ParallaxLayer(assets.parallaxTextures[0], new Vector2(0, 190), new Vector2(0, 2000),
						new Vector2(0, 60)),
				new ParallaxLayer(assets.parallaxTextures[1], new Vector2(-400, 59), new Vector2(0, 2000),
						new Vector2(-30, 60)),
				new ParallaxLayer(assets.parallaxTextures[2], new Vector2(-400, 0), new Vector2(0, 2000),
						new Vector2(-120, 60))
				);
		parallaxLayers.start();
		
		gravity = new Vector2(0, -14.8f);
		// The true flag lets resting bodies sleep.
		physicsWorld = new World(gravity, true);
		
		coins = progress.coins;
		currentBike = progress.currentBike;
		selectedIndex = currentBike;
		currentTyre = progress.bikeTyres[currentBike];
		bikeUnlocked = progress.bikeUnlocked[currentBike];
		
		BodyType BODY_STATIC = BodyType.StaticBody;
		// ground body definition
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BODY_STATIC;
		Body groundBody = physicsWorld.createBody(bodyDef);

		// ground shape definition - edge
		EdgeShape gShape = new EdgeShape();
		
		// One long flat edge at y 1.3, from -100 to 10000, is the only ground the bikes drive on.
		gShape.set(-100, 1.3f, 10000, 1.3f);

		
		// ground fixture definition
		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.friction = 100F;
		fixtureDef.restitution = 0;
		fixtureDef.density = 5;
		fixtureDef.filter.categoryBits = bitGround;
		// Only fixtures in these categories collide with the ground.
		fixtureDef.filter.maskBits = (short) (bitRider | bitWheel | bitObstacle);
		fixtureDef.shape = gShape;
		// create the fixture
		groundBody.createFixture(fixtureDef);
		// The fixture keeps its own copy of the shape, so the native shape can be freed right
		// away.
		gShape.dispose();
		// save body type
		groundBody.setUserData(0);
		
		// place the smoke effect in a dummy location for each bike
		for (int i = 0; i < bikeCount; i++) {
			// Creates every bike once, each with its saved tyre; the saved current bike starts at
			// x 400 and the rest start at 0.
			placeSmoke(physicsWorld, i == currentBike ? 400 : 0, i, progress.bikeTyres[i]);
		}
		
		nextButton = new TouchSprite(assets.storeButton, "NEXT");
		nextButton.setPosition(775, 240);
		// NEXT reuses the PREV art mirrored, so its pressed sprite is flipped to match.
		nextButton.flipHorizontal();
		Sprite downSprite = new Sprite(assets.storeButtonDown);
		downSprite.flip(true, false);
		nextButton.setPressedSprite(downSprite);
		prevButton = new TouchSprite(assets.storeButton, "PREV");
		prevButton.setPosition(25, 240);
		prevButton.setPressedSprite(assets.storeButtonDown);
		
		ElementList otherList = new ElementList(0, 480);
		backButton = new TouchSprite(assets.storeBack, "BACK");
		backButton.setPosition(67, 40);
		backButton.setPressedSprite(assets.storeBackDown);
		
		selectButton = new TouchSprite(assets.storeSelect, "SELECT");
		selectButton.setPosition(733, 40);
		selectButton.setPressedSprite(assets.storeSelectDown);
		
		ElementList button_group = new ElementList(140, 480);
		// Plates go at x 226, 398 and 570. The first two each get a row of ten digit buttons, 10
		// px apart, and the third hosts the price label.
		for (int i = 0; i < 3; i++) {
			TouchSprite plate = new TouchSprite(assets.slotFrames[0], "sol");
			plate.setPosition((i * 172) + 226, 40);
			if (i == 1) {
				plate.setSize(164, 80);
			}
			button_group.addItem(plate);
			if (i < 2) {
				for (int j = 0; j < 10; j++) {
					slotButtons[i][j] = new TouchSprite(assets.digitButtons[0], String.valueOf(j));
					slotButtons[i][j].setPosition((i * 172) + (j * 10) + 185, 25);
					button_group.addItem(slotButtons[i][j]);
				}
				// Lights the first slotLimits entries of this row for the starting bike.
				for (int k = 0; k < slotLimits[currentBike][i]; k++)
					slotButtons[i][k].setSprite(assets.digitButtons[1]);				
			} else {
				priceLabel = new TextLabel(assets.font, bikePrices[currentBike] == 0 ? "Free" : bikePrices[currentBike] + "");
				Sprite spEnd = new Sprite(assets.coin);
				spEnd.setScale(0.5f);
				priceLabel.setIcon(spEnd);
				priceLabel.setOffset(-30, 2);
				// Reads slotButtons[0][0], which exists only because the i == 0 pass ran first.
				priceLabel.setPosition((i * 172) + 356, slotButtons[0][0].getY());
				// Bike 0 is free, so its coin icon is hidden.
				priceLabel.iconVisible = currentBike != 0 ? true : false;
			}
		}
		TouchSprite slotImage = new TouchSprite(assets.storeSpeed, "sol");
		slotImage.setPosition(226, 60);
		button_group.addItem(slotImage);
		slotImage = new TouchSprite(assets.storeHandling, "sol");
		slotImage.setPosition(398, 60);
		button_group.addItem(slotImage);
		slotImage = new TouchSprite(assets.storePrice, "sol");
		slotImage.setPosition(570, 60);
		button_group.addItem(slotImage);
		
		swipeCarousel = new Shuttle(otherList, button_group);
		swipeCarousel.minBound = 400;
		swipeCarousel.maxBound = 480;
		
		//coins left
		coinsLabel = new TextLabel(assets.font,  coins + "");
		Sprite spl = new Sprite(assets.coin);
		spl.setScale(.6f);
		coinsLabel.setIcon(spl);
		coinsLabel.setOffset(-20, 0);
		coinsLabel.setPosition(140, 440);
				
		//lock button
		lockButton = new TouchSprite(assets.storeLock, "LOCK");
		lockButton.setPosition(190, 200);
		lockButton.createPressedSprite();
		
		ElementList panel = new ElementList(400, 240);
		TouchSprite popUp = new TouchSprite(assets.popUp, "upp");
		popUp.setOrigin(0, 0);
		panel.addItem(popUp);
		unlockButton = new TouchSprite(assets.unlockIcon, "unlock");
		unlockButton.setOrigin(0, 95);
		panel.addItem(unlockButton);
		// The field is reused here: from now on unlockButton is the NO button, and the unlock icon
		// remains only as a panel item.
		unlockButton = new TouchSprite(assets.noButtons[0], "NO");
		unlockButton.setOrigin(-100, -30);
		unlockButton.setPressedSprite(assets.noButtons[1]);
		panel.addItem(unlockButton);
		yesButton = new TouchSprite(assets.yesButtons[0], "YES");
		yesButton.setOrigin(100, -30);
		yesButton.setPressedSprite(assets.yesButtons[1]);
		panel.addItem(yesButton);
		unlockPanel = new PulseAnimator(panel);
		
		ElementList group = new ElementList(400, 240);
		popUp = new TouchSprite(assets.popUp, "npp");
		popUp.setOrigin(0, 0);
		group.addItem(popUp);
		okButton = new TouchSprite(assets.yesButtons[0], "OK");
		okButton.setOrigin(100, -60);
		okButton.setPressedSprite(assets.yesButtons[1]);
		group.addItem(okButton);
		// Both popup buttons are labelled "OK". touchUp tells them apart by field: okButton opens
		// the navigator, while closeButton only hides the popup.
		closeButton = new TouchSprite(assets.noButtons[0], "OK");
		closeButton.setOrigin(-100, -60);
		closeButton.setPressedSprite(assets.noButtons[1]);
		group.addItem(closeButton);
		this.insufficientLabel = new TextLabel(assets.font, "Insufficient Coins \n Watch Video");
		insufficientLabel.setPosition(okButton.getX() - 100, okButton.getY() + 80);
		
		//name label
		nameLabel = new TextLabel(assets.font, bikeNames[currentBike]);
		nameLabel.setPosition(550, 272);
		insufficientPanel = new PulseAnimator(group);
		insufficientPanel.pulsing = false;
		buildBikeCarousel();
		
		// Gestures drive the icon strip only while neither popup is open and the touch point lies
		// inside the strip. Both handlers still pass the event on to the base listener.
		gestureListener = new GestureListener() {
			@Override
		public
			boolean pan(float x, float y, float deltaX, float deltaY) {
				if (!insufficientPanel.active && !unlockPanel.active) {
					if (bikeCarousel.containsPoint(Engine.touchPoint.x, Engine.touchPoint.y)) {
						bikeCarousel.scroll(-deltaX, deltaY);
					}
				}
				return super.pan(x, y, deltaX, deltaY);
			}
			@Override
		public
			boolean tap(float x, float y, int count, int button) {
				if (!insufficientPanel.active && !unlockPanel.active) {
					if (bikeCarousel.containsPoint(Engine.touchPoint.x, Engine.touchPoint.y)) {
						if (bikeCarousel.hitTest(Engine.touchPoint.x,  Engine.touchPoint.y)) {
							// A tap on an icon only records the pick; update turns it into a bike
							// swap.
							selectedIndex = bikeMenu.selectedIndex;
						}
					}
				}
				return super.tap(x, y, count, button);
			}
		};
	}
	
	private GestureListener gestureListener;
	
	/**
	 * Lays the icons 150 px apart from x 150 and wraps them in a controller clipped to a 480 by
	 * 190 area. The controller opens on the current bike and is anchored at (550, 240).
	 */
	private void buildBikeCarousel() {
		bikeMenu = new ElementList(0, 0);
		for (int i = 0; i < bikeCount; i++) {
			TouchSprite bike = new TouchSprite(assets.bikeIcons[i], String.valueOf(i));
			bike.setPosition(i * 150 + 150, 341);
			bikeMenu.addItem(bike);
		}
		bikeCarousel = new ScrollController(bikeMenu, new Rectangle(320, 250, 480, 190), currentBike);
		bikeCarousel.setAnchor(new Vector2(550, 240));
	}
	
	
	/**
	 * Until the list holds bikeCount bikes, each call appends a new bike with its smoke effect, so
	 * calls must come in index order. After that it disposes the bike at index and rebuilds its
	 * bodies at x, keeping the same Bike object.
	 */
	private void placeSmoke(World world, float x, int index, int tyreType) {
		if (bikes.size() < bikeCount) {
			Bike b = new Bike(world, x, baseY, index, tyreType);
			b.loadEffect("data/smokeP.p");
			bikes.add(b);
		} else {
			Bike b = bikes.get(index);
			b.dispose();
			b.createBodies(x, baseY);
		}
	}
	
	/**
	 * Runs once per frame: it syncs the strip with the physics bikes, drives them, animates the
	 * stats panel and steps the world.
	 */
	@Override
	public void update(float deltaTime) {
		bikeCarousel.update();
		// selectedIndex of -1 means nothing is selected. A pending step is only set up when more
		// than one bike exists; while one is pending, currentBike stays until the step is made.
		if (bikeMenu.selectedIndex != -1 && currentBike != bikeMenu.selectedIndex) {
			int newSelected = bikeMenu.selectedIndex;
			if (newSelected != currentBike && bikes.size() > 1) {
				float x1 = bikes.get(currentBike).getFrameX();
				int delta = newSelected > currentBike ? -1 : 1;
				// Example: currentBike 2 picking 5 gives delta -1, so the neighbour checked is
				// wrapIndex(3) = 3.
				float x2 = bikes.get(wrapIndex(currentBike - delta)).getFrameX();
				// If the two frames' absolute x values differ by more than about 8.67, the jump to
				// the pick happens now. Otherwise the whole difference is parked in pendingScroll,
				// so 2 to 5 parks 3.
				if (Math.abs(Math.abs(x1) - Math.abs(x2)) > viewWidth / 2 + 2) {
					switchBike(newSelected - currentBike);
					pendingScroll = 0;
				}
				else {
					pendingScroll = newSelected - currentBike;
				}
			}
			// While a step is pending, currentBike stays on the old bike, so the camera keeps
			// following it.
			if (pendingScroll == 0) {
				currentBike = bikeMenu.selectedIndex;
			}
			selectedIndex = bikeMenu.selectedIndex;
		}
		// Only the shown bike gets this small steady throttle; switchBike gives the outgoing bike
		// 2 instead.
		bikes.get(currentBike).applyThrottle(0.1f);
		for (Bike b : bikes) {
			b.updateSuspensionMotors();
		}
		if (pendingScroll != 0) {
			// Retries the parked step every frame until the distance test in scrollBy passes.
			scrollBy(pendingScroll);
		}
		// One-time start of the stats panel, 0.3 s after the screen opens.
		if (!introShown && elapsedTime > startDelay) {
			introShown = true;
			swipeCarousel.update();
		}
		swipeCarousel.readCoordinate();
		if (swipeCarousel.target != null && swipeCarousel.target.justTouchedIn(touchPoint)) {
			swipeCarousel.checkBounds();
		}
		// Runs in two phases. The first move runs until the shuttle stops, then flag 0 is set and
		// the shuttle is updated again. The second move runs until it stops, then started and flag
		// 0 are cleared.
		if (swipeCarousel.started) {
			if (!swipeCarousel.bounceFlags[0]) {
				swipeCarousel.move();
				if (!swipeCarousel.moving) {
					swipeCarousel.bounceFlags[0] = true;
					swipeCarousel.update();
				}
			} else if (!swipeCarousel.bounceFlags[1]) {
				swipeCarousel.move();
				if (!swipeCarousel.moving) {
					swipeCarousel.bounceFlags[0] = false;
					swipeCarousel.started = false;
				}
			}
		} else {
			swipeCarousel.move();
		}
		if (swipeCarousel.moving) {
			// While the panel moves, the price label is pinned to x 700 at the digit rows' height.
			priceLabel.setPosition(700, slotButtons[0][0].getY());
		}
		// Refreshes stat rows, name and price for selectedIndex during the second phase; -1 skips
		// the refresh.
		if (swipeCarousel.started && swipeCarousel.bounceFlags[0] && selectedIndex != -1) {
			int bike = selectedIndex;
			for (int i = 0; i < 2; i++) {
				for (int j = 0; j < slotLimits[bike][i]; j++)
					slotButtons[i][j].setSprite(assets.digitButtons[1]);
				for (int k = slotLimits[bike][i]; k < 10; k++)
					slotButtons[i][k].setSprite(assets.digitButtons[0]);
			}
			nameLabel.setText(bikeNames[bike]);
			priceLabel.setText(bikePrices[bike] == 0 ? "Free" : bikePrices[bike] + "");
			priceLabel.iconVisible = bike != 0 ? true : false;
		}
		unlockPanel.update(deltaTime);
		// Four velocity and four position iterations per step.
		physicsWorld.step(TIME_STEP, 4, 4);
		elapsedTime += deltaTime;
	}
	
	/**
	 * Draws in three passes (scenery, physics bikes, HUD). The batch ends between passes because
	 * each pass sets its own camera projection.
	 */
	@Override
	public void render(float deltaTime) {
		clearScreen();
		beginBatch(batch, backgroundCamera);
		parallaxLayers.render(backgroundCamera, deltaTime);
		batch.end();
		if (bikes.size() > 0) {
			// The track camera follows the shown bike, 2.5 units to the right of its frame.
			trackCamera.position.x = bikes.get(currentBike).getFrameX() + 2.5f; 
		}
		trackCamera.update();
		beginBatch(batch, trackCamera);
		for (Bike bike : bikes) {
			bike.render(batch, deltaTime);
		}
		batch.end();
		beginBatch(batch, hudCamera);
		batch.draw(assets.storeMask, 285, 0);
		nextButton.updateAndDraw();
		prevButton.updateAndDraw();
		batch.draw(assets.storeDownStrip, 0,400, 800, 80);
		batch.draw(assets.slotFrames[1], 0, 0);
		batch.draw(assets.slotFrames[1], 667,0);
		batch.draw(assets.storeLines, 320, 195);
		nameLabel.draw();
		backButton.updateAndDraw();
		selectButton.updateAndDraw();		
		swipeCarousel.group.draw();
		if (swipeCarousel.linkedGroup != null) {
			swipeCarousel.linkedGroup.draw();
		}
		// Icons are drawn inside the strip's clip, each faded by its scale passed through the
		// list's interpolation and clamped to 0..1.
		bikeCarousel.beginClip(hudCamera.combined);
		ElementList menu = bikeCarousel.elementList;
		menu.count = menu.items.size();
		for (int i = 0; i < menu.count; i++) {
			TouchSprite b = menu.items.get(i);
			b.drawWithAlpha(MathUtils.clamp(menu.interpolation.apply(b.getScale()), 0f, 1f));
		}
		ScrollController.endClip();
		priceLabel.draw();
		batch.draw(assets.slotFrames[1],10,400, 265, 80);
		coinsLabel.draw();
		// The lock is drawn while the shown bike is not marked unlocked.
		if (!bikeUnlocked) {
			lockButton.updateAndDraw();
		}
		// Popups come last over a full-screen backdrop; the insufficient-coins popup is drawn
		// after the unlock popup, so it sits on top.
		if (unlockPanel.active) {
			batch.draw(assets.backdrop, 0, 0, 800, 480);
			unlockPanel.drawGroup();
		}
		if (insufficientPanel.active) {
			batch.draw(assets.backdrop, 0, 0, 800, 480);
			insufficientPanel.drawGroup();
			insufficientLabel.draw();
		}
		batch.end();
	}
	
	private static void beginBatch(SpriteBatch batch, OrthographicCamera camera) {
		batch.setProjectionMatrix(camera.combined);
		batch.begin();
	}
	
	/**
	 * -1 opens map select, and -2 saves smapProgress and opens the mode menu. Any other value
	 * reopens level select with the same levelId and playMode. It always returns false.
	 */
	@Override
	public boolean back() {
		switch (levelId) {
		default:
			LevelSelectScreen levelSelectScreen = new LevelSelectScreen(
					levelId, playMode);
			Engine.screens.setScreen(levelSelectScreen);
			break;
		case -1:
			MapSelectScreen mapSelectScreen = new MapSelectScreen(playMode);
			Engine.screens.setScreen(mapSelectScreen);
			break;
		case -2:
				progress.smapProgress.save();
				ModeMenuScreen modeMenu = new ModeMenuScreen();
				Engine.screens.setScreen(modeMenu);
			break;
		}
		return false;
	}
	
	/**
	 * Shows pressed states in priority order, with one click for the first button hit. The
	 * insufficient-coins popup takes precedence, and the unlock popup ignores touches while it
	 * moves.
	 */
	@Override
	public boolean touchDown(int pointer) {
		if (!insufficientPanel.active) {
			if (!unlockPanel.active) {
				if (nextButton.touchDownNow()) {
					assets.clickSound.play();
				} else if (prevButton.touchDownNow()) {
					assets.clickSound.play();
				} else if (backButton.touchDownNow()) {
					assets.clickSound.play();
				} else if (selectButton.touchDownNow()) {
					assets.clickSound.play();
				} else if (!bikeUnlocked && lockButton.touchDownNow()) {
					assets.clickSound.play();
				}
			} else {
				if (!unlockPanel.moving) {
					if (yesButton.touchDownNow()) {
						assets.clickSound.play();
					} else if (unlockButton.touchDownNow()) {
						assets.clickSound.play();
					}
				}
			}
		} else {
			if (okButton.touchDownNow()) {
				assets.clickSound.play();
			} else if (closeButton.touchDownNow()) {
				assets.clickSound.play();
			}
		}
		return false;
	}
	
	/**
	 * Every release first snaps the strip. If the item at the anchor differs from selectedIndex,
	 * the release only updates the pick and restarts the stats panel, and no button acts on it.
	 */
	@Override
	public boolean touchUp(int pointer) {
		bikeCarousel.snapToNearest();
		if (bikeCarousel.findItemAtAnchor() != selectedIndex) {
			selectedIndex = bikeCarousel.findItemAtAnchor();
			swipeCarousel.start();
		} else {
			if (!insufficientPanel.active) {
				if (!unlockPanel.active) {
					if (nextButton.touchUpNow()) {
						scrollBy(1);
						} 
					else if (prevButton.touchUpNow())
						scrollBy(-1);
					else if (backButton.touchUpNow())
						back();
					else if (selectButton.touchUpNow()) {
						// Select commits only a bike unlocked in saved progress, storing it as
						// CURRENT_BIKE before leaving.
						if(progress.bikeUnlocked[currentBike] ){
							progress.currentBike = currentBike;
							Prefs.put("CURRENT_BIKE", progress.currentBike);
							back();	
						}
					} else if (!bikeUnlocked && lockButton.touchUpNow()) {
						// Opening the popup sets bikeUnlocked at once, which hides the lock
						// button; NO or a failed purchase sets it back to false.
						unlockPanel.start();
						popupType = PopupType.TRUCK_POPUP;
						bikeUnlocked = true;
					}
				} else {
					if (!unlockPanel.moving) {
						if (yesButton.touchUpNow()) {
							unlockPanel.start();
							switch (popupType) {
							case PopupType.TRUCK_POPUP:
								// Example: 5000 coins on bike 2 (price 4000) leaves 1000 and saves
								// BIKE_UNLOCKED2. With 3000 coins the purchase fails and the lock
								// returns.
								boolean coinsOkay = trySpendCoins(bikePrices[currentBike]);
								if (coinsOkay) {
									progress.bikeUnlocked[currentBike] = true;
									Prefs.put("BIKE_UNLOCKED" + currentBike, progress.bikeUnlocked[currentBike]);
								} else {
									bikeUnlocked = false;
								}
								break;

							case PopupType.TYRE_POPUP:
								// The tyre price sits one index down, so tyre 3 costs
								// tyrePrices[2] = 150. On success the tyre is saved as unlocked
								// and fitted to the shown bike; on failure the saved tyre and its
								// wheel sprite are restored.
								coinsOkay = trySpendCoins(tyrePrices[currentTyre - 1]);
								if (coinsOkay) {
									progress.tyreUnlocked[currentTyre] = true;
									Prefs.put("TYRE_UNLOCKED" + currentTyre, progress.tyreUnlocked[currentTyre]);
									progress.bikeTyres[currentBike] = currentTyre;
									Prefs.put("BIKE_TYRE" + currentBike, progress.bikeTyres[currentBike]);
								} else {
									currentTyre = progress.bikeTyres[currentBike];
									Bike bike = bikes.get(currentBike);
									bike.setSprites(new Sprite(assets.wheelSprites[currentTyre]));
								}
								break;
							}

						} else if (unlockButton.touchUpNow()) {
							// NO undoes the state set when the popup opened: the lock returns for
							// a bike, or the saved tyre and wheel sprite return for a tyre.
							unlockPanel.start();
							switch (popupType) {

							case PopupType.TRUCK_POPUP:
								bikeUnlocked = false;
								break;

							case PopupType.TYRE_POPUP:
								currentTyre = progress.bikeTyres[currentBike];
								Bike bike = bikes.get(currentBike);
								bike.setSprites(new Sprite(assets.wheelSprites[currentTyre]));
								break;
							}
						}
					}
				}
			} else {
				if (okButton.touchUpNow()) {
					insufficientPanel.active = false;
					// Hides the popup and shows the navigator held by smapProgress.
					progress.smapProgress.navigator.show();
				} else if (closeButton.touchUpNow()) {
					insufficientPanel.active = false;
				}
			}
		}
		return false;
	}
	
	/**
	 * Branches are empty; only the holdNow calls run, in touchDown's priority order, and the
	 * else-if chain stops at the first that returns true.
	 */
	@Override
	public boolean touchHeld(int pointer) {
		if (!insufficientPanel.active) {
			if (!unlockPanel.active) {
				if (nextButton.holdNow()) {
				} else if (prevButton.holdNow()) {
				} else if (backButton.holdNow()) {
				} else if (selectButton.holdNow()) {
				} else if (!bikeUnlocked && lockButton.holdNow()) {
				}
			} else {
				if (!unlockPanel.moving) {
					if (yesButton.holdNow()) {
					} else if (unlockButton.holdNow()) {
					}
				}
			}
		} else {
			if (okButton.holdNow()) {
			} else if (closeButton.holdNow()) {
			}
		}
		return false;
	}
	
	@Override
	public void pause() {
		
	}

	/**
	 * Reloads the coin count from shared progress, so a change made while this screen was paused
	 * shows on the label.
	 */
	@Override
	public void resume() {
		coins = progress.coins;
		coinsLabel.setText(coins + "");
	}	
	
	/**
	 * Succeeds when the cached coin count covers the price, equal amounts included. It then
	 * deducts from progress, saves COINS and refreshes the cache and label; on failure it opens
	 * the insufficient-coins popup and calls unlockPanel.start(). Example: 150 coins buys a 150
	 * tyre, leaving 0, but 149 does not.
	 */
	private boolean trySpendCoins(int coins) {
		boolean success = false;
		if (this.coins - coins >= 0) {
			progress.coins -= coins;
			Prefs.put("COINS", progress.coins);
			this.coins = progress.coins;
			coinsLabel.setText(this.coins + "");
			success = true;
		} else {
			this.insufficientLabel.setText("Insufficient Coins \n Watch Video");
			insufficientPanel.active = true;
			unlockPanel.start();
		}
		return success;
	}

	/**
	 * Starts the stats panel and gives the outgoing bike throttle 2. It then moves currentBike by
	 * dir with wrap-around, reloads its lock and tyre state, and points the strip at it. Last, it
	 * rebuilds the new bike's bodies at the outgoing frame's x times 40.
	 */
	private void switchBike(int dir) {
		swipeCarousel.start();
		Bike oldBike = bikes.get(currentBike);
		float currentX = oldBike.getFrameX();
		oldBike.applyThrottle(2f);
		currentBike = wrapIndex(currentBike + dir);
		bikeUnlocked = progress.bikeUnlocked[currentBike];
		currentTyre = progress.bikeTyres[currentBike];
		bikeMenu.selectedIndex = currentBike;
		selectedIndex = bikeMenu.selectedIndex;
		bikeCarousel.snapToSelected();
		placeSmoke(physicsWorld, currentX * 40f, currentBike, currentTyre);
	}
	
	/**
	 * Maps counter into 0..bikeCount-1 for counters down to -bikeCount: with 10 bikes, -1 gives 9
	 * and 10 gives 0.
	 */
	private int wrapIndex(int counter) {
		return (bikeCount + counter) % bikeCount;
	}
	
	/**
	 * Switches by i at once when the current bike and its neighbour at currentBike - i pass the
	 * same distance test as update; otherwise it leaves i in pendingScroll. With one bike nothing
	 * happens.
	 */
	private void scrollBy(int i) {
		if (bikes.size() > 1) {
			float x1 = bikes.get(currentBike).getFrameX();
			float x2 = bikes.get(wrapIndex(currentBike - i)).getFrameX();
			if (Math.abs(Math.abs(x1) - Math.abs(x2)) > viewWidth / 2 + 2) {
				switchBike(i);
				pendingScroll = 0;
			}
			else {
				pendingScroll = i;
			}
		}
	}
	
	/**
	 * The gesture listener is registered on inputProcessor after the base show.
	 */
	@Override
	public void show() {
		super.show();
		gestureListener.register(inputProcessor);
	}
	
	@Override
	public boolean isPlayable() {
		return !AppHolder.get().config.adsDisabled;
	}
	
	@Override
	public boolean isModal() {
		return false;
	}
	
	@Override
	public boolean isActive() {
		return true;
	}
}
