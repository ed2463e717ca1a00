/*
 * Exercises GamePreferences against the preferences store. Setters must update the GBSetting
 * statics at once, and loadPrefrences must rebuild the singleton from what was saved and push
 * those values back into GBSetting. Tests also cover the star rules for maps and levels, the best
 * race time and coins. Every test but the first starts from cleared preferences through
 * Desktop.freshPreferences, and each body runs on the render thread through Desktop.onGl, so a
 * failed assertion surfaces as the exception thrown from onGl.
 */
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

            // The statics are set to the opposite values so that the next checks can pass only if
            // loadPrefrences pushes the saved values back.
            GBSetting.GAME_VOLUME = 1;
            GBSetting.CAN_PLAY_MUSIC = GBSetting.CAN_PLAY_SOUND = GBSetting.CAN_SHOW_GHOST = true;
            GamePreferences.loadPrefrences();
            // From here q, read after the reload, is the instance used, not p.
            GamePreferences q = GamePreferences.getGamePrefInstance();
            assertEquals(0.25f, GBSetting.GAME_VOLUME, 0f);
            assertFalse(GBSetting.CAN_PLAY_MUSIC || GBSetting.CAN_PLAY_SOUND || GBSetting.CAN_SHOW_GHOST);
            assertFalse(q.canPlayMusic() || q.canPlaySound());

            q.setVolume(0.5f);
            q.setPlayMusic(true);
            q.setPlaySound(true);
            q.setCanShowGhost(true);
            // Switching everything back on and reloading also leaves music, sound and ghost on in
            // the store.
            GamePreferences.loadPrefrences();
            assertTrue(GBSetting.CAN_PLAY_MUSIC && GBSetting.CAN_PLAY_SOUND && GBSetting.CAN_SHOW_GHOST);
            return null;
        });
    }

    @Test
    public void mapsOpenByTheStarsOfTheMapBefore() throws Exception {
        GamePreferences p = Desktop.freshPreferences();
        Desktop.onGl(() -> {
            // Fresh preferences open only map 0 in both modes. Race map 1 reports 19 stars needed,
            // stunt map 1 reports 18 and race map 3 reports 1000.
            assertTrue(p.canPlayRMap(0) && p.canPlaySMap(0));
            assertFalse(p.canPlayRMap(1) || p.canPlaySMap(1) || p.canPlayRMap(3) || p.canPlaySMap(4));
            assertEquals(19, p.minStarsRRequired(1));
            assertEquals(18, p.minStarsSRequired(1));
            assertEquals(1000, p.minStarsRRequired(3));
            // Three stars on each of levels 0 to 5 gives 6 × 3 = 18 stars on map 0 in each mode.
            for (int level = 0; level < 6; level++) {
                p.setLevelRStars(0, level, 3, 1f);
                p.setLevelSStars(0, level, 3);
            }
            // 18 stars open stunt map 1 but not race map 1, which needs 19.
            assertTrue(p.canPlaySMap(1));
            assertFalse(p.canPlayRMap(1));
            // One star on level 6 raises the race total to 19, which opens race map 1; map 2 stays
            // shut.
            p.setLevelRStars(0, 6, 1, 1f);
            assertTrue(p.canPlayRMap(1));
            assertFalse(p.canPlayRMap(2));
            // Stars only rise.
            p.setLevelRStars(0, 6, 0, 1f);
            // Writing 0 stars over level 6's single star keeps the total at 18 + 1 = 19.
            assertEquals(19, p.totalStarasInRMap(0));
            return null;
        });
    }

    @Test
    public void levelsOpenOneByOneUpToTheLast() throws Exception {
        GamePreferences p = Desktop.freshPreferences();
        Desktop.onGl(() -> {
            // Level comes first and map second in canPlayRLevel and canPlaySLevel, while
            // setLevelSStars takes the map first. On a fresh start level 2 is playable and level 3
            // is not, and level 8 is refused.
            assertTrue(p.canPlayRLevel(2, 1) && p.canPlaySLevel(2, 3));
            assertFalse(p.canPlayRLevel(3, 1) || p.canPlaySLevel(3, 3) || p.canPlayRLevel(8, 0));
            // One star on level 0 of stunt map 3 opens level 3 there, one past the fresh limit of
            // 2, but not level 4.
            p.setLevelSStars(3, 0, 1);
            assertTrue(p.canPlaySLevel(3, 3));
            assertFalse(p.canPlaySLevel(4, 3));
            // A level two or more below the cap opens nothing more.
            p.setLevelSStars(3, 0, 2);
            assertFalse(p.canPlaySLevel(4, 3));
            // Starring levels 1 to 7 in turn opens level 7, the last one, while 8 stays closed;
            // the reload shows this was saved.
            for (int level = 1; level < 8; level++) {
                p.setLevelSStars(3, level, 1);
            }
            assertTrue(p.canPlaySLevel(7, 3));
            assertFalse(p.canPlaySLevel(8, 3));
            GamePreferences.loadPrefrences();
            assertTrue(GamePreferences.getGamePrefInstance().canPlaySLevel(7, 3));
            return null;
        });
    }

    @Test
    public void theBestRaceTimeOnlyFallsAndStartsAtTheStandardTime() throws Exception {
        GamePreferences p = Desktop.freshPreferences();
        Desktop.onGl(() -> {
            // The best race time for map 0, level 0 starts at the standard 12.2. A run of 13
            // returns false, 10 returns true and becomes the best, and a later 11 returns false.
            assertEquals(12.2f, p.getLevelRBestTime(0, 0), 0f);
            assertFalse(p.setLevelRStars(0, 0, 1, 13f));
            assertTrue(p.setLevelRStars(0, 0, 3, 10f));
            assertFalse(p.setLevelRStars(0, 0, 3, 11f));
            assertEquals(10f, p.getLevelRBestTime(0, 0), 0f);
            // saveExternalRacingGhost returns true for 12 and false for exactly 12.2, although the
            // stored best is already 10.
            assertTrue(p.saveExternalRacingGhost(0, 0, 12f));
            assertFalse(p.saveExternalRacingGhost(0, 0, 12.2f));
            GamePreferences.loadPrefrences();
            assertEquals(10f, GamePreferences.getGamePrefInstance().getLevelRBestTime(0, 0), 0f);
            return null;
        });
    }

    @Test
    public void aPurchaseSpendsCoinsAndTheUnlockedBikeStays() throws Exception {
        GamePreferences p = Desktop.freshPreferences();
        Desktop.onGl(() -> {
            // A fresh start owns bike 0 and not bike 1. After a reload, 3000 coins less a 2000
            // purchase leaves 1000, and unlocking bike 1 has not unlocked bike 2.
            assertTrue(p.getIsBikeUnlocked(0));
            assertFalse(p.getIsBikeUnlocked(1));
            p.addCoinsToPref(3000);
            p.purchaseItem(2000);
            p.unlockBike(1);
            GamePreferences.loadPrefrences();
            GamePreferences q = GamePreferences.getGamePrefInstance();
            assertEquals(1000, q.getCoins());
            assertTrue(q.getIsBikeUnlocked(1));
            assertFalse(q.getIsBikeUnlocked(2));
            return null;
        });
    }
}
