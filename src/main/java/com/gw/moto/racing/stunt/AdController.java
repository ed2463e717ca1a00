package com.gw.moto.racing.stunt;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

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
	private boolean networkAvailable;

	public AdController(AndroidLauncher activity) {
		this.activity = activity;
		contextHolder = new ContextHolder(activity);
	}

	@Override
	public final void reportReferral() {
		// Also stores whether the listed truck game package is installed, checked on every call.
		GameData.setInGame(isNetworkAvailable());
		ReferralStore referralStore = new ReferralStore(((Context) (activity)));
		Map<String, String> obj = null;
		// The STORED flag is cleared and committed before the keys are read, so one stored
		// referral is logged at most once. Keys with no stored value are left out of the map.
		if (referralStore.prefs.getBoolean("STORED", false)) {
			referralStore.editor.putBoolean("STORED", false);
			referralStore.editor.commit();
			obj = new HashMap<String, String>();
			String as[] = ReferralReceiver.referralKeys;
			int i = 0;
			for (int j = as.length; i < j; i++) {
				String s = as[i];
				String s1 = referralStore.prefs.getString(s, null);
				if (s1 != null) obj.put(s, s1);
			}

		}
		if (obj != null) AndroidLauncher.logFlurryEvent(
				"REFERRAL",
				obj);
		GameData.setTruckInstalled(isPackageInstalled(
				activity, "com.gw.monster.truck.stunt.lite"));
	}

	private static boolean isPackageInstalled(
			Context context, String s) {
		android.content.pm.PackageManager packagemanager = context
				.getPackageManager();
		try {
			// Flag 1 is PackageManager.GET_ACTIVITIES. NameNotFoundException means the package is
			// not installed.
			packagemanager.getPackageInfo(s, 1);
			return true;
		} catch (android.content.pm.PackageManager.NameNotFoundException namenotfoundexception) {
			return false;
		}
	}

	/**
	 * Sets GameData.inGame from the result on every call, so each ad or store action that checks
	 * the network also updates that flag.
	 */
	public final boolean isNetworkAvailable() {
		android.net.ConnectivityManager connectivitymanager = (android.net.ConnectivityManager) activity
				.getSystemService("connectivity");
		if (connectivitymanager.getActiveNetworkInfo() != null
				&& connectivitymanager.getActiveNetworkInfo().isAvailable()
				&& connectivitymanager.getActiveNetworkInfo().isConnected()) networkAvailable = true;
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
						android.widget.Toast
								.makeText(
										activity,
										msg,
										0)
								.show();
					}

				});
	}

	@Override
	public final boolean openRatePage() {
		if (isNetworkAvailable()) {
			AndroidLauncher.logFlurryEvent("OpenRateApp");
			activity.startActivity(new Intent(
					"android.intent.action.VIEW",
					Uri.parse((new StringBuilder()).append("market://details?id=")
							.append(activity.getPackageName()).toString())).addFlags(
					0x10000000).addFlags(0x4000000));
			return true;
		} else return false;
	}

	@Override
	public final boolean openStoreForAd(
			PromoAds.AdType adType, PromoGame gamerefferaldata) {
		if (isNetworkAvailable()) {
			HashMap hashmap = new HashMap();
			hashmap.put("SOURCE", adType.name());
			AndroidLauncher.logFlurryEvent("openGame", hashmap);
			// This builder is never used, so it has no effect.
			new StringBuilder()
					.append("openGame ")
					.append(gamerefferaldata.packageName);
			activity.startActivity(new Intent(
					"android.intent.action.VIEW",
					Uri.parse((new StringBuilder()).append("market://details?id=")
							.append(gamerefferaldata.packageName).append("&referrer=utm_source%3D")
							.append(adType.name()).append("%26utm_medium%3Dgameredirect")
							.append("%26utm_term%3D")
							.append(activity.getPackageName()).append("%26utm_content%3D")
							.append("gbadvert").append("%26utm_campaign%3D")
							.append(AdvertiserConfig.campaign).toString())).addFlags(0x10000000).addFlags(
					0x4000000));
			return true;
		} else return false;
	}

	@Override
	public final boolean openStoreForPromo(
			final String pkg, final String content) {
		if (isNetworkAvailable()) {
			activity.startActivity(new Intent(
					"android.intent.action.VIEW",
					Uri.parse((new StringBuilder()).append("market://details?id=")
							.append(pkg).append("&referrer=utm_source%3D").append("acmegamesad")
							.append("%26utm_medium%3D").append("gameredirect").append(
									"%26utm_term%3D")
							.append(activity.getPackageName()).append("%26utm_content%3D")
							.append(content).append("%26utm_campaign%3D").append("winner")
							.toString())).addFlags(0x10000000).addFlags(0x4000000));
			return true;
		} else return false;
	}

	@Override
	public final void showAdForRound(
			int round) {
		if (Config.exiting) return;
		if (round < 0) round = 0;
		// Rounds cycle in fives: 0 shows the Chartboost-labelled interstitial, 2 the AdMob one, 4
		// the full ad, and 1 and 3 show nothing. Negative rounds are clamped to 0 first, because
		// Java's % would give a negative remainder that matches no case.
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
				boolean shown = false;
				// Fallback order: a cached Chartboost rewarded video, then the activity's rewarded
				// video ad, then Unity Ads. Each step runs only if nothing was shown yet. A
				// Chartboost miss requests caching, so a later call can find the video ready.
				if (Chartboost.hasRewardedVideo("Default")) {
					Chartboost.showRewardedVideo("Default");
					shown = true;
				} else Chartboost.cacheRewardedVideo("Default");
				if (!shown) {
					AdController controller = activity.adController;
					if (activity.rewardedVideoAd
							.isLoaded()
							) {
						activity.rewardedVideoAd
								.show();
						shown = true;
					}
					if (!shown) {
						AdController fallbackController = activity.adController;
						if (UnityAds.isReady())
							UnityAds.show(activity);
					}
				}
			}
		});
	}

	@Override
	public final void exitOrRestart() {
		// While exiting, or with no network, the app quits at once. Otherwise it sets exitGame and
		// shows the interstitial instead of quitting here.
		if (Config.exiting) Gdx.app.exit();
		else if (isNetworkAvailable()) activity.runOnUiThread(new Runnable() {

			public final void run() {
				AndroidLauncher.exitGame = true;
				AdController controller = activity.adController;
				activity.showInterstitial();
			}

		});
		else Gdx.app.exit();
	}

	@Override
	public final void manageVisibility(
			final boolean visible, final String place) {
		if (!Config.exiting) activity.runOnUiThread(new Runnable() {
			public final void run() {
				if (visible) {
					// Banners are hidden and then shown again only with a network. Offline, a
					// visible request leaves every banner hidden.
					if (isNetworkAvailable()) {
						AndroidLauncher launcher = activity;
						launcher.hideBanners();
						AdController controller = launcher.adController;
						new StringBuilder("manageVisibility place ").append(place).append(" ");
						// An empty place selects the default banner pair, any other place the
						// place banner pair. The house ad is shown until the banner reports
						// loaded.
						if (place.equals("")) {
							// Fall back to the house ad view until the banner has loaded
							if (!launcher.defaultBanner.loaded) {
								AdController fallbackController = launcher.adController;
								launcher.defaultHouseAd.setVisibility(0);
							} else {
								launcher.defaultBanner.setVisibility(0);
								launcher.defaultShowCount++;
								// Every 8th showing of a loaded banner resets its counter to 0 and
								// reloads it, so shows 1 to 7 reuse the current ad.
								if (launcher.defaultShowCount >= 8) {
									launcher.defaultShowCount = 0;
									launcher.defaultBanner.reload();
								}
							}
						} else if (!launcher.placeBanner.loaded) {
							AdController fallbackController = launcher.adController;
							launcher.placeHouseAd.setVisibility(0);
						} else {
							launcher.placeBanner.setVisibility(0);
							launcher.placeShowCount++;
							if (launcher.placeShowCount >= 8) {
								launcher.placeShowCount = 0;
								launcher.placeBanner.reload();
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
		boolean installed;
		PackageManager packagemanager = activity.getPackageManager();
		try {
			packagemanager.getPackageInfo(pkg, 1);
			installed = true;
		} catch (PackageManager.NameNotFoundException namenotfoundexception) {
			installed = false;
		}
		return installed;
	}

	@Override
	public final void setBannerVisible(
			boolean visible, String place) {
		PlatformAds.showLabel(visible, place);
	}

	@Override
	public final void hideBanner() {
		PlatformAds.showLabel(false, "");
	}

	@Override
	public final void hideAds() {
		manageVisibility(false, "");
	}

	public static boolean isAdSdkReady() {
		boolean isReady;
		try {
			// Any exception, including an unset Game.instance, counts as not ready.
			isReady = Game.instance.isReady();
		} catch (Exception e) {
			e.printStackTrace();
			isReady = false;
		}
		return isReady;
	}

	@Override
	public final void onAdServed(
			PromoAds.AdType storetype, String pkg) {
		HashMap hashmap = new HashMap();
		hashmap.put("AD_NAME", pkg);
		hashmap.put("TYPE",
				storetype.name());
		AndroidLauncher.logFlurryEvent(
				"AdServed", hashmap);
		new StringBuilder().append(storetype).append("AdServed ").append(pkg);
	}

	@Override
	public final void onAdClicked(PromoAds.AdType storetype,
								  PromoGame pkg) {
		HashMap hashmap = new HashMap();
		hashmap.put("AD_PKG",
				pkg.packageName);
		hashmap.put("TYPE",
				storetype.name());
		AndroidLauncher.logFlurryEvent(
				"AdClicked", hashmap);
		new StringBuilder()
				.append(storetype).append("AdClicked ").append(pkg.packageName);
	}

	@Override
	public final void onAdClosed(String pkg) {
	}

	@Override
	public final void onAdFailedToLoad(
			PromoAds.AdType storetype, String pkg) {
		HashMap hashmap = new HashMap();
		hashmap.put("AD_PKG", pkg);
		hashmap.put("TYPE",
				storetype.name());
		AndroidLauncher.logFlurryEvent(
				"AdFailedToLoad", hashmap);
		new StringBuilder()
				.append(storetype).append("AdFailedToLoad ").append(pkg);
	}

}
