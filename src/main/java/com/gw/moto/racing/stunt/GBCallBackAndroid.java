/*
 * Implements GBCallback on Android by forwarding the game's requests for ads, rating, store pages,
 * dialogs and exit to the hosting MotoRaceActivity. Network state and whether the truck game's
 * package is installed are both read once in the constructor and reused afterwards. Many requests
 * are posted to the UI thread with runOnUiThread, while the store links start an activity directly
 * after checkInternet, which shows a toast when offline. initPref must run before setIsRated or
 * getIsRated, because they use the gamePref it assigns.
 */
package com.gw.moto.racing.stunt;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.widget.Toast;

import com.gartelix.basic.GBCallback;
import com.gw.moto.racing.stunt.logic.GamePreferences;

public class GBCallBackAndroid implements GBCallback {

	public GamePreferences gamePref;
	/**
	 * Bound to the looper of the thread that constructs this object; checkInternet posts its toast
	 * through it.
	 */
	private Handler uiThread = new Handler();
	public MotoRaceActivity context;

	/**
	 * Connectivity snapshot taken at construction. It gates the store links, more games and the
	 * icon call, and this class never refreshes it.
	 */
	public boolean check;
	private boolean truckInstalled;

	public GBCallBackAndroid(MotoRaceActivity context) {
		this.context = context;
		// context is assigned first because checkInternetConnection reads system services through
		// it.
		this.check = checkInternetConnection();

		truckInstalled = this.appInstalledOrNot(this.context,
				"com.gw.monster.truck.stunt.lite");
	}

	@Override
	public void initPref() {
		gamePref = GamePreferences.getGamePrefInstance();
		gamePref.setTruckInstalled(truckInstalled);
	}

	/**
	 * Returns true when the package manager finds the package and false when it throws
	 * NameNotFoundException.
	 */
	private boolean appInstalledOrNot(Context context, String packageName) {
		PackageManager packageManager = context.getPackageManager();
		boolean app_installed = false;
		try {
			packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			app_installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}
		return app_installed;
	}

	public void checkInternet() {
		if (check == false) {
			uiThread.post(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(context, "No Internet Access",
							Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/**
	 * True only when there is an active network that is both available and connected; a null
	 * active network gives false.
	 */
	public boolean checkInternetConnection() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		return ((cm.getActiveNetworkInfo() != null)
				&& (cm.getActiveNetworkInfo().isAvailable()) && (cm
				.getActiveNetworkInfo().isConnected()));
	}

	/**
	 * Reached on the UI thread through adCallback. A false banner flag closes the banner, while a
	 * false full-screen flag does nothing.
	 */
	public void canShowAd(boolean showBannerAd,boolean showFullAd,String place){
		if(showBannerAd)
			context.showBanner(place);
		else 
			closeBanner();
		if(showFullAd)context.showAdmobFullScreen();
	}

	@Override
	public void showCBInterestitial(){
		context.runOnUiThread(new Runnable() {			
			@Override
			public void run() {
				context.showCBInterstitial();
			}
		});
	}

	public void closeBanner(){
		context.closeBanner();	
	}	

	@Override
	public void adCallback(final boolean showBannerAd,final boolean showFullAd) {
		adCallback(showBannerAd, showFullAd, "");
	}

	@Override
	public void adCallback(final boolean showBannerAd,final boolean showFullAd,final String place) {
		context.runOnUiThread(new Runnable() {	
			@Override
			public void run() {

				canShowAd(showBannerAd, showFullAd, place);
			}
		});
	}

	@Override
	public void showRateDialog() {
		context.runOnUiThread(new Runnable() {			
			@Override
			public void run() {
				context.showRateDialog();	
			}
		});
	}

	/**
	 * Needs initPref to have set gamePref, otherwise this throws NullPointerException.
	 */
	public void setIsRated(boolean isRated){
		gamePref.setIsRated(isRated);
	}

	public boolean getIsRated(){
		return gamePref.isRated();
	}

	/**
	 * When offline, only checkInternet's toast appears and nothing opens. When the truck game is
	 * installed, the game is marked as rated before the store page opens, whatever the user then
	 * does.
	 */
	@Override
	public void openUri() {
		checkInternet();
		if(check){
			String pkg = context.getPackageName();

			// promote the truck game until it is installed, then rate this one
			if (!truckInstalled) {
				pkg = "com.gw.monster.truck.stunt.lite";
			}else {
				setIsRated(true);
			}

			Uri localUri = Uri.parse("market://details?id=" + pkg);
			Intent localIntent = new Intent("android.intent.action.VIEW",
					localUri);
			localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			localIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(localIntent);
		}
	}

	@Override
	public void openUri(String pkg, String via) {
		checkInternet();
		if(check){
			// pkg selects the store listing, and the percent-encoded referrer carries this app's
			// package name and via.
			Uri localUri = Uri.parse("market://details?id="
					+ pkg
					+ "&referrer=utm_source%3Dleadad%26utm_medium%3Dappredirect%26utm_term%3D"
					+ context.getPackageName()
					+ "%26utm_content%3D" + via
					+ "%26utm_campaign%3Dwinner");
			Intent localIntent = new Intent("android.intent.action.VIEW",
					localUri);
			localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			localIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(localIntent);
		}
	}

	@Override
	public void openPublisher() {
		checkInternet();
		// Opens a store search for the publisher's listings, using the same connectivity gate as
		// the other store links.
		if (check) {
			Uri localUri = Uri.parse("market://search?q=pub:"
					+ "Sample+Games+Studio");

			Intent localIntent = new Intent("android.intent.action.VIEW",
					localUri);
			localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			localIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(localIntent);
		}
	}

	@Override
	public void openMoreGames() {
		checkInternet();
		if(check){
			context.runOnUiThread(new Runnable() {			
				@Override
				public void run() {
					context.moreApp();
				}
			});
		}
	}

	@Override
	public void showMCWall() {
		context.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				context.showMobileCore();
			}
		});
	}

	@Override
	public void exitGame() {
		context.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				context.exitGame();
			}
		});
	}

	@Override
	public void showAlertDialog(final String msg) {
		context.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				context.showAlertDialog(msg);
			}
		});
	}

	@Override
	public void showIcon(final boolean show) {
		checkInternet();
		if(check){
			context.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					context.showIcon(show);
				}
			});
		}
	}
}
