/*
 * Builds the sprites, animation, font and audio wrappers the game uses from resources already
 * loaded into a libGDX AssetManager, and exposes them as public fields of one shared instance.
 * loadAssets runs the private constructor. The constructor sizes the arrays, stores the manager
 * and then calls one loader per atlas or screen. Sprites placed in the game world are rescaled
 * from pixels to world units, while the copies used on menus and the store keep their pixel size.
 */
package com.gw.moto.racing.stunt;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.gartelix.audio.GBMusic;
import com.gartelix.audio.GBSound;
import com.gartelix.ui.animation.GBGenericAnimation;

public class Assets {

	/**
	 * Set by loadAssets; a second call replaces it with a newly built set of objects rather than
	 * reusing the old one.
	 */
	private static Assets assets;

	private final int noOfBg;
	private final int noOfBikes;
	private final int noOfWheels;

	/**
	 * Extra mode-map entries beyond the backgrounds, so map holds noOfBg + noOfPromo = 7 + 2 = 9
	 * sprites.
	 */
	private final int noOfPromo;

	public Sprite mainBg, knob, mmName, mmWheel, mmExit, helpBg,
			mmTextSettings, mmSetting, mmSettingD, mmMusic, mmVolume, mmOn,
			mmOff, mmEffects, mmGhost, mmCredit, mmSettingPopUp, mmStar, mmMask,

			levelButton, levelButtonD, levelLock, raceTaste, stuntTaste,

			popBg, coin, mask, unlock, border, ok, modeBg, textPause,
			textReadyD, ssLines, modeLock, modeStar, mmPlayD, mmCloseD,
			mmStoreD, touch, modeStoreD, backD, extraRateD, extraMoreD,
			ssSelectD, ssHelpD, ssBackD, ssBtnD,

			back, label, mmStore, mmClose, modeStore, mmPlay, extraRate,
			extraMore, extraTruck, flagRod, bStar, yStar, textLvlCleared,
			textReady, moreGames, ssBtn, ssDownStrip, ssHandling,
			ssMask, ssLock, ssPrice, ssHelp, ssSpeed, ssSelect, ssStore, ssBack;

	/**
	 * Most of the two-element arrays hold the atlas regions of one name at indices 0 and 1, for
	 * example pause 0 and pause 1; ssBar instead holds barOff then barOn.
	 */
	public Sprite[] ssBorder, ssPic, pause, next, levelNo, restart, resume,
			menu, yes, no, map, worldBike, worldWheel, platform, storeBike,
			storeWheel, sliderBar, ssBar, ssBg;

	public TextureAtlas.AtlasSprite[] flag;

	/**
	 * bg[k] holds the three sprites bg k 0..2 taken from background k's own atlas.
	 */
	public Sprite[][] bg;

	/**
	 * Declared as TextureRegion but filled with Sprite objects from createSprite, so callers see
	 * only the region data through these fields.
	 */
	public TextureRegion dyAccel, dySaw, dyRotate, dyThread;

	public Sprite dyKnob, dyBridge, dyBridge1, dyBridge2, dyBridge3, dyIce,
			dyChain, dyBlob, dyBase, dyRing0, dyRing1, dyWheel;

	public TextureRegion[] dyMoving;

	/**
	 * Twelve explosion frames: eleven scaled atlas frames followed by one zero-sized frame,
	 * reached from outside only through blastAnimation.
	 */
	private TextureAtlas.AtlasSprite[] blast;
	public GBGenericAnimation<TextureAtlas.AtlasSprite> blastAnimation;

	/**
	 * Kept so each loader can fetch its atlas; the constructor assigns it before calling any
	 * loader.
	 */
	private AssetManager assetManager;

	public GBMusic themeMusic, bikeRun0Music;

	public GBSound clickSound, victorySound, explodeSound;	public BitmapFont comicFont;

	/**
	 * Each path read here must already be loaded into the manager, because AssetManager.get throws
	 * for an asset that is not loaded.
	 */
	private Assets(AssetManager assetManager) {
		noOfPromo = 2;
		noOfBg = 7;
		noOfBikes = 10;
		noOfWheels = 10;

		// Arrays are allocated before the loaders run because the loaders fill them by index and
		// would fail on null arrays otherwise.
		sliderBar = new Sprite[2];
		ssBg = new Sprite[3];
		ssBar = new Sprite[2];
		ssBorder = new Sprite[2];
		ssPic = new Sprite[noOfBikes];

		next = new Sprite[2];
		pause = new Sprite[2];
		restart = new Sprite[2];
		resume = new Sprite[2];
		menu = new Sprite[2];
		levelNo = new Sprite[8];
		yes = new Sprite[2];
		no = new Sprite[2];

		bg = new Sprite[noOfBg][3];
		map = new Sprite[noOfBg + noOfPromo];
		worldBike = new Sprite[noOfBikes];
		worldWheel = new Sprite[noOfWheels];
		platform = new Sprite[noOfBg];
		flag = new TextureAtlas.AtlasSprite[4];
		blast = new TextureAtlas.AtlasSprite[12];
		dyMoving = new TextureRegion[2];

		storeBike = new Sprite[noOfBikes];
		storeWheel = new Sprite[noOfWheels];

		this.assetManager = assetManager;
		comicFont = assetManager.get("data/font.fnt", BitmapFont.class);

		loadPop();
		loadMenuItem();
		loadModeScreen();
		loadStoreScreen();
		loadBg();
		loadMusic();
		loadMore();
		loadBike();
		loadDynamic();
	}

	/**
	 * Returns null until loadAssets has been called.
	 */
	public static Assets getAssetInstance() {
		return assets;
	}

	public static void loadAssets(AssetManager assetManager) {
		assets = new Assets(assetManager);
	}

	/**
	 * Bridge and moving use numbered regions of one name, bridge 0..3 and moving 0..1, while the
	 * other objects use single unnumbered regions.
	 */
	private void loadDynamic() {
		TextureAtlas itemAtlas = assetManager.get("data/scn/dy.pack",
				TextureAtlas.class);

		dyAccel = itemAtlas.createSprite("accel");
		dyBridge = itemAtlas.createSprite("bridge", 0);
		dyBridge1 = itemAtlas.createSprite("bridge", 1);
		dyBridge2 = itemAtlas.createSprite("bridge", 2);
		dyBridge3 = itemAtlas.createSprite("bridge", 3);
		dyIce = itemAtlas.createSprite("ice");
		dyKnob = itemAtlas.createSprite("knob");
		dyMoving[0] = itemAtlas.createSprite("moving", 0);
		dyMoving[1] = itemAtlas.createSprite("moving", 1);
		dyRotate = itemAtlas.createSprite("rotate");
		dySaw = itemAtlas.createSprite("saw");
		dyThread = itemAtlas.createSprite("thread");

		dyBase = itemAtlas.createSprite("base");
		dyBlob = itemAtlas.createSprite("blob");
		dyChain = itemAtlas.createSprite("chain");
		dyRing0 = itemAtlas.createSprite("ring0");
		dyRing1 = itemAtlas.createSprite("ring1");
		dyWheel = itemAtlas.createSprite("wheel");
	}

	/**
	 * Index -1 picks the region of that name that has no numeric index, so setting -1 is a
	 * different image from the numbered setting 0 and 1.
	 */
	private void loadMenuItem() {
		TextureAtlas menuAtlas = assetManager
				.get("data/scn/mm.pack", TextureAtlas.class);

		mainBg = menuAtlas.createSprite("bg");
		helpBg = menuAtlas.createSprite("help");
		mmName = menuAtlas.createSprite("name");
		mmWheel = menuAtlas.createSprite("wheel");

		mmPlay = menuAtlas.createSprite("play", 0);
		mmPlayD = menuAtlas.createSprite("play", 1);
		mmExit = menuAtlas.createSprite("exit");

		mmSetting = menuAtlas.createSprite("setting", 0);
		mmSettingD = menuAtlas.createSprite("setting", 1);
		mmTextSettings = menuAtlas.createSprite("setting", -1);

		mmStore = menuAtlas.createSprite("store", 0);
		mmStoreD = menuAtlas.createSprite("store", 1);
		mmClose = menuAtlas.createSprite("close", 0);
		mmCloseD = menuAtlas.createSprite("close", 1);
		mmEffects = menuAtlas.createSprite("effects");
		mmGhost = menuAtlas.createSprite("ghost");
		sliderBar[0] = menuAtlas.createSprite("sl", 0);
		sliderBar[1] = menuAtlas.createSprite("sl", 1);
		knob = menuAtlas.createSprite("knob");
		mmMusic = menuAtlas.createSprite("music");
		mmVolume = menuAtlas.createSprite("volume", -1);
		mmOn = menuAtlas.createSprite("on");
		mmOff = menuAtlas.createSprite("off");
		mmCredit = menuAtlas.createSprite("credit");

		mmSettingPopUp = menuAtlas.createSprite("settingPopUp");
		mmMask = menuAtlas.createSprite("mask");
		mmStar = menuAtlas.createSprite("star");
	}

	/**
	 * ssPic gets one sprite per bike, regions id 0..9, because its length is noOfBikes.
	 */
	private void loadStoreScreen() {
		TextureAtlas storeAtlas = assetManager.get("data/scn/store.pack",
				TextureAtlas.class);

		ssBack = storeAtlas.createSprite("sBack");
		ssBackD = storeAtlas.createSprite("sBackD");

		ssBar[0] = storeAtlas.createSprite("barOff");
		ssBar[1] = storeAtlas.createSprite("barOn");

		int i;
		// Loops run to each array's length, so resizing ssBg, ssBorder or ssPic in the constructor
		// changes how many regions are read.
		for (i = 0; i < ssBg.length; i++) {
			ssBg[i] = storeAtlas.createSprite("bg", i);
		}
		for (i = 0; i < ssBorder.length; i++) {
			ssBorder[i] = storeAtlas.createSprite("border", i);
		}

		ssBtn = storeAtlas.createSprite("btn");
		ssBtnD = storeAtlas.createSprite("btnD");

		ssDownStrip = storeAtlas.createSprite("downStrip");
		ssHandling = storeAtlas.createSprite("handling");
		ssLines = storeAtlas.createSprite("lines");
		ssMask = storeAtlas.createSprite("mask");
		ssLock = storeAtlas.createSprite("lock");

		for (i = 0; i < ssPic.length; i++) {
			ssPic[i] = storeAtlas.createSprite("id", i);
		}

		ssPrice = storeAtlas.createSprite("price");
		ssHelp = storeAtlas.createSprite("sHelp");
		ssHelpD = storeAtlas.createSprite("sHelpD");
		ssSpeed = storeAtlas.createSprite("speed");
		ssSelect = storeAtlas.createSprite("sSelect");
		ssSelectD = storeAtlas.createSprite("sSelectD");
		ssStore = storeAtlas.createSprite("store");
	}

	/**
	 * levelNo takes regions named 1 through 8 (index plus one as a string), and map takes mode
	 * 0..8, one per background plus the promo entries.
	 */
	private void loadModeScreen() {
		TextureAtlas menuAtlas = assetManager.get("data/scn/mode.pack",
				TextureAtlas.class);

		modeBg = menuAtlas.createSprite("modeBg");
		back = menuAtlas.createSprite("back");
		backD = menuAtlas.createSprite("backD");
		levelButton = menuAtlas.createSprite("button");
		levelButtonD = menuAtlas.createSprite("buttonD");
		modeStore = menuAtlas.createSprite("store");
		modeStoreD = menuAtlas.createSprite("storeD");
		levelLock = menuAtlas.createSprite("lock");
		modeLock = menuAtlas.createSprite("modeLock");
		modeStar = menuAtlas.createSprite("star");
		label = menuAtlas.createSprite("label");

		int i;
		for (i = 0; i < levelNo.length; i++) {
			levelNo[i] = menuAtlas.createSprite((i + 1) + "");
		}
		for (i = 0; i < map.length; i++) {
			map[i] = menuAtlas.createSprite("mode", i);
		}

		// The same local is reused for the second atlas, so the race and stunt sprites come from
		// taste.pack and not mode.pack.
		menuAtlas = assetManager.get("data/scn/taste.pack", TextureAtlas.class);

		raceTaste = menuAtlas.createSprite("race");
		stuntTaste = menuAtlas.createSprite("stunt");
	}

	private void loadMore() {
		TextureAtlas moreAtlas = assetManager.get("data/more.pack",
				TextureAtlas.class);
		extraRate = moreAtlas.createSprite("rate", 0);
		extraRateD = moreAtlas.createSprite("rate", 1);
		extraMore = moreAtlas.createSprite("more", 0);
		extraMoreD = moreAtlas.createSprite("more", 1);
		extraTruck = moreAtlas.createSprite("truck");

		// Cut from the top-left 70x70 pixels of a texture read straight from the file, not through
		// the AssetManager.
		moreGames = new Sprite(new Texture(Gdx.files.internal("data/logo.png")),
				0, 0, 70, 70);
	}

	private void loadPop() {
		TextureAtlas menuAtlas = assetManager.get("data/scn/pop.pack",
				TextureAtlas.class);

		bStar = menuAtlas.createSprite("bStar");
		yStar = menuAtlas.createSprite("yStar");
		flagRod = menuAtlas.createSprite("flagRod");
		menu[0] = menuAtlas.createSprite("menu", 0);
		menu[1] = menuAtlas.createSprite("menu", 1);
		next[0] = menuAtlas.createSprite("next", 0);
		next[1] = menuAtlas.createSprite("next", 1);
		pause[0] = menuAtlas.createSprite("pause", 0);
		pause[1] = menuAtlas.createSprite("pause", 1);
		restart[0] = menuAtlas.createSprite("restart", 0);
		restart[1] = menuAtlas.createSprite("restart", 1);
		resume[0] = menuAtlas.createSprite("start", 0);
		resume[1] = menuAtlas.createSprite("start", 1);
		yes[0] = menuAtlas.createSprite("yes", 0);
		yes[1] = menuAtlas.createSprite("yes", 1);
		no[0] = menuAtlas.createSprite("no", 0);
		no[1] = menuAtlas.createSprite("no", 1);
		coin = menuAtlas.createSprite("coin");
		mask = menuAtlas.createSprite("mask");
		unlock = menuAtlas.createSprite("unlock");
		border = menuAtlas.createSprite("border", 1);
		ok = menuAtlas.createSprite("ok");
		popBg = menuAtlas.createSprite("popUp");

		int i;
		for (i = 0; i < flag.length; i++) {
			flag[i] = new TextureAtlas.AtlasSprite(menuAtlas.findRegion(
					"flag", i));
		}
		// Stops one short of the end to leave the last slot for the empty frame. Each frame is
		// divided by 40: an 80x80 region becomes 2x2 units with origin (1,1). The origin is
		// computed from the pixel size before setSize, and this gives the centre of the new size.
		for (i = 0; i < blast.length - 1; i++) {
			blast[i] = new TextureAtlas.AtlasSprite(menuAtlas.findRegion(
					"blast", i));
			blast[i].setOrigin((blast[i].getWidth() / 40f) / 2f,
					(blast[i].getHeight() / 40f) / 2f);
			blast[i].setSize(blast[i].getWidth() / 40f, blast[i]
					.getHeight() / 40f);
		}
		// zero-sized last frame so the explosion ends invisible
		blast[blast.length - 1] = new TextureAtlas.AtlasSprite(
				menuAtlas.findRegion("blast", 0));
		blast[blast.length - 1].setSize(0f, 0f);

		// The animation receives the whole array, including the zero-sized final frame.
		blastAnimation = new GBGenericAnimation<TextureAtlas.AtlasSprite>(0.1f,
				blast);
		
		textLvlCleared = menuAtlas.createSprite("levelCleared");
		textPause = menuAtlas.createSprite("paused");
		textReady = menuAtlas.createSprite("ready", 0);
		textReadyD = menuAtlas.createSprite("ready", 1);
		touch = menuAtlas.createSprite("touch");
	}

	/**
	 * For k = 3 this reads data/bg3/bg3.pack, takes regions bg3 0..2 into bg[3] and scales that
	 * atlas's plat sprite into platform[3].
	 */
	private void loadBg() {
		for (int k = 0; k < noOfBg; k++) {
			TextureAtlas bgAtlas = assetManager.get("data/bg" + k + "/"
					+ "bg" + k + ".pack", TextureAtlas.class);

			for (int i = 0; i < 3; i++) {
				bg[k][i] = bgAtlas.createSprite("bg" + k, i);
			}
			platform[k] = bgAtlas.createSprite("plat");
			makeSpriteForWorld(platform[k]);
		}
	}

	/**
	 * Each bike and wheel region becomes two separate sprites. createSprite returns a new Sprite
	 * on every call, so scaling the world pair does not shrink the store pair. Wheels are indexed
	 * by the bike loop, so noOfWheels must be at least noOfBikes.
	 */
	private void loadBike() {
		TextureAtlas bikeAtlas = assetManager.get("data/scn/moto.pack",
				TextureAtlas.class);
		for (int i = 0; i < noOfBikes; i++) {
			worldBike[i] = bikeAtlas.createSprite("bike", i);
			makeSpriteForWorld(worldBike[i]);

			worldWheel[i] = bikeAtlas.createSprite("wheel", i);
			makeSpriteForWorld(worldWheel[i]);

			storeBike[i] = bikeAtlas.createSprite("bike", i);
			storeWheel[i] = bikeAtlas.createSprite("wheel", i);
		}
	}

	/**
	 * The music files must be in the manager as Music and the effects as Sound, or the get calls
	 * throw.
	 */
	private void loadMusic() {
		themeMusic = new GBMusic((Music) assetManager.get("data/sfx/music.ogg",
				Music.class), 0.6f, true);
		bikeRun0Music = new GBMusic((Music) assetManager.get(
				"data/sfx/bikeRun_0.wav", Music.class), 0.5f, true);
		
		clickSound = new GBSound( (Sound)assetManager.get("data/sfx/click.ogg", Sound.class), 1.0f);
		explodeSound = new GBSound( (Sound)assetManager.get("data/sfx/explode.ogg", Sound.class), 1.0f);
		victorySound = new GBSound( (Sound)assetManager.get("data/sfx/victory.ogg", Sound.class), 1.0f);
	}

	// scales a sprite from pixels to world units, centred origin
	private void makeSpriteForWorld(Sprite sprite) {
		// A 90x60 sprite becomes 3x2 units. The origin is set after resizing so that it is the
		// centre of the new size, (1.5, 1).
		sprite.setSize(sprite.getWidth() / 30f, sprite
				.getHeight()
				/ 30f);
		sprite.setOrigin(sprite.getWidth() / 2f, sprite.getHeight() / 2f);
	}
}
