/*
 * Implements the platform bridge with portable code. Logging goes through the application log, and
 * store and ad links open a store details page through Gdx.net. Banners are placed through the
 * shared ad manager. Several callbacks do nothing or return fixed values.
 */
package com.gw.moto.racing.stunt.platform;

import com.badlogic.gdx.Gdx;
import com.gameframe.ads.AdLink;
import com.gameframe.ads.AdListener;
import com.gameframe.ads.AdManager;
import com.gameframe.core.ScreenSize;
import com.gameframe.core.Settings;
import com.gameframe.ui.layout.Alignment;
import com.gw.moto.racing.stunt.GameData;

public final class PlatformBridgeImpl implements PlatformBridge {

	@Override
	public final void onGameStarted() {
		GameData.setInGame(true);
	}

	@Override
	public final void logMessage(String message) {
		Gdx.app.log(Settings.TAG, message);
	}

	@Override
	public final void logError(String message) {
	}

	@Override
	public final boolean rateApp() {
		// Opens the store page for this game's own package.
		return openStoreLink("com.gw.moto.racing.stunt");
	}

	@Override
	public final void quit() {
		Gdx.app.exit();
	}

	/**
	 * Builds the store details address from the package name, logs it and opens it. It returns
	 * true whatever the open does.
	 */
	private boolean openStoreLink(String packageName) {
		String uri = "http://play.google.com/store/apps/details?id=" + packageName;
		logMessage("openWebLink uri " + uri);
		Gdx.net.openURI(uri);
		return true;
	}

	@Override
	public final boolean openLink(String path, String source) {
		// The path is used as a package name, and source is not read.
		return openStoreLink(path);
	}
	@Override
	public final void showMenu() {
		// Hides the top banner; the empty label aligns it left.
		PlatformAds.showLabel(false, "");
	}
	@Override
	public final void showBanner(boolean visible, String label) {
		PlatformAds.showLabel(visible, label);
	}

	@Override
	public final void showBottomBanner() {
		// Hides the bottom banner; the empty label centres it.
		showBottomBanner(false, "");
	}
	@Override
	public final void showBottomBanner(boolean visible, String label) {
		// This is the opposite of the top banner: an empty label centres the bottom banner and a
		// non-empty one aligns it left. A null label throws.
		if (label.equals("")) {
			AdManager.getInstance().bottomBanner.align(Alignment.CENTER, Alignment.BOTTOM, ScreenSize.current.width / 2.0F, ScreenSize.current.height / 2.0F);
		} else {
			AdManager.getInstance().bottomBanner.align(Alignment.LEFT, Alignment.BOTTOM, ScreenSize.current.width / 2.0F, ScreenSize.current.height / 2.0F);
		}
		AdManager.getInstance().bottomBanner.setVisible(visible);
	}
    @Override
    public final void hideAd(int visibility) {
        AdManager.getInstance().interstitial.setShown(true);
    }

	@Override
	public final void hideAdNow() {
		// Delegates with 0 as the visibility value.
		hideAd(0);
	}

    @Override
    public final void onPause() {

    }

    @Override
    public final boolean isAdReady(String name) {
        // No ad is ever reported as ready.
        return false;
    }

    @Override
    public final boolean handleAdClick(AdListener.AdType type, AdLink link) {
        // A clicked ad opens the store page for its package.
        return openStoreLink(link.packageName);
    }

    @Override
    public final void adServed(AdListener.AdType type, String message) {
        // The type and the text are joined with no space between them.
        logMessage(type + "adServed " + message);
    }

    @Override
    public final void adClicked(AdListener.AdType type, AdLink link) {
        logMessage(type + "adClicked " + link.packageName);
    }

    @Override
    public final void failedToLoad(AdListener.AdType type, String error) {
        logMessage(type + "failedToLoad " + error);
    }
}
