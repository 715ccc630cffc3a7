import org.microemu.app.Headless;

/**
 * Starts cMIDlet in MicroEmulator's headless host, as a player's start does, and drives the game
 * screen with key events. The game keeps its state in statics, so each test class runs in a JVM of
 * its own (surefire reuseForks=false) and starts the game once.
 */
public final class GameDriver {

    public static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, FIRE = -5;
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;

    private static boolean started;

    private GameDriver() {
    }

    /** Starts the MIDlet once and returns when the game has reached the main menu. */
    public static synchronized void startToMenu() {
        if (!started) {
            started = true;
            Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
                    "--resizableDevice", "240", "320", "cMIDlet"});
            waitFor(216, 20000);
            press(LEFT_SOFT);
        }
        waitFor(5, 20000);
    }

    /** Waits until GameScreen.gameState is state, or fails. */
    public static void waitFor(int state, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (GameScreen.gameState != state) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("gameState " + GameScreen.gameState + ", waited for " + state);
            }
            sleep(10);
        }
    }

    /** Presses and releases a key, each held over a few frames so the game loop sees it once. */
    public static void press(int keyCode) {
        hold(keyCode, 120);
    }

    public static void hold(int keyCode, long millis) {
        cMIDlet.screen.keyPressed(keyCode);
        sleep(millis);
        cMIDlet.screen.keyReleased(keyCode);
        sleep(120);
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
