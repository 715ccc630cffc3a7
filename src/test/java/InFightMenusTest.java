/*
 * Checks the in-fight options screen (gameState 14) and the pause screen (101). One test opens
 * each option in turn and checks where it leads and that right soft leads back. The other pauses
 * and resumes the fight through MicroEmulator's MIDletAccess, the way the platform would. Option
 * cursors are counted from 0 and reached by pressing up or down from wherever the cursor is.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

/** The in-fight options, and pause and resume. */
public class InFightMenusTest {

    /**
     * Left soft opens the options from the fight; the loops move the cursor either way to reach
     * the wanted row.
     */
    private static void openOption(int cursor) {
        GameDriver.press(GameDriver.LEFT_SOFT);
        assertEquals(14, GameScreen.gameState);
        while (cMIDlet.screen.optionCursor > cursor) {
            GameDriver.press(GameDriver.UP);
        }
        while (cMIDlet.screen.optionCursor < cursor) {
            GameDriver.press(GameDriver.DOWN);
        }
        GameDriver.press(GameDriver.FIRE);
    }

    @Test
    public void optionsLeadToEachScreenAndBack() {
        // Action 0 makes the computer only wait.
        GameDriver.startQuickBattle(2, 0, 0);
        openOption(0);
        assertEquals("back to the fight", 7, GameScreen.gameState);

        openOption(2);
        assertEquals(11, GameScreen.gameState);
        assertEquals("music settings", 2, GameScreen.selectedMenuItem);
        GameDriver.press(GameDriver.FIRE);
        // Fire toggles music off, and a second fire turns it back on with the fight music.
        assertEquals(false, GameScreen.soundOn);
        GameDriver.press(GameDriver.FIRE);
        assertEquals("the fight music again", "soundin", GameScreen.currentMusic);
        GameDriver.press(GameDriver.RIGHT_SOFT);
        assertEquals(14, GameScreen.gameState);

        GameDriver.press(GameDriver.DOWN);
        GameDriver.press(GameDriver.FIRE);
        assertEquals("help", 3, GameScreen.selectedMenuItem);
        GameDriver.press(GameDriver.RIGHT_SOFT);
        assertEquals(14, GameScreen.gameState);

        GameDriver.press(GameDriver.DOWN);
        GameDriver.press(GameDriver.FIRE);
        assertEquals("exit screen", -7, GameScreen.gameState);
        GameDriver.press(GameDriver.RIGHT_SOFT);
        assertEquals(14, GameScreen.gameState);

        // Three ups take the cursor from row 4 back to row 1, the quit-to-menu question in state
        // 250.
        GameDriver.press(GameDriver.UP);
        GameDriver.press(GameDriver.UP);
        GameDriver.press(GameDriver.UP);
        GameDriver.press(GameDriver.FIRE);
        assertEquals(250, GameScreen.gameState);
        GameDriver.press(GameDriver.RIGHT_SOFT);
        assertEquals("no: back to the options", 14, GameScreen.gameState);
        // The cursor is still on row 1, so fire asks the question again.
        GameDriver.press(GameDriver.FIRE);
        GameDriver.press(GameDriver.LEFT_SOFT);
        assertEquals("yes: the main menu", 5, GameScreen.gameState);
    }

    @Test
    public void platformPauseShowsPauseScreenAndRightSoftResumes() throws Exception {
        GameDriver.startQuickBattle(4, 1, 0);
        MIDletAccess host = MIDletBridge.getMIDletAccess(cMIDlet.instance);
        // Called as the platform would call it: the game shows the pause screen and stops the
        // music.
        host.pauseApp();
        assertEquals(101, GameScreen.gameState);
        assertNull("the music stops", GameScreen.bgmPlayer);
        host.startApp();
        GameDriver.sleep(300);
        // A platform resume alone leaves the pause screen up; only right soft returns to the
        // fight.
        assertEquals(101, GameScreen.gameState);
        GameDriver.press(GameDriver.RIGHT_SOFT);
        GameDriver.waitFor(7, 3000);
        GameDriver.sleep(100);
        assertNotNull(GameScreen.bgmPlayer);
        assertEquals("soundin", GameScreen.currentMusic);
        assertTrue(GameScreen.roundTimer > 0);
    }
}
