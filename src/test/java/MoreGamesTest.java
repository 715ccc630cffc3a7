import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Fire on the more-games screen opens the link and ends the MIDlet. */
public class MoreGamesTest {

    @Test
    public void fireOpensLinkAndEndsMidlet() {
        GameDriver.openMenuItem(7);
        assertEquals(-5, GameScreen.gameState);
        GameDriver.press(GameDriver.FIRE);
        assertNull(cMIDlet.instance);
        assertFalse(MIDletBridge.getCurrentMIDlet() instanceof cMIDlet);
    }
}
