/*
 * Walks the main menu (gameState 5) and the screens it opens. Each test comes back to the menu on
 * right soft so later tests start from there. Menu items are reached by menuIndex, while the
 * cursor moves through them in the fixed order of ORDER.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

/** The main menu, settings, help and about, and the way back from the more-games and exit screens. */
public class MenuTest {

    /**
     * The menuIndex at each of the seven cursor positions, from left to right.
     */
    private static final int[] ORDER = {1, 2, 7, 3, 4, 5, 6};

    private static String label() {
        return cMIDlet.screen.menuLabels[GameScreen.menuIndex];
    }

    @Test
    public void menuCyclesAllSevenItemsBothWays() {
        GameDriver.startToMenu();
        // After i rights the cursor is at (start + i) % 7; from cursor 6, one right wraps to 0 and
        // item 1.
        int start = cMIDlet.screen.menuCursor;
        for (int i = 1; i <= 7; i++) {
            GameDriver.press(GameDriver.RIGHT);
            assertEquals(ORDER[(start + i) % 7], GameScreen.menuIndex);
            if (GameScreen.menuIndex == 1) {
                // Item 1's label is checked against a fixed text.
                assertEquals("\u683c\u6597\u5927\u8d5b", label());
            }
        }
        // Seven lefts walk the same positions backwards and end on the start.
        for (int i = 6; i >= 0; i--) {
            GameDriver.press(GameDriver.LEFT);
            assertEquals(ORDER[(start + i) % 7], GameScreen.menuIndex);
        }
        assertEquals(5, GameScreen.gameState);
    }

    @Test
    public void settingsFireTogglesMusicAndRightSoftGoesBack() {
        GameDriver.openMenuItem(3);
        assertEquals(11, GameScreen.gameState);
        boolean before = GameScreen.soundOn;
        GameDriver.press(GameDriver.FIRE);
        assertEquals(!before, GameScreen.soundOn);
        // The music player exists exactly while sound is on.
        assertEquals(GameScreen.soundOn, GameScreen.bgmPlayer != null);
        GameDriver.press(GameDriver.FIRE);
        assertEquals(before, GameScreen.soundOn);
        assertEquals(GameScreen.soundOn, GameScreen.bgmPlayer != null);
        GameDriver.press(GameDriver.RIGHT_SOFT);
        assertEquals(5, GameScreen.gameState);
    }

    @Test
    public void helpPagesOnAndBackAndAboutShowsOnePage() {
        // Item 4 is help with pages 0 and 1; down and up stop at the ends.
        GameDriver.openMenuItem(4);
        assertEquals(11, GameScreen.gameState);
        assertEquals(0, GameScreen.helpPage);
        GameDriver.press(GameDriver.DOWN);
        assertEquals(1, GameScreen.helpPage);
        GameDriver.press(GameDriver.DOWN);
        assertEquals("no page past the last", 1, GameScreen.helpPage);
        GameDriver.press(GameDriver.UP);
        assertEquals(0, GameScreen.helpPage);
        GameDriver.press(GameDriver.RIGHT_SOFT);
        assertEquals(5, GameScreen.gameState);

        GameDriver.openMenuItem(5);
        assertEquals(11, GameScreen.gameState);
        // Item 5 is about, with a single page, so down stays on page 0.
        assertEquals(1, GameScreen.helpPageCount);
        GameDriver.press(GameDriver.DOWN);
        assertEquals(0, GameScreen.helpPage);
        GameDriver.press(GameDriver.RIGHT_SOFT);
        assertEquals(5, GameScreen.gameState);
    }

    @Test
    public void moreGamesAndExitScreensComeBackOnRightSoft() {
        // Item 7 leads to state -5 and item 6 to state -7; right soft on either returns to the
        // menu.
        GameDriver.openMenuItem(7);
        assertEquals(-5, GameScreen.gameState);
        GameDriver.press(GameDriver.RIGHT_SOFT);
        assertEquals(5, GameScreen.gameState);

        GameDriver.openMenuItem(6);
        assertEquals(-7, GameScreen.gameState);
        GameDriver.press(GameDriver.RIGHT_SOFT);
        assertEquals(5, GameScreen.gameState);
        // Going back from the exit screen leaves the MIDlet running.
        assertNotNull(cMIDlet.instance);
    }
}
