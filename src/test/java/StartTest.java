/*
 * Records every gameState the game passes through from launch until the main menu. A watcher
 * thread polls the state each millisecond and notes every change. The main thread starts the game
 * with GameDriver. The test then checks the order splash (1), music question (216), loading (3),
 * menu (5), that the pause state 101 never shows, and that the menu music plays.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The start goes splash, music question, loading, main menu, and never pauses. */
public class StartTest {

    @Test
    public void startPassesSplashAndMusicQuestionToMenuWithoutPausing() throws Exception {
        final List<Integer> states = new ArrayList<Integer>();
        Thread watcher = new Thread() {
            public void run() {
                // The empty-list check makes the watcher record at least one state before it can
                // stop on the menu.
                while (GameScreen.gameState != 5 || states.isEmpty()) {
                    int state = GameScreen.gameState;
                    if (states.isEmpty() || states.get(states.size() - 1) != state) {
                        states.add(state);
                    }
                    GameDriver.sleep(1);
                }
                states.add(5);
            }
        };
        watcher.start();
        GameDriver.startToMenu();
        // The five-second limit keeps the test from waiting forever if the menu never comes.
        watcher.join(5000);
        GameDriver.sleep(1000);

        assertTrue("states " + states, states.indexOf(1) < states.indexOf(216));
        // lastIndexOf finds the loading state that follows the music question.
        assertTrue("states " + states, states.indexOf(216) < states.lastIndexOf(3));
        // State 101 is the pause screen.
        assertFalse("states " + states, states.contains(101));
        assertEquals(5, GameScreen.gameState);
        assertFalse(GameScreen.paused);
        // left soft answered yes to the music question: the menu music plays
        assertTrue(GameScreen.soundOn);
        assertNotNull(GameScreen.bgmPlayer);
        assertEquals("soundopen", GameScreen.currentMusic);
    }
}
