/*
 * Drives the home screen through Desktop's pointer and key helpers and checks what each tap
 * changes: the settings popup's volume, music, sound and ghost toggles, the credits panel, and the
 * switch to TasteScreen. State is read from GBSetting's static flags, from private fields fetched
 * with Desktop.field, and from the saved XML preferences file that savedPrefs loads.
 * restoreSettings resets the preferences after every test, so each test starts with music, sound
 * and ghost on.
 */
package com.gw.moto.racing.stunt.screens;

import com.gartelix.basic.GBSetting;
import com.gartelix.ui.GBPopup;
import com.gw.moto.racing.stunt.Assets;
import com.gw.moto.racing.stunt.Desktop;
import com.gw.moto.racing.stunt.logic.GamePreferences;
import org.junit.After;
import org.junit.Test;

import java.awt.event.KeyEvent;
import java.io.FileInputStream;
import java.util.Properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class HomeScreenTest {

    /**
     * Without this, the toggles switched off in the settings test would carry into the tests run
     * after it.
     */
    @After
    public void restoreSettings() throws Exception {
        Desktop.onGl(() -> {
            GamePreferences p = GamePreferences.getGamePrefInstance();
            p.setPlayMusic(true);
            p.setPlaySound(true);
            p.setCanShowGhost(true);
            p.setVolume(0.5f);
            return null;
        });
    }

    /**
     * Reads the file as it was written to disk, so the checks below see what was saved rather than
     * what is held in memory.
     */
    private static Properties savedPrefs() throws Exception {
        Properties saved = new Properties();
        try (FileInputStream in = new FileInputStream(System.getProperty("user.home") + "/.prefs/emsppPref")) {
            saved.loadFromXML(in);
        }
        return saved;
    }

    @Test
    public void settingsReachTheGameAndSurviveARestart() throws Exception {
        HomeScreen home = Desktop.home();
        GBPopup popup = (GBPopup) Desktop.field(home, "settingPopup");
        Desktop.click(730, 110);
        assertTrue(Desktop.onGl(() -> popup.isFocused));

        Desktop.click(583, 340);
        // The volume comes from where the slider was tapped, so it is compared with 0.8 within
        // 0.05 rather than exactly.
        assertEquals(0.8f, GBSetting.GAME_VOLUME, 0.05f);
        Desktop.click(520, 270);
        assertFalse(GBSetting.CAN_PLAY_MUSIC);
        // Switching music off must also stop the theme that is already playing, not only clear the
        // flag.
        assertFalse(Desktop.onGl(() -> Assets.getAssetInstance().themeMusic.isPlaying()));
        Desktop.click(520, 200);
        assertFalse(GBSetting.CAN_PLAY_SOUND);
        Desktop.click(520, 130);
        assertFalse(GBSetting.CAN_SHOW_GHOST);
        Desktop.key(KeyEvent.VK_ESCAPE);
        assertFalse(Desktop.onGl(() -> popup.isFocused));

        Properties saved = savedPrefs();
        assertEquals("false", saved.getProperty("MUSIC_ENABLE"));
        assertEquals("false", saved.getProperty("SOUND_ENABLE"));
        assertEquals("false", saved.getProperty("SHOW_GHOST"));
        assertEquals(0.8f, Float.parseFloat(saved.getProperty("VOLUME")), 0.05f);

        // The splash screen's load on the next start reads them back.
        Desktop.onGl(() -> {
            // The flags are set to true first; otherwise they are already false from the taps
            // above, and the check below would pass without loadPrefrences reading anything.
            GBSetting.CAN_PLAY_MUSIC = GBSetting.CAN_PLAY_SOUND = GBSetting.CAN_SHOW_GHOST = true;
            GamePreferences.loadPrefrences();
            return null;
        });
        assertFalse(GBSetting.CAN_PLAY_MUSIC || GBSetting.CAN_PLAY_SOUND || GBSetting.CAN_SHOW_GHOST);
        assertEquals(0.8f, GamePreferences.getGamePrefInstance().getVolume(), 0.05f);

        // Music on again starts the theme.
        Desktop.click(730, 110);
        Desktop.click(520, 270);
        assertTrue(GBSetting.CAN_PLAY_MUSIC);
        assertTrue(Desktop.onGl(() -> Assets.getAssetInstance().themeMusic.isPlaying()));
        Desktop.click(600, 420);
        assertFalse(Desktop.onGl(() -> popup.isFocused));
    }

    @Test
    public void creditsOpenAndClose() throws Exception {
        HomeScreen home = Desktop.home();
        Desktop.click(730, 110);
        Desktop.click(200, 420);
        assertTrue((Boolean) Desktop.onGl(() -> Desktop.field(home, "showCredit")));
        Desktop.click(663, 390);
        assertFalse((Boolean) Desktop.onGl(() -> Desktop.field(home, "showCredit")));
        Desktop.click(200, 420);
        // Escape with the credits open closes only the credits; the settings popup stays focused
        // until a second Escape.
        Desktop.key(KeyEvent.VK_ESCAPE);
        assertFalse((Boolean) Desktop.onGl(() -> Desktop.field(home, "showCredit")));
        GBPopup popup = (GBPopup) Desktop.field(home, "settingPopup");
        assertTrue(Desktop.onGl(() -> popup.isFocused));
        Desktop.key(KeyEvent.VK_ESCAPE);
        assertFalse(Desktop.onGl(() -> popup.isFocused));
    }

    @Test
    public void playFadesToTasteAndBackReturns() throws Exception {
        Desktop.home();
        Desktop.click(70, 110);
        Desktop.waitForScreen(TasteScreen.class);
        Desktop.key(KeyEvent.VK_ESCAPE);
        Desktop.waitForScreen(HomeScreen.class);
    }
}
