/*
 * Plays the tournament from its intro text (gameState 12) through four fights to its ending text
 * (13) and back to the menu. pageDialogs pages each dialog with fire and collects the dialog
 * indices in the field dialogs. It also checks that every dialog line fits the dialog width. KOs
 * come quickly by setting the opponent's HP to 1, and a loss comes by setting the round timer near
 * its end.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The tournament, its dialogs, its four fights and its ending. */
public class TournamentTest {

    /**
     * Dialog indices in the order first seen, over all fights of one test.
     */
    private final List<Integer> dialogs = new ArrayList<Integer>();

    /**
     * Pages through the dialogs with fire until none shows, noting each one's index and checking
     * that the lines of each page fit the dialog's seven wide glyphs.
     */
    private void pageDialogs() throws Exception {
        // pages is a private static field of PagedText, read through reflection; get(null) reads
        // the static value.
        Field pages = PagedText.class.getDeclaredField("pages");
        pages.setAccessible(true);
        long end = System.currentTimeMillis() + 60000;
        while (GameScreen.dialogActive && System.currentTimeMillis() < end) {
            if (!dialogs.contains(GameScreen.dialogIndex)) {
                dialogs.add(GameScreen.dialogIndex);
            }
            String[][] shown = (String[][]) pages.get(null);
            for (int page = 0; shown != null && page < shown.length; page++) {
                for (String line : shown[page]) {
                    // Each line may be at most seven wide glyphs wide.
                    assertTrue(line, GameScreen.font.stringWidth(line) <= GameScreen.font.charWidth('\u54c8') * 7);
                }
            }
            GameDriver.press(GameDriver.FIRE);
        }
    }

    private static void startTournament() {
        GameDriver.openMenuItem(1);
        assertEquals("the intro text", 12, GameScreen.gameState);
        GameDriver.sleep(1500);
        GameDriver.press(GameDriver.RIGHT_SOFT);
        GameDriver.waitFor(7);
    }

    @Test
    public void fourWonFightsWithTheirDialogsEndInTheEndingText() throws Exception {
        // Every draw is 0, so the computer's action is always wait.
        GameDriver.fixRandom(0, 0); // the computer fighters only wait
        startTournament();
        // The tournament's opponents, one per fight.
        int[] opponents = {0, 3, 4, 1};
        for (int fight = 0; fight < 4; fight++) {
            assertEquals(fight, GameScreen.fightIndex);
            assertEquals(opponents[fight], GameScreen.selectedCharacters[1]);
            assertTrue("an opening dialog", GameScreen.dialogActive);
            pageDialogs();
            GameDriver.waitForFight();
            GameScreen.playerStats[6] = 1;
            GameDriver.fightUntil(() -> GameScreen.playerStats[6] <= 0, 30000);
            GameDriver.waitUntil("the KO ends the fight", () -> GameScreen.resultShowing);
            assertTrue(GameScreen.playerWon);
            pageDialogs();
            if (fight < 3) {
                // Between fights the game passes state 2 before the next fight.
                GameDriver.waitFor(2);
                GameDriver.waitFor(7);
            }
        }
        GameDriver.waitFor(13);
        // A run with four wins shows dialogs 0 to 18 except 16.
        assertEquals(java.util.Arrays.asList(0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 17, 18), dialogs);
        GameDriver.waitFor(5, 60000);
    }

    @Test
    public void fightLostOnTimeReturnsToMainMenu() throws Exception {
        GameDriver.fixRandom(0, 0);
        startTournament();
        pageDialogs();
        GameDriver.waitForFight();
        // Low player HP against the opponent's full HP makes the timeout a loss.
        GameScreen.playerStats[1] = 10;
        GameScreen.roundTimer = 99 * 20 - 2;
        GameDriver.waitFor(5);
        assertFalse(GameScreen.playerWon);
        assertFalse(GameScreen.dialogActive);
    }
}
