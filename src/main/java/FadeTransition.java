/*
 * Draws full-screen black fades on a 128 by 160 area through a state machine advanced once per
 * updateFade call, which returns true when a sequence completes. Stage 0 clears the black over 16
 * calls, stage 1 waits six TickCounter ticks, and with hold set, stages 2 and 3 darken back to
 * black and reset stage to 0.
 */
import javax.microedition.lcdui.Graphics;

public final class FadeTransition
{
  public static int stage = 0;
  public static int alpha = 0;
  public static boolean finished;

  private static void fillColorRect(Graphics g, int x, int y, int width, int height, int color) {
    if ((width <= 0) || (height <= 0))
      return;
    if ((color & 0xFF000000) == 0xFF000000) {
      g.setColor(color);
      g.fillRect(x, y, width, height);
      return;
    }
    if ((color & 0xFF000000) == 0) {
      return;
    }

    // fill the pixel buffer by repeatedly doubling the copied region
    int[] cells = new int[width * height];
    cells[0] = color;
    // Each copy doubles the filled prefix: 10 cells take copies of 1, 2, 4, then the last 2.
    for (int i = 1; i < cells.length; ) {
      int wrote = i;
      if (wrote + wrote > cells.length) {
        wrote = cells.length - wrote;
      }
      System.arraycopy(cells, 0, cells, i, wrote);
      i += wrote;
    }
    g.drawRGB(cells, 0, width, x, y, width, height, true);
  }

  public static final boolean updateFade(Graphics g, boolean hold, int stepDelta) {
    // stepDelta shifts only which case runs; the increments below still change stage itself.
    switch (stage + stepDelta) 
    { 
    case 0:
      // Alpha 0 gives 0xFF000000 (opaque black), alpha 5 gives 0xAA000000, and alpha 15 draws
      // nothing.
      fillColorRect(g, 0, 0, 128, 160, (15 - alpha) << 28 | 15 - alpha << 24);
      if (alpha >= 15) {
        alpha = 0;
        stage += 1;
      }
      else {
        alpha += 1;
      }
    	return false;
    case 1:
      if (TickCounter.tickTo(6)) {
        if (!hold) {
          stage = 0;
          return true;
        }
        stage += 1;
      }
    	return false;
    case 2:
      fillColorRect(g, 0, 0, 128, 160, alpha << 28 | alpha << 24);
      if (alpha >= 15) {
        alpha = 0;
        stage += 1;
      }
      else {
        alpha += 1;
      }
    	return false;
    case 3:
      fillColorRect(g, 0, 0, 128, 160, (15 - alpha) << 28 | 15 - alpha << 24);
      stage = 0;
      return true;
    case 4:
		if (finished) {
			return false;
		} else {
			fillColorRect(g, 0, 0, 128, 160,
					(15 - alpha) << 28 | 15 - alpha << 24);
			if (alpha >= 15) {
				alpha = 0;
				stage += 1;
				finished = true;
			} else {
				alpha += 1;
			}
			return false;
		}
    default:
      return false;
    }
  }
}
