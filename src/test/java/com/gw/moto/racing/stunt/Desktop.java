package com.gw.moto.racing.stunt;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.gartelix.basic.GBMain;
import com.gartelix.basic.GBPrefrenceToolKit;
import com.gartelix.basic.GBScreen;
import com.gw.moto.racing.stunt.logic.GamePreferences;
import com.gw.moto.racing.stunt.screens.HomeScreen;
import org.lwjgl.opengl.Display;

import java.awt.Robot;
import java.awt.event.InputEvent;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * The desktop program, started once per test run through its own launcher, with the real pointer
 * and keys moved by java.awt.Robot on the X display.
 */
public final class Desktop {
    /**
     * Shared by every test in the JVM. The launcher runs at most once per run.
     */
    private static GBMain game;
    private static Robot robot;

    /**
     * Synchronized so two callers can't launch twice. The first caller blocks until the home
     * screen shows, for up to 60 s.
     */
    public static synchronized GBMain start() throws Exception {
        if (game == null) {
            ExtremeMotoStuntLauncher.main(new String[0]);
            game = (GBMain) ((LwjglApplication) Gdx.app).getApplicationListener();
            // Robot needs a display; on a headless JVM its constructor throws.
            robot = new Robot();
            waitFor(() -> game.getScreen() instanceof HomeScreen, 60000);
        }
        return game;
    }

    /** Runs the call on the program's render thread and returns its answer. */
    public static <T> T onGl(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<T>(call);
        // The task runs on the render thread in a later frame. Calling onGl from the render thread
        // itself blocks that thread, so get times out.
        Gdx.app.postRunnable(task);
        // After 20 s this throws TimeoutException. An exception inside the call comes out wrapped
        // in ExecutionException.
        return task.get(20, TimeUnit.SECONDS);
    }

    public static GBScreen screen() throws Exception {
        return onGl(() -> game.getScreen());
    }

    public interface Condition {
        boolean holds() throws Exception;
    }

    /** Waits until the condition, read on the render thread, holds. */
    public static void waitFor(Condition condition, long millis) throws Exception {
        // The condition is read before the deadline is checked, so a condition already true passes
        // even with millis 0. Each poll is one render-thread round trip plus 50 ms.
        long end = System.currentTimeMillis() + millis;
        while (!onGl(condition::holds)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(50);
        }
    }

    /** Waits for a screen of the given class, after any transition. */
    public static <T extends GBScreen> T waitForScreen(Class<T> type) throws Exception {
        waitFor(() -> type.isInstance(game.getScreen()), 10000);
        return type.cast(screen());
    }

    /** Shows a fresh home screen, as the splash screen does when loading ends. */
    public static HomeScreen home() throws Exception {
        start();
        onGl(() -> {
            game.setScreen(new HomeScreen(game, batch()));
            return null;
        });
        return waitForScreen(HomeScreen.class);
    }

    /** The one SpriteBatch GBMain hands to every screen. */
    public static SpriteBatch batch() throws Exception {
        // Read by name through reflection, so renaming GBMain's field breaks this.
        return (SpriteBatch) field(game, "batch");
    }

    /** Reads a private field of the object or of one of its classes. */
    public static Object field(Object o, String name) throws Exception {
        // Walks from the object's class up the chain. The first class declaring the name wins, so
        // a subclass field hides a superclass one.
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    /** The colour that the screen shows at (x, y) of the 800x480 window, y up, as 0xRRGGBB. */
    public static int pixel(float x, float y) {
        // The y flip uses the 480-pixel window height: (100, 400) reads screen point (X+100,
        // Y+80). The mask drops the alpha byte.
        return robot.getPixelColor(Display.getX() + Math.round(x), Display.getY() + 480 - Math.round(y)).getRGB() & 0xffffff;
    }

    /** Moves the real pointer to (x, y) of the 800x480 window, y up. */
    private static void moveTo(float x, float y) {
        robot.mouseMove(Display.getX() + Math.round(x), Display.getY() + 480 - Math.round(y));
    }

    /** Moves the real pointer to (x, y) of the 800x480 window, y up, and clicks there. */
    public static void click(float x, float y) throws Exception {
        moveTo(x, y);
        // The pauses let the program poll the move, the press and the release in separate frames.
        Thread.sleep(150);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        Thread.sleep(150);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        Thread.sleep(150);
    }

    /** Moves the real pointer to (x, y) and holds the button down there. */
    public static void hold(float x, float y) throws Exception {
        moveTo(x, y);
        Thread.sleep(100);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
    }

    public static void release() throws Exception {
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        Thread.sleep(100);
    }

    /** Holds a key (java.awt.event.KeyEvent code) down for the given time. */
    public static void holdKey(int keyCode, long millis) throws Exception {
        moveTo(400, 240);
        robot.keyPress(keyCode);
        Thread.sleep(millis);
        robot.keyRelease(keyCode);
    }

    /** Presses at (x1, y1), moves to (x2, y2) in steps and releases there. */
    public static void drag(float x1, float y1, float x2, float y2) throws Exception {
        moveTo(x1, y1);
        Thread.sleep(150);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        // Ten even steps, 40 ms apart. drag(600, 260, 300, 260) passes x = 570, 540, … 300.
        for (int i = 1; i <= 10; i++) {
            Thread.sleep(40);
            moveTo(x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10);
        }
        // The pointer rests at the end before release.
        Thread.sleep(300);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        Thread.sleep(150);
    }

    /** Starts the saved game afresh: no stars, coins or choices, as on a first start. */
    public static GamePreferences freshPreferences() throws Exception {
        start();
        return onGl(() -> {
            // The constructor selects the "emsppPref" store that the static calls below clear and
            // flush.
            new GBPrefrenceToolKit("emsppPref");
            GBPrefrenceToolKit.clearPrefrence();
            GBPrefrenceToolKit.pref.flush();
            // Reloads so the in-memory instance matches the emptied store.
            GamePreferences.loadPrefrences();
            return GamePreferences.getGamePrefInstance();
        });
    }

    /** Presses and releases a key (java.awt.event.KeyEvent code) in the window. */
    public static void key(int keyCode) throws Exception {
        holdKey(keyCode, 150);
        Thread.sleep(150);
    }
}
