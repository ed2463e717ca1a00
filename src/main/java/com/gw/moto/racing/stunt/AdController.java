/*
 * Connects the game to Android: it checks connectivity, opens Play Store pages with referral data,
 * logs analytics events through AndroidLauncher.logFlurryEvent, and shows interstitial, rewarded
 * and banner ads that live on the launcher activity. Most store and ad calls first run
 * isNetworkAvailable and do nothing when offline. Every connectivity check also pushes its result
 * into GameData.setInGame, so that flag always reflects the latest check. All view and ad-SDK work
 * is posted with runOnUiThread, so it runs on the Android main thread whichever thread calls the
 * bridge.
 */
package com.gw.moto.racing.stunt;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.gamekit.core.Config;
import com.gamekit.core.Game;
import com.gamekit.promo.PromoAds;
import com.gamekit.promo.PromoGame;
import com.badlogic.gdx.Gdx;
import com.chartboost.sdk.Chartboost;
import com.gw.moto.racing.stunt.platform.PlatformAds;
import com.gw.moto.racing.stunt.platform.PlatformBridge;
import com.pushad.advertiser.ReferralReceiver;
import com.pushad.advertiser.ReferralStore;
import com.pushad.advertiser.config.AdvertiserConfig;
import com.unity3d.ads.UnityAds;

import java.util.HashMap;
import java.util.Map;

public final class AdController implements PlatformBridge {
	public AndroidLauncher activity;
	private ContextHolder contextHolder;
	/**
	 * Result of the most recent isNetworkAvailable call, overwritten on each call.
	 */
	private boolean networkAvailable;

	public AdController(AndroidLauncher activity) {
		this.activity = activity;
		contextHolder = new ContextHolder(activity);
	}

	@Override
	public final void reportReferral() {
		// Refreshes GameData's inGame flag, then logs a stored referral once and records whether a
		// hard-coded package is installed.
		GameData.setInGame(isNetworkAvailable());
		ReferralStore referralStore = new ReferralStore(activity);
		Map<String, String> obj = null;
		if (referralStore.prefs.getBoolean("STORED", false)) {
			// The STORED flag is cleared and committed before the values are read, so a later call
			// will not log the same referral again.
			referralStore.editor.putBoolean("STORED", false);
			referralStore.editor.commit();
			obj = new HashMap<String, String>();
			for (String key : ReferralReceiver.referralKeys) {
				String value = referralStore.prefs.getString(key, null);
				// Referral keys with no stored value are left out of the event map rather than
				// logged as null.
				if (value != null) obj.put(key, value);
			}

		}
		if (obj != null) AndroidLauncher.logFlurryEvent(
				"REFERRAL",
				obj);
		GameData.setTruckInstalled(isPackageInstalled(
				activity, "com.gw.monster.truck.stunt.lite"));
	}

	private static boolean isPackageInstalled(
			Context context, String packageName) {
		PackageManager packageManager = context
				.getPackageManager();
		try {
			// NameNotFoundException means the package is not installed.
			packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public final boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// True only when there is an active network that is both available and connected; with no
		// active network the null check short-circuits to false.
		if (connectivityManager.getActiveNetworkInfo() != null
				&& connectivityManager.getActiveNetworkInfo().isAvailable()
				&& connectivityManager.getActiveNetworkInfo().isConnected()) networkAvailable = true;
		else networkAvailable = false;
		GameData
				.setInGame(networkAvailable);
		return networkAvailable;
	}

	@Override
	public final void showToast(
			final String msg) {
		activity
				.runOnUiThread(new Runnable() {

					public final void run() {
						// A Toast has to be created on the UI thread, hence the runOnUiThread
						// wrapper.
						Toast
								.makeText(
										activity,
										msg,
										Toast.LENGTH_SHORT)
								.show();
					}

				});
	}

	@Override
	public final boolean openRatePage() {
		// Returns false without starting anything when offline, so the caller can tell whether the
		// store opened.
		if (isNetworkAvailable()) {
			AndroidLauncher.logFlurryEvent("OpenRateApp");
			activity.startActivity(new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("market://details?id=" + activity.getPackageName())).addFlags(
					Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			return true;
		} else return false;
	}

	@Override
	public final boolean openStoreForAd(
			PromoAds.AdType adType, PromoGame promoGame) {
		if (isNetworkAvailable()) {
			HashMap<String, String> hashmap = new HashMap<String, String>();
			hashmap.put("SOURCE", adType.name());
			AndroidLauncher.logFlurryEvent("openGame", hashmap);
			// The referrer value is percent-encoded (%3D is '=', %26 is '&'), so it decodes to
			// utm_source=<adType>&utm_medium=gameredirect&utm_term=<this
			// package>&utm_content=gbadvert&utm_campaign=<AdvertiserConfig.campaign>.
			activity.startActivity(new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("market://details?id=" + promoGame.packageName
							+ "&referrer=utm_source%3D" + adType.name() + "%26utm_medium%3Dgameredirect%26utm_term%3D"
							+ activity.getPackageName() + "%26utm_content%3Dgbadvert%26utm_campaign%3D"
							+ AdvertiserConfig.campaign)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(
					Intent.FLAG_ACTIVITY_CLEAR_TOP));
			return true;
		} else return false;
	}

	@Override
	public final boolean openStoreForPromo(
			final String pkg, final String content) {
		if (isNetworkAvailable()) {
			// Same encoded referrer layout as openStoreForAd, but with a fixed source and campaign
			// and the caller's content value inserted as given.
			activity.startActivity(new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("market://details?id=" + pkg
							+ "&referrer=utm_source%3Dacmegamesad%26utm_medium%3Dgameredirect%26utm_term%3D"
							+ activity.getPackageName() + "%26utm_content%3D" + content + "%26utm_campaign%3Dwinner"))
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			return true;
		} else return false;
	}

	@Override
	public final void showAdForRound(
			int round) {
		if (Config.exiting) return;
		// Java's % keeps the sign of the left operand, so negative rounds are clamped to 0 and
		// then handled like case 0.
		if (round < 0) round = 0;
		// Cycles over five rounds. A remainder of 0 calls showInterstitial, 2 calls
		// showAdmobInterstitial and 4 calls showFullAd; 1 and 3 show nothing. For example, round 7
		// gives 2, the AdMob interstitial, and round 13 gives 3, no ad.
		switch (round % 5) {
			case 0: {
				if (isNetworkAvailable()) {
					AndroidLauncher.logFlurryEvent("ShowCB");
					activity.runOnUiThread(new Runnable() {
						public final void run() {
							activity.showInterstitial();
						}
					});
				}
				break;
			}
			case 2: {
				if (isNetworkAvailable()) {
					AndroidLauncher.logFlurryEvent("ShowADMOB");
					activity.runOnUiThread(new Runnable() {
						public final void run() {
							activity.showAdmobInterstitial();
						}
					});
				}
				break;
			}
			case 4: {
				if (isNetworkAvailable()) {
					AndroidLauncher.logFlurryEvent("showFBFull");
					activity.runOnUiThread(new Runnable() {

						public final void run() {
							activity.showFullAd();
						}

					});
				}
				break;
			}
			default:
				break;
		}
	}

	@Override
	public final void showWinnerAd() {
		if (isNetworkAvailable()) {
			AndroidLauncher.logFlurryEvent("showGBFull");
			activity.runOnUiThread(new Runnable() {
				public final void run() {
					activity.showGbFullAd();
				}
			});
		}
	}

	@Override
	public final void showInterstitial() {
		activity.runOnUiThread(new Runnable() {
			public final void run() {
				// At most one ad is shown, tried in order: the Chartboost "Default" rewarded
				// video, the activity's rewardedVideoAd, then Unity Ads. When Chartboost has no
				// video, it is asked to cache one for the next call.
				boolean shown = false;
				if (Chartboost.hasRewardedVideo("Default")) {
					Chartboost.showRewardedVideo("Default");
					shown = true;
				} else Chartboost.cacheRewardedVideo("Default");
				if (!shown) {
					if (activity.rewardedVideoAd
							.isLoaded()
							) {
						activity.rewardedVideoAd
								.show();
						shown = true;
					}
					if (!shown) {
						if (UnityAds.isReady())
							UnityAds.show(activity);
					}
				}
			}
		});
	}

	@Override
	public final void exitOrRestart() {
		// Exits at once if already exiting or offline. Otherwise it sets AndroidLauncher.exitGame
		// before showing the interstitial.
		if (Config.exiting) Gdx.app.exit();
		else if (isNetworkAvailable()) activity.runOnUiThread(new Runnable() {

			public final void run() {
				AndroidLauncher.exitGame = true;
				activity.showInterstitial();
			}

		});
		else Gdx.app.exit();
	}

	@Override
	public final void manageVisibility(
			final boolean visible, final String place) {
		// Ignored while Config.exiting is set. Showing while offline changes nothing, so banners
		// that are already visible stay up. place must be non-null, since it is compared with
		// equals.
		if (!Config.exiting) activity.runOnUiThread(new Runnable() {
			public final void run() {
				if (visible) {
					if (isNetworkAvailable()) {
						// All banners are hidden first, so only the banner or house ad chosen
						// below is visible.
						activity.hideBanners();
						// An empty place selects the default banner pair and any other string
						// selects the place banner pair.
						if (place.equals("")) {
							// Fall back to the house ad view until the banner has loaded
							if (!activity.defaultBanner.loaded) {
								activity.defaultHouseAd.setVisibility(View.VISIBLE);
							} else {
								activity.defaultBanner.setVisibility(View.VISIBLE);
								activity.defaultShowCount++;
								// Every 8th show resets the counter and reloads the banner. With
								// counts 0 to 7 the view just shows, and the 8th show reloads it.
								if (activity.defaultShowCount >= 8) {
									activity.defaultShowCount = 0;
									activity.defaultBanner.reload();
								}
							}
						} else if (!activity.placeBanner.loaded) {
							activity.placeHouseAd.setVisibility(View.VISIBLE);
						} else {
							activity.placeBanner.setVisibility(View.VISIBLE);
							activity.placeShowCount++;
							if (activity.placeShowCount >= 8) {
								activity.placeShowCount = 0;
								activity.placeBanner.reload();
							}
						}
					}
				}
				else activity.hideBanners();
			}
		});
	}

	@Override
	public final boolean isInstalled(String pkg) {
		return isPackageInstalled(activity, pkg);
	}

	@Override
	public final void setBannerVisible(
			boolean visible, String place) {
		// Goes through PlatformAds.showLabel rather than manageVisibility, so it does not touch
		// the launcher's banner views.
		PlatformAds.showLabel(visible, place);
	}

	@Override
	public final void hideBanner() {
		PlatformAds.showLabel(false, "");
	}

	@Override
	public final void hideAds() {
		// Unlike hideBanner, this hides the launcher's banners on the UI thread, unless the game
		// is exiting.
		manageVisibility(false, "");
	}

	public static boolean isAdSdkReady() {
		try {
			// Any exception, including a NullPointerException when Game.instance is unset, is
			// printed and reported as not ready.
			return Game.instance.isReady();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public final void onAdServed(
			PromoAds.AdType adType, String pkg) {
		HashMap<String, String> hashmap = new HashMap<String, String>();
		// The served ad's package is logged under AD_NAME, while clicks and failures use AD_PKG.
		hashmap.put("AD_NAME", pkg);
		hashmap.put("TYPE",
				adType.name());
		AndroidLauncher.logFlurryEvent(
				"AdServed", hashmap);
	}

	@Override
	public final void onAdClicked(PromoAds.AdType adType,
								  PromoGame promoGame) {
		HashMap<String, String> hashmap = new HashMap<String, String>();
		hashmap.put("AD_PKG",
				promoGame.packageName);
		hashmap.put("TYPE",
				adType.name());
		AndroidLauncher.logFlurryEvent(
				"AdClicked", hashmap);
	}

	@Override
	public final void onAdClosed(String pkg) {
	}

	@Override
	public final void onAdFailedToLoad(
			PromoAds.AdType adType, String pkg) {
		HashMap<String, String> hashmap = new HashMap<String, String>();
		hashmap.put("AD_PKG", pkg);
		hashmap.put("TYPE",
				adType.name());
		AndroidLauncher.logFlurryEvent(
				"AdFailedToLoad", hashmap);
	}

}
