package com.gw.moto.racing.stunt;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.gartelix.basic.GBMain;
import com.gw.moto.racing.stunt.ads.AdServices;

/**
 * The Android host: runs the game and answers the calls GBCallBackAndroid passes on.
 */
public class MotoRaceActivity extends AndroidApplication {
	/** Ads and promotions; a stand-in that shows none (see the README). */
	public final AdServices ads = new AdServices();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The callback gets this activity, so game code can reach the ad and dialog methods below.
		initialize(new GBMain(new GBCallBackAndroid(this)), new AndroidApplicationConfiguration());
	}

	/**
	 * Each ad method only forwards to ads, so whether anything shows depends on AdServices.
	 */
	public void showBanner(String place) {
		ads.showBanner(place);
	}

	public void closeBanner() {
		ads.closeBanner();
	}

	public void showAdmobFullScreen() {
		ads.showFullScreen();
	}

	public void showCBInterstitial() {
		ads.showInterstitial();
	}

	/**
	 * Forwards to the offer wall.
	 */
	public void showMobileCore() {
		ads.showOfferWall();
	}

	public void showIcon(boolean show) {
		ads.showIcon(show);
	}

	public void moreApp() {
		ads.showMoreApps();
	}

	/**
	 * Asks for a rating; the rate answer opens the store through the game's callback.
	 */
	public void showRateDialog() {
		new AlertDialog.Builder(this)
				.setTitle("Rate Extreme Moto Stunt")
				.setMessage("Enjoying the game? Please rate it.")
				.setPositiveButton("Rate", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Goes through GBMain's static callback rather than through this activity.
						GBMain.myCallback.openUri();
					}
				})
				.setNegativeButton("Later", null)
				.show();
	}

	public void showAlertDialog(String message) {
		// A single OK button closes the dialog, and no other action follows.
		new AlertDialog.Builder(this).setMessage(message).setPositiveButton("OK", null).show();
	}

	public void exitGame() {
		// Ends the activity, and the game with it.
		finish();
	}
}
