/*
 * Loads one sprite sheet's tables from a stream and draws frames from them. load reads source
 * rectangles, then frames made of 4-byte parts with 8-byte boxes, then cells of (frame, ticks)
 * records with a flag byte and extra shorts, and returns a running byte count. updateImage points
 * the sheet at a shared image by kind and must run before drawFrame reads that image. drawFrame
 * maps each part through its rectangle, mirroring or swapping axes as the part and call flags ask,
 * clips to the screen rows and paints with plain or transformed drawing.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public final class SpriteSheet {

    /**
     * Sheet id from the stream, -1 until load; updateImage chooses the image by it.
     */
    public int kind;
    public Image image;
    /**
     * Four unsigned bytes per rectangle: x, y, width and height within the image.
     */
    public byte[] sourceRects;
    /**
     * Eight bytes per frame, stored at frame index * 8.
     */
    public byte[] frameBoxes;
    public byte[][] frames;
    public byte[][] cellData;
    public byte[] cellCounts;
    public byte[] cellFlags;
    /**
     * Up to four unsigned shorts per cell, starting at cell index * 4.
     */
    public short[] cellExtras;

    public SpriteSheet() {
        kind = -1;
    }

    /**
     * Reads kind, rectangles, frames and cells in that order. offset counts the fixed-size header
     * fields itself and adds whatever readBytes returns for each data block.
     */
    public final int load(InputStream in) throws Exception {
        int offset = 0;

        kind = GameScreen.readUnsignedShort(in);

        final int sourceRectCount = GameScreen.readUnsignedShort(in);

        // kind and the rectangle count take two bytes each.
        offset += 4;
        sourceRects = new byte[sourceRectCount * 4];
        offset += GameScreen.readBytes(in, sourceRects, 0, sourceRectCount * 4);

        final int frameCount = GameScreen.readUnsignedShort(in);

        offset += 2;
        frameBoxes = new byte[frameCount * 8];
        frames = new byte[frameCount][];

        for (int i = 0; i < frameCount; i++) {
            // The first byte of each frame header is read and skipped.
            GameScreen.readByte(in);
            final int partCount = GameScreen.readByte(in);

            offset += 2;
            // Each frame part is four bytes: source rect index, flags, signed x offset and signed
            // y offset. Eight more bytes per frame follow in frameBoxes.
            frames[i] = new byte[partCount * 4];
            offset += GameScreen.readBytes(in, frames[i], 0, partCount * 4);
            offset += GameScreen.readBytes(in, frameBoxes, i * 8, 8);
        }

        final int cellCount = GameScreen.readUnsignedShort(in);

        offset += 2;
        cellCounts = new byte[cellCount];
        cellData = new byte[cellCount][];
        cellFlags = new byte[cellCount];
        cellExtras = new short[cellCount * 4];

        for (int cellIndex = 0; cellIndex < cellCount; cellIndex++) {
            // cellBlockSize covers the record count byte, the pairs, the flag byte and the extras.
            final int cellBlockSize = GameScreen.readByte(in);
            final int recordCount = GameScreen.readByte(in);

            offset += 2;
            cellCounts[cellIndex] = (byte) recordCount;
            // Cell records are (frame, ticks) byte pairs, read back by getCellFrame and getCellTicks.
            cellData[cellIndex] = new byte[recordCount * 2];
            offset += GameScreen.readBytes(in, cellData[cellIndex], 0, recordCount * 2);
            cellFlags[cellIndex] = (byte) GameScreen.readByte(in);
            offset++;
            // Extras fill what is left of the block: size 8 with 2 records leaves (8 - 1 - 4 - 1)
            // / 2 = 1 short.
            for (int extraIndex = 0, extraCount = (cellBlockSize - 1 - recordCount * 2 - 1) / 2; extraIndex < extraCount; extraIndex++) {
                cellExtras[cellIndex * 4 + extraIndex] = (short) GameScreen.readUnsignedShort(in);
                offset += 2;
            }
        }

        return offset;
    }

    /**
     * Points image at the shared GameScreen image for this kind; an unlisted kind leaves image
     * unchanged. Always returns true.
     */
    public final boolean updateImage() {
        switch (kind) {
            case 0:
                image = GameScreen.heroImage;
                break;
            case 6:
                image = GameScreen.heroImage6;
                break;
            case 8:
                image = GameScreen.bossImage2;
                break;
            case 9:
                image = GameScreen.bossImage3;
                break;
            case 10:
                image = GameScreen.bossImage4;
                break;
            case 1:
                image = GameScreen.ceoImage;
                break;
            case 13:
            case 14:
                image = GameScreen.male3Image;
                break;
            case 3:
                image = GameScreen.heroImage3;
                break;
            case 12:
                image = GameScreen.male2Image;
                break;
            case 16:
                image = GameScreen.female2Image;
                break;
            case 17:
                image = GameScreen.female3Image;
                System.out.println("a");
                break;
            case 18:
                image = GameScreen.pukeMale1Image;
                break;
            case 19:
                image = GameScreen.pukeMale2Image;
                break;
            case 20:
                image = GameScreen.pukeMale3Image;
                break;
            case 21:
                image = GameScreen.male4Image;
                break;
            case 4:
                image = GameScreen.battleBackImage;
                break;
            case 15:
                image = GameScreen.female1Image;
                break;
            case 7:
                image = GameScreen.bossImage1;
                break;
            case 11:
                image = GameScreen.male1Image;
                break;
            case 2:
                image = GameScreen.heroImage2;
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Returns -1 for an out-of-range cell or index, so a stored value of -1 reads the same as a
     * miss.
     */
    public final int getCellTicks(int cell, int index) {
        return cell >= 0 && cell < cellCounts.length ? index < 0 || index >= cellCounts[cell] ? -1 : cellData[cell][(index << 1) + 1] : -1;
    }

    /**
     * Same bounds rules as getCellTicks, reading the first byte of the pair. The byte is signed,
     * so stored values above 127 come back negative.
     */
    public final int getCellFrame(int cell, int index) {
        return cell >= 0 && cell < cellCounts.length ? index < 0 || index >= cellCounts[cell] ? -1 : cellData[cell][index << 1] : -1;
    }

    /**
     * Draws each part of frames[frameIndex] anchored at px, py on the screen. flipX and flipY
     * mirror the part offsets around that point and toggle the part's own flip bits.
     */
    public final void drawFrame(int px, int py, boolean flipX, boolean flipY, int frameIndex, int reserved) {
        final byte[] frame = frames[frameIndex];
        final Image sheet = image;

        final int imageW = sheet.getWidth();
        final int imageH = sheet.getHeight();

        for (int partOffset = 0; partOffset < frame.length; partOffset += 4) {
            // Part byte 0 selects a source rectangle, four bytes each.
            final int rectOffset = (frame[partOffset] & 255) * 4;

            // bit 0: horizontal flip, bit 1: vertical flip, bit 2: width and height swapped
            int flags = frame[partOffset + 1] & 255;
            int srcX = sourceRects[rectOffset] & 255;
            int srcY = sourceRects[rectOffset + 1] & 255;
            int srcW = sourceRects[rectOffset + 2] & 255;
            int srcH = sourceRects[rectOffset + 3] & 255;

            // Rectangles that run past the image edge are trimmed, and a part left with no width
            // or height is skipped.
            if (srcX + srcW > imageW) {
                srcW = imageW - srcX;
            }

            if (srcY + srcH > imageH) {
                srcH = imageH - srcY;
            }

            if (srcW > 0 && srcH > 0) {
                int x = px;
                int y = py;

                // Offsets are signed bytes, so negating one mirrors the part's position around px.
                if (flipX) {
                    x -= frame[partOffset + 2];
                    flags ^= 1;
                } else {
                    x += frame[partOffset + 2];
                }

                if (flipY) {
                    y -= frame[partOffset + 3];
                    flags ^= 2;
                } else {
                    y += frame[partOffset + 3];
                }

                int drawW;
                int drawH;

                // A flipped part is shifted back by its drawn size so it covers the same span as
                // unflipped. With axes swapped, the x shift happens when bit 0 is clear and the y
                // shift when bit 1 is set, using the swapped sizes.
                if ((flags & 4) != 0) {
                    if ((flags & 1) == 0) {
                        x -= srcH;
                    }

                    if ((flags & 2) != 0) {
                        y -= srcW;
                    }

                    drawW = srcH;
                    drawH = srcW;
                } else {
                    if ((flags & 1) != 0) {
                        x -= srcW;
                    }

                    if ((flags & 2) != 0) {
                        y -= srcH;
                    }

                    drawW = srcW;
                    drawH = srcH;
                }

                int transform = 0;

                // Each flag combination picks a transform code for the active drawing path and
                // moves srcX and srcY to where the rectangle lands in the transformed image.
                // Drawing the whole sheet at x - srcX, y - srcY under the clip then shows only
                // that rectangle: for flag 1 on a 128-wide image, srcX 10 with srcW 20 becomes 98.
                switch (flags) {
                    default:
                        break;
                    case 1:
                        if (GameScreen.useDirectDraw) {
                            transform = 8192;
                        } else {
                            transform = 2;
                        }

                        srcX = imageW - srcX - srcW;
                        break;
                    case 2:
                        if (GameScreen.useDirectDraw) {
                            transform = 16384;
                        } else {
                            transform = 1;
                        }

                        srcY = imageH - srcY - srcH;
                        break;
                    case 3:
                        if (GameScreen.useDirectDraw) {
                            transform = 180;
                        } else {
                            transform = 3;
                        }

                        srcX = imageW - srcX - srcW;
                        srcY = imageH - srcY - srcH;
                        break;
                    case 4:
                        if (GameScreen.useDirectDraw) {
                            transform = 270;
                        } else {
                            transform = 5;
                        }

                        int bx = srcX;

                        srcX = imageH - srcY - srcH;
                        srcY = bx;
                        break;
                    case 5:
                        if (GameScreen.useDirectDraw) {
                            transform = 8462;
                        } else {
                            transform = 4;
                        }

                        int cx = srcX;

                        srcX = srcY;
                        srcY = cx;
                        break;
                    case 6:
                        if (GameScreen.useDirectDraw) {
                            transform = 16654;
                        } else {
                            transform = 7;
                        }

                        int dx = srcX;

                        srcX = imageH - srcY - srcH;
                        srcY = imageW - dx - srcW;
                        break;
                    case 7:
                        if (GameScreen.useDirectDraw) {
                            transform = 90;
                        } else {
                            transform = 6;
                        }

                        int ex = srcX;

                        srcX = srcY;
                        srcY = imageW - ex - srcW;
                }

                // Parts wholly above row 0 or at or below the screen height are skipped, and parts
                // crossing either edge are clipped there. With y -5 and drawH 20 the clip covers
                // rows 0 to 14.
                if (y + drawH >= 0 && y < GameScreen.screenHeight) {
                    if (y < 0) {
                        GameScreen.graphics.setClip(x, 0, drawW, drawH + y);
                        GameScreen.graphics.clipRect(x, 0, drawW, drawH + y);
                    } else if (y + drawH > GameScreen.screenHeight) {
                        GameScreen.graphics.setClip(x, y, drawW, GameScreen.screenHeight - y);
                        GameScreen.graphics.clipRect(x, y, drawW, GameScreen.screenHeight - y);
                    } else {
                        GameScreen.graphics.setClip(x, y, drawW, drawH);
                        GameScreen.graphics.clipRect(x, y, drawW, drawH);
                    }

                    // Transform 0 draws through the plain graphics; any other code goes through
                    // paintDirectGraphics.
                    if (transform == 0) {
                        GameScreen.graphics.drawImage(sheet, x - srcX, y - srcY, 20);
                    } else {
                        GameScreen.paintDirectGraphics.drawImage(sheet, x - srcX, y - srcY, 20, transform);
                    }
                }
            }
        }
    }
}
