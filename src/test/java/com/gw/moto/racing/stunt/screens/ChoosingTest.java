/*
 * Drives the choosing screens with the real pointer and the Escape key through Desktop, starting
 * each test from cleared preferences and a fresh home screen. Each helper clicks a fixed spot in
 * the 800 × 480 y-up window and waits for the next screen's class, so the tests follow the button
 * layout. Private fields such as isStunt, mapIndex, alert and the cover flow are read by
 * reflection to check what a click chose.
 */
package com.gw.moto.racing.stunt.screens;

import com.badlogic.gdx.InputAdapter;
import com.gartelix.basic.GBCallback;
import com.gartelix.basic.GBMain;
import com.gartelix.basic.GBPrefrenceToolKit;
import com.gartelix.ui.GBContainer;
import com.gartelix.ui.GBCoverFlow;
import com.gw.moto.racing.stunt.Desktop;
import org.junit.Before;
import org.junit.Test;

import java.awt.event.KeyEvent;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** TasteScreen, ModeScreen and LevelScreen, used with the real pointer. */
public class ChoosingTest {

    @Before
    public void firstStart() throws Exception {
        Desktop.freshPreferences();
    }

    private static TasteScreen taste() throws Exception {
        Desktop.home();
        // The spot (70, 110) on the home screen leads to TasteScreen.
        Desktop.click(70, 110);
        return Desktop.waitForScreen(TasteScreen.class);
    }

    private static ModeScreen raceMaps() throws Exception {
        taste();
        // The left spot (250, 240) picks the race maps, with isStunt false; (550, 240) picks the
        // stunt maps.
        Desktop.click(250, 240);
        return Desktop.waitForScreen(ModeScreen.class);
    }

    @Test
    public void tasteChoosesTheModeOrTheStoreAndGoesBack() throws Exception {
        taste();
        Desktop.click(250, 240);
        assertFalse((Boolean) Desktop.field(Desktop.waitForScreen(ModeScreen.class), "isStunt"));
        Desktop.key(KeyEvent.VK_ESCAPE);
        Desktop.waitForScreen(TasteScreen.class);
        Desktop.click(550, 240);
        assertTrue((Boolean) Desktop.field(Desktop.waitForScreen(ModeScreen.class), "isStunt"));
        // (50, 50), bottom left, goes back like Escape, and (750, 50), bottom right, opens the
        // store.
        Desktop.click(50, 50);
        Desktop.waitForScreen(TasteScreen.class);
        Desktop.click(750, 50);
        StoreScreen store = Desktop.waitForScreen(StoreScreen.class);
        // Opened from TasteScreen, the store holds mapIndex -2 and isStunt false; opened from the
        // levels of map 0, it holds mapIndex 0.
        assertEquals(-2, Desktop.field(store, "mapIndex"));
        assertEquals(false, Desktop.field(store, "isStunt"));
        Desktop.key(KeyEvent.VK_ESCAPE);
        Desktop.waitForScreen(TasteScreen.class);
        Desktop.click(50, 50);
        Desktop.waitForScreen(HomeScreen.class);
    }

    @Test
    public void aDragScrollsTheMapsAndALockedMapTellsTheStarsItNeeds() throws Exception {
        ModeScreen mode = raceMaps();
        GBCoverFlow flow = (GBCoverFlow) Desktop.field(mode, "mapCoverFlow");
        assertEquals(0, (int) Desktop.onGl(flow::getCentralElementIndex));
        // A leftward drag of 300 pixels across the middle moves the cover flow by one, from map 0
        // to map 1. waitFor reads the index on the render thread for up to five seconds.
        Desktop.drag(600, 260, 300, 260);
        Desktop.waitFor(() -> flow.getCentralElementIndex() == 1, 5000);

        // Race map 1 is locked on fresh preferences, so a click on the centre tile sets alert and
        // a message with the 19 stars needed and the current 0. A click at (400, 180) then clears
        // the alert and leaves the screen in place.
        Desktop.click(400, 260);
        assertTrue((Boolean) Desktop.field(mode, "alert"));
        assertEquals("Min Star required is 19 \n            current is 0", Desktop.field(mode, "alertString"));
        Desktop.click(400, 180);
        assertFalse(Desktop.onGl(() -> (Boolean) Desktop.field(mode, "alert")));
        assertTrue(Desktop.screen() == mode);
        // Only the touch controller and this screen's gestures listen.
        assertEquals(2, (int) Desktop.onGl(() -> Desktop.start().multiplexerSize()));

        // Stale processors, however many, are all dropped when the next screen starts.
        Desktop.onGl(() -> {
            for (int i = 0; i < 3; i++) {
                Desktop.start().addTouchProcessor(new InputAdapter());
            }
            return null;
        });
        // Before Escape the multiplexer holds 2 + 3 = 5 processors; after TasteScreen starts it
        // holds 1.
        Desktop.key(KeyEvent.VK_ESCAPE);
        Desktop.waitForScreen(TasteScreen.class);
        assertEquals(1, (int) Desktop.onGl(() -> Desktop.start().multiplexerSize()));
    }

    @Test
    public void anUnlockedMapOpensItsLevelsAndAPromotionAsksTheCallback() throws Exception {
        ModeScreen mode = raceMaps();
        Desktop.click(400, 260);
        // Map 0 is open on a fresh start, so the centre click goes straight to its LevelScreen.
        // The choice is saved under the RMAP preference, read back with a default of -1 so that a
        // missing key cannot pass.
        LevelScreen levels = Desktop.waitForScreen(LevelScreen.class);
        assertEquals(0, Desktop.field(levels, "mapIndex"));
        assertEquals(0, (int) Desktop.onGl(() -> GBPrefrenceToolKit.getIntegerPreferences("RMAP", -1)));

        // A promotion tile, after the three race maps, opens its store page through the callback.
        List<String> uris = new ArrayList<String>();
        // The callback becomes a dynamic proxy that records only openUri's two arguments and
        // returns null for every call. The finally block sets the static back to null so later
        // tests do not see the proxy.
        GBMain.myCallback = (GBCallback) Proxy.newProxyInstance(GBCallback.class.getClassLoader(),
                new Class<?>[]{GBCallback.class}, (proxy, method, args) -> {
                    if (method.getName().equals("openUri") && args != null) uris.add(args[0] + " " + args[1]);
                    return null;
                });
        try {
            Desktop.key(KeyEvent.VK_ESCAPE);
            mode = Desktop.waitForScreen(ModeScreen.class);
            GBCoverFlow flow = (GBCoverFlow) Desktop.field(mode, "mapCoverFlow");
            // Three drags move the flow from tile 0 to tile 3, the first tile after the three race
            // maps.
            for (int i = 0; i < 3; i++) {
                Desktop.drag(600, 260, 300, 260);
            }
            Desktop.waitFor(() -> flow.getCentralElementIndex() == 3, 5000);
            Desktop.click(400, 260);
            // The click must cause exactly one openUri call and leave the screen in place.
            assertEquals("[com.gw.monster.truck.stunt.lite mapselection]", uris.toString());
            assertTrue(Desktop.screen() == mode);
        } finally {
            GBMain.myCallback = null;
        }
    }

    @Test
    public void anOpenLevelStartsTheGameAndALockedOneDoesNothing() throws Exception {
        raceMaps();
        Desktop.click(400, 260);
        LevelScreen levels = Desktop.waitForScreen(LevelScreen.class);
        // (340, 200) is a locked level on a fresh map 0, so half a second later the screen is
        // unchanged.
        Desktop.click(340, 200);
        Thread.sleep(500);
        assertTrue(Desktop.screen() == levels);
        Desktop.click(750, 50);
        StoreScreen store = Desktop.waitForScreen(StoreScreen.class);
        assertEquals(0, Desktop.field(store, "mapIndex"));
        Desktop.key(KeyEvent.VK_ESCAPE);
        levels = Desktop.waitForScreen(LevelScreen.class);
        // (490, 350) is level index 2, the last level open on a fresh start.
        Desktop.click(490, 350);
        GameScreen game = Desktop.waitForScreen(GameScreen.class);
        assertEquals(2, Desktop.field(game, "levelIndex"));
        // Before a run starts, Escape leaves GameScreen for LevelScreen, and a second Escape goes
        // on to ModeScreen.
        Desktop.key(KeyEvent.VK_ESCAPE);
        Desktop.waitForScreen(LevelScreen.class);
        Desktop.key(KeyEvent.VK_ESCAPE);
        Desktop.waitForScreen(ModeScreen.class);
    }
}
