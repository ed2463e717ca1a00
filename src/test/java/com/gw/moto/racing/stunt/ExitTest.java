/*
 * Starts the launcher in a separate JVM, as a user would, finds its window with the xdotool
 * command and clicks the exit spot until the process ends. The test passes only if the child is
 * gone after at most 30 rounds of one click and a wait of up to one second.
 */
package com.gw.moto.racing.stunt;

import org.junit.Test;

import java.io.File;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertFalse;

public class ExitTest {

    /**
     * Runs xdotool with the given arguments and returns its combined stdout and stderr, trimmed.
     * The output is read to its end before the bounded wait, so the read itself blocks until the
     * tool closes its output.
     */
    private static String xdotool(String... args) throws Exception {
        String[] command = new String[args.length + 1];
        command[0] = "xdotool";
        System.arraycopy(args, 0, command, 1, args.length);
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes()).trim();
        p.waitFor(20, TimeUnit.SECONDS);
        return out;
    }

    /** The launcher, run as a user runs it; its exit button (760, 200) ends the program. */
    @Test
    public void exitButtonEndsTheDesktopProgram() throws Exception {
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        String classPath = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        // user.home is passed on so the child uses the same home directory as this JVM. Surefire's
        // test class path is used when that property is set, else this JVM's own class path.
        Process program = new ProcessBuilder(java, "-Duser.home=" + System.getProperty("user.home"), "-cp", classPath,
                ExtremeMotoStuntLauncher.class.getName()).inheritIO().start();
        try {
            // --sync blocks until a window with that title exists, and only the first id of the
            // whitespace-separated list is used.
            String window = xdotool("search", "--sync", "--name", "Extreme Moto Stunt").split("\\s+")[0];
            // The splash screen ignores clicks; the first click that reaches the home screen exits.
            for (int i = 0; i < 30 && program.isAlive(); i++) {
                // The click goes to (760, 280) in xdotool's y-down window coordinates, which is
                // (760, 480 - 280 = 200) in the game's y-up coordinates, the exit button named
                // above.
                xdotool("mousemove", "--window", window, "760", "280", "click", "1");
                program.waitFor(1, TimeUnit.SECONDS);
            }
            assertFalse(program.isAlive());
        } finally {
            // Ends the child even when the assertion fails or the search throws, so no game window
            // outlives the test.
            program.destroyForcibly();
        }
    }
}
