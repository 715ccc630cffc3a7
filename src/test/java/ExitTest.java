import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Exit goes on to the last screen, whose right soft ends the game loop and the MIDlet. */
public class ExitTest {

    @Test
    public void lastScreenRightSoftEndsTheGame() {
        GameDriver.openMenuItem(6);
        assertEquals(-7, GameScreen.gameState);
        GameDriver.press(GameDriver.FIRE);
        assertEquals(-6, GameScreen.gameState);
        GameDriver.press(GameDriver.RIGHT_SOFT);
        GameDriver.sleep(500);
        assertFalse(MIDletBridge.getCurrentMIDlet() instanceof cMIDlet);
    }
}
