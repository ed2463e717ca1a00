/*
 * Runs the title screen: a physics bike drives back and forth on a static ground body behind the
 * menu buttons, with an options panel and a credits pop-up layered above. The constructor builds
 * the Box2D world, the bike, the ground fixtures from the "mm" shape group, and all widgets. Each
 * update drives the bike, reads the volume slider while the panel is open and steps the world by a
 * fixed 1/60 s. Render draws the scene in meters through one camera and the UI in pixels through
 * uiCamera. Touch and back handlers work as layers: credits first, then the open panel, then the
 * main buttons.
 */
package com.gw.moto.racing.stunt.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.gamekit.app.AppState;
import com.gamekit.core.Engine;
import com.gamekit.core.Game;
import com.gamekit.core.GamePrefs;
import com.game.ui.ElementList;
import com.game.ui.PairedSlider;
import com.game.ui.PulseAnimator;
import com.game.ui.TouchSprite;
import com.game.ui.widgets.ProgressBar;
import com.gw.moto.racing.stunt.GameData;
import com.gw.moto.racing.stunt.StuntAssets;
import com.gw.moto.racing.stunt.physics.Bike;
import com.gw.moto.racing.stunt.physics.ObjectState;
import com.gw.moto.racing.stunt.physics.ObjectType;
import com.gw.moto.racing.stunt.platform.PlatformAds;
import com.gw.moto.racing.stunt.render2.ShapeAtlas;

/**
 * Main menu. 
 */
public final class MainMenuScreen extends Game {

	/** Game assets. */
	private StuntAssets			assets		= StuntAssets.instance;
	/** Game settings. */
	private GameData			settings	= GameData.getInstance();

	/** Box2d time step. */
	private static final float	TIME_STEP		= 1f / 60f;			// 60Hz
	/** Pixels per meter. */
	private float				pixelsPerMeter	= 60f;
	/** Width in meters to display. */
	private float				worldWidth		= 800f / this.pixelsPerMeter;
	/** Height in meters to display. */
	private float				worldHeight		= 480f / this.pixelsPerMeter;
	/**
	 * The start is in pixels, which Bike divides by 40; the platform size is in meters of the
	 * 800x480 view at 60 px per meter (13.33 x 8 m).
	 */
	private float				startX			= 30f;
	private float				startY			= 330f;
	/**
	 * platformWidth equals worldWidth, 800 / 60 = 13.33 m, and it also scales every ground vertex,
	 * circle and the shape origin.
	 */
	private float				platformWidth	= this.worldWidth;

	private boolean				panning;
	private boolean				creditsOpen;

	/**
	 * Box2D collision categories as bit flags; categoryBike combines the rider and wheel bits with
	 * 0x0010, so a mask holding it accepts all three.
	 */
	short						categoryGround	= 0x0001;
	short						categoryRider	= 0x0002;
	short						categoryWheel	= 0x0004;
	short						categoryTrack	= 0x0008;
	short						categoryBike	= 0x0002 | 0x0004 | 0x0010;

	private Vector2				gravity			= new Vector2(0, -9.8f);
	// ORTHOGRAPHIC CAMERA
	private OrthographicCamera	camera			= new OrthographicCamera(this.worldWidth, this.worldHeight);

	private World				world;
	private Bike				rider;
	private Body				groundBody;
	private TouchSprite			playButton;
	private TouchSprite			exitButton;
	private TouchSprite			settingButton;
	private TouchSprite			moreGamesButton;
	private Sprite				soundOnSprite;
	private Sprite				soundOffSprite;
	private PairedSlider		volumeSlider;

	private TouchSprite	musicButton;
	private TouchSprite	sfxButton;
	private TouchSprite	ghostButton;
	private TouchSprite	closeButton;
	private TouchSprite	creditButton;
	/**
	 * Its active flag opens and closes the panel, and its moving flag makes the touch handlers
	 * ignore panel buttons.
	 */
	private PulseAnimator		optionsPanel;

	private TouchSprite	creditsCloseButton;

	public MainMenuScreen() {
		this.camera.position.set(this.worldWidth / 2.0f, this.worldHeight / 2.0f, 0);
		this.camera.update();

		this.world = new World(this.gravity, true); // world takes forces vector

		// The bike uses the player's current bike and wheel so the menu shows the chosen setup.
		this.rider = new Bike(this.world, this.startX, this.startY, this.settings.currentBike, this.settings.currentWheel, 16f);
		this.rider.loadEffect("data/smokeP.p");
		final BodyDef.BodyType type = BodyDef.BodyType.StaticBody;
		final float width = this.platformWidth;
		final float height = 1f;
		final float density = 1f;
		final float restitution = 0f;

		// The ground outline comes from a shape file whose coordinates are multiplied by width
		// below; a missing "mm" group throws.
		final ShapeAtlas atlas = new ShapeAtlas(Gdx.files.internal("data/ems.pbe"));
		final BodyDef bd = new BodyDef();
		bd.type = type;
		final Body body = this.world.createBody(bd);

		// near is only the starting shape: each polygon and circle replaces fixDef.shape before
		// its fixture is made, so a group with neither leaves the ground without fixtures. near is
		// disposed once all fixtures exist.
		final PolygonShape near = new PolygonShape();
		near.setAsBox(width / 2, height / 2);

		final FixtureDef fixDef = new FixtureDef();
		fixDef.density = density;
		fixDef.shape = near;
		fixDef.restitution = restitution;
		fixDef.filter.categoryBits = this.categoryTrack;
		// The ground is in the track category and accepts wheel, rider and bike bits, mask 0x0002
		// | 0x0004 | 0x0010 = 0x0016; Box2D also requires the other fixture's mask to include
		// 0x0008.
		fixDef.filter.maskBits = (short) (this.categoryWheel | this.categoryRider | this.categoryBike);

		final ShapeAtlas.ShapeGroup group = atlas.model.bodies.get("mm");
		if (group == null) {
			throw new RuntimeException("Name 'mm' was not found.");
		}

		// The group origin is scaled by the same width and subtracted from each vertex, so the
		// shape's origin lands on the body origin, which is then placed at (0, 0).
		final Vector2 origin = atlas.tmpVector.set(group.origin);
		origin.scl(width);
		for (final ShapeAtlas.ShapePolygon poly : group.polygons) {
			final Vector2[] vertices = poly.buffer;
			// Vertices come from the atlas pool and return to it only after createFixture has used
			// the polygon shape set from them.
			for (int i = 0, xn = vertices.length; i < xn; i++) {
				vertices[i] = atlas.obtainVector().set(poly.vertices.get(i));
				vertices[i].scl(width);
				vertices[i].sub(origin);
			}
			atlas.polygonShape.set(vertices);
			fixDef.shape = atlas.polygonShape;
			body.createFixture(fixDef);

			for (final Vector2 v : vertices) {
				atlas.freeVector(v);
			}
		}
		for (final ShapeAtlas.ShapeCircle circ : group.circles) {
			final Vector2 pos = atlas.obtainVector().set(circ.center);
			pos.scl(width);
			// A circle scales both its centre and radius by width; radius 0.1 becomes 1.33 m at
			// width 13.33.
			final float radius = circ.radius * width;
			atlas.circleShape.setPosition(pos);
			atlas.circleShape.setRadius(radius);
			fixDef.shape = atlas.circleShape;
			body.createFixture(fixDef);

			atlas.freeVector(pos);
		}

		near.dispose();

		this.groundBody = body;
		this.groundBody.setTransform(0, 0, 0);
		this.groundBody.setUserData(new ObjectState(ObjectType.plat));

		this.playButton = new TouchSprite(this.assets.playButton, "play");
		this.playButton.setPosition(730, 110);
		this.playButton.setPressedSprite(this.assets.playButtonDown);
		this.exitButton = new TouchSprite(this.assets.exitButton, "exit");
		this.exitButton.setPosition(40, 200);
		this.exitButton.createPressedSprite();
		this.settingButton = new TouchSprite(this.assets.settingButton, "Setting");
		this.settingButton.setPosition(70, 110);
		this.settingButton.setPressedSprite(this.assets.settingButtonDown);
		this.moreGamesButton = new TouchSprite(this.assets.logo, "moreGames");
		this.moreGamesButton.setPosition(740, 210);
		this.moreGamesButton.createPressedSprite();

		this.assets.musicSound.play();

		this.touchPoint = new Vector3();

		// Panel pieces are laid out with setOrigin values, such as (200, 150) for close and (-200,
		// 150) for credit, and all are collected in this list, which optionsPanel draws as one
		// group.
		final ElementList panelItems = new ElementList(400f, 270f);
		final TouchSprite background = new TouchSprite(this.assets.settingPopUp, "pu");
		background.setOrigin(0f, -34f);
		background.setSize(411f, 380f);
		panelItems.addItem(background);

		// Assign sprites
		this.soundOnSprite = this.assets.onIcon;
		this.soundOffSprite = this.assets.offIcon;

		final TouchSprite tabIcon = new TouchSprite(this.assets.settingButtonDisabled, "setting");
		tabIcon.setOrigin(0f, 135f);
		panelItems.addItem(tabIcon);

		final TouchSprite volumeIcon = new TouchSprite(this.assets.volumeIcon, "vol");
		volumeIcon.setOrigin(-80f, 70f);
		panelItems.addItem(volumeIcon);

		final TouchSprite musicIcon = new TouchSprite(this.assets.musicIcon, "music");
		musicIcon.setOrigin(-80f, 0f);
		panelItems.addItem(musicIcon);

		final TouchSprite effectsIcon = new TouchSprite(this.assets.effectsIcon, "effects");
		effectsIcon.setOrigin(-80f, -70f);
		panelItems.addItem(effectsIcon);

		final TouchSprite ghostIcon = new TouchSprite(this.assets.ghostIcon, "ghost");
		ghostIcon.setOrigin(-80f, -140f);
		panelItems.addItem(ghostIcon);

		// The slider is built from the first slider part and the knob and starts from the stored
		// volume.
		this.volumeSlider = new PairedSlider(this.assets.sliderParts[0], "slider", this.assets.knob, "knob", GamePrefs.volume);
		// The bar takes the second slider part and is placed at the track's left edge; the track
		// bounds are then moved 15 px right and narrowed by 5 px, so the touch area and the bar
		// start differ.
		final ProgressBar bar = new ProgressBar(null, this.assets.sliderParts[1]);
		bar.offset.x = 0f;
		bar.offset.y = 16f;
		this.volumeSlider.progressBar = bar;
		this.volumeSlider.progressBar.setPosition(this.volumeSlider.startSprite.getBounds().x, this.volumeSlider.startSprite.getBounds().y);
		this.volumeSlider.startSprite.getBounds().x += 15f;
		this.volumeSlider.startSprite.getBounds().width -= 5f;

		// Apply current values
		this.volumeSlider.value = GamePrefs.volume;
		this.volumeSlider.clampAndApply();
		this.volumeSlider.setValue(this.volumeSlider.value);

		// Assign buttons
		this.musicButton = new TouchSprite(GamePrefs.musicEnabled ? this.soundOnSprite : this.soundOffSprite, "music");
		this.musicButton.setOrigin(120f, 0f);
		this.musicButton.createPressedSprite();
		panelItems.addItem(this.musicButton);

		this.sfxButton = new TouchSprite(GamePrefs.soundEnabled ? this.soundOnSprite : this.soundOffSprite, "sfx");
		this.sfxButton.setOrigin(120f, -70f);
		this.sfxButton.createPressedSprite();
		panelItems.addItem(this.sfxButton);

		this.ghostButton = new TouchSprite(GamePrefs.ghostEnabled ? this.soundOnSprite : this.soundOffSprite, "ghost");
		this.ghostButton.setOrigin(120f, -140f);
		this.ghostButton.createPressedSprite();
		panelItems.addItem(this.ghostButton);

		this.closeButton = new TouchSprite(this.assets.closeButton, "close");
		this.closeButton.setOrigin(200f, 150f);
		this.closeButton.setPressedSprite(this.assets.closeButtonDown);
		panelItems.addItem(this.closeButton);

		this.creditButton = new TouchSprite(this.assets.creditButton, "credit");
		this.creditButton.setOrigin(-200f, 150f);
		this.creditButton.createPressedSprite();
		panelItems.addItem(this.creditButton);

		this.optionsPanel = new PulseAnimator(panelItems);
		this.optionsPanel.pulsing = false;

		// The credits close button is outside the panel list, so it is drawn and tested only while
		// credits are open.
		this.creditsCloseButton = new TouchSprite(this.assets.closeButton, "cr close");
		this.creditsCloseButton.setOrigin(663f, 390f);
		this.creditsCloseButton.setPressedSprite(this.assets.closeButtonDown);
	}

	@Override
	public final void update(final float deltaTime) {
		if (!this.panning) {
			// Drives right at throttle 1.2 until the bike's frame reaches 13.33 * 3/4 - 1 = 9 m,
			// then reverses at -0.8 until it is back under 13.33 / 4 + 1 = 4.33 m, so the bike
			// keeps shuttling across the screen.
			if (this.rider.getFrameX() < this.worldWidth * 3f / 4f - 1f) {
				this.rider.applyThrottle(1.2f);
			} else {
				this.panning = true;
			}
		} else {
			if (this.rider.getFrameX() > this.worldWidth / 4f + 1f) {
				this.rider.applyThrottle(-0.8f);
			} else {
				this.panning = false;
			}
		}

		if (this.optionsPanel.active) {
			// While the panel is open, a touch inside the slider track sets the value to the
			// touch's fraction of the track width: 60 px into a 200 px track gives 0.3. The value
			// is clamped, then saved as the volume on every update, not only when it changes.
			if (this.volumeSlider.startSprite.touchedIn(this.touchPoint) && this.volumeSlider.value >= this.volumeSlider.minValue
					&& this.volumeSlider.value <= this.volumeSlider.maxValue) {
				this.volumeSlider.value = (this.touchPoint.x - this.volumeSlider.startSprite.getBounds().x)
						/ this.volumeSlider.startSprite.getBounds().width;
				this.volumeSlider.clampAndApply();
			}

			GameData.setVolume(this.volumeSlider.value);
			this.assets.musicSound.play();
		}

		// The panel is updated every frame, open or not.
		this.optionsPanel.update(deltaTime);

		// Suspension motors are updated before each step, and the world advances 1/60 s per update
		// whatever deltaTime is.
		this.rider.updateSuspensionMotors();
		this.world.step(MainMenuScreen.TIME_STEP, 4, 4);
	}

	@Override
	public final void pause() {
		this.assets.musicSound.pause();
	}

	@Override
	public final void resume() {
		this.assets.musicSound.resume();
	}

	@Override
	public final void render(final float deltaTime) {
		this.clearScreen();

		// The scene pass uses the meter camera, whose view is 13.33 x 8 m; the background fills
		// exactly that view around the camera centre.
		MainMenuScreen.beginBatch(this.batch, this.camera);
		this.batch.draw(this.assets.background, this.camera.position.x - this.worldWidth / 2f, this.camera.position.y - this.worldHeight / 2f, this.worldWidth,
				this.worldHeight);

		this.batch.draw(this.assets.nameLabel, 7.5f, 6.2f, 7.0f * 0.8f, 1.53f * 1f);

		this.rider.render(this.batch, deltaTime);
		this.batch.end();

		// The second pass switches to uiCamera, so buttons, panel and credits use 800x480 pixel
		// coordinates.
		MainMenuScreen.beginBatch(this.batch, this.uiCamera);

		this.playButton.updateAndDraw();
		this.moreGamesButton.updateAndDraw();
		this.settingButton.updateAndDraw();
		this.exitButton.updateAndDraw();

		if (this.optionsPanel.active) {
			// A full-screen mask dims the menu behind the open panel, and the slider parts draw
			// after the panel group so they sit above it.
			this.batch.draw(this.assets.mask, 0f, 0f, 800f, 480f);
			this.optionsPanel.drawGroup();

			this.volumeSlider.startSprite.updateAndDraw();
			if (this.volumeSlider.progressBar != null) {
				// The bar length is the value scaled by track width over the bar's full width,
				// plus the slider's sensitivity.
				this.volumeSlider.progressBar.setProgress(this.volumeSlider.value
						* (this.volumeSlider.startSprite.getBounds().width / this.volumeSlider.progressBar.fullWidth) + this.volumeSlider.sensitivity);
			}
			this.volumeSlider.endSprite.updateAndDraw();
		}

		// Credits draw last, above the panel.
		if (this.creditsOpen) {
			this.batch.draw(this.assets.popUp, 135, 90, 530, 300);

			this.assets.font.draw(this.batch, "Soundtrack", 305, 300);
			this.assets.font.draw(this.batch, "Sax Rock and Roll - Kevin MacLeod \n           (incompetech.com)", 143, 240);

			this.creditsCloseButton.updateAndDraw();
		}
		this.batch.end();
	}

	private static void beginBatch(final SpriteBatch batch, final OrthographicCamera camera) {
		batch.setProjectionMatrix(camera.combined);
		batch.begin();
	}

	@Override
	public final boolean onBack() {
		// With the panel closed, back shows the exit dialog only if ads.game reports ready and
		// playCount is above 2, and otherwise exits through the bridge. With the panel open, one
		// call closes the credits if they are shown, and the next closes the panel.
		if (!this.optionsPanel.active) {
			final PlatformAds ads = this.settings.smapProgress;
			if (ads.game.isReady() && GamePrefs.playCount > 2) {
				StuntAssets.instance.exitDialog.active = true;
				StuntAssets.instance.exitDialog.setVisible(true);
			} else {
				ads.bridge.exit();
			}
		} else {
			if (!this.creditsOpen) {
				this.optionsPanel.active = false;
			} else {
				this.creditsOpen = false;
			}
		}

		return false;
	}

	@Override
	public final boolean touchDown(final int pointer) {
		// Input is layered: while credits are open only their close button responds, while the
		// panel is open and not moving only panel buttons respond, and otherwise only the main
		// buttons. Each else-if chain lets one control take a press, which here only plays the
		// click sound.
		if (!this.creditsOpen) {
			if (!this.optionsPanel.active) {
				if (this.playButton.touchDownNow()) {
					this.assets.clickSound.play();
				} else if (this.moreGamesButton.touchDownNow()) {
					this.assets.clickSound.play();
				} else if (this.settingButton.touchDownNow()) {
					this.assets.clickSound.play();
				} else if (this.exitButton.touchDownNow()) {
					this.assets.clickSound.play();
				}
			} else if (!this.optionsPanel.moving) {
				if (this.musicButton.touchDownNow()) {
					this.assets.clickSound.play();
				} else if (this.sfxButton.touchDownNow()) {
					this.assets.clickSound.play();
				} else if (this.ghostButton.touchDownNow()) {
					this.assets.clickSound.play();
				} else if (this.creditButton.touchDownNow()) {
					this.assets.clickSound.play();
				} else if (this.closeButton.touchDownNow()) {
					this.assets.clickSound.play();
				}
			}
		} else {
			if (this.creditsCloseButton.touchDownNow()) {
				this.assets.clickSound.play();
			}
		}
		return false;
	}

	@Override
	public final boolean touchUp(final int pointer) {
		if (!this.creditsOpen) {
			if (!this.optionsPanel.active) {
				// Actions happen on release, in the same layers as touchDown.
				if (this.playButton.touchUpNow()) {
					final ModeMenuScreen screen = new ModeMenuScreen();
					Engine.instance.setScreen(screen);
				} else if (this.moreGamesButton.touchUpNow()) {
					PlatformAds.setupLayout();
				} else if (this.settingButton.touchUpNow()) {
					this.optionsPanel.active = true;
				} else if (this.exitButton.touchUpNow()) {
					this.onBack();
				}
			} else if (!this.optionsPanel.moving) {
				if (this.musicButton.touchUpNow()) {
					// Each toggle flips its saved preference, then swaps the icon to match and
					// rebuilds the pressed sprite from the new icon so the pressed look matches
					// too.
					GameData.setMusicEnabled(!GamePrefs.musicEnabled);
					this.musicButton.setSprite(GamePrefs.musicEnabled ? this.soundOnSprite : this.soundOffSprite);
					this.musicButton.createPressedSprite();
				} else if (this.sfxButton.touchUpNow()) {
					GameData.setSoundEnabled(!GamePrefs.soundEnabled);
					this.sfxButton.setSprite(GamePrefs.soundEnabled ? this.soundOnSprite : this.soundOffSprite);
					this.sfxButton.createPressedSprite();
				} else if (this.ghostButton.touchUpNow()) {
					GameData.setShowGhost(!GamePrefs.ghostEnabled);
					this.ghostButton.setSprite(GamePrefs.ghostEnabled ? this.soundOnSprite : this.soundOffSprite);
					this.ghostButton.createPressedSprite();
				} else if (this.creditButton.touchUpNow()) {
					this.creditsOpen = true;
				} else if (this.closeButton.touchUpNow()) {
					// Close goes through onBack, which closes the panel because credits are shut
					// on this path.
					this.onBack();
				}
			}
		} else {
			if (this.creditsCloseButton.touchUpNow()) {
				this.creditsOpen = false;
			}
		}

		return false;
	}

	@Override
	public final boolean touchHold(final int pointer) {
		// Holding has no action; the calls only update the buttons' hold state.
		if (!this.creditsOpen) {
			if (!this.optionsPanel.active) {
				if (this.playButton.holdNow()) {
				} else if (this.moreGamesButton.holdNow()) {
				} else if (this.settingButton.holdNow()) {
				} else if (this.exitButton.holdNow()) {
				}
			} else if (!this.optionsPanel.moving) {
				if (this.musicButton.holdNow()) {
				} else if (this.sfxButton.holdNow()) {
				} else if (this.creditButton.holdNow()) {
				} else if (this.closeButton.holdNow()) {
				}
			}
		} else {
			if (this.creditsCloseButton.holdNow()) {
			}
		}
		return false;
	}

	@Override
	public final void setupViewport() {
		// Sets this screen's viewport size to 400 by 240, while LevelSelectScreen leaves its
		// viewport unchanged.
		this.viewportWidth = 400f;
		this.viewportHeight = 240f;
	}

	@Override
	public final boolean showMenuButton() {
		return !AppState.getInstance().device.hasMenuKey;
	}

	@Override
	public final boolean showPlatform() {
		return true;
	}
}
