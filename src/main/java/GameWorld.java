/**
 * Holds the level's objects as static state. load splits a byte buffer into 19-byte records,
 * giving each index an offset, a kind from the record's first byte, and a box reaching 150 either
 * side of the position stored at bytes 7 and 9. A pool of capacity Actor slots, filled by the
 * constructor, backs objects that updateObjects and reloadLevel spawn once the camera view
 * overlaps their box; actors built in load sit outside that pool. moveCamera follows a target
 * actor, easing, clamping and shaking the view while keeping the controlled object on the screen
 * and the map. saveState and reloadLevel move record bytes between data, savedData and
 * initialData, so load must run before them.
 */
public final class GameWorld {

    /**
     * Top-left of the view in map pixels; moveCamera keeps it between 0 and the map size less one
     * screen.
     */
    public static int cameraX;
    public static int cameraY;
    /**
     * Pool size, read by the static block to size slots, slotIds and slotUsed, and by every pool
     * loop as its bound.
     */
    public static int capacity;
    /**
     * Reusable actors, one per pool slot. slotIds holds the object index a slot was given (-1 once
     * freed by reset), and slotUsed marks slots that are taken.
     */
    public static Actor[] slots;
    public static short[] slotIds;
    public static boolean[] slotUsed;
    /**
     * One entry per record; null means not spawned. Entries refer either to pool actors or to
     * actors created in load.
     */
    public static Actor[] objects;
    public static Actor player;
    public static int objectCount;
    public static SpriteSheet[] sprites;
    /**
     * Live record bytes. savedData is the checkpoint written by saveState(true), and initialData
     * is the copy from load that reloadLevel restores both of them from.
     */
    public static byte[] data;
    public static byte[] initialData;
    public static byte[] savedData;
    /**
     * Start of each object's 19-byte record in data.
     */
    public static int[] dataOffsets;
    /**
     * Per object: minX, minY, maxX, maxY, as tested by isVisible.
     */
    public static int[][] bounds;
    /**
     * Remaining shake steps. Each easing call of moveCamera uses one, and the parity picks the
     * direction.
     */
    public static int shakeTicksY;
    public static int shakeTicksX;
    /**
     * Kind byte of each record, written by load at objectKindCount.
     */
    public static int[] objectKinds;
    public static int objectKindCount;
    /**
     * When set, moveCamera holds cameraX within clampMinX and clampMaxX and pushes the controlled
     * object inside the screen.
     */
    public static boolean clampCamera;
    public static int shakeAmplitudeX;
    public static int shakeAmplitudeY;
    /**
     * Camera position at its last change, compared to set GameScreen.cameraMoved.
     */
    public static int lastCameraX;
    public static int lastCameraY;
    public static int clampMinX;
    public static int clampMaxX;

    static {
        cameraX = 0;
        cameraY = 0;
        capacity = 50;
        slots = new Actor[capacity];
        slotIds = new short[capacity];
        slotUsed = new boolean[capacity];
        player = new Actor();
        objectKinds = new int[capacity];
        objectKindCount = 0;
        clampCamera = false;
    }

    /**
     * Gives every pool slot its own Actor and marks it free. Slots start null, so spawnObject
     * needs this to have run.
     */
    public GameWorld() {
        for (int slotIndex = 0; slotIndex < capacity; slotIndex++) {
            slots[slotIndex] = new Actor();
            slotIds[slotIndex] = -1;
            slotUsed[slotIndex] = false;
        }
    }

    /**
     * Returns null, leaving the object unspawned, once all capacity slots are in use.
     */
    private static Actor spawnObject(int objectIndex) {
        final Actor object = allocSlot(objectIndex);

        if (object == null) {
            return null;
        }
        // Stored before the record is read, so the object index maps to the pool actor, which then
        // loads from that index's offset.
        objects[objectIndex] = object;
        object.load(data, dataOffsets[objectIndex]);

        return object;
    }

    /**
     * First-fit search: takes the lowest free slot, tags it with id and resets its actor before
     * returning it. Returns null when every slot is taken.
     */
    private static Actor allocSlot(int id) {
        for (int slotIndex = 0; slotIndex < capacity; slotIndex++) {
            if (!slotUsed[slotIndex]) {
                slotIds[slotIndex] = (short) id;
                slotUsed[slotIndex] = true;
                slots[slotIndex].reset();

                return slots[slotIndex];
            }
        }

        return null;
    }

    /**
     * Drops images and every actor beyond index 1 whose keepLoaded is 0, then frees all slots.
     * Indexes 0 and 1 and preloaded actors are kept.
     */
    public static void reset() {
        if (sprites != null) {
            for (int index = 0; index < sprites.length; index++) {
                // Images come back through each sheet's updateImage in reloadLevel.
                sprites[index].image = null;
            }
        }

        if (objects != null) {
            for (int index = 0; index < objectCount; index++) {
                if (objects[index] != null && index > 1 && objects[index].keepLoaded == 0) {
                    objects[index] = null;
                }
            }
        }

        // Every slot tag and use mark is cleared, so the next spawns start again from slot 0.
        for (int slotIndex = 0; slotIndex < capacity; slotIndex++) {
            slotIds[slotIndex] = -1;
            slotUsed[slotIndex] = false;
        }
    }

    /**
     * data and savedData are restored from initialData before reloading, so every kept actor reads
     * its initial record. Visible objects are then spawned and the camera snaps to
     * objects[GameScreen.controlledIndex].
     */
    public final void reloadLevel() {
        for (int index = 0; index < sprites.length; index++) {
            sprites[index].updateImage();
        }

        // player and objects[0] are reset before the record copy, and objects[0] then reloads from
        // its record in the loop below.
        player.reset();
        objects[0].reset();
        System.arraycopy(initialData, 0, data, 0, initialData.length);
        System.arraycopy(initialData, 0, savedData, 0, initialData.length);

        Actor object;
        // Actors kept through reset reload their own records, so they return to their initial
        // state without being respawned.
        for (int index = 0; index < objectCount; index++) {
            if ((object = objects[index]) != null) {
                object.load(data, dataOffsets[index]);
            }
        }

        // Only null objects that overlap the view at the current camera spawn here; the rest wait
        // for updateObjects.
        for (int index = 0; index < objectCount; index++) {
            if (isVisible(cameraX, cameraY, index) && objects[index] == null) {
                spawnObject(index);
            }
        }
        // A snap jumps straight to the target, with no easing, and sets needRedraw.
        moveCamera(true, objects[GameScreen.controlledIndex]);
    }

    /**
     * Copies length bytes of source into data and initialData and sizes savedData to match.
     * Returns 0.
     */
    public static int load(byte[] source, int length) {
        initialData = new byte[length];
        savedData = new byte[length];
        data = new byte[length];
        System.arraycopy(source, 0, data, 0, length);
        System.arraycopy(data, 0, initialData, 0, length);
        // each object record is 19 bytes long
        objectCount = length / 19;
        // A trailing partial record is ignored: length 40 gives two objects, at offsets 0 and 19.
        dataOffsets = new int[objectCount];
        bounds = new int[objectCount][];
        objects = new Actor[objectCount];
        objectKinds = new int[objectCount];
        int offset = 0;

        // index advances at the end of the body, while offset steps 19 per record.
        for (int index = 0; index < objectCount; offset += 19) {
            dataOffsets[index] = offset;
            // Indexes 0 and 1 always get an Actor. Kinds 7, 25, 1, 23 and 30 get one with
            // keepLoaded 1, which keeps it through reset and saveState(false).
            if (index <= 1) {
                objects[index] = new Actor();
            } else if (data[offset] == 7 || data[offset] == 25 || data[offset] == 1 || data[offset] == 23 || data[offset] == 30) {
                objects[index] = new Actor();
                objects[index].keepLoaded = 1;
            }

            // Box is the stored position widened by 150 on each side: a position of 400, 200 gives
            // x 250 to 550 and y 50 to 350.
            bounds[index] = new int[4];
            bounds[index][0] = GameScreen.readShortFromBytes(data, offset + 7) - 150;
            bounds[index][1] = GameScreen.readShortFromBytes(data, offset + 9) - 150;
            bounds[index][2] = GameScreen.readShortFromBytes(data, offset + 7) + 150;
            bounds[index][3] = GameScreen.readShortFromBytes(data, offset + 9) + 150;
            // Written at the running objectKindCount, which counts every record read.
            objectKinds[objectKindCount] = data[offset];
            objectKindCount++;
            index++;
        }

        return 0;
    }

    /**
     * Walks objects from the highest index down, drawing those with flags[3] set at the camera
     * offset. Kind 30 indexes are held in deferred so that they paint over the rest.
     */
    public static void draw() {
        final int[] deferred = new int[20];
        int deferredCount = 0;

        Actor object;
        for (int index = objectCount - 1; index >= 0; index--) {
            if ((object = objects[index]) != null && object.flags[3]) {
                if (object.kind == 30) {
                    deferred[deferredCount] = index;
                    deferredCount++;
                } else {
                    object.draw(cameraX, cameraY);
                }
            }
        }

        // objects of kind 30 are drawn after all others
        int pos = 1;

        // All 20 deferred entries are read; an entry of 0 counts as empty, so the unfilled tail is
        // skipped.
        for (int end = deferred.length; pos <= end; pos++) {
            if (deferred[pos - 1] != 0 && (object = objects[deferred[pos - 1]]) != null && object.flags[3]) {
                object.draw(cameraX, cameraY);
            }
        }

        // Resets the clip to the full screen, since drawFrame leaves it set to the last part
        // drawn.
        GameScreen.graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
    }

    /**
     * Index 28 is always treated as visible. Otherwise the screen rectangle at x, y must overlap
     * the object's box, edges included: with a box of 250 to 550, x passes from 250 - screenWidth
     * up to 550.
     */
    private static boolean isVisible(int x, int y, int index) {
        if (index == 28) {
            return true;
        } else if (x <= bounds[index][2] && y <= bounds[index][3] && x + GameScreen.screenWidth >= bounds[index][0] && y + GameScreen.screenHeight >= bounds[index][1]) {
            return true;
        }

        return false;
    }

    /**
     * Searches from the highest index down and returns the first shown actor, other than actor,
     * whose data[3] is 0 and which actor overlaps. Returns null when none matches.
     */
    public static Actor findCollidingObject(Actor actor) {
        Actor other;
        for (int index = objectCount - 1; index >= 0; index--) {
            if ((other = objects[index]) != null && other.flags[3] && other != actor && other.data[3] == 0 && actor.overlaps(other)) {
                return other;
            }
        }

        return null;
    }

    /**
     * Runs from the highest index down, spawning null objects that have come into view so they
     * update in the same pass. A full pool leaves an object null until a later pass. The camera
     * then eases toward objects[GameScreen.stageState].
     */
    public final void updateObjects() {
        Actor object;
        for (int index = objectCount - 1; index >= 0; index--) {
            object = objects[index];
            if (isVisible(cameraX, cameraY, index) && object == null) {
                object = spawnObject(index);
            }

            if (object != null) {
                object.update();
            }
        }

        moveCamera(false, objects[GameScreen.stageState]);
    }

    /**
     * True when no entry among the first objectCount of objectKinds equals kind.
     */
    public static boolean isKindUnused(int kind) {
        for (int index = 0; index < objectCount; index++) {
            if (objectKinds[index] == kind) {
                return false;
            }
        }

        return true;
    }

    // Camera step toward the target, limited in size and adjusted by the target's velocity.
    private static int clampStep(int distance, int velocity) {
        // When the gap is no larger than the velocity, the whole gap is returned and the camera
        // lands on the target.
        if (Math.abs(distance) > Math.abs(velocity)) {
            // A velocity with the same sign as the gap is taken off first and added back after
            // banding.
            if (velocity != 0 && distance / velocity > 0) {
                distance -= velocity;
            }

            // With distance 20 and velocity 3 the gap becomes 17, bands to 4, then 4 + 3 gives 7.
            // With velocity 0, 20 bands to 4 and is returned.
            if (distance > 0) {
                distance = distance < 3 ? 1 : (distance < 8 ? 2 : (distance < 32 ? 4 : 10));
                if (velocity <= 0) {
                    return distance;
                }
            } else {
                // Negative gaps band to -1, -2, -4 or -10; -5 with velocity 0 gives -2.
                distance = distance > -2 ? -1 : (distance > -8 ? -2 : (distance > -32 ? -4 : -10));
                if (velocity >= 0) {
                    return distance;
                }
            }

            distance += velocity;
        }

        return distance;
    }

    /**
     * With true, writes every actor into data and copies it to savedData. With false, restores
     * data and drops actors beyond index 1 whose keepLoaded is 0. Both hide the player.
     */
    public static void saveState(boolean save) {
        if (save) {
            if (player != null) {
                player.flags[3] = false;
            }

            for (int index = 0; index < objectCount; index++) {
                if (objects[index] != null) {
                    // Each non-null actor writes its state back into its record before the
                    // checkpoint copy.
                    objects[index].save(data, dataOffsets[index]);
                }
            }

            System.arraycopy(data, 0, savedData, 0, data.length);
        } else {
            // Record bytes roll back to the checkpoint; actors that stay are not reloaded from
            // them here.
            System.arraycopy(savedData, 0, data, 0, data.length);

            for (int index = 0; index < objectCount; index++) {
                if (objects[index] != null && index > 1 && objects[index].keepLoaded == 0) {
                    // The pool slot is the one holding this actor, not the slot at the object's index.
                    for (int slotIndex = 0; slotIndex < capacity; slotIndex++) {
                        if (slots[slotIndex] == objects[index]) {
                            slotUsed[slotIndex] = false;
                        }
                    }
                    objects[index] = null;
                }
            }

            if (player != null) {
                player.flags[3] = false;
            }
        }
    }

    /**
     * Moves the camera toward target. It jumps when snap is set; otherwise it steps through
     * clampStep unless target.flipped holds it still, then applies the clamp and the shake. In
     * every case it bounds the camera to the map, corrects the controlled object's position and
     * sets GameScreen.cameraMoved.
     */
    private static void moveCamera(boolean snap, Actor target) {
        // Positions carry 8 fraction bits. The target is centred on screen, and some kinds add
        // cameraLeadX and cameraLeadY to it.
        int centerX = (target.posX >> 8) - (GameScreen.screenWidth >> 1);
        int centerY = (target.posY >> 8) - (GameScreen.screenHeight >> 1);
        int deltaX;
        int deltaY;
        // Kinds below 8, and kinds 11, 15, 18, 12, 22 and 24, include the lead; all other kinds
        // centre exactly.
        if (target.kind >= 8 && target.kind != 11 && target.kind != 15 && target.kind != 18) {
            if (target.kind == 12 || target.kind == 24 || target.kind == 22) {
                deltaX = centerX + (target.cameraLeadX - cameraX);
                deltaY = centerY + (target.cameraLeadY - cameraY);
            } else {
                deltaX = centerX - cameraX;
                deltaY = centerY - cameraY;
            }
        } else {
            deltaX = centerX + (target.cameraLeadX - cameraX);
            deltaY = centerY + (target.cameraLeadY - cameraY);
        }

        if (snap) {
            GameScreen.needRedraw = true;
            cameraX += deltaX;
            cameraY += deltaY;
        } else if (!target.flipped) {
            // Velocities are shifted to whole pixels to match the deltas.
            int stepX = clampStep(deltaX, target.velX >> 8);
            int stepY = clampStep(deltaY, target.velY >> 8);
            cameraY += stepY;
            cameraX += stepX;
            // The minimum applies before the controlled object is pushed in and the maximum after,
            // so the push uses the camera before the maximum clamp.
            if (clampCamera) {
                if (cameraX < clampMinX) {
                    cameraX = clampMinX;
                }

                // While clamped, objects[controlledIndex] is held at least 24 pixels inside each
                // screen edge.
                if (objects[GameScreen.controlledIndex].posX >> 8 < cameraX + 24) {
                    objects[GameScreen.controlledIndex].posX = cameraX + 24 << 8;
                } else if (objects[GameScreen.controlledIndex].posX >> 8 > cameraX + GameScreen.screenWidth - 24) {
                    objects[GameScreen.controlledIndex].posX = cameraX + GameScreen.screenWidth - 24 << 8;
                }

                if (cameraX > clampMaxX) {
                    cameraX = clampMaxX;
                }
            }

            if (shakeTicksY > 0) {
                // Odd counts add the amplitude and even counts subtract it. Because setShake
                // doubles ticks, a count of 4 gives -A, +A, -A, +A and ends where it began.
                cameraY += shakeTicksY % 2 != 1 ? -shakeAmplitudeY : shakeAmplitudeY;
                shakeTicksY--;
            }

            if (shakeTicksX > 0) {
                cameraX += shakeTicksX % 2 != 1 ? -shakeAmplitudeX : shakeAmplitudeX;
                shakeTicksX--;
            }
        }

        if (cameraX < 0) {
            cameraX = 0;
        }

        // Keeps objects[controlledIndex] at x 16 or more, since 4096 is 16 << 8.
        if (objects[GameScreen.controlledIndex].posX >> 8 < 16) {
            objects[GameScreen.controlledIndex].posX = 4096;
        }

        // Right limit is the map width less one screen: 20 tiles of 16 on a 176-wide screen gives
        // 320 - 176 = 144.
        if (cameraX > GameScreen.tileCols[0] * GameScreen.tileWidth - GameScreen.screenWidth) {
            cameraX = GameScreen.tileCols[0] * GameScreen.tileWidth - GameScreen.screenWidth;
            if (objects[GameScreen.controlledIndex].posX >> 8 > cameraX + GameScreen.screenWidth - 24) {
                objects[GameScreen.controlledIndex].posX = cameraX + GameScreen.screenWidth - 24 << 8;
            }
        }

        if (cameraY < 0) {
            cameraY = 0;
        }

        // Bottom limit, worked out the same way from tileRows[0] and tileHeight.
        if (cameraY > GameScreen.tileRows[0] * GameScreen.tileHeight - GameScreen.screenHeight) {
            cameraY = GameScreen.tileRows[0] * GameScreen.tileHeight - GameScreen.screenHeight;
            // Falling more than 64 pixels below the map bottom moves objects[controlledIndex] to
            // respawnX, respawnY.
            if ((objects[GameScreen.controlledIndex].posY >> 8) - 64 > GameScreen.tileRows[0] * GameScreen.tileHeight) {
                objects[GameScreen.controlledIndex].posX = GameScreen.respawnX;
                objects[GameScreen.controlledIndex].posY = GameScreen.respawnY;
            }
        }

        // cameraMoved is true only when the camera moved since the last call.
        if (lastCameraX == cameraX && lastCameraY == cameraY) {
            GameScreen.cameraMoved = false;
        } else {
            GameScreen.cameraMoved = true;
            lastCameraX = cameraX;
            lastCameraY = cameraY;
        }
    }

    /**
     * Passing -1 for both pins the camera at its current x. Otherwise minX is floored at 0, and
     * maxX, a right edge in map pixels, becomes the camera x that puts that edge at the screen's
     * right, capped at the map limit: maxX 400 on a 176-wide screen gives 224.
     */
    public static void setClamp(int minX, int maxX) {
        if (minX == -1 && maxX == -1) {
            clampMinX = cameraX;
            clampMaxX = cameraX;
        } else {
            clampMinX = minX;
            if (clampMinX < 0) {
                clampMinX = 0;
            }

            clampMaxX = maxX - GameScreen.screenWidth;
            if (clampMaxX > GameScreen.tileCols[0] * GameScreen.tileWidth - GameScreen.screenWidth) {
                clampMaxX = GameScreen.tileCols[0] * GameScreen.tileWidth - GameScreen.screenWidth;
            }
        }

        clampCamera = true;
    }

    /**
     * Restores the full map range to clampMinX and clampMaxX and turns clamping off.
     */
    public static void clearClamp() {
        clampMinX = 0;
        clampMaxX = GameScreen.tileCols[0] * GameScreen.tileWidth - GameScreen.screenWidth;
        clampCamera = false;
    }

    /**
     * A nonzero ticks sets both axes to twice that many steps. Zero keeps only the parity, 1 or 0,
     * so a running shake ends after at most one more step. Amplitudes are replaced in both cases.
     */
    public static void setShake(int ticks, int amplitudeX, int amplitudeY) {
        if (ticks != 0) {
            ticks <<= 1;
            shakeTicksX = ticks;
            shakeTicksY = ticks;
        } else {
            shakeTicksX %= 2;
            shakeTicksY %= 2;
        }

        shakeAmplitudeX = amplitudeX;
        shakeAmplitudeY = amplitudeY;
    }

    /**
     * Returns the first index matching both kind and state, or 0 when none matches, the same as
     * index 0. Objects whose kind matches must be non-null.
     */
    public static int findObjectIndex(int kind, int state) {
        for (int index = 0; index < objectCount; index++) {
            if (objectKinds[index] == kind && objects[index].state == state) {
                return index;
            }
        }

        return 0;
    }
}
