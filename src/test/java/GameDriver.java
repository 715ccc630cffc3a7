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

    /** From the main menu, moves right to the item menuIndex and opens it with fire. */
    public static void openMenuItem(int menuIndex) {
        startToMenu();
        while (GameScreen.menuIndex != menuIndex) {
            press(RIGHT);
        }
        press(FIRE);
    }

    /**
     * From the main menu, picks character in quick battle against opponent, whose computer player
     * takes the AI choices actions in turn (GameScreen.random is fixed), and waits for the fight.
     */
    public static void startQuickBattle(int character, int opponent, int... actions) {
        openMenuItem(2);
        waitFor(100);
        while (GameScreen.selectedCharacters[0] < character) {
            press(RIGHT);
        }
        while (GameScreen.selectedCharacters[0] > character) {
            press(LEFT);
        }
        fixRandom(opponent, actions);
        press(FIRE);
        waitForFight();
    }

    /** Makes every random draw give opponent (draw % 5) and the next of actions (draw % 11). */
    public static void fixRandom(int opponent, int... actions) {
        final int[] draws = new int[actions.length];
        for (int i = 0; i < actions.length; i++) {
            while (draws[i] % 5 != opponent || draws[i] % 11 != actions[i]) {
                draws[i]++;
            }
        }
        GameScreen.random = new Random() {
            private int next;

            public int nextInt() {
                return draws[next++ % draws.length];
            }
        };
    }

    /** Waits until the fight runs: gameState 7 past its ready banner and countdown. */
    public static void waitForFight() {
        waitFor(7);
        sleep(100); // gameState 7 is set just before the ready banner (readyBannerShowing) is
        long end = System.currentTimeMillis() + 20000;
        while (cMIDlet.screen.readyBannerShowing || GameScreen.dialogActive) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the fight did not start");
            }
            sleep(20);
        }
    }

    /** Walks the player up to the opponent and attacks until condition holds, or fails. */
    public static void fightUntil(java.util.concurrent.Callable<Boolean> condition, long millis) throws Exception {
        fightUntil(condition, millis, true);
    }

    /** Walks the player up to the opponent, attacking there or not, until condition holds. */
    public static void fightUntil(java.util.concurrent.Callable<Boolean> condition, long millis, boolean attack)
            throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end || GameScreen.gameState != 7) {
                throw new AssertionError("fight condition not reached: gameState " + GameScreen.gameState
                        + ", HP " + GameScreen.playerStats[1] + " / " + GameScreen.playerStats[6]);
            }
            int dx = (GameWorld.objects[6].posX - GameWorld.objects[0].posX) >> 8;
            if (Math.abs(dx) > 36) {
                hold(dx > 0 ? KEY_RIGHT : KEY_LEFT, 160);
            } else if (attack) {
                hold(KEY_ATTACK, 80);
            } else {
                sleep(100);
            }
        }
    }

    /** Waits until condition holds, or fails with message. */
    public static void waitUntil(String message, java.util.concurrent.Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError(message);
            }
            sleep(5);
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
