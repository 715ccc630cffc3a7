// Stand-in for the Nokia UI API interface com.nokia.mid.ui.DirectGraphics, which no registry
// serves: only the drawImage call that the game makes.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Image;

public interface DirectGraphics {

    /** manipulation: 0x2000 flips horizontally, 0x4000 vertically, 90/180/270 rotate counter-clockwise. */
    void drawImage(Image image, int x, int y, int anchor, int manipulation);
}
