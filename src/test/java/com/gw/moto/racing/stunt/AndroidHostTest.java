/*
 * Runs GBCallBackAndroid against a Robolectric MotoRaceActivity that is built but never created.
 * Gdx.app is set to the activity, and a proxy Graphics answers only getWidth. Each test checks one
 * Android-side effect: the stored preferences, the store pages opened as view intents, the dialogs
 * shown, the ad requests recorded, and that exit finishes the activity.
 */
package com.gw.moto.racing.stunt;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.gartelix.basic.GBMain;
import com.gw.moto.racing.stunt.logic.GamePreferences;
import com.gw.moto.racing.stunt.logic.TimeTracker;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * GBCallBackAndroid on the real MotoRaceActivity, without its onCreate: AndroidApplication's
 * initialize needs EGL, which the JVM lacks (see the README).
 */
@RunWith(RobolectricTestRunner.class)
public class AndroidHostTest {
    private static final String TRUCK = "com.gw.monster.truck.stunt.lite";
    private MotoRaceActivity activity;

    @Before
    public void host() {
        // get() without create() leaves onCreate unrun, so the game is never initialised here.
        activity = Robolectric.buildActivity(MotoRaceActivity.class).get();
        // The game's preferences live in the activity's shared preferences, as on a device.
        Gdx.app = activity;
        Gdx.graphics = (Graphics) Proxy.newProxyInstance(Graphics.class.getClassLoader(), new Class<?>[]{Graphics.class},
                (proxy, method, args) -> method.getName().equals("getWidth") ? 800 : null);
        TimeTracker.loadTimeTracker();
        GamePreferences.loadPrefrences();
    }

    private void installTruckGame() {
        PackageInfo truck = new PackageInfo();
        truck.packageName = TRUCK;
        // Adding a package under that name to the shadow package manager is what initPref then
        // detects.
        shadowOf(activity.getPackageManager()).installPackage(truck);
    }

    /** The callback as the activity's onCreate hands it to the game. */
    private GBCallBackAndroid callback() {
        // GBMain is built with the callback, as onCreate does, before initPref runs; the GBMain
        // object itself is discarded.
        GBCallBackAndroid callback = new GBCallBackAndroid(activity);
        new GBMain(callback);
        callback.initPref();
        return callback;
    }

    private String nextStore() {
        // Takes the next intent the activity started, requires it to be a view action, and returns
        // its data URI.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    @Test
    public void initPrefStoresWhetherTheTruckGameIsInstalled() {
        // The first callback runs before the install and records false. The second runs after it
        // and stores TRUCK_INSTALLED as true.
        callback();
        assertFalse(GamePreferences.getGamePrefInstance().isTruckInstalled());
        installTruckGame();
        callback();
        assertTrue(activity.getSharedPreferences("emsppPref", Context.MODE_PRIVATE).getBoolean("TRUCK_INSTALLED", false));
        assertTrue(GamePreferences.getGamePrefInstance().isTruckInstalled());
    }

    @Test
    public void rateOpensTheTruckGameUntilItIsInstalledThenRatesThisGame() {
        GBCallBackAndroid callback = callback();
        // While the other game is not installed, openUri opens that game's store page and does not
        // mark this game as rated.
        callback.openUri();
        assertEquals("market://details?id=" + TRUCK, nextStore());
        assertFalse(callback.getIsRated());

        installTruckGame();
        callback = callback();
        callback.showRateDialog();
        // Idling the main looper runs whatever was posted to the main thread before the dialog is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Rate calls openUri through the game's callback. With the other game now installed, it
        // opens this game's own page and records the rating in both the callback and the
        // preferences.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.gw.moto.racing.stunt", nextStore());
        assertTrue(callback.getIsRated());
        assertTrue(GamePreferences.getGamePrefInstance().isRated());
    }

    @Test
    public void aPromotedGameOpensWithItsReferrer() {
        // The referrer is URL-encoded into the query. It carries this package as the term and the
        // given place as the content.
        callback().openUri("com.gw.studioz.unblock.my.car", "mapselection");
        assertEquals("market://details?id=com.gw.studioz.unblock.my.car&referrer=utm_source%3Dleadad%26utm_medium%3Dappredirect"
                + "%26utm_term%3Dcom.gw.moto.racing.stunt%26utm_content%3Dmapselection%26utm_campaign%3Dwinner", nextStore());
    }

    @Test
    public void moreGamesThePublisherAndTheIconReachTheirServices() {
        GBCallBackAndroid callback = callback();
        callback.openMoreGames();
        callback.showIcon(true);
        shadowOf(Looper.getMainLooper()).idle();
        // The ad services record each request as text, so the list shows both which calls arrived
        // and their order.
        assertEquals("[more apps, icon true]", activity.ads.requests.toString());
        callback.openPublisher();
        assertEquals("market://search?q=pub:Sample+Games+Studio", nextStore());
    }

    @Test
    public void exitTheAlertAndTheAdsCallsReachTheActivity() {
        GBCallBackAndroid callback = callback();
        callback.showAlertDialog("Ghost Setting is not available");
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals("Ghost Setting is not available",
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());

        // adCallback(true, false, place) shows a banner at that place, and adCallback(false, true)
        // closes it, as the recorded requests show.
        callback.adCallback(true, false, "gamepause");
        callback.adCallback(false, true);
        callback.showCBInterestitial();
        callback.showMCWall();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[banner gamepause, close banner, full screen, interstitial, offer wall]", activity.ads.requests.toString());

        callback.exitGame();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void offlineTheStoreCallsSayNoInternetAndOpenNothing() {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the callback treat the device as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        GBCallBackAndroid callback = callback();
        callback.openUri();
        callback.openUri("com.gw.studioz.unblock.my.car", "mapselection");
        callback.openPublisher();
        callback.openMoreGames();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("No Internet Access", ShadowToast.getTextOfLatestToast());
        // While offline, the store calls show a toast and start nothing, and more games sends no
        // ad request.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.ads.requests.isEmpty());
    }
}
