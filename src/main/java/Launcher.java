/**
 * Starts the game for cMIDlet once the platform has had time to call startApp, so that the first
 * Display.setCurrent of the screen is the only one (a second one of the same canvas makes
 * MicroEmulator send hideNotify, which pauses the game).
 */
public final class Launcher extends Thread {

    public Launcher(cMIDlet midlet, GameScreen screen) {
        start();
    }

    public void run() {
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
        }
        cMIDlet.startGame();
    }
}
