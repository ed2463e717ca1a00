/*
 * Plays levels of map 0 with the real pointer and keys through Desktop, opening GameScreen on a
 * fresh home screen with cleared preferences. The private state, runningTime, the GameWorld and
 * its bike are read by reflection on the render thread. Tests cover help and the track survey, a
 * full throttle run and what it saves, a fall and a crash that restart the level, pausing, and the
 * ghost and bot recordings replayed in the next run. The recordings are written as files under
 * user.home.
 */
package com.gw.moto.racing.stunt.screens;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.gartelix.basic.GBMain;
import com.gw.moto.racing.stunt.Desktop;
import com.gw.moto.racing.stunt.filebase.FileBasedPosition;
import com.gw.moto.racing.stunt.filebase.FileBasedRendering;
import com.gw.moto.racing.stunt.logic.GamePreferences;
import com.gw.moto.racing.stunt.logic.GameWorld;
import com.gw.moto.racing.stunt.logic.Moto;
import org.junit.Before;
import org.junit.Test;

import java.awt.event.KeyEvent;
import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** GameScreen with its GameWorld, played with the real pointer and keys. */
public class GameScreenTest {
    /**
     * Copies of the values GameScreen keeps in its state field; any other value fails the equality
     * checks.
     */
    private static final int READY = 0, RUNNING = 1, PAUSE = 2, COMPLETED = 3, HELP = 5;
    private GamePreferences prefs;

    @Before
    public void firstStart() throws Exception {
        prefs = Desktop.freshPreferences();
    }

    /** Opens a level as LevelScreen does, from the home screen. */
    private static GameScreen play(int map, int level, boolean stunt) throws Exception {
        GBMain game = Desktop.start();
        Desktop.home();
        // setScreen runs as a posted task, and screen() posts its read after it, so the read sees
        // the new GameScreen.
        Desktop.onGl(() -> {
            game.setScreen(new GameScreen(game, Desktop.batch(), map, level, stunt));
            return null;
        });
        return (GameScreen) Desktop.screen();
    }

    private static int state(GameScreen screen) throws Exception {
        return Desktop.onGl(() -> (Integer) Desktop.field(screen, "state"));
    }

    private static GameWorld world(GameScreen screen) throws Exception {
        return (GameWorld) Desktop.field(screen, "gameWorld");
    }

    private static Moto bike(GameScreen screen) throws Exception {
        return Desktop.onGl(() -> (Moto) Desktop.field(world(screen), "bike"));
    }

    private static float time(GameScreen screen) throws Exception {
        return Desktop.onGl(() -> (Float) Desktop.field(screen, "runningTime"));
    }

    /**
     * x of the frame in the pose the ghost or bot rendering currently holds.
     */
    private static float ghostX(FileBasedRendering rendering) throws Exception {
        return Desktop.onGl(() -> ((FileBasedPosition) Desktop.field(rendering, "heroPosition")).getFrame().x);
    }

    private static void start(GameScreen screen) throws Exception {
        // A click that comes between two frames of a busy start may be missed: click again, as
        // a player would.
        for (int i = 0; i < 3 && state(screen) == READY; i++) {
            Desktop.click(700, 40);
            Thread.sleep(300);
        }
        // Up to three clicks at (700, 40) must have started the run.
        assertEquals(RUNNING, state(screen));
    }

    /** Holds the throttle (the right half) until the flag. */
    private static void rideToTheFlag(GameScreen screen) throws Exception {
        start(screen);
        // (600, 240), in the right half, is the throttle. The release sits in finally so the
        // button is not left pressed if the 20-second wait fails.
        Desktop.hold(600, 240);
        try {
            Desktop.waitFor(() -> (Integer) Desktop.field(screen, "state") == COMPLETED, 20000);
        } finally {
            Desktop.release();
        }
    }

    @Test
    public void theFirstLevelShowsHelpThenTheTrackCanBeSurveyedBeforeReady() throws Exception {
        // Level 0 of stunt map 0 opens in HELP, and a click in the middle turns it to READY. A
        // leftward drag of 300 pixels then moves the camera more than 2 units right before the run
        // starts.
        GameScreen screen = play(0, 0, true);
        assertEquals(HELP, state(screen));
        Desktop.click(400, 240);
        assertEquals(READY, state(screen));
        OrthographicCamera camera = world(screen).camera();
        float x0 = Desktop.onGl(() -> camera.position.x);
        Desktop.drag(600, 240, 300, 240);
        assertTrue(Desktop.onGl(() -> camera.position.x) > x0 + 2);
        start(screen);
    }

    @Test
    public void throttleRidesToTheFlagAndTheStarsCoinsAndNextLevelAreSaved() throws Exception {
        GameScreen screen = play(0, 1, true);
        float x0 = bike(screen).getBikeX();
        rideToTheFlag(screen);
        // After the flag the bike is more than 50 units further on, with 3 stars, some coins and
        // over one second of time.
        assertTrue(bike(screen).getBikeX() > x0 + 50);
        int stars = (Integer) Desktop.field(screen, "thisRunStar");
        int coins = (Integer) Desktop.field(screen, "thisRunCoins");
        assertEquals(3, stars);
        assertTrue(coins > 0);
        assertTrue(time(screen) > 1);
        // The reload shows what was saved: 3 stars at index 1 of map 0's stunt stars, coins equal
        // to this run's because a fresh start has none, and level 3 open.
        GamePreferences saved = Desktop.onGl(() -> {
            GamePreferences.loadPrefrences();
            return GamePreferences.getGamePrefInstance();
        });
        assertEquals(3, saved.getLevelSStars(0)[1]);
        assertEquals(coins, saved.getCoins());
        assertTrue(saved.canPlaySLevel(3, 0));
        // Next opens level 2.
        Desktop.click(520, 180);
        // The new screen must be another GameScreen object, since the finished one is a GameScreen
        // too.
        Desktop.waitFor(() -> Desktop.start().getScreen() != screen && Desktop.start().getScreen() instanceof GameScreen, 10000);
        assertEquals(2, Desktop.field(Desktop.screen(), "levelIndex"));
    }

    @Test
    public void aSlowBikeDropsIntoTheGapAndTheFallBelowTheBottomRestartsTheLevel() throws Exception {
        GameScreen screen = play(0, 2, false);
        start(screen);
        // Ride, then brake before the gap at x 20 and roll on: the bike reaches it too slowly to jump.
        Desktop.hold(600, 240);
        try {
            Desktop.waitFor(() -> ((Moto) Desktop.field(world(screen), "bike")).getBikeX() > 14, 10000);
        } finally {
            Desktop.release();
        }
        // (200, 240), in the left half, brakes until the forward speed falls to 4 or the run ends.
        // The bike then rolls, and its lowest y is tracked until the level is READY again or 15
        // seconds pass; it starts at 10 so that any drop below 0 shows.
        Desktop.hold(200, 240);
        float lowest = 10;
        try {
            while (state(screen) == RUNNING && Desktop.onGl(() -> ((Moto) Desktop.field(world(screen), "bike")).frame.getLinearVelocity().x) > 4) {
                Thread.sleep(20);
            }
            Desktop.release();
            long end = System.currentTimeMillis() + 15000;
            while (state(screen) != READY && System.currentTimeMillis() < end) {
                lowest = Math.min(lowest, Desktop.onGl(() -> ((Moto) Desktop.field(world(screen), "bike")).getBikeY()));
                Thread.sleep(20);
            }
        } finally {
            Desktop.release();
        }
        // The bike went below y 0, and the restart set the timer back to 0 and put the bike within
        // 0.5 of x 4.
        assertTrue(lowest < 0);
        assertEquals(READY, state(screen));
        assertEquals(0f, time(screen), 0f);
        assertEquals(4f, bike(screen).getBikeX(), 0.5f);
    }

    @Test
    public void leaningBackFlipsTheRiderOntoHisHeadAndTheLevelRestartsAfterTheBlast() throws Exception {
        GameScreen screen = play(0, 1, true);
        start(screen);
        Moto bike = bike(screen);
        // Holding A for 3.5 seconds must leave the bike flagged remove. Within 6 seconds the level
        // must be READY with a bike that is not flagged.
        Desktop.holdKey(KeyEvent.VK_A, 3500);
        assertTrue(Desktop.onGl(() -> bike.remove));
        Desktop.waitFor(() -> (Integer) Desktop.field(screen, "state") == READY, 6000);
        assertFalse(bike(screen).remove);
    }

    @Test
    public void pauseResumeRestartAndMenu() throws Exception {
        GameScreen screen = play(0, 1, true);
        start(screen);
        // (740, 430), top right, pauses, and runningTime stays the same over 300 ms while paused.
        // (400, 275) resumes, and Escape toggles pause both ways.
        Desktop.click(740, 430);
        assertEquals(PAUSE, state(screen));
        float paused = time(screen);
        Thread.sleep(300);
        assertEquals(paused, time(screen), 0f);
        Desktop.click(400, 275);
        assertEquals(RUNNING, state(screen));
        Desktop.key(KeyEvent.VK_ESCAPE);
        assertEquals(PAUSE, state(screen));
        Desktop.key(KeyEvent.VK_ESCAPE);
        assertEquals(RUNNING, state(screen));
        // The window losing focus pauses the game through the application's pause.
        Desktop.onGl(() -> {
            // GBMain.pause is called directly on the render thread.
            Desktop.start().pause();
            return null;
        });
        assertEquals(PAUSE, state(screen));
        // In the pause menu (280, 180) restarts the level, back to READY with the timer at 0, and
        // (400, 180) leaves for the LevelScreen of map 0.
        Desktop.click(280, 180);
        assertEquals(READY, state(screen));
        assertEquals(0f, time(screen), 0f);
        start(screen);
        Desktop.click(740, 430);
        Desktop.click(400, 180);
        assertEquals(0, Desktop.field(Desktop.waitForScreen(LevelScreen.class), "mapIndex"));
    }

    @Test
    public void aStuntRunIsRecordedAndRidesAsAGhostInTheNextRun() throws Exception {
        GameScreen screen = play(0, 1, true);
        rideToTheFlag(screen);
        // On the finished screen (280, 180) starts the level again, and the finished run must have
        // left a non-empty ghost file under user.home.
        Desktop.click(280, 180);
        File ghost = new File(System.getProperty("user.home"), "MotoRaceGW/Stunt/file01.mr");
        assertTrue(ghost.length() > 0);
        FileBasedRendering rendering = (FileBasedRendering) Desktop.field(world(screen), "fileBasedRendering");
        start(screen);
        Thread.sleep(1000);
        // One second into the new run the ghost's frame is past x 4.5.
        assertTrue(ghostX(rendering) > 4.5f);
    }

    @Test
    public void aRaceUnderTheBestTimeIsWrittenAsTheBotOfTheNextRace() throws Exception {
        GameScreen screen = play(0, 1, false);
        rideToTheFlag(screen);
        // prefs, the instance from the @Before method, already holds a best time under 14 for race
        // level 1 of map 0.
        assertTrue(prefs.getLevelRBestTime(0, 1) < 14f);
        File bot = new File(System.getProperty("user.home"), "MotoRaceGW/BestRace/botfile01.mr");
        assertTrue(bot.length() > 0);
        Desktop.click(280, 180);
        FileBasedRendering rendering = (FileBasedRendering) Desktop.field(world(screen), "fileBasedRendering");
        // After the restart the world's rendering has its ex field set, and one second into the
        // run the bot's frame is past x 4.5.
        assertTrue((Boolean) Desktop.field(rendering, "ex"));
        start(screen);
        Thread.sleep(1000);
        assertTrue(ghostX(rendering) > 4.5f);
    }
}
