import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class StartTest {

    @Test
    public void startReachesMainMenuWithoutPausing() {
        GameDriver.startToMenu();
        GameDriver.sleep(500);
        assertFalse(GameScreen.paused);
        org.junit.Assert.assertEquals(5, GameScreen.gameState);
    }
}
