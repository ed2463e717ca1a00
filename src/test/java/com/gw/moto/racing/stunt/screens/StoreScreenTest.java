/*
 * Exercises the bike store with the real pointer and keyboard: browsing bikes with the arrows, a
 * drag and card taps, buying with the lock, selecting a bike, and where back leads. Each test
 * starts from Desktop.freshPreferences, and coins are added only through GamePreferences calls, so
 * the expected balances follow from the prices shown. The store helper reaches StoreScreen the way
 * a player does, from the home screen through TasteScreen. Timed waits cover changes that finish
 * over several frames.
 */
package com.gw.moto.racing.stunt.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.gartelix.basic.GBMain;
import com.gartelix.ui.GBCoverFlow;
import com.gartelix.ui.GBPopup;
import com.gw.moto.racing.stunt.Assets;
import com.gw.moto.racing.stunt.Desktop;
import com.gw.moto.racing.stunt.logic.GamePreferences;
import com.gw.moto.racing.stunt.logic.Moto;
import org.junit.Before;
import org.junit.Test;

import java.awt.event.KeyEvent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** StoreScreen, used with the real pointer; coins come through GamePreferences' own calls. */
public class StoreScreenTest {
    private GamePreferences prefs;

    @Before
    public void firstStart() throws Exception {
        // New preferences for every test, which the tests rely on: bike 1 is still locked and the
        // balance starts at 0 coins.
        prefs = Desktop.freshPreferences();
    }

    /** The store as TasteScreen's store button opens it. */
    private static StoreScreen store() throws Exception {
        Desktop.home();
        Desktop.click(70, 110);
        Desktop.waitForScreen(TasteScreen.class);
        Desktop.click(750, 50);
        StoreScreen store = Desktop.waitForScreen(StoreScreen.class);
        Thread.sleep(500);
        return store;
    }

    private static int bike(StoreScreen store) throws Exception {
        // currentMoto is the index of the bike on show; 0 is the first, the free one.
        return Desktop.onGl(() -> (Integer) Desktop.field(store, "currentMoto"));
    }

    private static Object text(StoreScreen store, String fonting) throws Exception {
        // Reads the text field of the named label field, e.g. bikePriceText or coinsText.
        return Desktop.onGl(() -> Desktop.field(Desktop.field(store, fonting), "text"));
    }

    private static GBPopup popup(StoreScreen store, String name) throws Exception {
        GBPopup popup = (GBPopup) Desktop.field(store, name);
        // Waits up to 3000 for the popup's scaling to finish, so the caller checks the popup's
        // state only after it has settled.
        Desktop.waitFor(() -> !popup.scalingInProgress(), 3000);
        return popup;
    }

    @Test
    public void nextPrevAndADragShowEachBikeWithItsPrice() throws Exception {
        StoreScreen store = store();
        assertEquals(0, bike(store));
        assertEquals("Free", text(store, "bikePriceText"));
        // Both arrows show at the window's edges: near their top, the screen has the colour of the
        // button region (sprites are drawn from the region's top left at top 290).
        Sprite arrow = Assets.getAssetInstance().ssBtn;
        int button = Desktop.onGl(() -> {
            Pixmap atlas = new Pixmap(Gdx.files.internal("data/scn/store.png"));
            // getPixel gives RGBA8888, so shifting right by 8 drops the alpha byte and leaves the
            // RGB value to compare with Desktop.pixel. The point sampled is 25 across and 5 down
            // from the arrow region's top left.
            int rgba = atlas.getPixel(arrow.getRegionX() + 25, arrow.getRegionY() + 5) >>> 8;
            atlas.dispose();
            return rgba;
        });
        assertEquals(button, Desktop.pixel(775, 285));
        assertEquals(button, Desktop.pixel(25, 285));
        Desktop.click(775, 240);
        assertEquals(1, bike(store));
        // Bike 1 costs 2000 and bike 2 costs 4000; the price label changes after the switch, hence
        // the wait rather than a direct check.
        Desktop.waitFor(() -> "2000".equals(Desktop.field(Desktop.field(store, "bikePriceText"), "text")), 3000);
        Thread.sleep(500);
        Desktop.click(775, 240);
        Desktop.waitFor(() -> "4000".equals(Desktop.field(Desktop.field(store, "bikePriceText"), "text")), 6000);
        Thread.sleep(500);
        Desktop.click(25, 240);
        Desktop.waitFor(() -> (Integer) Desktop.field(store, "currentMoto") == 1, 6000);
        // Dragging the pictures one card to the left shows the next bike's bars and price; a tap
        // on the card in the middle (x 550) brings that bike.
        Thread.sleep(500);
        Desktop.drag(700, 340, 550, 340);
        Desktop.waitFor(() -> "4000".equals(Desktop.field(Desktop.field(store, "bikePriceText"), "text")), 6000);
        Desktop.click(550, 341);
        Desktop.waitFor(() -> (Integer) Desktop.field(store, "currentMoto") == 2, 6000);
    }

    /** The card to the left, tapped while the last switch is still under way, brings that card's bike. */
    @Test
    public void aCardTappedRightAfterASwitchBringsThatBike() throws Exception {
        StoreScreen store = store();
        Desktop.click(775, 240);
        GBCoverFlow flow = (GBCoverFlow) Desktop.field(store, "picCoverFlow");
        // The tap below comes once the cover flow's callLerp is false, while the store may still
        // be finishing its switch to bike 1.
        Desktop.waitFor(() -> !(Boolean) Desktop.field(flow, "callLerp"), 3000);
        Desktop.click(400, 341);
        // bufferedCommand back at 0 marks the queued tap as handled; the check then expects bike
        // 0, the card to the left of bike 1.
        Desktop.waitFor(() -> (Integer) Desktop.field(store, "bufferedCommand") == 0, 10000);
        assertEquals(0, bike(store));
        Desktop.waitFor(() -> "Free".equals(Desktop.field(Desktop.field(store, "bikePriceText"), "text")), 6000);
    }

    @Test
    public void theLockBuysABikeWithEnoughCoinsOnly() throws Exception {
        StoreScreen store = store();
        Desktop.click(775, 240);
        // No coins: YES tells so, OK closes the notice.
        Desktop.click(190, 200);
        assertTrue(popup(store, "confirmPopup").isFocused);
        Desktop.click(500, 210);
        GBPopup notice = (GBPopup) Desktop.field(store, "notifPopup");
        assertTrue(Desktop.onGl(() -> notice.isFocused));
        assertEquals("Insufficient Coins", text(store, "notifText"));
        Desktop.click(400, 180);
        assertFalse(Desktop.onGl(() -> notice.isFocused));
        assertFalse(prefs.getIsBikeUnlocked(1));

        // NO closes the offer and spends nothing.
        Desktop.onGl(() -> {
            // 2500 covers bike 1's price of 2000 and leaves 500 after buying.
            prefs.addCoinsToPref(2500);
            return null;
        });
        store = store();
        Desktop.click(775, 240);
        Desktop.click(190, 200);
        popup(store, "confirmPopup");
        Desktop.click(300, 210);
        assertFalse(popup(store, "confirmPopup").isFocused);
        assertEquals(2500, prefs.getCoins());

        Desktop.click(190, 200);
        popup(store, "confirmPopup");
        Desktop.click(500, 210);
        // YES now spends the price: 2500 - 2000 = 500, and the coin label shows the same.
        assertEquals(500, prefs.getCoins());
        assertEquals("500", text(store, "coinsText"));
        GamePreferences saved = Desktop.onGl(() -> {
            // Reloading from storage shows the purchase was saved: bike 1 unlocked and 500 coins.
            GamePreferences.loadPrefrences();
            return GamePreferences.getGamePrefInstance();
        });
        assertTrue(saved.getIsBikeUnlocked(1));
        assertEquals(500, saved.getCoins());
    }

    @Test
    public void selectRidesTheBikeOnTheHomeScreenAndInTheNextLevel() throws Exception {
        Desktop.onGl(() -> {
            prefs.unlockBike(2);
            return null;
        });
        StoreScreen store = store();
        Desktop.click(775, 240);
        // A locked bike cannot be selected.
        Desktop.click(733, 40);
        assertTrue(Desktop.screen() == store);
        Desktop.click(775, 240);
        Desktop.waitFor(() -> (Integer) Desktop.field(store, "currentMoto") == 2, 6000);
        Desktop.click(733, 40);
        Desktop.waitForScreen(TasteScreen.class);
        assertEquals(2, prefs.getCurrentBike());
        Desktop.key(KeyEvent.VK_ESCAPE);
        HomeScreen home = Desktop.waitForScreen(HomeScreen.class);
        assertEquals(2, ((Moto) Desktop.field(home, "bike")).getCurrentBike());
        // A level built after the choice must carry the same bike in its game world.
        GBMain game = Desktop.start();
        GameScreen level = Desktop.onGl(() -> new GameScreen(game, Desktop.batch(), 0, 1, true));
        assertEquals(2, ((Moto) Desktop.field(Desktop.field(level, "gameWorld"), "bike")).getCurrentBike());
    }

    @Test
    public void backReturnsWhereTheStoreWasOpened() throws Exception {
        StoreScreen store = store();
        // x 67 y 40 is back; the store was opened from TasteScreen, so it returns there.
        Desktop.click(67, 40);
        Desktop.waitForScreen(TasteScreen.class);
        Desktop.click(550, 240);
        Desktop.waitForScreen(ModeScreen.class);
        Desktop.click(750, 50);
        store = Desktop.waitForScreen(StoreScreen.class);
        // Opened from ModeScreen, the store holds mapIndex -1, and Escape takes it back to
        // ModeScreen with stunt mode still set.
        assertEquals(-1, Desktop.field(store, "mapIndex"));
        Desktop.key(KeyEvent.VK_ESCAPE);
        assertTrue((Boolean) Desktop.field(Desktop.waitForScreen(ModeScreen.class), "isStunt"));
        Desktop.click(400, 260);
        Desktop.waitForScreen(LevelScreen.class);
        Desktop.click(750, 50);
        Desktop.waitForScreen(StoreScreen.class);
        Desktop.click(67, 40);
        LevelScreen levels = Desktop.waitForScreen(LevelScreen.class);
        assertEquals(0, Desktop.field(levels, "mapIndex"));
    }
}
