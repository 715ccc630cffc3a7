/*
 * Plays whole fights in quick battle through GameDriver and checks the rules they rest on: HP lost
 * per hit, a KO, the timer and who it favours, MP for the special, the jump, and computer walking
 * and attacking. Every test starts its own battle with a fixed opponent and a fixed list of
 * computer actions. Tests read and set GameScreen's statics directly, as HP in playerStats and the
 * tick count in roundTimer. Each test ends by losing on time and waiting for the main menu
 * (gameState 5), so the next test starts from the menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The fight, and the hit, KO and timeout rules it rests on. */
public class FightTest {

    /**
     * AI action numbers that fixRandom turns into draws, each a draw % 11.
     */
    private static final int WAIT = 0, WALK = 1, ATTACK = 4;

    private static int[] stats() {
        return GameScreen.playerStats;
    }

    /** Lets the round run out on the next frames with the given HP of player and opponent. */
    private static void runOutTheClock(int playerHp, int opponentHp) {
        // playerStats slot 1 is the player's HP and slot 6 the opponent's, as the fights below
        // read them.
        stats()[1] = playerHp;
        stats()[6] = opponentHp;
        // Two ticks below 99 * 20 = 1980, so the round ends within a couple of frames with the HP
        // set above.
        GameScreen.roundTimer = 99 * 20 - 2;
    }

    @Test
    public void knockoutWinShowsBannerAndLoadsTheNextFight() throws Exception {
        GameDriver.startQuickBattle(0, 3, WAIT);
        GameDriver.fightUntil(() -> stats()[6] < 100, 20000);
        assertTrue("the hit count shows", GameScreen.hitCombo > 0 && GameScreen.hitEffectActive);
        // HP starts at 100, so after n hits the loss is 2n and always even.
        assertEquals("each hit of kind 0's attack costs 2 HP", 0, (100 - stats()[6]) % 2);
        // With 1 HP left, the next landed hit is the KO.
        stats()[6] = 1;
        GameDriver.fightUntil(() -> stats()[6] <= 0, 20000);
        GameDriver.waitUntil("the KO ends the round", () -> GameScreen.resultShowing);
        assertTrue(GameScreen.playerWon);
        GameDriver.waitFor(2);
        GameDriver.waitForFight();
        // The next fight starts the opponent at full HP again.
        assertEquals(100, stats()[6]);
        runOutTheClock(1, 100);
        GameDriver.waitFor(5);
    }

    @Test
    public void playerKnockedOutByTheComputerReturnsToMenu() throws Exception {
        GameDriver.startQuickBattle(3, 2, ATTACK);
        stats()[1] = 1;
        // Attack off: the player only walks up, so only the ATTACK-choosing computer deals damage.
        GameDriver.fightUntil(() -> GameScreen.resultShowing, 30000, false);
        assertFalse(GameScreen.playerWon);
        assertTrue(stats()[1] <= 0);
        GameDriver.waitFor(5);
    }

    @Test
    public void timerDecidesByHp() {
        GameDriver.startQuickBattle(1, 4, WAIT);
        int ticks = GameScreen.roundTimer;
        GameDriver.sleep(2000);
        // 2000 ms at 40 ms a frame is 50 ticks; 55 leaves room for timing slack.
        assertTrue("a frame takes its 40 ms", GameScreen.roundTimer - ticks <= 55);
        runOutTheClock(40, 40);
        GameDriver.waitFor(5);
        assertFalse("a draw on time is a loss", GameScreen.playerWon);

        GameDriver.startQuickBattle(1, 4, WAIT);
        // 41 against 40 is a win on time, while 40 against 40 above was a loss.
        runOutTheClock(41, 40);
        GameDriver.waitFor(2);
        assertTrue(GameScreen.playerWon);
        GameDriver.waitForFight();
        runOutTheClock(1, 100);
        GameDriver.waitFor(5);
    }

    @Test
    public void specialCostsMpJumpLandsAndTheComputerWalks() throws Exception {
        GameDriver.startQuickBattle(0, 2, WALK);
        Actor player = GameWorld.objects[0];
        int opponentX = GameWorld.objects[6].posX;
        GameDriver.press(GameDriver.KEY_SPECIAL);
        // playerStats slot 3 holds MP, and one special leaves it at 70.
        assertEquals(70, stats()[3]);
        assertEquals("the special is kind 3, state 6", 3, player.kind);
        GameDriver.waitUntil("back to kind 0", () -> player.kind == 0);
        stats()[3] = 29;
        GameDriver.press(GameDriver.KEY_SPECIAL);
        assertEquals("no special below 30 MP", 29, stats()[3]);
        assertEquals(0, player.kind);
        GameDriver.press(GameDriver.KEY_JUMP);
        // posY keeps 8 fraction bits; 383 is the ground, so a smaller value is in the air.
        GameDriver.waitUntil("in the air", () -> player.posY >> 8 < 383);
        GameDriver.waitUntil("landed", () -> player.posY >> 8 == 383 && player.state == 0);
        assertTrue("the computer walked", GameWorld.objects[6].posX != opponentX);
        runOutTheClock(1, 100);
        GameDriver.waitFor(5);
    }

    @Test
    public void everyCharacterHitsAndIsHitOnEitherSide() throws Exception {
        for (int character = 0; character < 5; character++) {
            // The actions cycle, so the computer attacks on one draw in four; the opponent is the
            // next character, wrapping 4 to 0.
            GameDriver.startQuickBattle(character, (character + 1) % 5, ATTACK, WAIT, WAIT, WAIT);
            GameDriver.fightUntil(() -> stats()[6] < 100, 30000);
            // The player stands by without attacking until the computer's hit lands.
            GameDriver.fightUntil(() -> stats()[1] < 100, 30000, false);
            runOutTheClock(1, 100);
            GameDriver.waitFor(5);
        }
    }
}
