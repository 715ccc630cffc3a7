/*
 * Checks the quick battle select screen (gameState 100): the character choice stops at 0 and 4,
 * right soft returns to the menu, and fire starts the fight with the chosen character.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

/** The quick battle select screen. */
public class QuickBattleTest {

    @Test
    public void selectionStopsAtBothEndsAndFireStartsTheFight() {
        GameDriver.openMenuItem(2);
        assertEquals(100, GameScreen.gameState);
        // Five lefts are enough to reach 0 from any of the five characters, and further presses
        // stay there.
        for (int i = 0; i < 5; i++) {
            GameDriver.press(GameDriver.LEFT);
        }
        assertEquals(0, GameScreen.selectedCharacters[0]);
        for (int i = 0; i < 5; i++) {
            GameDriver.press(GameDriver.RIGHT);
        }
        assertEquals(4, GameScreen.selectedCharacters[0]);
        GameDriver.press(GameDriver.RIGHT_SOFT);
        assertEquals(5, GameScreen.gameState);

        // The screen keeps character 4 from the visit before, so one left picks character 3.
        GameDriver.openMenuItem(2);
        GameDriver.press(GameDriver.LEFT);
        GameDriver.press(GameDriver.FIRE);
        GameDriver.waitForFight();
        // character 3 fights as kind 18 in slot 0; the computer fighter is slot 6
        assertEquals(18, GameWorld.objects[0].kind);
        // Once the fight runs, slot 6 holds the computer fighter.
        assertNotNull(GameWorld.objects[6]);
        assertEquals(99, GameWorld.objects[6].data[3]);
    }
}
