package com.gw.moto.racing.stunt.logic;

import com.gartelix.basic.GBSetting;
import com.gw.moto.racing.stunt.Desktop;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class GamePreferencesTest {

    @Test
    public void settersWriteThroughAndTheLoaderPushesSavedSettings() throws Exception {
        Desktop.start();
        Desktop.onGl(() -> {
            GamePreferences p = GamePreferences.getGamePrefInstance();
            p.setVolume(0.25f);
            p.setPlayMusic(false);
            p.setPlaySound(false);
            p.setCanShowGhost(false);
            assertEquals(0.25f, GBSetting.GAME_VOLUME, 0f);
            assertFalse(GBSetting.CAN_PLAY_MUSIC || GBSetting.CAN_PLAY_SOUND || GBSetting.CAN_SHOW_GHOST);

            GBSetting.GAME_VOLUME = 1;
            GBSetting.CAN_PLAY_MUSIC = GBSetting.CAN_PLAY_SOUND = GBSetting.CAN_SHOW_GHOST = true;
            GamePreferences.loadPrefrences();
            GamePreferences q = GamePreferences.getGamePrefInstance();
            assertEquals(0.25f, GBSetting.GAME_VOLUME, 0f);
            assertFalse(GBSetting.CAN_PLAY_MUSIC || GBSetting.CAN_PLAY_SOUND || GBSetting.CAN_SHOW_GHOST);
            assertFalse(q.canPlayMusic() || q.canPlaySound());

            q.setVolume(0.5f);
            q.setPlayMusic(true);
            q.setPlaySound(true);
            q.setCanShowGhost(true);
            GamePreferences.loadPrefrences();
            assertTrue(GBSetting.CAN_PLAY_MUSIC && GBSetting.CAN_PLAY_SOUND && GBSetting.CAN_SHOW_GHOST);
            return null;
        });
    }
}
