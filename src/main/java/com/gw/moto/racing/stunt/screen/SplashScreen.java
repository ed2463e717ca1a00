/*
 * Starts the game up. The constructor builds the parameter table and GameData, loads saved
 * progress, starts the promo loaders and queues every atlas, font, music track and sound in an
 * AssetManager. update advances the manager each frame. Once everything has loaded, it wraps the
 * assets in StuntAssets, sizes the promo images and sets MainMenuScreen. Until then, draw shows
 * the logo and passes the loading fraction to the progress bar, and onResize centres the logo and
 * places the bar near the bottom.
 */
package com.gw.moto.racing.stunt.screen;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.engine.core.Engine;
import com.engine.core.Game;
import com.engine.layout.Alignment;
import com.engine.promo.PromoAssets;
import com.engine.promo.PromoLayout;
import com.engine.promo.PromoLoader;
import com.engine.promo.PromoManager;
import com.engine.promo.model.PromoType;
import com.engine.promo.unit.BannerUnit;
import com.engine.promo.unit.BannerUnit$1;
import com.engine.promo.unit.FullscreenUnit;
import com.engine.promo.unit.FullscreenUnit$1;
import com.engine.promo.unit.IconUnit;
import com.engine.promo.unit.IconUnit$1;
import com.engine.promo.unit.MoreGamesUnit;
import com.engine.promo.unit.MoreGamesUnit$1;
import com.engine.promo.unit.PromoPopup;
import com.game.ui.widgets.ProgressBar;
import com.gw.moto.racing.stunt.GameData;
import com.gw.moto.racing.stunt.StuntAssets;
import com.gw.moto.racing.stunt.StuntGame;
import com.gw.moto.racing.stunt.physics.ParamTable;
import com.gw.moto.racing.stunt.platform.PlatformAds;

public final class SplashScreen extends Game {
    private AssetManager assetManager;
    private ProgressBar progressBar;
    private Sprite logo;
    private Alignment alignment = Alignment.getInstance();



    public SplashScreen() {
        ParamTable.instance = new ParamTable();
        GameData.init();
        // The progress object held by GameData is linked back to GameData before its storage is
        // loaded.
        PlatformAds progress = GameData.getInstance().smapProgress;
        progress.gameData = GameData.getInstance();
        progress.storage.load();
        // The promo manager is created and enabled before any loader is built from its config.
        PromoManager.init();
        PromoManager.getInstance().config.enabled = true;
        PromoManager promoManager = PromoManager.getInstance();
        // the banner is only set up on desktop builds
        if (Gdx.app.getType().equals(Application.ApplicationType.Desktop)) {
            BannerUnit banner = promoManager.banner;
            banner.loader = new PromoLoader(promoManager.config);
            banner.loader.load(PromoType.GBBanner, new BannerUnit$1(banner));
        }
        // The icon, more-games and full-screen units load on every platform. Each gets its own
        // loader over the shared config and a callback bound to that unit.
        IconUnit icon = promoManager.icon;
        icon.loader = new PromoLoader(promoManager.config);
        icon.loader.load(PromoType.GBIcon, new IconUnit$1(icon));
        MoreGamesUnit moreGames = promoManager.moreGames;
        moreGames.loader = new PromoLoader(promoManager.config);
        moreGames.loader.load(PromoType.GBMore, new MoreGamesUnit$1(moreGames));
        FullscreenUnit fullscreen = promoManager.fullscreen;
        fullscreen.loader = new PromoLoader(promoManager.config);
        fullscreen.loader.load(PromoType.GBFull, new FullscreenUnit$1(fullscreen));
        PromoManager.getInstance().moreGames.enabled = true;
        // Global offsets applied by the promo layout.
        PromoLayout.offsetX = -5.0f;
        PromoLayout.offsetY = 35.0f;
        // These calls only queue assets; the actual loading happens in small steps in update.
        assetManager = new AssetManager();
        assetManager.load("data/font.fnt", BitmapFont.class);
        assetManager.load("data/more.pack", TextureAtlas.class);
        assetManager.load("data/scn/mm.pack", TextureAtlas.class);
        assetManager.load("data/scn/mode.pack", TextureAtlas.class);
        assetManager.load("data/scn/store.pack", TextureAtlas.class);
        assetManager.load("data/scn/moto.pack", TextureAtlas.class);
        assetManager.load("data/scn/pop.pack", TextureAtlas.class);
        assetManager.load("data/scn/dy.pack", TextureAtlas.class);
        assetManager.load("data/scn/taste.pack", TextureAtlas.class);
        assetManager.load("data/bg0/bg0.pack", TextureAtlas.class);
        assetManager.load("data/bg1/bg1.pack", TextureAtlas.class);
        assetManager.load("data/bg2/bg2.pack", TextureAtlas.class);
        assetManager.load("data/bg3/bg3.pack", TextureAtlas.class);
        assetManager.load("data/bg4/bg4.pack", TextureAtlas.class);
        assetManager.load("data/bg5/bg5.pack", TextureAtlas.class);
        assetManager.load("data/bg6/bg6.pack", TextureAtlas.class);
        assetManager.load("data/sfx/music.ogg", Music.class);
        assetManager.load("data/sfx/bikeRun_0.wav", Music.class);
        assetManager.load("data/sfx/click.ogg", Sound.class);
        assetManager.load("data/sfx/explode.ogg", Sound.class);
        assetManager.load("data/sfx/victory.ogg", Sound.class);
        // The splash atlas is loaded directly rather than through the manager, so the logo and bar
        // can be drawn from the first frame.
        TextureAtlas splashAtlas = new TextureAtlas(Gdx.files.internal("data/splash/splash.pack"));
        logo = splashAtlas.createSprite("logo");
        progressBar = new ProgressBar(splashAtlas.createSprite("bar", 0), splashAtlas.createSprite("bar", 1));

        camera.setWorldWidth(800.0f);
    }


    @Override
    public void update(float delta) {
        // AssetManager.update returns true once every queued asset has loaded.
        // StuntAssets.instance must be set before any screen that reads it, as ModeMenuScreen and
        // MapSelectScreen do in their constructors.
        if (assetManager.update()) {
            StuntAssets stuntAssets = new StuntAssets(assetManager);
            StuntAssets.instance = stuntAssets;
            // Uses the first promo sprite as the promo image at 1000x600, the same size given to
            // the full-screen promo image below.
            stuntAssets.promoImage = PromoAssets.getInstance().sprites[0];
            stuntAssets.promoImage.setSize(1000.0F, 600.0F);
            stuntAssets.promoPopup = new PromoPopup(StuntGame.platform, new StuntAssets.RateListener(stuntAssets));
            PromoManager.getInstance().fullscreen.view.image.setSize(1000.0F, 600.0F);
            // Refreshes saved progress once the assets exist, just before the main menu is built.
            GameData.getInstance().smapProgress.refresh();
            MainMenuScreen mainMenuScreen = new MainMenuScreen();
            Engine.screens.set(mainMenuScreen);
        }
    }

    @Override
    public void draw(float delta) {
        batch.begin();
        logo.draw(batch);
        // getProgress gives a fraction from 0 to 1, so the bar fills as the queued assets finish
        // loading.
        progressBar.setProgress(assetManager.getProgress());
        batch.end();
    }

    @Override
    public boolean onBack() {
        // Back on the splash screen quits the app instead of moving to another screen.
        Gdx.app.exit();
        return false;
    }

    @Override
    public void onDispose() {

        // Releases the screen's resources when it is disposed.
        releaseResources();
    }


    @Override
    public boolean isInteractive() {
        return true;
    }


    @Override
    public void onResize() {
        Alignment.align(logo, Alignment.Anchor.CENTER, Alignment.Anchor.CENTER, Engine.width, Engine.height, 0.0F);
        // The bar size comes from the fill sprite, falling back to the background and then to 0.
        // With a width of 400, the bar's left edge sits 200 units left of centre, and its middle
        // sits 80 units above the bottom.
        float barWidth = progressBar.fillSprite != null ? progressBar.fillSprite.getWidth()
                : progressBar.background != null ? progressBar.background.getWidth() : 0.0F;
        float barHeight = progressBar.fillSprite != null ? progressBar.fillSprite.getHeight()
                : progressBar.background != null ? progressBar.background.getHeight() : 0.0F;
        progressBar.setPosition(Alignment.position(Alignment.Anchor.CENTER, Engine.width, 0.0F - barWidth / 2.0F),
                Alignment.position(Alignment.Anchor.BOTTOM, Engine.height, 80.0F - barHeight / 2.0F));

    }


    @Override
    public boolean allowsBanner() {
        // No banner is shown during loading.
        return false;
    }


}
