import java.util.Random;

import org.microemu.app.Headless;

/**
 * Starts cMIDlet in MicroEmulator's headless host, as a player's start does, and drives the game
 * screen with key events. The game keeps its state in statics, so each test class runs in a JVM of
 * its own (surefire reuseForks=false) and starts the game once.
 */
public final class GameDriver {

    public static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, FIRE = -5;
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;
    public static final int KEY_JUMP = 50, KEY_LEFT = 52, KEY_ATTACK = 53, KEY_RIGHT = 54, KEY_SPECIAL = 55;

    private static boolean started;

    private GameDriver() {
    }

    /** Starts the MIDlet once (answering yes to music) and returns on the main menu. */
    public static synchronized void startToMenu() {
        if (!started) {
            started = true;
            Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
                    "--resizableDevice", "240", "320", "cMIDlet"});
            waitFor(216);
            press(LEFT_SOFT);
        }
        waitFor(5);
    }

    /**
     * From the main menu, picks character in quick battle against opponent, whose computer player
     * always takes AI choice action (GameScreen.random is fixed), and waits for the fight to run.
     */
    public static void startQuickBattle(int character, int opponent, int action) {
        startToMenu();
        press(RIGHT);
        press(FIRE);
        waitFor(100);
        while (GameScreen.selectedCharacters[0] < character) {
            press(RIGHT);
        }
        while (GameScreen.selectedCharacters[0] > character) {
            press(LEFT);
        }
        fixRandom(opponent, action);
        press(FIRE);
        waitForFight();
    }

    /** Makes every random draw give opponent (draw % 5) and AI choice action (draw % 11). */
    public static void fixRandom(int opponent, int action) {
        int value = 0;
        while (value % 5 != opponent || value % 11 != action) {
            value++;
        }
        final int draw = value;
        GameScreen.random = new Random() {
            public int nextInt() {
                return draw;
            }
        };
    }

    /** Waits until the fight runs: gameState 7 past its ready banner and countdown. */
    public static void waitForFight() {
        waitFor(7);
        long end = System.currentTimeMillis() + 20000;
        while (cMIDlet.screen.stageClearAnim || GameScreen.dialogActive) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the fight did not start");
            }
            sleep(20);
        }
    }

    /** Walks the player up to the opponent and attacks until condition holds, or fails. */
    public static void fightUntil(java.util.concurrent.Callable<Boolean> condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("fight condition not reached");
            }
            int dx = (GameWorld.objects[6].posX - GameWorld.objects[0].posX) >> 8;
            if (Math.abs(dx) > 36) {
                hold(dx > 0 ? KEY_RIGHT : KEY_LEFT, 160);
            } else {
                hold(KEY_ATTACK, 80);
            }
        }
    }

    public static void waitFor(int state) {
        waitFor(state, 30000);
    }

    /** Waits until GameScreen.gameState is state, or fails. */
    public static void waitFor(int state, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (GameScreen.gameState != state) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("gameState " + GameScreen.gameState + ", waited for " + state);
            }
            sleep(5);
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
        sleep(100);
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
