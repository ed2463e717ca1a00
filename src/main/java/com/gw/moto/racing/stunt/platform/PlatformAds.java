/*
 * Static and instance helpers that drive the shared ad manager's panels and banners and pass some
 * ad actions to the game's platform bridge. The instance reads the application type and
 * StuntGame.bridge when it is constructed, so it must be created after both are available.
 */
package com.gw.moto.racing.stunt.platform;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.gameframe.ads.AdManager;
import com.gameframe.core.ScreenSize;
import com.gameframe.ui.layout.Alignment;
import com.gw.moto.racing.stunt.GameData;
import com.gw.moto.racing.stunt.StuntGame;

public final class PlatformAds {
    public final Application.ApplicationType appType;
    public final PlatformBridge bridge;
    public int levelIndex;

    public GameData game;

    public PlatformAds() {
        appType = Gdx.app.getType();
        bridge = StuntGame.bridge;
    }

    /**
     * Enables the full-screen panel and sizes its view to 1000 by 600.
     */
    public static void setupLayout() {
        AdManager.getInstance().fullScreenPanel.setEnabled(true);
        AdManager.getInstance().fullScreenPanel.view.setSize(1000, 600);
    }
    public static void showLabel(boolean visible, String label) {
        // A non-empty label centres the top banner and an empty one aligns it left; both are
        // anchored at the screen's centre. A null label throws a NullPointerException.
        if (!label.equals("")) {
            AdManager.getInstance().topBanner.align(Alignment.CENTER, Alignment.TOP, ScreenSize.current.width / 2.0F, ScreenSize.current.height / 2.0F);
        } else {
            AdManager.getInstance().topBanner.align(Alignment.LEFT, Alignment.TOP, ScreenSize.current.width / 2.0F, ScreenSize.current.height / 2.0F);
        }
        AdManager.getInstance().topBanner.setVisible(visible);
    }
    public final void showAd() {
        // Outside Android the ad manager's interstitial is shown directly; on Android the bridge's
        // onPause is called instead.
        if (!Gdx.app.getType().equals(Application.ApplicationType.Android)) {
            AdManager.getInstance().interstitial.setShown(true);
        } else {
            bridge.onPause();
        }
    }
    public final void hideBanner() {
        // Delegates to the bridge with -1 as the visibility value.
        bridge.hideAd(-1);
    }
}
