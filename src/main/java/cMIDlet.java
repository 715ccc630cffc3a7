/*
 * MIDlet entry point: the constructor builds the GameScreen and a Launcher, and startApp shows or
 * resumes the screen only after startGame has set started. openLinkAndExit makes one platform
 * request unless urlOpened is set, ignores any failure, then destroys the app.
 */
import javax.microedition.midlet.MIDlet;

public class cMIDlet extends MIDlet {

	public static cMIDlet instance;
	
	public static GameScreen screen;
	
	
	public static boolean urlOpened;

	  public static boolean started;

	  
	public cMIDlet()
	{
		instance = this;
		screen = new GameScreen();
		
		new Launcher (this, screen);
	}

	public final void startApp() {
		if (started && screen != null)
			if (!GameScreen.paused) {
				screen.showCanvas();
			} else
				screen.showNotify();
	}

	public final void pauseApp() {
		screen.hideNotify();
	}

	public final void destroyApp(boolean unconditional) {
		GameScreen.hideCanvas();
		notifyDestroyed();
	}

	public final void openLinkAndExit() {
		if (!urlOpened) {
			try {
				instance.platformRequest("http://portal.example/games");
			} catch (Exception e) {
			}

		}

		destroyApp(true);
		instance = null;
	}
	
	  public static void startGame()
	  {
	    
		screen.startGame();
	    started = true;
	  }
}
