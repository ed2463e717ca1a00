/*
 * Gathers the game's sprites, animation frames, font, music and sound effects out of a libGDX
 * AssetManager, all in one pass inside the constructor. The constructor first sizes every fixed
 * array, then fills them through private loaders for popups, modes, store, backgrounds and bikes,
 * each reading its own atlas, and finally wraps the audio and reads the remaining atlases
 * directly. Sprites meant for world coordinates are shrunk by scaleToWorld, while the other
 * sprites keep their pixel size. Results are exposed as public fields that other classes read once
 * construction has finished.
 */
package com.gw.moto.racing.stunt;

import com.gamekit.audio.GameMusic;
import com.gamekit.audio.GameSound;
import com.game.ui.widgets.Animation;
import com.gamekit.ui.dialog.Dialog;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public final class StuntAssets {
    public static StuntAssets instance;
    /**
     * Fixed counts that size the arrays; raising bikeCount or backgroundCount also raises how many
     * indexed regions and background atlases the loaders request, so the assets must contain that
     * many.
     */
    private final int extraModeCount;
    private final int backgroundCount;
    private final int bikeCount;
    private final int wheelCount;
    public Animation<TextureAtlas.AtlasSprite> blastAnimation;
    private AssetManager assetManager;
    public TextureRegion accel;
    public Sprite background;
    public BitmapFont font;
    public Sprite ice;
    public Sprite moreFirst;
    public Sprite moreSecond;
    public GameMusic musicSound;
    public Sprite okButton;
    public Sprite play;
    public Sprite playDown;
    public Sprite popUp;
    public Sprite popBorder;
    public Sprite pausedBanner;
    public Sprite rateFirst;
    public Sprite rateSecond;
    public Sprite readyFirst;
    public Sprite readySecond;
    public Sprite touchHint;
    public Sprite tasteRace;
    public Sprite tasteStunt;
    public Sprite logo;
    public Sprite storeTitle;
    public Sprite flagRod;
    public Sprite yellowStar;
    public Sprite blueStar;
    public Sprite levelClearedBanner;
    public Sprite coin;
    public Sprite storePrice;
    public Sprite storeLock;
    public Sprite unlockIcon;
    public Sprite storeMask;
    public Sprite storeLines;
    public Sprite storeSpeed;
    public Sprite storeHandling;
    public Sprite storeDownStrip;
    public Sprite storeSelectDown;
    public Sprite storeBackDown;
    public Sprite storeHelpDown;
    public Sprite storeButtonDown;
    public Sprite storeSelect;
    public Sprite storeBack;
    public Sprite storeHelp;
    public Sprite storeButton;
    public Sprite modeLabel;
    public Sprite modeStar;
    public Sprite modeButtonDown;
    public Sprite modeLockBadge;
    public Sprite modeBackground;
    public Sprite modeButton;
    public Sprite modeBackDown;
    public Sprite modeStoreButtonDown;
    public Sprite modeBack;
    public Sprite modeLockIcon;
    public Sprite modeStoreButton;
    public Sprite extraSprite;
    public Dialog dialog;
    public Sprite truck;
    public Sprite base;
    public Sprite blob;
    public Sprite chain;
    public TextureRegion saw;
    public TextureRegion thread;
    public Sprite dynKnob;
    public Sprite dynWheel;
    public TextureRegion rotator;
    public Sprite dynRing;
    public Sprite dynRingSecond;
    public Sprite bridge0;
    public Sprite bridge1;
    public Sprite bridge2;
    public Sprite bridge3;
    /**
     * World-scaled bike and wheel sprites, one per index; the Alt arrays below hold sprites cut
     * from the same regions but left at pixel size.
     */
    public Sprite[] bikeSprites;
    public Sprite[] wheelSprites;
    public Sprite[] bikeSpritesAlt;
    public Sprite[] wheelSpritesAlt;
    public TextureRegion[] colorBikeMove;
    public Sprite helpButton;
    public Sprite settingButton;
    public GameMusic bikeRunSound;
    public Sprite settingButtonDisabled;
    public Sprite settingButtonDown;
    public Sprite mainStoreButtonDown;
    public Sprite mainStoreButton;
    public Sprite exitButton;
    public Sprite wheelIcon;
    public Sprite musicIcon;
    public Sprite volume;
    public Sprite off;
    public Sprite on;
    public Sprite settingPopUp;
    public Sprite sliderHandle;
    public Sprite[] sliderParts;
    public Sprite credit;
    public Sprite nameLabel;
    public Sprite mask;
    public Sprite effects;
    public Sprite ghost;
    public GameSound clickSound;
    public Sprite closeButtonDown;
    public Sprite closeButton;
    public Sprite[] storeBackgrounds;
    public Sprite[] storeBars;
    public Sprite[] storeBorders;
    public Sprite[] storeIds;
    public Sprite[] nextButtons;
    public Sprite[] pauseButtons;
    public Sprite[] restartButtons;
    public Sprite[] startButtons;
    public Sprite[] menuButtons;
    public Sprite star;
    public Sprite[] modeNumbers;
    public Sprite[] yesButtons;
    public Sprite[] noButtons;
    public Sprite[][] backgroundLayers;
    public Sprite[] modeIcons;
    public Sprite[] colorBackground;
    public TextureAtlas.AtlasSprite[] flagSprites;
    public GameSound explodeSound;
    public GameSound victorySound;
    /**
     * Backing frames for blastAnimation: twelve slots, eleven taken from the atlas and a last one
     * shrunk to nothing, all filled in loadPopups.
     */
    private TextureAtlas.AtlasSprite[] blastFrames;

    /**
     * Every path read here must already be loaded in the AssetManager, because get throws for an
     * asset it has not loaded; a region name missing from an atlas makes createSprite return null,
     * which leaves that field null.
     */
    public StuntAssets(AssetManager assetManager) {
        this.extraModeCount = 2;
        this.backgroundCount = 7;
        this.bikeCount = 10;
        this.wheelCount = 10;
        // All arrays are allocated before any loader runs, because the loaders write into them by
        // index and use their lengths as loop bounds.
        this.sliderParts = new Sprite[2];
        this.storeBackgrounds = new Sprite[3];
        this.storeBars = new Sprite[2];
        this.storeBorders = new Sprite[2];
        this.storeIds = new Sprite[this.bikeCount];
        this.nextButtons = new Sprite[2];
        this.pauseButtons = new Sprite[2];
        this.restartButtons = new Sprite[2];
        this.startButtons = new Sprite[2];
        this.menuButtons = new Sprite[2];
        this.modeNumbers = new Sprite[8];
        this.yesButtons = new Sprite[2];
        this.noButtons = new Sprite[2];
        // One row per background and three layers in each row.
        this.backgroundLayers = new Sprite[this.backgroundCount][3];
        // Nine icons: one per background plus the two extra modes, read by loadModes as regions
        // "mode" 0 to 8.
        this.modeIcons = new Sprite[this.backgroundCount + this.extraModeCount];
        this.bikeSprites = new Sprite[this.bikeCount];
        this.wheelSprites = new Sprite[this.wheelCount];
        this.colorBackground = new Sprite[this.backgroundCount];
        this.flagSprites = new TextureAtlas.AtlasSprite[4];
        this.blastFrames = new TextureAtlas.AtlasSprite[12];
        this.colorBikeMove = new TextureRegion[2];
        this.bikeSpritesAlt = new Sprite[this.bikeCount];
        this.wheelSpritesAlt = new Sprite[this.wheelCount];
        this.assetManager = assetManager;
        this.font = assetManager.get("data/font.fnt", BitmapFont.class);
        loadPopups();
        TextureAtlas atlas = this.assetManager.get("data/scn/mm.pack", TextureAtlas.class);
        this.background = atlas.createSprite("bg");
        this.helpButton = atlas.createSprite("help");
        this.nameLabel = atlas.createSprite("name");
        this.wheelIcon = atlas.createSprite("wheel");
        // With an index, createSprite picks the region whose name and index both match, so "play"
        // 0 and "play" 1 are two separate images.
        this.play = atlas.createSprite("play", 0);
        this.playDown = atlas.createSprite("play", 1);
        this.exitButton = atlas.createSprite("exit");
        this.settingButton = atlas.createSprite("setting", 0);
        this.settingButtonDown = atlas.createSprite("setting", 1);
        // Index -1 matches the region of this name that has no index at all, which is how libGDX
        // atlases store unnumbered regions.
        this.settingButtonDisabled = atlas.createSprite("setting", -1);
        this.mainStoreButton = atlas.createSprite("store", 0);
        this.mainStoreButtonDown = atlas.createSprite("store", 1);
        this.closeButton = atlas.createSprite("close", 0);
        this.closeButtonDown = atlas.createSprite("close", 1);
        this.effects = atlas.createSprite("effects");
        this.ghost = atlas.createSprite("ghost");
        this.sliderParts[0] = atlas.createSprite("sl", 0);
        this.sliderParts[1] = atlas.createSprite("sl", 1);
        this.sliderHandle = atlas.createSprite("knob");
        this.musicIcon = atlas.createSprite("music");
        // Same -1 lookup as "setting" above: only the unnumbered "volume" region is taken.
        this.volume = atlas.createSprite("volume", -1);
        this.on = atlas.createSprite("on");
        this.off = atlas.createSprite("off");
        this.credit = atlas.createSprite("credit");
        this.settingPopUp = atlas.createSprite("settingPopUp");
        this.mask = atlas.createSprite("mask");
        this.star = atlas.createSprite("star");
        loadModes();
        loadStore();
        loadBackgrounds();
        this.musicSound = new GameMusic(this.assetManager.get("data/sfx/music.ogg", Music.class), 0.6f);
        this.bikeRunSound = new GameMusic(this.assetManager.get("data/sfx/bikeRun_0.wav", Music.class), 0.5f);
        this.clickSound = new GameSound(this.assetManager.get("data/sfx/click.ogg", Sound.class));
        this.explodeSound = new GameSound(this.assetManager.get("data/sfx/explode.ogg", Sound.class));
        this.victorySound = new GameSound(this.assetManager.get("data/sfx/victory.ogg", Sound.class));
        TextureAtlas moreAtlas = this.assetManager.get("data/more.pack", TextureAtlas.class);
        this.rateFirst = moreAtlas.createSprite("rate", 0);
        this.rateSecond = moreAtlas.createSprite("rate", 1);
        this.moreFirst = moreAtlas.createSprite("more", 0);
        this.moreSecond = moreAtlas.createSprite("more", 1);
        this.truck = moreAtlas.createSprite("truck");
        // The logo texture is created straight from the internal file rather than through the
        // AssetManager, so the manager neither tracks nor unloads it; the sprite covers the 70 by
        // 70 pixel square at the texture's top-left corner.
        this.logo = new Sprite(new Texture(Gdx.files.internal("data/logo.png")), 0, 0, 70, 70);
        loadBikes();
        TextureAtlas dynamicAtlas = this.assetManager.get("data/scn/dy.pack", TextureAtlas.class);
        // createSprite returns a Sprite, which is a TextureRegion, so fields typed as
        // TextureRegion, such as accel, rotator, saw and thread, simply hold the sprite through
        // its region type.
        this.accel = dynamicAtlas.createSprite("accel");
        this.bridge0 = dynamicAtlas.createSprite("bridge", 0);
        this.bridge1 = dynamicAtlas.createSprite("bridge", 1);
        this.bridge2 = dynamicAtlas.createSprite("bridge", 2);
        this.bridge3 = dynamicAtlas.createSprite("bridge", 3);
        this.ice = dynamicAtlas.createSprite("ice");
        this.dynKnob = dynamicAtlas.createSprite("knob");
        // Two indexed "moving" regions, kept as regions in a two-slot array.
        this.colorBikeMove[0] = dynamicAtlas.createSprite("moving", 0);
        this.colorBikeMove[1] = dynamicAtlas.createSprite("moving", 1);
        this.rotator = dynamicAtlas.createSprite("rotate");
        this.saw = dynamicAtlas.createSprite("saw");
        this.thread = dynamicAtlas.createSprite("thread");
        this.base = dynamicAtlas.createSprite("base");
        this.blob = dynamicAtlas.createSprite("blob");
        this.chain = dynamicAtlas.createSprite("chain");
        this.dynRing = dynamicAtlas.createSprite("ring0");
        this.dynRingSecond = dynamicAtlas.createSprite("ring1");
        this.dynWheel = dynamicAtlas.createSprite("wheel");
    }

    /**
     * Reads one atlas; the three loops take their bounds from the array lengths, so the atlas must
     * hold "bg" 0 to 2, "border" 0 and 1, and "id" 0 up to bikeCount minus one.
     */
    private void loadStore() {
        TextureAtlas atlas = this.assetManager.get("data/scn/store.pack", TextureAtlas.class);
        this.storeBack = atlas.createSprite("sBack");
        this.storeBackDown = atlas.createSprite("sBackD");
        this.storeBars[0] = atlas.createSprite("barOff");
        this.storeBars[1] = atlas.createSprite("barOn");
        for (int i = 0; i < this.storeBackgrounds.length; i++) {
            this.storeBackgrounds[i] = atlas.createSprite("bg", i);
        }
        for (int i = 0; i < this.storeBorders.length; i++) {
            this.storeBorders[i] = atlas.createSprite("border", i);
        }
        this.storeButton = atlas.createSprite("btn");
        this.storeButtonDown = atlas.createSprite("btnD");
        this.storeDownStrip = atlas.createSprite("downStrip");
        this.storeHandling = atlas.createSprite("handling");
        this.storeLines = atlas.createSprite("lines");
        this.storeMask = atlas.createSprite("mask");
        this.storeLock = atlas.createSprite("lock");
        // One id sprite per bike, because storeIds was sized by bikeCount; with ten bikes that is
        // "id" 0 to 9.
        for (int id = 0; id < this.storeIds.length; id++) {
            this.storeIds[id] = atlas.createSprite("id", id);
        }
        this.storePrice = atlas.createSprite("price");
        this.storeHelp = atlas.createSprite("sHelp");
        this.storeHelpDown = atlas.createSprite("sHelpD");
        this.storeSpeed = atlas.createSprite("speed");
        this.storeSelect = atlas.createSprite("sSelect");
        this.storeSelectDown = atlas.createSprite("sSelectD");
        this.storeTitle = atlas.createSprite("store");
    }

    /**
     * Fills the mode-screen sprites from one atlas, then reads two more sprites from a second,
     * separate atlas.
     */
    private void loadModes() {
        TextureAtlas atlas = this.assetManager.get("data/scn/mode.pack", TextureAtlas.class);
        this.modeBackground = atlas.createSprite("modeBg");
        this.modeBack = atlas.createSprite("back");
        this.modeBackDown = atlas.createSprite("backD");
        this.modeButton = atlas.createSprite("button");
        this.modeButtonDown = atlas.createSprite("buttonD");
        this.modeStoreButton = atlas.createSprite("store");
        this.modeStoreButtonDown = atlas.createSprite("storeD");
        this.modeLockIcon = atlas.createSprite("lock");
        this.modeLockBadge = atlas.createSprite("modeLock");
        this.modeStar = atlas.createSprite("star");
        this.modeLabel = atlas.createSprite("label");
        for (int i = 0; i < this.modeNumbers.length; i++) {
            // Number sprites are looked up by plain name without an index: concatenating i + 1
            // onto the empty string gives "1" for modeNumbers[0] through "8" for modeNumbers[7].
            this.modeNumbers[i] = atlas.createSprite("" + (i + 1));
        }
        for (int id = 0; id < this.modeIcons.length; id++) {
            this.modeIcons[id] = atlas.createSprite("mode", id);
        }
        TextureAtlas tasteAtlas = this.assetManager.get("data/scn/taste.pack", TextureAtlas.class);
        this.tasteRace = tasteAtlas.createSprite("race");
        this.tasteStunt = tasteAtlas.createSprite("stunt");
    }

    /**
     * Fills the popup and in-game button pairs from one atlas, and builds the flag sprites and the
     * blast animation from regions of the same atlas.
     */
    private void loadPopups() {
        TextureAtlas atlas = this.assetManager.get("data/scn/pop.pack", TextureAtlas.class);
        this.blueStar = atlas.createSprite("bStar");
        this.yellowStar = atlas.createSprite("yStar");
        this.flagRod = atlas.createSprite("flagRod");
        this.menuButtons[0] = atlas.createSprite("menu", 0);
        this.menuButtons[1] = atlas.createSprite("menu", 1);
        this.nextButtons[0] = atlas.createSprite("next", 0);
        this.nextButtons[1] = atlas.createSprite("next", 1);
        this.pauseButtons[0] = atlas.createSprite("pause", 0);
        this.pauseButtons[1] = atlas.createSprite("pause", 1);
        this.restartButtons[0] = atlas.createSprite("restart", 0);
        this.restartButtons[1] = atlas.createSprite("restart", 1);
        this.startButtons[0] = atlas.createSprite("start", 0);
        this.startButtons[1] = atlas.createSprite("start", 1);
        this.yesButtons[0] = atlas.createSprite("yes", 0);
        this.yesButtons[1] = atlas.createSprite("yes", 1);
        this.noButtons[0] = atlas.createSprite("no", 0);
        this.noButtons[1] = atlas.createSprite("no", 1);
        this.coin = atlas.createSprite("coin");
        this.unlockIcon = atlas.createSprite("unlock");
        // Only the "border" region with index 1 is taken here.
        this.popBorder = atlas.createSprite("border", 1);
        this.okButton = atlas.createSprite("ok");
        this.popUp = atlas.createSprite("popUp");
        // Flags are wrapped as AtlasSprite from findRegion rather than made with createSprite;
        // four flags are read, "flag" 0 to 3.
        for (int i = 0; i < this.flagSprites.length; i++) {
            this.flagSprites[i] = new TextureAtlas.AtlasSprite(atlas.findRegion("flag", i));
        }
        // The loop stops one short of the array length, leaving the last slot for the empty frame.
        // Each frame is shrunk to 1/40 of its pixel size with its origin at the centre; the origin
        // is computed from the pixel size with the same division, so it matches the new centre. A
        // 80 by 120 pixel frame becomes 2 by 3 units with origin (1, 1.5).
        for (int i = 0; i < this.blastFrames.length - 1; i++) {
            this.blastFrames[i] = new TextureAtlas.AtlasSprite(atlas.findRegion("blast", i));
            this.blastFrames[i].setOrigin((this.blastFrames[i].getWidth() / 40.0f) / 2.0f, (this.blastFrames[i].getHeight() / 40.0f) / 2.0f);
            this.blastFrames[i].setSize(this.blastFrames[i].getWidth() / 40.0f, this.blastFrames[i].getHeight() / 40.0f);
        }
        // The last blast frame is collapsed to zero size so the explosion ends invisible.
        this.blastFrames[this.blastFrames.length - 1] = new TextureAtlas.AtlasSprite(atlas.findRegion("blast", 0));
        this.blastFrames[this.blastFrames.length - 1].setSize(0.0f, 0.0f);
        // The animation receives all twelve frames in array order, so it finishes on the
        // zero-sized frame.
        this.blastAnimation = new Animation<>(this.blastFrames);
        this.levelClearedBanner = atlas.createSprite("levelCleared");
        this.pausedBanner = atlas.createSprite("paused");
        this.readyFirst = atlas.createSprite("ready", 0);
        this.readySecond = atlas.createSprite("ready", 1);
        this.touchHint = atlas.createSprite("touch");
    }

    /**
     * One atlas per background, each holding three layer regions and one "plat" region.
     */
    private void loadBackgrounds() {
        for (int i = 0; i < this.backgroundCount; i++) {
            // The path repeats the background number twice, for example i = 2 gives
            // "data/bg2/bg2.pack".
            TextureAtlas atlas = this.assetManager.get("data/bg" + i + "/bg" + i + ".pack", TextureAtlas.class);
            for (int j = 0; j < 3; j++) {
                // Layer regions carry the same number in their name with index 0 to 2, so
                // background 2 reads "bg2" 0, 1 and 2; these layers keep pixel size.
                this.backgroundLayers[i][j] = atlas.createSprite("bg" + i, j);
            }
            // Only the "plat" sprite of each background is converted to world units.
            this.colorBackground[i] = atlas.createSprite("plat");
            scaleToWorld(this.colorBackground[i]);
        }
    }

    /**
     * Reads bikeCount bikes from one atlas; the wheel loop shares the bike index, so although
     * wheelCount sizes the wheel arrays, wheels are filled only up to bikeCount.
     */
    private void loadBikes() {
        TextureAtlas atlas = this.assetManager.get("data/scn/moto.pack", TextureAtlas.class);
        for (int i = 0; i < this.bikeCount; i++) {
            this.bikeSprites[i] = atlas.createSprite("bike", i);
            scaleToWorld(this.bikeSprites[i]);
            this.wheelSprites[i] = atlas.createSprite("wheel", i);
            scaleToWorld(this.wheelSprites[i]);
            // createSprite makes a new Sprite on each call, so these Alt sprites are independent
            // of the scaled ones above and stay at pixel size.
            this.bikeSpritesAlt[i] = atlas.createSprite("bike", i);
            this.wheelSpritesAlt[i] = atlas.createSprite("wheel", i);
        }
    }

    // Converts the pixel size to world units (30 pixels per unit) and centres the origin.
    private static void scaleToWorld(Sprite sprite) {
        // A 90 by 60 pixel sprite becomes 3 by 2 units.
        sprite.setSize(sprite.getWidth() / 30.0f, sprite.getHeight() / 30.0f);
        // The origin is set after resizing, so it uses the new size: for the 3 by 2 example it is
        // (1.5, 1).
        sprite.setOrigin(sprite.getWidth() / 2.0f, sprite.getHeight() / 2.0f);
    }

    /**
     * Dialog listener whose confirm callback calls GameData.setRated; it keeps a reference to the
     * StuntAssets it was built with.
     */
    public static final class RateListener implements Dialog.Listener {
        final StuntAssets assets;

        public RateListener(StuntAssets stuntAssets) {
            this.assets = stuntAssets;
        }

        @Override
        public final void onConfirm() {
            GameData.setRated();
        }
    }
}
