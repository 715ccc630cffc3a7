// Stand-in for the Nokia UI API class com.nokia.mid.ui.DirectUtils, which no registry serves:
// wraps a MIDP Graphics so that DirectGraphics.drawImage draws through Graphics.drawRegion.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class DirectUtils {

    private DirectUtils() {
    }

    public static DirectGraphics getDirectGraphics(final Graphics graphics) {
        return new DirectGraphics() {
            public void drawImage(Image image, int x, int y, int anchor, int manipulation) {
                graphics.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(),
                        toTransform(manipulation), x, y, anchor);
            }
        };
    }

    /** The MIDP transform of a flip (applied first) and a counter-clockwise rotation. */
    static int toTransform(int manipulation) {
        switch (manipulation) {
            case 0x2000:
                return Sprite.TRANS_MIRROR;
            case 0x4000:
                return Sprite.TRANS_MIRROR_ROT180;
            case 90:
                return Sprite.TRANS_ROT270;
            case 180:
                return Sprite.TRANS_ROT180;
            case 270:
                return Sprite.TRANS_ROT90;
            case 0x2000 + 270:
                return Sprite.TRANS_MIRROR_ROT270;
            case 0x4000 + 270:
                return Sprite.TRANS_MIRROR_ROT90;
            default:
                return Sprite.TRANS_NONE;
        }
    }
}
