/**
 * Runs one object of a fighting stage: its position in 8.8 fixed point, its sprite animation, its
 * tile collision, and a state machine chosen by its kind. Each update() tick counts down hit stun,
 * moves the object through the tile map with moveWithCollision, adds acceleration and then runs
 * the kind's update method, which reads the input helpers or tickAiIdle and switches states
 * through changeState or setAnimState. Objects share state through the static GameWorld.objects
 * array and through GameScreen fields such as playerStats, respawnX and the key masks, and paired
 * kinds keep a partner object in the next slot. draw() renders the object and advances its
 * animation, and the state machines poll the animEnded flag it sets to chain states. Hits pass
 * through overlaps, checkCollision and applyHit, which subtract health in playerStats and pick a
 * hit-reaction state.
 */
public final class Actor {
	/**
	 * Slot of this object in GameWorld.objects, worked out by load from the record offset;
	 * partners and projectiles are reached at index + 1 and index + 2.
	 */
	public int index;

	/**
	 * Selects both the sprite sheet in GameWorld.sprites and the state machine that update() runs;
	 * setAnimState changes it at run time, so one fighter passes through several kinds.
	 */
	public int kind;

	/**
	 * Row in the sheet's cell tables; -1 hides the object by setting frame to -1, which stops both
	 * drawing and updates.
	 */
	public int state = 1;

	/**
	 * Fixed point with 8 fraction bits: posX >> 8 is the pixel, so 38400 is pixel 150.
	 */
	public int posX, posY;

	/**
	 * Same 8.8 units per tick; changeState loads them from the sheet, and update() caps velY at
	 * 4096, which is 16 px per tick.
	 */
	public int velX, velY;

	/**
	 * Added to the velocity after each move in update(), so a change first shows in the next
	 * tick's move.
	 */
	public int accelX, accelY;

	/**
	 * Frame number that indexes the sheet's images and its box table, or -1 while hidden.
	 */
	public int frame;

	/**
	 * Per-state counter: the attack-queue delay in kinds 16 and 19, the hand-back delay in script
	 * objects, and the direction code in kind 2.
	 */
	public int timer;

	/**
	 * When set, changeState negates the loaded vertical velocity, as flags[1] does.
	 */
	public boolean mirrored = false;

	public boolean flipped = false;

	/**
	 * Set when the attack key arrives during an attack and consumed at the end of the animation to
	 * chain the next hit.
	 */
	public boolean attackQueued;

	/**
	 * Ticks during which applyHit and checkCollision ignore new hits; each update() call counts it
	 * down before the active check, so inactive objects count down too.
	 */
	public int hitStun;

	/**
	 * Body box in pixels relative to posX/posY, as left, top, right, bottom, mirrored for the
	 * facing by computeHitBox.
	 */
	public int[] hitBox;

	/**
	 * Second box of the current frame, filled by computeAltHitBox each time another object tests
	 * overlaps against this one.
	 */
	public int[] altHitBox;

	/**
	 * Tile type met at the top edge by the last move: -1 when no probe ran, 3 under a solid
	 * ceiling.
	 */
	public int collideTop;

	/**
	 * Tile type under the feet from the last move; the state machines treat 3 to 6 as standing on
	 * ground and -1 as not probed.
	 */
	public int collideBottom;

	/**
	 * 3 when a solid wall touches the left edge; tryClimb, tryGrab and hasOpening read it for the
	 * facing side.
	 */
	public int collideLeft;

	/**
	 * 3 when a solid wall touches the right edge.
	 */
	public int collideRight;

	/**
	 * Read by anyDeadKind9, which holds back the fall checks of kinds 0 and 2 while any kind 9
	 * object has it set.
	 */
	public boolean dead;

	/**
	 * Makes nextFrame stay on the last cell instead of wrapping to cell 0; changeState clears it.
	 */
	public boolean holdLastCell;

	/**
	 * Set by nextFrame once the sequence passes its last cell and cleared by changeState, so it
	 * tells only about the current state's animation.
	 */
	public boolean animEnded;

	/**
	 * Counted down by one per active update until it reaches 0.
	 */
	public int cooldown;

	/**
	 * Sheet of the current kind; setAnimState swaps it before changeState reads its tables.
	 */
	public SpriteSheet animation;

	/**
	 * Position within the current state's cell sequence; nextFrame advances it.
	 */
	public int seqIndex;

	/**
	 * Four parameters from the level record: bytes for data[0] and data[1], shorts for data[2] and
	 * data[3]. data[3] == 99 marks a computer fighter, and data[2] often holds a jump or move
	 * variant.
	 */
	public int[] data;

	/**
	 * Counts the ticks a walk key stays held; reset sets it to -1 and kind 2 turns set it to 0.
	 */
	public int walkTicks;

    {
        // The initializer runs before the constructor body, so savedData exists before load clears
        // it.
        this.dead = false;
        this.savedData = new int[32];
    }

    /**
     * flags[0] mirrors the object to face left, flags[1] flips it vertically and flags[3] lets
     * update() run; script triggers clear flags[2] and flags[3] so they fire once.
     */
    public boolean[] flags;

	/**
	 * Read as a gate: while non-zero, kinds 0 and 2 skip their fall-off checks.
	 */
	public int lockTicks;

	/**
	 * State at the start of the current update, compared afterwards to tell the partner in index +
	 * 1 to follow a change.
	 */
	public int prevState;

	/**
	 * Thirty-two ints that every load sets to zero.
	 */
	public int[] savedData;

	/**
	 * Horizontal camera lead in pixels, 44 to the facing side (negative while flags[0] is set).
	 * setFacing and setAnimState keep the sign in step with the facing.
	 */
	public int cameraLeadX;

	/**
	 * True while drawEffect is playing an effect over this object.
	 */
	public boolean effectActive;

	/**
	 * Effect type plus ten times the owner slot, written by startEffect; drawEffect switches on
	 * the ones digit.
	 */
	public int effectType;

	/**
	 * Counts the effect frames drawn; the effect stops once the count passes 7.
	 */
	public int effectFrame;

	/**
	 * Ticks spent on the current cell; a negative value makes nextFrame return -1 without
	 * advancing.
	 */
	public byte frameTick;

	public int keepLoaded;

	/**
	 * Vertical camera lead, -34 from the constructor.
	 */
	public int cameraLeadY;

	/**
	 * Hold counter for charged moves. In updateRiderAttack it climbs while down is held, and
	 * checkCollision turns it into damage of actionTimer / 2 for kinds 11 to 14 in state 5.
	 */
	public int actionTimer;

	/**
	 * Allocates the four-slot arrays that reset and load later overwrite in place; the object
	 * starts facing right with the camera lead on that side.
	 */
	public Actor() {
        this.cameraLeadX = 44;
        this.cameraLeadY = -34;
        this.mirrored = false;
        this.flipped = false;
        this.flags = new boolean[4];
        this.hitBox = new int[4];
        this.altHitBox = new int[4];
        this.data = new int[4];
	}

	/**
	 * Clears motion, boxes, flags and animation so the slot can be loaded again; state -1 leaves
	 * it hidden, and animation stays null until load or setAnimState sets a sheet. index, data and
	 * savedData are left for load to rewrite.
	 */
	public final void reset() {
		this.animation = null;
		this.posX = 0;
		this.posY = 0;
		this.velX = 0;
		this.velY = 0;
		this.accelX = 0;
		this.accelY = 0;
		this.timer = 0;
		for (int i = 0; i < 4; i++) {
			this.flags[i] = false;
			this.hitBox[i] = 0;
			this.altHitBox[i] = 0;
		}
		this.frame = 0;
		this.frameTick = 0;
		this.state = -1;
		this.seqIndex = 0;
		this.kind = 0;
		this.walkTicks = -1;
		this.holdLastCell = false;
		this.animEnded = false;
		this.cooldown = 0;
	}

	public final void load(byte[] data, int offset) {
		// Records are 19 bytes packed back to back, so offset 38 is slot 2. Layout: kind, state,
		// flag byte, two unused bytes, data[0], data[1], then six shorts for posX, posY, two
		// unused, data[2] and data[3].
		this.index = offset / 19;
		this.kind = data[offset++];
		// The sheet has to be in place before any changeState or setAnimState below reads its
		// tables.
		this.animation = GameWorld.sprites[this.kind];
		this.state = data[offset++];
		byte flagByte = data[offset++];
		// Bits 1, 2, 4 and 8 map to flags[0] to flags[3]; a flag byte of 9 sets flags[0] and
		// flags[3]. save writes the same layout back.
		this.flags[0] = (flagByte & 0x1) != 0;
		this.flags[1] = (flagByte & 0x2) != 0;
		this.flags[2] = (flagByte & 0x4) != 0;
		this.flags[3] = (flagByte & 0x8) != 0;
		// Keeps cameraLeadX's sign matched to the facing bit just read.
		this.cameraLeadX = this.flags[0] ? -44 : 44;
		// Two record bytes that this method does not read.
		offset++;
		offset++;
		this.data[0] = data[offset++];
		this.data[1] = data[offset++];
		// Record coordinates are in pixels and become 8.8 fixed point here.
		this.posX = GameScreen.readShortFromBytes(data, offset) << 8;
		offset += 2;
		this.posY = GameScreen.readShortFromBytes(data, offset) << 8;
		offset += 2;
		// Two more shorts are skipped before data[2].
		offset += 2;
		offset += 2;
		this.data[2] = GameScreen.readShortFromBytes(data, offset);
		offset += 2;
		this.data[3] = GameScreen.readShortFromBytes(data, offset);
		for (int i = 0; i < this.savedData.length; i++) {
			this.savedData[i] = 0;
		}
		// The record's state is kept because the character switches below replace kind and state;
		// it is applied again at the end to whatever sheet the slot ends up with.
		int recordState = this.state;
		// Slot 0 takes the first chosen character: choices 0 to 4 give kinds 0, 7, 11, 18 and 15,
		// and kind 7 starts mirrored.
		if (this.index == 0) {
			switch (GameScreen.selectedCharacters[0]) {
				case 0:
					this.setAnimState(0, 0, false);
					break;
				case 1:
					this.setAnimState(7, 0, false);
					this.flags[0] = true;
					break;
				case 2:
					this.setAnimState(11, 0, false);
					break;
				case 3:
					this.setAnimState(18, 0, false);
					break;
				case 4:
					this.setAnimState(15, 0, false);
					break;
			}
		}
		// Slot 6 takes the second choice with the same mapping; every choice except kind 7 starts
		// mirrored, so the two sides face each other.
		if (this.index == 6) {
			switch (GameScreen.selectedCharacters[1]) {
				case 0:
					this.setAnimState(0, 0, false);
					this.flags[0] = true;
					break;
				case 1:
					this.setAnimState(7, 0, false);
					break;
				case 2:
					this.setAnimState(11, 0, false);
					this.flags[0] = true;
					break;
				case 3:
					this.setAnimState(18, 0, false);
					this.flags[0] = true;
					break;
				case 4:
					this.setAnimState(15, 0, false);
					this.flags[0] = true;
					break;
			}
		}
		// Choice 2 is kind 11, whose kind 13 partner lives in the next slot; here it is placed at
		// pixel 236, 383, since 60416 >> 8 is 236 and 98048 >> 8 is 383.
		if (this.index == 7 && GameScreen.selectedCharacters[1] == 2) {
			this.setAnimState(13, 0, false);
			this.posX = 60416;
			this.posY = 98048;
			this.flags[0] = true;
		}
		// The partner of a slot 0 kind 11 starts at pixel 150, 383 and keeps the default facing.
		if (this.index == 1 && GameScreen.selectedCharacters[0] == 2) {
			this.setAnimState(13, 0, false);
			this.posX = 38400;
			this.posY = 98048;
		}
		// Mode 1 also reloads the velocities, so the restored state moves as that state's table
		// entry in the current sheet gives.
		this.changeState(recordState, 1);
	}

	public final void save(byte[] data, int offset) {
		// Only the flag byte at offset + 2 is written; the kind and state bytes stay as they are.
		// With flags[0] and flags[2] set the byte is 1 + 4 = 5.
		offset++;
		offset++;
		byte flagByte = 0;
		if (this.flags[0])
			flagByte = 1;
		if (this.flags[1])
			flagByte += 2;
		if (this.flags[2])
			flagByte += 4;
		if (this.flags[3])
			flagByte += 8;
		data[offset] = flagByte;
	}

	/**
	 * Draws at the camera-relative pixel position, then advances the animation. Frames move on
	 * only while the game is in state 7 (the fight) with no dialog, stage exit or result showing;
	 * stages 20 and 22 also keep animating through the stage exit. Animation speed therefore
	 * follows the draw rate, not update().
	 */
	public final void draw(int cameraX, int cameraY) {
		// An object that is off screen is neither drawn nor advanced, so its animation pauses
		// until it returns.
		if (!isOnScreen(this))
			return;
		// 8.8 position turned into screen pixels relative to the camera.
		int scrX = (this.posX >> 8) - cameraX;
		int scrY = (this.posY >> 8) - cameraY;
		this.animation.drawFrame(scrX, scrY, this.flags[0], this.flags[1], this.frame, this.index);
		// The effect is painted after the sprite so it lies on top.
		this.drawEffect();
		if (((GameScreen.gameState == 7) && !GameScreen.dialogActive && !GameScreen.stageExitPending && !GameScreen.resultShowing)
				|| (GameScreen.stageExitPending && (GameScreen.stageIndex == 22 || GameScreen.stageIndex == 20)
						&& !GameScreen.dialogActive && GameScreen.gameState == 7 && !GameScreen.resultShowing)) {
			nextFrame(false);
		}
	}

	/**
	 * Advances the animation one tick and returns the frame, or -1 when hidden or frozen;
	 * skipDelay steps to the next cell at once. Past the last cell, an animation with holdLastCell
	 * set holds the last cell and any other wraps to cell 0. Both cases set animEnded, which the
	 * state machines poll to chain states.
	 */
	private int nextFrame(boolean skipDelay) {
		if (this.frame == -1)
			return -1;
		if (this.frameTick < 0)
			return -1;
		if (!skipDelay) {
			this.frameTick++;
			// A cell stays for getCellTicks calls: with 3 ticks frameTick becomes 1, then 2, and
			// the third call moves to the next cell.
			if (this.frameTick < this.animation.getCellTicks(this.state, this.seqIndex)) {
				return this.frame;
			}
		}
		this.seqIndex++;
		if (this.seqIndex >= this.animation.cellCounts[this.state]) {
			// When holding, seqIndex steps back to the last cell, so every later call sets
			// animEnded again.
			this.seqIndex = this.holdLastCell ? (this.seqIndex - 1) : 0;
			this.animEnded = true;
		}
		// Masking the frame number keeps it in 0..255 even when the table byte is
		// negative.
		this.frame = (this.animation.getCellFrame(this.state, this.seqIndex) & 0xFF);
		this.frameTick = 0;
		return this.frame;
	}

	/**
	 * Faces the side of the held horizontal key, read from keysHeld, and enters newState. The
	 * flag is set directly rather than through setFacing because changeState reloads velocity and
	 * the box for the new facing anyway.
	 */
	private void turn(int newState, int cameraLead) {
		int keys;
		// 0x1010 is the left mask and 0x2040 the right mask used by the input helpers; with
		// neither held the facing stays as it was.
		if (((keys = GameScreen.keysHeld) & 0x1010) != 0) {
			this.flags[0] = true;
			this.cameraLeadX = -cameraLead;
		} else if ((keys & 0x2040) != 0) {
			this.cameraLeadX = cameraLead;
			this.flags[0] = false;
		}
		// timer starts again at 0 for the new state.
		this.timer = 0;
		this.changeState(newState, 1);
	}

	/**
	 * Kind 1: script objects. The controlled actor is GameWorld.objects[controlledIndex]. In states 9
	 * and 10 this object follows another one before the trigger checks run.
	 */
	private void updateScript() {
		Actor subActor = GameWorld.objects[GameScreen.controlledIndex];
		// States 10 and 9 only track a position: the controlled actor, or the slot named in
		// data[1].
		if (this.state == 10) {
			this.posX = subActor.posX;
			this.posY = subActor.posY;
		} else if (this.state == 9) {
			this.posX = GameWorld.objects[this.data[1]].posX;
			this.posY = GameWorld.objects[this.data[1]].posY;
		}
		switch (this.state) {
			case 0 :
				// State 0 is a stage exit: pixel positions within 16 px on both axes, with the
				// controlled actor in state 0 or 1. The actor is stopped with changeState(0),
				// data[1] to data[3] go to spawnPositions and the exit is flagged.
				if ((subActor.posX >> 8) + 16 > this.posX >> 8 && subActor.posX >> 8 < (this.posX >> 8) + 16) {
					if ((subActor.posY >> 8) + 16 > this.posY >> 8 && subActor.posY >> 8 < (this.posY >> 8) + 16 && (subActor.state == 1 || subActor.state == 0)) {
						subActor.changeState(0, 1);
						GameScreen.spawnPositions[0] = this.data[1];
						GameScreen.spawnPositions[1] = this.data[2];
						GameScreen.spawnPositions[2] = this.data[3];
						GameScreen.stageExitPending = true;
					}
				}
				break;
			case 1 :
				break;
			case 2 :
				// State 2 sits midway between slots 0 and 6 and clamps the camera to one screen
				// width around that point. With slot 0 at pixel 100 and slot 6 at 200, halfDist is
				// 50 px, target is slot 0 as the left one, and posX becomes 150, so the clamp runs
				// from 150 - screenWidth/2 to 150 + screenWidth/2.
				int halfDist = Math.abs((GameWorld.objects[0].posX - GameWorld.objects[6].posX) / 2);
				int target = GameWorld.objects[0].posX >= GameWorld.objects[6].posX ? 6 : 0;
				this.posX = GameWorld.objects[target].posX + halfDist;
				GameWorld.setClamp((this.posX >> 8) - GameScreen.screenWidth / 2, (this.posX >> 8) + GameScreen.screenWidth / 2);
				break;
			case 3 :
				break;
			case 4 :
				// Checkpoint chain. An object with data[1] == 0 moves the checkpoint to the next
				// slot once the controlled actor passes to its right at or above its height. An
				// object with data[1] == 1 that holds the checkpoint while cameraMoved is false
				// hands it back to index - 1 after 11 ticks, sets that neighbour's data[2] to 1,
				// and stops updating itself by clearing flags[3].
				if (this.data[1] == 0) {
					if (this.data[2] == 1) {
						if (!GameScreen.cameraMoved)
							GameScreen.stageState = 0;
					} else if (subActor.posX > this.posX && subActor.posY <= this.posY && (GameWorld.objects[0].state == 0 || GameWorld.objects[0].state == 1)) {
						GameWorld.objects[0].changeState(0, 1);
						GameScreen.stageState = this.index + 1;
					}
				} else if (this.data[1] == 1 && GameScreen.stageState == this.index && !GameScreen.cameraMoved) {
					this.timer++;
					if (this.timer > 10) {
						GameScreen.stageState = this.index - 1;
						GameWorld.objects[this.index - 1].data[2] = 1;
						this.timer = 0;
						this.flags[3] = false;
					}
				}
				break;
			case 5 :
				// State 5 fires once the controlled actor passes to the right at or above this
				// height while slot 0 is in state 0 or 1: it stops slot 0, sets step mode from
				// data[0], opens dialog data[1] and clears flags[2] and flags[3] so it does not
				// fire again.
				if (subActor.posX > this.posX && subActor.posY <= this.posY && (GameWorld.objects[0].state == 0 || GameWorld.objects[0].state == 1)) {
					GameWorld.objects[0].changeState(0, 1);
					GameScreen.setStepMode(this.data[0], this.index);
					GameScreen.startDialog(this.data[1]);
					this.flags[2] = false;
					this.flags[3] = false;
				}
				break;
			case 6 :
				// State 6 needs only the position test; dialog 1 also zeroes data[0] of the next
				// slot.
				if (subActor.posX > this.posX && subActor.posY <= this.posY) {
					GameScreen.startDialog(this.data[0]);
					this.flags[2] = false;
					this.flags[3] = false;
					if (this.data[0] == 1) {
						GameWorld.objects[this.index + 1].data[0] = 0;
					}
				}
				break;
			case 7 :
				break;
			case 8 :
				break;
			case 9 :
				break;
			case 10 :
				break;
		}
	}

	/**
	 * Kind 17, the back-key and hit form of kind 15: state 0 lasts while the key away from the
	 * facing is held, states 1 and 2 carry it until it lands, state 3 decides the round, and state
	 * 4 leads back to kind 15 state 0.
	 */
	private void updateKnockdown17() {
		Actor subActor = GameWorld.objects[GameScreen.controlledIndex];
		// data[3] == 99 marks a computer-controlled fighter
		if (this.data[3] == 99) {
			// The controlled actor is hit when its body box meets this fighter's second box. The
			// state test admits any player state up to 17 when controlledIndex is 0, and only state 7
			// when it is 1. The damage of 10 applies only to attacker kinds that have no value of
			// their own in applyHit.
			this.checkCollision(subActor);
			boolean touching = subActor.overlaps(this);
			if (touching
					&& ((GameScreen.controlledIndex == 0 && (subActor.state == 0 || subActor.state <= 17))
							|| (GameScreen.controlledIndex == 1 && subActor.state == 7)))
				subActor.applyHit(10, this.index);
			// pushOutControlled keeps the controlled actor out of this fighter; here it applies only to
			// the fighter in slot 6.
			if (this.index == 6) {
				this.pushOutControlled();
			}
		}
		switch (this.state) {
			case 0 :
				// Facing right (flags[0] false), the key away from the facing is left; releasing
				// it breaks out to the switch back to kind 15, and holding it keeps state 0.
				if ((!this.flags[0] ? !this.isLeftPressed(false) : !this.isRightPressed(false)))
					break;
				return;
			case 1 :
				if (this.animEnded) {
					this.changeState(2, 1);
				}
				return;
			case 2 :
				// Tile types 3 to 6 under the feet mean landed: solid, landable from above only,
				// and the two slope types.
				if (this.collideBottom == 3 || this.collideBottom == 4 || this.collideBottom == 5 || this.collideBottom == 6) {
					this.changeState(3, 1);
				}
				return;
			case 3 :
				if (this.animEnded)
					this.changeState(4, 1);
				// playerStats[6] is the health that hits on slot 6 reduce, and playerStats[1] is
				// the controlled player's; either at 0 or below ends the round with resultShowing
				// set. Only the computer fighter in slot 6 opens a dialog, number 11.
				if (GameScreen.playerStats[6] <= 0 && this.data[3] == 99 && this.index == 6) {
					this.changeState(4, 1);
					GameScreen.playerWon = true;
					GameScreen.startDialog(11);
					GameScreen.resultShowing = true;
					return;
				}
				if (GameScreen.playerStats[1] <= 0 && this.index == 0) {
					this.changeState(4, 1);
					GameScreen.playerWon = false;
					GameScreen.resultShowing = true;
					return;
				}
				return;
			// The release in state 0 and the end of state 4 both fall through to the switch back
			// to kind 15.
			case 4 :
				if (this.animEnded)
					break;
				return;
			default :
				return;
		}
		this.setAnimState(15, 0, false);
	}

	/**
	 * Kind 16 serves both as the firing animation of a kind 15 fighter and as the projectiles it
	 * throws from the next two slots. The owner's data[1] counts the launches in a chain, and a
	 * projectile's data[2] == 10 marks the slot 6 fighter as owner.
	 */
	private void updateLaunch() {
		Actor subActor = GameWorld.objects[GameScreen.controlledIndex];
		// Objects above slot 4 act as computer projectiles when one of the two slots before them
		// holds a computer fighter; those can strike the controlled actor.
		if (this.index > 4)
			if (GameWorld.objects[this.index - 1].data[3] == 99 || GameWorld.objects[this.index - 2].data[3] == 99) {
				if (this.data[3] != 98) {
					checkCollision(subActor);
				}
				boolean touching = subActor.overlaps(this);
				if (touching
						&& ((GameScreen.controlledIndex == 0 && (subActor.state == 0 || subActor.state <= 17))
								|| (GameScreen.controlledIndex == 1 && subActor.state == 7)))
					subActor.applyHit(10, this.index);
				if (this.index == 6) {
					this.pushOutControlled();
				}
			}
		int ownerIndex = 0;
		switch (this.state) {
			case 0 :
				// State 0 is the owner firing: the computer queues a shot from data[2] == 10, set
				// by chooseRandomAction, and the player queues one by holding attack after more
				// than 4 ticks.
				if (this.data[3] == 99) {
					if (this.data[2] == 10) {
						this.attackQueued = true;
						this.timer = 0;
					}
				} else if (this.checkAttack(true) && this.timer > 4) {
					this.attackQueued = true;
					this.timer = 0;
				}
				this.timer++;
				if (this.animEnded) {
					// On the third launch of a chain (owner data[1] == 2) both projectile slots
					// fire: index + 2 starts 56 px ahead in state 1 and index + 1 starts 28 px
					// ahead in state 3. Otherwise only index + 1 fires, 28 px ahead. Both start 28
					// px above the owner, since 7168 is 28 << 8.
					if (this.data[1] == 2) {
						GameWorld.objects[this.index + 2].setAnimState(16, 1, false);
						GameWorld.objects[this.index + 2].posX = this.posX + (this.flags[0] ? -14336 : 14336);
						GameWorld.objects[this.index + 2].posY = this.posY - 7168;
						GameWorld.objects[this.index + 1].setAnimState(16, 3, false);
						GameWorld.objects[this.index + 1].posX = this.posX + (this.flags[0] ? -7168 : 7168);
						GameWorld.objects[this.index + 1].posY = this.posY - 7168;
						// The owner waits in state 4 until a projectile ends the chain or restarts
						// it.
						this.changeState(4, 1);
						return;
					}
					GameWorld.objects[this.index + 1].setAnimState(16, 1, false);
					GameWorld.objects[this.index + 1].posX = this.posX + (this.flags[0] ? -7168 : 7168);
					GameWorld.objects[this.index + 1].posY = this.posY - 7168;
					this.changeState(4, 1);
					return;
				}
				return;
			case 1 :
				// Projectiles marked data[2] == 10 belong to the slot 6 fighter, all others to
				// slot 0.
				if (this.data[2] == 10)
					ownerIndex = 6;
				// A projectile flies until its animation ends or collideLeft or collideRight reads
				// 3.
				if (!this.animEnded && this.collideLeft != 3 && this.collideRight != 3)
					return;
				this.changeState(2, 1);
				// If the owner queued another attack and has chained fewer than two launches, it
				// launches again and data[1] counts the chain. Otherwise the owner's count resets
				// and it returns to base kind 15.
				if (GameWorld.objects[ownerIndex].attackQueued && GameWorld.objects[ownerIndex].data[1] != 2 && this.data[3] != 1) {
					GameWorld.objects[ownerIndex].attackQueued = false;
					GameWorld.objects[ownerIndex].changeState(0, 1);
					GameWorld.objects[ownerIndex].data[1]++;
				} else if (this.data[3] != 1) {
					GameWorld.objects[ownerIndex].data[1] = 0;
					GameWorld.objects[ownerIndex].setAnimState(15, 0, false);
				}
				break;
			case 2 :
				if (this.animEnded) {
					// Spent objects park as kind 1 in a state that updateScript leaves idle.
					if (this.data[2] == 99) {
						this.setAnimState(1, 7, false);
						return;
					}
					this.setAnimState(1, 3, false);
					return;
				}
				return;
			case 3 :
				if (this.animEnded || this.collideLeft == 3 || this.collideRight == 3) {
					this.changeState(2, 1);
				} else
					return;
				break;
			default :
				return;
		}
		// Cases 1 and 3 reach this point after ending a flight, and data[3] is cleared.
		this.data[3] = 0;
	}

	/**
	 * Kind 20, the back-key and hit form of kind 18, with the same stages as kind 17 but returning
	 * to kind 18. On a defeat it enters state 3 again instead of moving to 4, so it does not go
	 * back to kind 18; a computer loss in slot 6 opens dialog 7.
	 */
	private void updateKnockdown20() {
		Actor subActor = GameWorld.objects[GameScreen.controlledIndex];
		if (this.data[3] == 99) {
			this.checkCollision(subActor);
			boolean touching = subActor.overlaps(this);
			if (touching
					&& ((GameScreen.controlledIndex == 0 && (subActor.state == 0 || subActor.state <= 17))
							|| (GameScreen.controlledIndex == 1 && subActor.state == 7)))
				subActor.applyHit(10, this.index);
			if (this.index == 6) {
				this.pushOutControlled();
			}
		}
		switch (this.state) {
			case 0 :
				if ((!this.flags[0] ? !this.isLeftPressed(false) : !this.isRightPressed(false)))
					break;
				return;
			case 1 :
				if (this.animEnded)
					this.changeState(2, 1);
				return;
			case 2 :
				if (this.collideBottom == 3 || this.collideBottom == 4 || this.collideBottom == 5 || this.collideBottom == 6) {
					this.changeState(3, 1);
				}
				return;
			case 3 :
				if (this.animEnded)
					this.changeState(4, 1);
				if (GameScreen.playerStats[6] <= 0 && this.data[3] == 99 && this.index == 6) {
					this.changeState(3, 1);
					GameScreen.playerWon = true;
					GameScreen.resultShowing = true;
					GameScreen.startDialog(7);
					return;
				}
				if (GameScreen.playerStats[1] <= 0 && this.index == 0) {
					this.changeState(3, 1);
					GameScreen.playerWon = false;
					GameScreen.resultShowing = true;
					return;
				}
				return;
			case 4 :
				if (!this.animEnded) {
					return;
				}
				break;
			default :
				return;
		}
		this.setAnimState(18, 0, false);
	}

	/**
	 * Kind 19, the attack string of kind 18. In state 0 a second hit is queued by data[2] == 10
	 * for the computer, or by holding attack after more than 4 ticks for the player; at the end of
	 * the animation it moves to state 1 when queued and otherwise returns to kind 18.
	 */
	private void updateFollowUp() {
		this.prevState = this.state;
		Actor subActor = GameWorld.objects[GameScreen.controlledIndex];
		if (this.data[3] == 99) {
			this.checkCollision(subActor);
			boolean touching = subActor.overlaps(this);
			if (touching
					&& ((GameScreen.controlledIndex == 0 && (subActor.state == 0 || subActor.state <= 17))
							|| (GameScreen.controlledIndex == 1 && subActor.state == 7))) {
				subActor.applyHit(10, this.index);
			}
			if (this.index == 6) {
				this.pushOutControlled();
			}
		}
		switch (this.state) {
			case 0 :
				if (this.data[2] == 10
						|| (this.checkAttack(true) && this.timer > 4 && this.data[3] != 99)) {
					this.attackQueued = true;
					this.timer = 0;
				}
				this.timer++;
				if (this.animEnded) {
					if (this.attackQueued) {
						this.attackQueued = false;
						this.changeState(this.state + 1, 1);
						break;
					}

					this.setAnimState(18, 0, false);
					break;
				}
				break;

			// State 1 falls into case 2, but changeState clears animEnded, so the tick that moves
			// into state 2 does not also end it.
			case 1 :
				if (this.animEnded)
					this.changeState(this.state + 1, 1);
			case 2 :
				if (!this.animEnded)
					break;
				this.setAnimState(18, 0, false);
				break;
		}
	}

	/**
	 * Kind 18: the base stance of a fighter. The player version takes one input per tick in
	 * priority order; the computer version (data[3] == 99) gets its moves from tickAiIdle.
	 */
	private void updateStance() {
		this.prevState = this.state;
		Actor subActor = GameWorld.objects[GameScreen.controlledIndex];
		if (this.data[3] == 99) {
			this.checkCollision(subActor);
			boolean touching = subActor.overlaps(this);
			if (touching
					&& ((GameScreen.controlledIndex == 0 && (subActor.state == 0 || subActor.state <= 17))
							|| (GameScreen.controlledIndex == 1 && subActor.state == 7)))
				subActor.applyHit(10, this.index);
			if (this.index == 6) {
				this.pushOutControlled();
			}
		}
		switch (this.state) {
			case 0 :
				if (this.data[3] == 99) {
					this.tickAiIdle();
					break;
				}
				// The player turns toward slot 6 before the keys are read.
				if (!this.isFacingTarget(GameWorld.objects[6]))
					this.setFacing(!this.flags[0]);
				// Attack starts kind 19. The key away from the facing starts kind 20 with data[2]
				// = 1, and the key on the facing side walks in state 1.
				if (this.checkAttack(false)) {
					this.setAnimState(19, 0, false);
				} else if (this.isLeftPressed(false)) {
					if (!this.flags[0]) {
						this.setAnimState(20, 0, false);
						this.data[2] = 1;
					} else {
						this.changeState(1, 1);
					}
				} else if (this.isRightPressed(false)) {
					if (this.flags[0]) {
						this.setAnimState(20, 0, false);
						this.data[2] = 1;
					} else {
						this.changeState(1, 1);
					}
				} else if (this.isSkillPressed(false)) {
					this.changeState(4, 1);
					// data[2] sets the drift for jump states 4 to 6: 1 forces velX to 1024 (4 px
					// per tick) away from the facing, 2 holds velX at 0, and 0 keeps the velocity
					// from the state table.
					this.data[2] = 2;
				} else if (this.isUpPressed(true)) {
					this.data[2] = !this.flags[0] ? 0 : 1;
					this.changeState(4, 1);
					if (this.data[2] == 1) {
						// changeState has just loaded the table velocity, so the drift overrides
						// it afterwards.
						this.velX = this.flags[0] ? 1024 : -1024;
					} else if (this.data[2] == 2) {
						this.velX = 0;
					}
				} else if (this.isDefendPressed(true)) {
					this.data[2] = !this.flags[0] ? 1 : 0;
					this.changeState(4, 1);
					if (this.data[2] == 1) {
						this.velX = this.flags[0] ? 1024 : -1024;
					} else if (this.data[2] == 2) {
						this.velX = 0;
					}
				} else if (this.isDownPressed(true))
					return;
				break;

			case 1 :
				if (this.data[3] != 99) {
					// Walking continues while a horizontal key is held, counting walkTicks, and
					// returns to state 0 on release.
					if (this.isHorizontalPressed(true)) {
						this.walkTicks++;
						break;
					}
					this.changeState(0, 1);
					break;
				}
				// The computer's walk lasts one animation.
				if (this.animEnded)
					this.changeState(0, 1);
				break;

			case 2 :
				if (this.animEnded) {
					this.changeState(0, 1);
				}
				break;

			case 3 :
				// State 3 lasts a single tick.
				this.changeState(0, 1);
				break;

			// States 4 and 5 apply the drift again each tick and chain at each animation end;
			// state 6 keeps the drift until it lands on tile types 3 to 6.
			case 4 :
			case 5 :
				if (this.data[2] == 1) {
					this.velX = this.flags[0] ? 1024 : -1024;
				} else if (this.data[2] == 2) {
					this.velX = 0;
				}
				if (this.animEnded) {
					this.changeState(this.state + 1, 1);
				}
				break;

			case 6 :
				if (this.data[2] == 1) {
					this.velX = this.flags[0] ? 1024 : -1024;
				} else if (this.data[2] == 2) {
					this.velX = 0;
				}
				if (this.collideBottom == 3 || this.collideBottom == 4 || this.collideBottom == 5 || this.collideBottom == 6) {
					this.changeState(0, 1);
				}
				break;

		}

	}

	/**
	 * Kind 15, the stance of the projectile fighter. It reads input like kind 18, but attack
	 * starts kind 16 state 0 and the key away from the facing starts kind 17.
	 */
	private void updateLaunchStance() {
		this.prevState = this.state;
		Actor subActor = GameWorld.objects[GameScreen.controlledIndex];
		if (this.data[3] == 99) {
			this.checkCollision(subActor);
			boolean touching = subActor.overlaps(this);
			if (touching
					&& ((GameScreen.controlledIndex == 0 && (subActor.state == 0 || subActor.state <= 17))
							|| (GameScreen.controlledIndex == 1 && subActor.state == 7)))
				subActor.applyHit(10, this.index);
			if (this.index == 6) {
				this.pushOutControlled();
			}
		}
		switch (this.state) {
			case 0 :
				if (this.data[3] == 99) {
					this.tickAiIdle();
					break;
				}
				if (!this.isFacingTarget(GameWorld.objects[6]))
					this.setFacing(!this.flags[0]);
				if (this.checkAttack(false)) {
					// timer and data[2] start again for the firing logic in updateLaunch, and both
					// projectile slots take the owner's facing before they are launched.
					this.setAnimState(16, 0, false);
					this.timer = 0;
					this.data[2] = 0;
					GameWorld.objects[this.index + 1].setFacing(this.flags[0]);
					GameWorld.objects[this.index + 2].setFacing(this.flags[0]);
				} else if (this.isLeftPressed(false)) {
					if (!this.flags[0]) {
						this.setAnimState(17, 0, false);
						this.data[2] = 1;
					} else {
						this.changeState(1, 1);
					}
				} else if (this.isRightPressed(false)) {
					if (this.flags[0]) {
						this.setAnimState(17, 0, false);
						this.data[2] = 1;
					} else {
						this.changeState(1, 1);
					}
				} else if (this.isSkillPressed(false)) {
					this.changeState(4, 1);
					this.data[2] = 2;
				} else if (this.isUpPressed(true)) {
					this.data[2] = !this.flags[0] ? 0 : 1;
					this.changeState(4, 1);
					if (this.data[2] == 1) {
						this.velX = this.flags[0] ? 1024 : -1024;
					} else if (this.data[2] == 2) {
						this.velX = 0;
					}
				} else if (this.isDefendPressed(true)) {
					this.data[2] = !this.flags[0] ? 1 : 0;
					this.changeState(4, 1);
					if (this.data[2] == 1) {
						this.velX = this.flags[0] ? 1024 : -1024;
					} else if (this.data[2] == 2) {
						this.velX = 0;
					}
				} else if (this.isDownPressed(true))
					return;
				break;

			case 1 :
				if (this.data[3] != 99) {
					if (this.isHorizontalPressed(true)) {
						this.walkTicks++;
						break;
					}
					this.changeState(0, 1);
					break;
				}
				if (this.animEnded)
					this.changeState(0, 1);
				break;

			case 2 :
				if (this.animEnded) {
					this.changeState(0, 1);
				}
				break;

			case 3 :
				this.changeState(0, 1);
				break;

			case 4 :
			case 5 :
				if (this.data[2] == 1) {
					this.velX = this.flags[0] ? 1024 : -1024;
				} else if (this.data[2] == 2) {
					this.velX = 0;
				}
				if (this.animEnded) {
					this.changeState(this.state + 1, 1);
				}
				break;

			case 6 :
				if (this.data[2] == 1) {
					this.velX = this.flags[0] ? 1024 : -1024;
				} else if (this.data[2] == 2) {
					this.velX = 0;
				}
				if (this.collideBottom == 3 || this.collideBottom == 4 || this.collideBottom == 5 || this.collideBottom == 6) {
					this.changeState(0, 1);
				}
				break;

		}
	}

	/**
	 * Kind 11, a fighter drawn together with a partner object in index + 1 that copies its
	 * position, facing and state. Its inputs are separate checks rather than one chain, so a later
	 * key in the same tick can replace an earlier choice.
	 */
	private void updateRider() {
		this.prevState = this.state;
		Actor subActor = GameWorld.objects[GameScreen.controlledIndex];
		if (this.data[3] == 99) {
			this.checkCollision(subActor);
			boolean touching = subActor.overlaps(this);
			if (touching
					&& ((GameScreen.controlledIndex == 0 && (subActor.state == 0 || subActor.state <= 17))
							|| (GameScreen.controlledIndex == 1 && subActor.state == 7)))
				subActor.applyHit(10, this.index);
			// Every computer rider pushes the controlled actor out, not only the one in slot 6.
			this.pushOutControlled();
		}

		switch (this.state) {
			case 0 :
				if (this.data[3] == 99) {
					this.tickAiIdle();
					break;
				}
				if (!this.isFacingTarget(GameWorld.objects[6]))
					this.setFacing(!this.flags[0]);
				// Attack switches both objects: this one to kind 12 and the partner to kind 14.
				if (this.checkAttack(false)) {
					this.setAnimState(12, 0, false);
					GameWorld.objects[this.index + 1].setAnimState(14, 0, false);
				}
				if (this.isLeftPressed(false)) {
					if (this.flags[0]) {
						this.changeState(1, 1);
					} else {
						this.setAnimState(21, 0, false);
						// The key away from the facing moves to kind 21 and stops the partner's
						// updates by clearing its flags[3]; kind 21 turns them back on when it
						// returns.
						GameWorld.objects[this.index + 1].flags[3] = false;
						this.data[2] = 1;
					}
				} else if (this.isRightPressed(false)) {
					if (!this.flags[0]) {
						this.changeState(1, 1);
					} else {
						this.setAnimState(21, 0, false);
						GameWorld.objects[this.index + 1].flags[3] = false;
						this.data[2] = 1;
					}
				} else if (this.isSkillPressed(false)) {
					this.changeState(2, 1);
					this.data[2] = 2;
				}
				if (this.isUpPressed(true)) {
					this.data[2] = !this.flags[0] ? 0 : 1;
					this.changeState(2, 1);
					if (this.data[2] == 1) {
						this.velX = this.flags[0] ? 1024 : -1024;
					} else if (this.data[2] == 2) {
						this.velX = 0;
					}
				}
				if (this.isDefendPressed(true)) {
					this.data[2] = !this.flags[0] ? 1 : 0;
					this.changeState(2, 1);
					if (this.data[2] == 1) {
						this.velX = this.flags[0] ? 1024 : -1024;
					} else if (this.data[2] == 2) {
						this.velX = 0;
					}
				}
				// Down with at least 50 in playerStats[3] pays 50 and starts the charge in kind 12
				// state 8; actionTimer starts from 0 for the hold count.
				if (this.isDownPressed(true)) {
					if (GameScreen.playerStats[3] >= 50) {
						GameScreen.playerStats[3] -= 50;
						this.setAnimState(12, 8, false);
						GameWorld.objects[this.index + 1].setAnimState(14, 8, false);
						this.actionTimer = 0;
					}
					return;
				}
				if (this.isItemPressed(true))
					return;
				break;

			case 1 :
				if (this.data[3] != 99) {
					if (this.isHorizontalPressed(true)) {
						this.walkTicks++;
						break;
					}
					this.changeState(0, 1);
					break;
				}
				if (this.animEnded)
					this.changeState(0, 1);
				break;

			case 2 :
			case 3 :
			case 4 :
				// During the jump, the special key starts the dive: kind 12 state 4 with the
				// partner in kind 14 state 5.
				if (this.data[3] != 99 && this.isSpecialPressed(true)) {
					this.setAnimState(12, 4, false);
					GameWorld.objects[this.index + 1].setAnimState(14, 5, false);
				}
				if (this.data[2] == 1) {
					this.velX = this.flags[0] ? 1024 : -1024;
				} else if (this.data[2] == 2) {
					this.velX = 0;
				}
				if (this.animEnded) {
					// A computer jump attack (data[2] == 3) dives at the end of state 3 instead of
					// moving to state 4.
					if (this.state == 3 && this.data[2] == 3) {
						this.setAnimState(12, 4, false);
						GameWorld.objects[this.index + 1].setAnimState(14, 5, false);
						break;
					}
					this.changeState(this.state + 1, 1);
				}
				break;

			case 5 :
				if (this.data[2] == 1) {
					this.velX = this.flags[0] ? 1024 : -1024;
				} else if (this.data[2] == 2) {
					this.velX = 0;
				}
				if (this.collideBottom != 3 && this.collideBottom != 4 && this.collideBottom != 5 && this.collideBottom != 6) {
					break;
				}
				this.changeState(6, 1);
				break;
			case 6 :
				if (!this.animEnded) {
					break;
				}
				this.changeState(0, 1);
				break;

			case 7 :
				if (!this.animEnded) {
					break;
				}
				this.changeState(0, 1);
				break;

			case 8 :
				if (!this.animEnded) {
					break;
				}
				this.changeState(9, 1);
				break;

			case 9 :
				// State 9 waits for the item key before playing state 12, which returns to state
				// 0.
				if (this.isItemPressed(true)) {
					this.changeState(12, 1);
				}
				break;

			case 12 :
				if (!this.animEnded) {
					break;
				}
				this.changeState(0, 1);
		}

		// The partner changes state only when the leader does, so its animation is not restarted
		// every tick; its position and facing are copied every tick.
		if (this.prevState != this.state) {
			GameWorld.objects[this.index + 1].changeState(this.state, 1);
		}
		GameWorld.objects[this.index + 1].posX = this.posX;
		GameWorld.objects[this.index + 1].posY = this.posY;
		GameWorld.objects[this.index + 1].flags[0] = this.flags[0];
		// The last grounded position is kept in GameScreen.respawnX/E.
		if (this.collideBottom == 3 || this.collideBottom == 4 || this.collideBottom == 5 || this.collideBottom == 6) {
			GameScreen.respawnX = this.posX;
			GameScreen.respawnY = this.posY;
		}
	}

	/**
	 * Kind 12: the attack and charge states of kind 11, with the same partner in index + 1. States
	 * 9 to 11 charge while down is held: past 20 ticks it moves to state 10, past 40 to state 11,
	 * and releasing fires state 5, with a smoke effect when released from state 10 or 11.
	 */
	private void updateRiderAttack() {
		this.prevState = this.state;
		Actor subActor = GameWorld.objects[GameScreen.controlledIndex];
		if (this.data[3] == 99) {
			this.checkCollision(subActor);
			boolean touching = subActor.overlaps(this);
			if (touching
					&& ((GameScreen.controlledIndex == 0 && (subActor.state == 0 || subActor.state <= 17))
							|| (GameScreen.controlledIndex == 1 && subActor.state == 7)))
				subActor.applyHit(10, this.index);
			this.pushOutControlled();
		}
		switch (this.state) {
			case 0 :
				if (this.data[3] == 99) {
					// Computer: data[2] == 1 is a single swing back to kind 11, and data[2] == 3
					// continues into state 1.
					if (this.data[2] == 1 && this.animEnded) {
						this.setAnimState(11, 0, false);
						GameWorld.objects[this.index + 1].setAnimState(13, 0, false);
					}
					if (this.data[2] == 3 && this.animEnded) {
						this.changeState(1, 1);
					}
					break;
				}
				// Player: attack during the swing queues the next hit; at the end the swing chains
				// into state 1 or returns both objects to kinds 11 and 13.
				if (this.checkAttack(false)) {
					this.attackQueued = true;
				}
				if (this.animEnded) {
					if (!this.attackQueued) {
						this.setAnimState(11, 0, false);
						GameWorld.objects[this.index + 1].setAnimState(13, 0, false);
						break;
					}
					this.changeState(1, 1);
					this.attackQueued = false;
				}
				break;

			case 1 :
			case 2 :
				if (this.data[3] == 99) {
					if (this.animEnded) {
						this.changeState(this.state + 1, 1);
					}
					break;
				}

				if (this.checkAttack(true)) {
					this.attackQueued = true;
				}
				if (this.animEnded) {
					if (this.attackQueued) {
						this.changeState(this.state + 1, 1);
						break;
					}
					this.setAnimState(11, 0, false);
					this.attackQueued = false;
					GameWorld.objects[this.index + 1].setAnimState(13, 0, false);
				}
				break;

			case 3 :
				if (!this.animEnded)
					break;
				this.setAnimState(11, 0, false);
				GameWorld.objects[this.index + 1].setAnimState(13, 0, false);
				break;

			case 4 :
				// State 4 is the dive: landing on tile types 3 to 6 moves to state 7 with a screen
				// shake and effect 1 drawn at this object.
				if (this.collideBottom != 3 && this.collideBottom != 4 && this.collideBottom != 5 && this.collideBottom != 6) {
					break;
				}
				this.changeState(7, 1);
				GameWorld.setShake(5, 6, 6);
				startEffect(1, this.index);
				break;
			case 5 :
				if (!this.animEnded) {
					break;
				}
				this.setAnimState(11, 0, false);
				GameWorld.objects[this.index + 1].setAnimState(13, 0, false);
				// actionTimer keeps its charged value through state 5, where checkCollision turns
				// it into damage, and goes back to 0 only when the animation ends.
				this.actionTimer = 0;
				break;

			case 7 :
				if (!this.animEnded) {
					break;
				}
				this.setAnimState(11, 0, false);
				GameWorld.objects[this.index + 1].setAnimState(13, 0, false);
				break;
			case 8 :
				if (!this.animEnded) {
					break;
				}
				this.changeState(9, 1);
				break;
			case 9 :
				// Releasing before 21 ticks fires state 5 without an effect. Released at 30 ticks,
				// the charge is in state 10, shows effect 0, and a hit then takes 30 / 2 = 15 from
				// playerStats[6].
				if (!this.isDownPressed(false) && this.actionTimer >= 0) {
					this.changeState(5, 1);
					break;
				}
				this.actionTimer++;
				if (this.actionTimer > 20) {
					this.changeState(10, 1);
				}
				break;

			case 10 :
				if (this.isDownPressed(false)) {
					this.actionTimer++;
					if (this.actionTimer > 40)
						this.changeState(11, 1);
				} else {
					this.changeState(5, 1);
					startEffect(0, this.index);
				}
				break;

			case 11 :
				// State 11 keeps counting while held, with no upper limit, and its release also
				// shakes the screen.
				if (this.isDownPressed(false)) {
					this.actionTimer++;
				} else {
					this.changeState(5, 1);
					startEffect(0, this.index);
					GameWorld.setShake(3, 3, 3);
				}
				break;
		}
		// Same partner sync and grounded-position record as in updateRider.
		if (this.prevState != this.state) {
			GameWorld.objects[this.index + 1].changeState(this.state, 1);
		}
		GameWorld.objects[this.index + 1].posX = this.posX;
		GameWorld.objects[this.index + 1].posY = this.posY;
		GameWorld.objects[this.index + 1].flags[0] = this.flags[0];
		if (this.collideBottom == 3 || this.collideBottom == 4 || this.collideBottom == 5 || this.collideBottom == 6) {
			GameScreen.respawnX = this.posX;
			GameScreen.respawnY = this.posY;
		}

	}

	/**
	 * Kind 13 copies its leader in index - 1: position, facing and the raw state number. The state
	 * is assigned directly, so no velocity, box or sequence reload happens here; the leader's
	 * changeState call on a state change does that. The move update() makes first is overwritten
	 * by this copy.
	 */
	private void updatePartner() {
		this.posX = GameWorld.objects[this.index - 1].posX;
		this.posY = GameWorld.objects[this.index - 1].posY;
		this.state = GameWorld.objects[this.index - 1].state;
		this.flags[0] = GameWorld.objects[this.index - 1].flags[0];
	}

	/**
	 * Kind 14 does the same for the attack forms of the leader.
	 */
	private void updateAttackPartner() {
		this.posX = GameWorld.objects[this.index - 1].posX;
		this.posY = GameWorld.objects[this.index - 1].posY;
		this.state = GameWorld.objects[this.index - 1].state;
		this.flags[0] = GameWorld.objects[this.index - 1].flags[0];
	}

	/**
	 * Kind 21, the back-key and hit form of kind 11, with the same stages as kind 17 and dialog 3
	 * for a computer loss. On return it goes back to kind 11, turns the partner's updates back on
	 * and puts the partner in kind 13 state 0 at the same position.
	 */
	private void updateKnockdown21() {
		Actor subActor = GameWorld.objects[GameScreen.controlledIndex];
		if (this.data[3] == 99) {
			this.checkCollision(subActor);
			boolean touching = subActor.overlaps(this);
			if (touching
					&& ((GameScreen.controlledIndex == 0 && (subActor.state == 0 || subActor.state <= 17))
							|| (GameScreen.controlledIndex == 1 && subActor.state == 7)))
				subActor.applyHit(10, this.index);
			if (this.index == 6) {
				this.pushOutControlled();
			}
		}
		switch (this.state) {
			case 0 :
				if ((!this.flags[0] ? !this.isLeftPressed(false) : !this.isRightPressed(false)))
					break;
				return;
			case 1 :
				if (this.animEnded)
					this.changeState(2, 1);
				return;
			case 2 :
				if (this.collideBottom == 3 || this.collideBottom == 4 || this.collideBottom == 5 || this.collideBottom == 6) {
					this.changeState(3, 1);
				}
				return;
			case 3 :
				if (this.animEnded)
					this.changeState(4, 1);
				if (GameScreen.playerStats[6] <= 0 && this.data[3] == 99 && this.index == 6) {
					this.changeState(3, 1);
					GameScreen.playerWon = true;
					GameScreen.resultShowing = true;
					GameScreen.startDialog(3);
					return;
				}
				if (GameScreen.playerStats[1] <= 0 && this.index == 0) {
					this.changeState(3, 1);
					GameScreen.playerWon = false;
					GameScreen.resultShowing = true;
					return;
				}
				return;
			case 4 :
				if (!this.animEnded)
					return;
				break;
			default :
				return;
		}
		this.setAnimState(11, 0, false);
		GameWorld.objects[this.index + 1].flags[3] = true;
		GameWorld.objects[this.index + 1].setAnimState(13, 0, false);
		GameWorld.objects[this.index + 1].posX = this.posX;
		GameWorld.objects[this.index + 1].posY = this.posY;
	}

	/**
	 * Kind 7. Unlike the other fighters it turns when already facing slot 6, so it keeps its back
	 * to it; tickAiIdle does the same toward slot 0.
	 */
	private void updateTeleporter() {
		Actor subActor = GameWorld.objects[GameScreen.controlledIndex];
		if (this.data[3] == 99) {
			this.checkCollision(subActor);
			boolean touching = subActor.overlaps(this);
			if (touching
					&& ((GameScreen.controlledIndex == 0 && (subActor.state == 0 || subActor.state <= 17))
							|| (GameScreen.controlledIndex == 1 && subActor.state == 7)))
				subActor.applyHit(10, this.index);
			this.pushOutControlled();
		}
		switch (this.state) {
			case 0 :
				if (this.data[3] == 99) {
					this.tickAiIdle();
					break;
				}
				if (this.isFacingTarget(GameWorld.objects[6]))
					this.setFacing(!this.flags[0]);
				// The key on the facing side starts a teleport (state 2 with data[2] = 1); the
				// other key walks.
				if (this.isLeftPressed(false)) {
					if (this.flags[0]) {
						this.changeState(2, 1);
						this.data[2] = 1;
					} else {
						this.changeState(1, 1);
					}
				} else if (this.isRightPressed(false)) {
					if (!this.flags[0]) {
						this.changeState(2, 1);
						this.data[2] = 1;
					} else {
						this.changeState(1, 1);
					}
				} else if (this.isSkillPressed(false)) {
					this.data[2] = 2;
					this.changeState(2, 1);
				} else if (this.checkAttack(false)) {
					this.changeState(4, 1);
				} else if (this.isDownPressed(false) && GameScreen.playerStats[3] >= 100) {
					GameScreen.playerStats[3] -= 100;
					this.setAnimState(8, 0, false);
				}
				break;

			case 1 :
				if (this.data[3] == 99) {
					if (this.animEnded)
						this.changeState(0, 1);
					break;
				}
				if (this.isHorizontalPressed(true)) {
					this.walkTicks++;
					break;
				}
				this.changeState(0, 1);
				break;

			case 2 :
				if (!this.animEnded)
					break;
				// Computer: data[2] == 9 makes it reappear 20 px from the controlled actor on the
				// side that actor faces; any other value picks a random spot.
				if (this.data[3] == 99) {
					if (this.data[2] == 9) {
						this.posX = subActor.posX + ((!subActor.flags[0] ? 20 : -20) << 8);
					} else {
						// reappear at a random spot inside the visible area
						this.posX = GameWorld.cameraX + 20 + Math.abs(GameScreen.random.nextInt() % (GameScreen.screenWidth - 40)) << 8;
					}
					this.changeState(3, 1);
					break;
				}
				if (this.data[2] == 1) {
					// With data[2] == 1 the player moves 40 px toward its facing, which is the
					// side of the key that started the teleport.
					this.posX -= (this.flags[0] ? 40 : -40) << 8;
					this.changeState(3, 1);
				}
				if (this.data[2] == 2) {
					// With a 240 px screen the offset is 20 plus 0 to 199, so the new pixel lies
					// between cameraX + 20 and cameraX + 219.
					this.posX = GameWorld.cameraX + 20 + Math.abs(GameScreen.random.nextInt() % (GameScreen.screenWidth - 40)) << 8;
					this.changeState(3, 1);
				}
				break;

			case 3 :
				if (!this.animEnded)
					break;
				if (this.data[3] == 99) {
					// After a data[2] == 9 reappearance the computer goes straight into the
					// wind-up.
					if (this.data[2] == 9) {
						this.setAnimState(8, 0, false);
						break;
					}
					this.changeState(0, 1);
					break;
				}
				if (this.data[2] == 1 || this.data[2] == 2)
					this.changeState(0, 1);
				break;

			case 4 :
				if (this.animEnded)
					this.changeState(0, 1);
				break;
		}
	}

	/**
	 * Kind 8: two animation stages, then kind 9 state 0.
	 */
	private void updateWindUp() {
		Actor subActor = GameWorld.objects[GameScreen.controlledIndex];
		if (this.data[3] == 99) {
			this.checkCollision(subActor);
			boolean touching = subActor.overlaps(this);
			if (touching
					&& ((GameScreen.controlledIndex == 0 && (subActor.state == 0 || subActor.state <= 17))
							|| (GameScreen.controlledIndex == 1 && subActor.state == 7)))
				subActor.applyHit(10, this.index);
			this.pushOutControlled();
		}
		switch (this.state) {
			case 0 :
				if (this.animEnded) {
					this.changeState(1, 1);
					return;
				}
				break;
			case 1 :
				if (this.animEnded)
					this.setAnimState(9, 0, false);
				break;
			default :
				break;
		}
	}

	/**
	 * Kind 9: states 0 to 3 play in order, then kind 7 state 0.
	 */
	private void updateCombo() {
		Actor subActor = GameWorld.objects[GameScreen.controlledIndex];
		if (this.data[3] == 99) {
			this.checkCollision(subActor);
			boolean touching = subActor.overlaps(this);
			if (touching
					&& ((GameScreen.controlledIndex == 0 && (subActor.state == 0 || subActor.state <= 17))
							|| (GameScreen.controlledIndex == 1 && subActor.state == 7)))
				subActor.applyHit(10, this.index);
			this.pushOutControlled();
		}
		switch (this.state) {
			case 0 :
			case 1 :
			case 2 :
				if (this.animEnded) {
					this.changeState(this.state + 1, 1);
					return;
				}
				break;
			case 3 :
				if (this.animEnded)
					this.setAnimState(7, 0, false);
				break;
			default :
				break;
		}
	}

	/**
	 * Kind 10, the knock-back of kind 7: it flies until tile types 3 to 6 are under it, then state
	 * 2 decides the round (dialog 17 for a computer loss in slot 6) and returns to kind 7 when its
	 * animation ends.
	 */
	private void updateKnockdown() {
		Actor subActor = GameWorld.objects[GameScreen.controlledIndex];
		if (this.data[3] == 99) {
			this.checkCollision(subActor);
			boolean touching = subActor.overlaps(this);
			if (touching
					&& ((GameScreen.controlledIndex == 0 && (subActor.state == 0 || subActor.state <= 17))
							|| (GameScreen.controlledIndex == 1 && subActor.state == 7)))
				subActor.applyHit(10, this.index);
			this.pushOutControlled();
		}
		switch (this.state) {
			case 0 :
				if (this.animEnded) {
					this.changeState(1, 1);
					return;
				}
				break;
			case 1 :
				if (this.collideBottom != 3 && this.collideBottom != 4 && this.collideBottom != 5 && this.collideBottom != 6)
					break;
				this.changeState(2, 1);
				return;
			case 2 :
				if (GameScreen.playerStats[6] <= 0 && this.data[3] == 99 && this.index == 6) {
					this.changeState(2, 1);
					GameScreen.playerWon = true;
					GameScreen.resultShowing = true;
					GameScreen.startDialog(17);
				} else if (GameScreen.playerStats[1] <= 0 && this.index == 0) {
					this.changeState(2, 1);
					GameScreen.playerWon = false;
					GameScreen.resultShowing = true;
				}
				if (this.animEnded)
					this.setAnimState(7, 0, false);
				break;
			default :
				break;
		}
	}

	/**
	 * Kind 6 holds only while the key away from the facing stays down; on release it returns to
	 * kind 0 state 0. Other states do nothing here.
	 */
	private void updateCharge() {
		switch (this.state) {
			case 0 :
				if (!this.flags[0] ? !this.isLeftPressed(false) : !this.isRightPressed(false))
					this.setAnimState(0, 0, false);
				break;
			default :
				break;
		}
	}

	/**
	 * Kind 3 holds the special, hit and fall states of kind 0. The computer branch runs the same
	 * transitions, but in states 13 to 19 a new hit from checkCollision takes over before an
	 * animation ends, and it opens dialog 3 when slot 6 loses.
	 */
	private void updateSpecialMoves() {
		this.prevState = this.state;
		Actor subActor = GameWorld.objects[GameScreen.controlledIndex];
		if (this.data[3] == 99) {
			boolean touching = subActor.overlaps(this);
			if (touching
					&& ((GameScreen.controlledIndex == 0 && (subActor.state == 0 || subActor.state <= 17))
							|| (GameScreen.controlledIndex == 1 && subActor.state == 7)))
				subActor.applyHit(10, this.index);
			this.pushOutControlled();
			switch (this.state) {
				case 0 :
					// State 0 leads to 9, then 9 to 12, 12 to 10 on landing, and 10 back to kind
					// 0; attack in 9 or 12 switches to kind 2 state 7.
					if (this.animEnded)
						this.changeState(9, 1);
					break;
				case 2 :
					if (this.animEnded) {
						this.setAnimState(0, 0, false);
						// When state 2 ends, the object that GameWorld.findObjectIndex(1, 11)
						// reports is switched to kind 14 state 0.
						int partner = GameWorld.findObjectIndex(1, 11);
						GameWorld.objects[partner].setAnimState(14, 0, false);
					}
					break;
				case 3 :
					if (this.animEnded)
						this.changeState(7, 1);
					break;
				case 6 :
					if (this.animEnded)
						this.setAnimState(0, 0, false);
					break;
				case 7 :
					// A ledge found by tryClimb switches to kind 2 state 8; landing moves to state
					// 8, which frees the air-move latch when it ends.
					if (this.tryClimb())
						this.setAnimState(2, 8, false);
					if (this.collideBottom != 3 && this.collideBottom != 4 && this.collideBottom != 5 && this.collideBottom != 6) {
						if (this.isSpecialPressed(true))
							this.setAnimState(0, 11, false);
						break;
					}
					this.changeState(8, 1);
					break;
				case 8 :
					if (this.animEnded) {
						this.setAnimState(0, 0, false);
						GameScreen.airMoveUsed = false;
					}
					break;
				case 9 :
					if (this.checkAttack(true)) {
						this.setAnimState(2, 7, false);
						break;
					}
					if (this.animEnded)
						this.changeState(12, 1);
					break;
				case 10 :
					if (this.animEnded)
						this.setAnimState(0, 0, false);
					break;
				case 11 :
					// State 11 drops into kind 0 state 3 when the tile under the feet is none of 0
					// and 3 to 6. It stands up only with headroom: collideTop is not 3, and on
					// stage 18 the tiles 3 and 4 rows above the position tile are not solid
					// either.
					if (this.collideBottom != 4 && this.collideBottom != 3 && this.collideBottom != 5 && this.collideBottom != 6 && this.collideBottom != 0)
						this.setAnimState(0, 3, false);
					if (this.collideTop != 3
							&& (GameScreen.getTileType((this.posX >> 8) / 16, (this.posY >> 8) / 16 - 4) != 3
									&& GameScreen.getTileType((this.posX >> 8) / 16, (this.posY >> 8) / 16 - 3) != 3
									|| GameScreen.stageIndex != 18)) {
						if (this.animEnded)
							this.setAnimState(0, 0, false);
						if (this.isDefendPressed(true))
							this.setAnimState(0, 15, false);
					}
					break;
				case 12 :
					if (this.checkAttack(true)) {
						this.setAnimState(2, 7, false);
						break;
					}
					if (this.collideBottom == 3 || this.collideBottom == 4 || this.collideBottom == 5 || this.collideBottom == 6)
						this.changeState(10, 1);
					break;
				case 13 :
					if (!this.checkCollision(subActor) && this.animEnded)
						this.setAnimState(0, 0, false);
					break;
				case 14 :
					if (!this.checkCollision(subActor) && this.animEnded)
						this.changeState(16, 1);
					break;
				case 15 :
					// Debug print of the controlled player's health.
					System.out.println(new StringBuffer("Game.People[1]= ").append(GameScreen.playerStats[1]).toString());
					if (GameScreen.playerStats[6] <= 0 && this.data[3] == 99 && this.index == 6) {
						this.changeState(15, 1);
						GameScreen.playerWon = true;
						GameScreen.startDialog(3);
						GameScreen.resultShowing = true;
					} else if (GameScreen.playerStats[1] <= 0 && this.index == 0) {
						this.changeState(15, 1);
						GameScreen.playerWon = false;
						GameScreen.resultShowing = true;
					}
					if (!this.checkCollision(subActor) && this.animEnded)
						this.setAnimState(0, 0, false);
					break;
				// State 16 waits for the ground, and state 17 leads back to state 15, where the
				// round is decided.
				case 16 :
					if (!this.checkCollision(subActor)
							&& (this.collideBottom == 3 || this.collideBottom == 4 || this.collideBottom == 5 || this.collideBottom == 6))
						this.changeState(17, 1);
					break;
				case 17 :
					if (this.animEnded)
						this.changeState(15, 1);
					break;
				case 18 :
					if (!this.checkCollision(subActor) && this.animEnded)
						this.changeState(19, 1);
					break;
				case 19 :
					if (!this.checkCollision(subActor) && this.animEnded)
						this.setAnimState(0, 0, false);
					break;
				default :
					break;
			}
			return;
		}
		switch (this.state) {
			case 0 :
				if (this.animEnded)
					this.changeState(9, 1);
				break;
			case 2 :
				if (this.animEnded) {
					this.setAnimState(0, 0, false);
					int partner = GameWorld.findObjectIndex(1, 11);
					GameWorld.objects[partner].setAnimState(14, 0, false);
				}
				break;
			case 3 :
				if (this.animEnded)
					this.changeState(7, 1);
				break;
			case 6 :
				if (this.animEnded)
					this.setAnimState(0, 0, false);
				break;
			case 7 :
				if (this.tryClimb())
					this.setAnimState(2, 8, false);
				if (this.collideBottom != 3 && this.collideBottom != 4 && this.collideBottom != 5 && this.collideBottom != 6) {
					if (this.isSpecialPressed(true))
						this.setAnimState(0, 11, false);
					break;
				}
				this.changeState(8, 1);
				break;
			case 8 :
				if (this.animEnded) {
					this.setAnimState(0, 0, false);
					GameScreen.airMoveUsed = false;
				}
				break;
			case 9 :
				if (this.checkAttack(true)) {
					this.setAnimState(2, 7, false);
					break;
				}
				if (this.animEnded)
					this.changeState(12, 1);
				break;
			case 10 :
				if (this.animEnded)
					this.setAnimState(0, 0, false);
				break;
			case 11 :
				if (this.collideBottom != 4 && this.collideBottom != 3 && this.collideBottom != 5 && this.collideBottom != 6 && this.collideBottom != 0)
					this.setAnimState(0, 3, false);
				if (this.collideTop != 3
						&& (GameScreen.getTileType((this.posX >> 8) / 16, (this.posY >> 8) / 16 - 4) != 3
								&& GameScreen.getTileType((this.posX >> 8) / 16, (this.posY >> 8) / 16 - 3) != 3
								|| GameScreen.stageIndex != 18)) {
					if (this.animEnded)
						this.setAnimState(0, 0, false);
					if (this.isDefendPressed(true))
						this.setAnimState(0, 15, false);
				}
				break;
			case 12 :
				if (this.checkAttack(true)) {
					this.setAnimState(2, 7, false);
					break;
				}
				if (this.collideBottom == 3 || this.collideBottom == 4 || this.collideBottom == 5 || this.collideBottom == 6)
					this.changeState(10, 1);
				break;
			case 13 :
				if (this.animEnded)
					this.setAnimState(0, 0, false);
				break;
			case 14 :
				if (this.animEnded)
					this.changeState(16, 1);
				break;
			case 15 :
				if (GameScreen.playerStats[6] <= 0 && this.data[3] == 99 && this.index == 6) {
					this.changeState(15, 1);
					GameScreen.playerWon = true;
					GameScreen.resultShowing = true;
				} else if (GameScreen.playerStats[1] <= 0 && this.index == 0) {
					this.changeState(15, 1);
					GameScreen.playerWon = false;
					GameScreen.resultShowing = true;
				}
				if (this.animEnded)
					this.setAnimState(0, 0, false);
				break;
			case 16 :
				if (this.collideBottom == 3 || this.collideBottom == 4 || this.collideBottom == 5 || this.collideBottom == 6)
					this.changeState(17, 1);
				break;
			case 17 :
				if (this.animEnded)
					this.changeState(15, 1);
				break;
			case 18 :
				if (!this.checkCollision(subActor) && this.animEnded)
					this.changeState(19, 1);
				break;
			case 19 :
				if (!this.checkCollision(subActor) && this.animEnded)
					this.setAnimState(0, 0, false);
				break;
			default :
				break;
		}
	}

	/**
	 * Kind 2 holds the wall and ledge states of kind 0 and the flight of a thrown object in state
	 * 29. States 0 and 19 store a direction code in timer: 1 for left while facing right and 4 for
	 * right while facing left (the key away from the facing), 3 and 0 for the key on the facing
	 * side.
	 */
	private void updateRetreat() {
		Actor subActor = GameWorld.objects[GameScreen.controlledIndex];
		this.prevState = this.state;
		switch (this.state) {
			case 0 :
				if (this.isLeftPressed(true)) {
					if (!this.flags[0]) {
						this.changeState(2, 1);
						this.timer = 1;
					} else {
						this.changeState(2, 1);
						this.timer = 3;
					}
				} else if (this.isRightPressed(true)) {
					if (!this.flags[0]) {
						this.changeState(2, 1);
						this.timer = 0;
					} else {
						this.changeState(2, 1);
						this.timer = 4;
					}
				} else if (this.animEnded) {
					this.changeState(19, 1);
				}
				break;

			case 1 :
				if (this.animEnded)
					this.setAnimState(0, 0, false);
				break;

			case 2 :
			case 4 :
				if (this.animEnded) {
					this.changeState(this.state + 1, 1);
					// On reaching state 3 with code 1 or 4 the actor turns toward the key.
					// setFacing already negates cameraLeadX, so the extra negation leaves the
					// camera lead on its previous side.
					if (this.state == 3) {
						if (this.timer == 1) {
							if (!this.flags[0]) {
								this.setFacing(true);
								this.cameraLeadX = -this.cameraLeadX;
							}
						} else if (this.timer == 4 && this.flags[0]) {
							this.setFacing(false);
							this.cameraLeadX = -this.cameraLeadX;
						}
					}
				}
				break;

			case 3 :
			case 5 :
				// With no lock, no ground under the feet and no dead kind 9, the actor falls into
				// state 8, turned toward the key, and posX snaps to a 16 px column edge: pixel 37
				// becomes 48 facing right and 32 facing left. Without a direction code, state 3
				// drops into kind 0 state 3.
				if (this.lockTicks == 0 && this.collideBottom != 4 && this.collideBottom != 3 && this.collideBottom != 5
						&& this.collideBottom != 6 && !anyDeadKind9()) {
					if (this.timer == 1) {
						this.changeState(8, 1);
						this.setFacing(false);
						this.cameraLeadX = -this.cameraLeadX;
						this.posX = ((this.posX >> 8) / 16 + (this.flags[0] ? 0 : 1)) * 16 << 8;
					} else if (this.timer == 4) {
						this.changeState(8, 1);
						this.setFacing(true);
						this.cameraLeadX = -this.cameraLeadX;
						this.posX = ((this.posX >> 8) / 16 + (this.flags[0] ? 0 : 1)) * 16 << 8;
					} else if (this.state == 5) {
						this.changeState(8, 1);
						this.posX = ((this.posX >> 8) / 16 + (this.flags[0] ? 0 : 1)) * 16 << 8;
					} else {
						this.setAnimState(0, 3, false);
					}
					break;
				}
				// With no horizontal key held and headroom above (collideTop not 3, and on stage
				// 18 also the tiles 3 and 4 rows up), it returns to state 19 and turns back;
				// otherwise it keeps counting walkTicks.
				if (!this.isHorizontalPressed(true) && this.collideTop != 3
						&& (GameScreen.getTileType((this.posX >> 8) / 16, (this.posY >> 8) / 16 - 4) != 3
								&& GameScreen.getTileType((this.posX >> 8) / 16, (this.posY >> 8) / 16 - 3) != 3
								|| GameScreen.stageIndex != 18)) {
					this.changeState(19, 1);
					if (this.timer == 1) {
						this.setFacing(false);
						this.cameraLeadX = -this.cameraLeadX;
					}
					if (this.timer == 4) {
						this.setFacing(true);
						this.cameraLeadX = -this.cameraLeadX;
					}
					break;
				}
				this.walkTicks++;
				break;

			case 7 :
				if (this.collideBottom != 3 && this.collideBottom != 4 && this.collideBottom != 5 && this.collideBottom != 6) {
					break;
				}
				// State 7 lands with a shake into kind 0 state 12 and frees the air-move latch.
				GameWorld.setShake(3, 3, 3);
				this.setAnimState(0, 12, false);
				GameScreen.airMoveUsed = false;
				break;

			case 8 :
				if (!this.animEnded) {
					break;
				}
				// State 8 moves on to 24, where a fresh skill press drops into state 9.
				this.changeState(24, 1);
				break;

			case 9 :
				if (!this.animEnded) {
					break;
				}
				this.setAnimState(0, 0, false);
				GameScreen.airMoveUsed = false;
				break;

			case 10 :
				if (!this.animEnded) {
					break;
				}
				this.changeState(25, 1);
				break;
			case 11 :
				// State 11 climbs when tryClimb finds a ledge; releasing skill returns to state
				// 25.
				if (this.tryClimb()) {
					this.setAnimState(2, 8, true);
					break;
				}
				if (!this.isSkillPressed(false))
					this.changeState(25, 1);
				break;
			case 14 :
				// State 14 starts a throw with attack, while stageState is not 94 and the next
				// slot holds a kind 1 object.
				if (this.checkAttack(true) && GameScreen.stageState != 94 && GameWorld.objects[this.index + 1].kind == 1) {
					this.changeState(27, 1);
					break;
				}
				// A horizontal key held for more than 2 ticks turns and walks in state 16; a fresh
				// press only turns in place and restarts state 14.
				if (this.isHorizontalPressed(true) && ++this.timer > 2) {
					this.turn(16, 44);
					this.walkTicks = 0;
					break;
				}
				if (this.isHorizontalPressed(false)) {
					// isLeftPressed(true) gives true for left, so the actor faces the side of the
					// new key.
					this.setFacing(this.isLeftPressed(true));
					this.changeState(this.state, 1);
					this.walkTicks = 0;
					break;
				}
				if (this.isJumpPressed(true)) {
					this.changeState(31, 1);
				}
				if (this.isSkillPressed(false)) {
					this.changeState(30, 1);
				}
				break;

			case 16 :
				if (!this.isHorizontalPressed(true))
					this.changeState(14, 1);
				break;

			case 19 :
				if (this.isSpecialPressed(true)) {
					this.setAnimState(3, 2, false);
					break;
				}
				if (this.checkAttack(true)) {
					this.changeState(1, 1);
					break;
				}
				if (this.isLeftPressed(true)) {
					if (!this.flags[0]) {
						this.changeState(2, 1);
						this.timer = 1;
						return;
					}
					this.changeState(2, 1);
					this.timer = 3;
					return;
				}
				if (this.isRightPressed(true)) {
					if (!this.flags[0]) {
						this.changeState(2, 1);
						this.timer = 0;
						return;
					}
					this.changeState(2, 1);
					this.timer = 4;
					return;
				}
				if (!this.isJumpPressed(true))
					this.changeState(20, 1);
				if (this.lockTicks != 0 || this.collideBottom == 4 || this.collideBottom == 3 || this.collideBottom == 5 || this.collideBottom == 6
						|| this.collideBottom == 0)
					break;
				this.changeState(3, 1);
				break;

			case 20 :
				if (this.animEnded) {
					this.changeState(19, 1);
					this.setAnimState(0, 0, false);
				}
				break;

			case 21 :
				if (!this.animEnded)
					break;
				this.changeState(7, 1);
				break;

			case 22 :
				break;
			case 23 :
				if (!this.animEnded)
					break;
				this.setFacing(!this.flags[0]);
				this.setAnimState(0, 14, false);
				break;
			case 24 :
				if (!this.isSkillPressed(true))
					break;
				this.changeState(9, 1);
				// collideBottom reads 3, the solid type, until the next move probes again.
				this.collideBottom = 3;
				break;
			case 25 :
				// State 25: held skill goes to 11, jump to 26, and the key away from the facing to
				// 23, which turns and drops into kind 0 state 14.
				if (this.isSkillPressed(false))
					this.changeState(11, 1);
				if (this.isJumpPressed(true))
					this.changeState(26, 1);
				if (this.isLeftPressed(true) && !this.flags[0]) {
					this.changeState(23, 1);
				}
				if (this.isRightPressed(true) && this.flags[0])
					this.changeState(23, 1);
				break;

			// State 26 returns to 25 when jump is released; with no solid tile on either side of
			// the position tile it drops as kind 0 state 4.
			case 26 :
				if (!this.isJumpPressed(true))
					this.changeState(25, 1);
				if (GameScreen.getTileType((this.posX >> 8) / 16 + 1, (this.posY >> 8) / 16) == 3 || GameScreen.getTileType((this.posX >> 8) / 16 - 1, (this.posY >> 8) / 16) == 3)
					break;
				this.setAnimState(0, 4, false);
				break;

			case 27 :
				if (!this.animEnded)
					break;
				this.changeState(14, 1);
				// At the end of the throw the object in the next slot becomes kind 2 state 29,
				// facing where the controlled actor faces.
				GameWorld.objects[this.index + 1].setAnimState(2, 29, false);
				GameWorld.objects[this.index + 1].setFacing(subActor.flags[0]);
				break;

			case 29 :
				// State 29 flies until it is more than 30 px past the camera edge it is heading
				// for, or collideLeft or collideRight reads 3, then parks as kind 1 state 8.
				if ((this.posX >> 8) - 30 > GameWorld.cameraX + GameScreen.screenWidth && !this.flags[0] || this.posX >> 8 < GameWorld.cameraX - 30 && this.flags[0] || this.collideLeft == 3
						|| this.collideRight == 3)
					this.setAnimState(1, 8, false);
				break;
			case 30 :

				if (!this.isSkillPressed(false)) {
					this.changeState(14, 1);
				}
				break;

			case 31 :
				if (!this.isJumpPressed(true)) {
					this.changeState(14, 1);
				}
				break;


		}
	}

	/**
	 * Idle decision for computer fighters in state 0 of kinds 0, 7, 11, 15 and 18: turn toward
	 * slot 0 (kind 7 turns away), count actionTimer from 1 to 6, and on the sixth idle tick reset
	 * it and call chooseRandomAction. Returns true when an action was chosen.
	 */
	private boolean tickAiIdle() {
		if (this.state == 0 && this.kind == 0) {
			if (!this.isFacingTarget(GameWorld.objects[0])) {
				this.setFacing(!this.flags[0]);
			}
			this.actionTimer++;
			if (this.actionTimer > 5) {
				this.actionTimer = 0;
				this.chooseRandomAction();
				return true;
			}
		}
		if (this.kind == 7 && this.state == 0) {
			if (this.isFacingTarget(GameWorld.objects[0])) {
				this.setFacing(!this.flags[0]);
			}
			this.actionTimer++;
			if (this.actionTimer > 5) {
				this.actionTimer = 0;
				this.chooseRandomAction();
				return true;
			}
		}
		if (this.state == 0 && this.kind == 11) {
			if (!this.isFacingTarget(GameWorld.objects[0])) {
				this.setFacing(!this.flags[0]);
			}
			this.actionTimer++;
			if (this.actionTimer > 5) {
				this.actionTimer = 0;
				this.chooseRandomAction();
				return true;
			}
		}
		if (this.state == 0 && this.kind == 15) {
			if (!this.isFacingTarget(GameWorld.objects[0])) {
				this.setFacing(!this.flags[0]);
			}
			this.actionTimer++;
			if (this.actionTimer > 5) {
				this.actionTimer = 0;
				this.chooseRandomAction();
				return true;
			}
		}
		if (this.state == 0 && this.kind == 18) {
			if (!this.isFacingTarget(GameWorld.objects[0])) {
				this.setFacing(!this.flags[0]);
			}
			this.actionTimer++;
			if (this.actionTimer > 5) {
				this.actionTimer = 0;
				this.chooseRandomAction();
				return true;
			}
		}
		return false;
	}

	/**
	 * Picks one of eleven outcomes from Math.abs(nextInt() % 11), so 0 to 10, and maps it per
	 * kind; 0 and 9 leave the fighter idle. Jumps set data[2] as in updateStance: 2 in place, 1
	 * with backward drift, 0 with the table velocity, 3 as a jump attack. Each branch prints a
	 * debug label.
	 */
	private void chooseRandomAction() {
		int choice = Math.abs(GameScreen.random.nextInt() % 11);
		System.out.println(new StringBuffer().append("a = ").append(choice).toString());
		switch (choice) {
			case 0 :
				System.out.println("等待");
				break;
			case 1 :
				// Walking in state 1 applies to the five fighter kinds only.
				if (this.kind != 0 && this.kind != 7 && this.kind != 11 && this.kind != 15 && kind != 18) {
					return;
				}
				this.changeState(1, 1);
				break;
			case 2 :
				System.out.println("后退");
				// Outcome 2: kind 0 moves to kind 3 state 0, and kind 7 teleports to a random spot
				// with data[2] = 0.
				if (this.kind == 0) {
					this.setAnimState(3, 0, false);
					break;
				}
				if (this.kind == 7) {
					this.changeState(2, 1);
					this.data[2] = 0;
					break;
				}
				break;
			case 3 :
				System.out.println("跳跃攻击");
				if (this.kind == 0) {
					this.data[2] = 3;
					this.changeState(2, 1);
				} else if (this.kind == 7) {
				} else if (this.kind == 11) {
					this.data[2] = 3;
					this.changeState(2, 1);
				}
				break;
			case 4 :
				System.out.println("普通攻击");
				// Outcome 4 is one attack: kind 0 ends in state 6, and data[2] = 1 makes
				// updateHero go back to state 0 after the first step.
				if (this.kind == 0) {
					this.data[2] = 1;
					this.changeState(2, 1);
					this.changeState(6, 1);
				} else if (this.kind == 7) {
					this.changeState(4, 1);
				} else if (this.kind == 11) {
					this.setAnimState(12, 0, false);
					// data[2] = 1 makes kind 12 return to kind 11 after the first swing.
					this.data[2] = 1;
					GameWorld.objects[this.index + 1].setAnimState(14, 0, false);
				} else if (this.kind == 15) {
					this.setAnimState(16, 0, false);
					this.timer = 0;
					this.data[2] = 0;
					// The launched objects are marked with data[2] = 10 so that updateLaunch credits
					// them to the slot 6 fighter.
					GameWorld.objects[this.index + 1].data[2] = 10;
					GameWorld.objects[this.index + 2].data[2] = 10;
					GameWorld.objects[this.index + 1].setFacing(this.flags[0]);
					GameWorld.objects[this.index + 2].setFacing(this.flags[0]);
				} else if (this.kind == 18) {
					this.setAnimState(19, 0, false);
					this.data[2] = 0;
				}
				break;
			case 5 :
				// Outcome 5 spends 30 of playerStats[8] when there is enough: kind 0 starts the
				// kind 3 state 6 special, and kind 7 teleports beside the controlled actor with
				// data[2] = 9.
				if (this.kind == 0) {
					if (GameScreen.playerStats[8] >= 30) {
						GameScreen.playerStats[8] -= 30;
						this.setAnimState(3, 6, false);
					}
				}
				if (this.kind == 7) {
					if (GameScreen.playerStats[8] >= 30) {
						GameScreen.playerStats[8] -= 30;
						this.changeState(2, 1);
						this.data[2] = 9;
					}
				}
				System.out.println("小必杀攻击");
				break;
			case 6 :
				if (this.kind == 0) {
					this.changeState(2, 1);
					this.data[2] = 2;
				}
				if (this.kind == 11) {
					this.changeState(2, 1);
					this.data[2] = 2;
				}
				if (this.kind == 15 || kind == 18) {
					this.changeState(4, 1);
					this.data[2] = 2;
				}
				System.out.println("原地跳");
				break;
			case 7 :
				if (this.kind == 0) {
					this.data[2] = 1;
					this.changeState(2, 1);
				}
				if (this.kind == 11) {
					this.changeState(2, 1);
					this.data[2] = 1;
				}
				if (this.kind == 15 || kind == 18) {
					this.changeState(4, 1);
					this.data[2] = 1;
				}
				System.out.println("向后跳");
				break;
			case 8 :
				if (this.kind == 0) {
					this.changeState(2, 1);
					this.data[2] = 0;
				}
				if (this.kind == 11) {
					this.changeState(2, 1);
					this.data[2] = 0;
				}
				if (this.kind == 15 || kind == 18) {
					this.changeState(4, 1);
					this.data[2] = 0;
				}
				System.out.println("向前跳");
				break;
			case 9 :
				System.out.println("暂无");
				break;
			case 10 :
				// Outcome 10 is the full string: kind 0 with data[2] = 0 chains states 6 to 9,
				// kind 11 with data[2] = 3 continues into state 1, and kinds 15 and 18 get data[2]
				// = 10, which kinds 16 and 19 read to keep attacking.
				if (this.kind == 0) {
					this.data[2] = 0;
					this.changeState(6, 1);
				}
				if (this.kind == 11) {
					this.data[2] = 3;
					this.setAnimState(12, 0, false);
					GameWorld.objects[this.index + 1].setAnimState(14, 0, false);
				} else if (this.kind == 15) {
					this.setAnimState(16, 0, false);
					this.timer = 1;
					this.data[2] = 10;
					GameWorld.objects[this.index + 1].data[2] = 10;
					GameWorld.objects[this.index + 2].data[2] = 10;
					GameWorld.objects[this.index + 1].setFacing(this.flags[0]);
					GameWorld.objects[this.index + 2].setFacing(this.flags[0]);
				} else if (this.kind == 18) {
					this.setAnimState(19, 0, false);
					this.data[2] = 10;
				}
				System.out.println("普通攻击全段");
				break;
		}
	}

	/**
	 * Kind 0: standing, walking, jumps, the attack string in states 6 to 9 and the air move in
	 * states 10 and 11, for the player or for a computer fighter.
	 */
	private void updateHero() {
		// The computer version runs each state only when checkCollision finds no hit, so a hit
		// this tick replaces the state's own transition.
		if (this.data[3] == 99) {
			this.pushOutControlled();
			Actor subActor = GameWorld.objects[GameScreen.controlledIndex];
			boolean touching = subActor.overlaps(this);
			if (touching
					&& ((GameScreen.controlledIndex == 0 && (subActor.state == 0 || subActor.state <= 17))
							|| (GameScreen.controlledIndex == 1 && subActor.state == 7)))
				subActor.applyHit(10, this.index);
			switch (this.state) {
				case 0 :
					if (!this.checkCollision(subActor))
						this.tickAiIdle();
					break;
				case 1 :
					if (!this.checkCollision(subActor))
						if (this.animEnded)
							this.changeState(0, 1);
					break;
				case 2 :
					if (!this.checkCollision(subActor)) {
						if (this.animEnded)
							this.changeState(3, 1);
						if (this.data[2] == 1) {
							this.velX = this.flags[0] ? 1024 : -1024;
						} else if (this.data[2] == 2) {
							this.velX = 0;
						}
					}
					break;
				case 3 :
				case 4 :
					if (!this.checkCollision(subActor)) {
						if (this.data[2] == 1) {
							this.velX = this.flags[0] ? 1024 : -1024;
						} else if (this.data[2] == 2) {
							this.velX = 0;
						}
						// A computer jump attack (data[2] == 3) switches to kind 2 state 21 on the
						// tick velY is exactly 1792, 7 px per tick.
						if (this.velY == 1792 && this.data[2] == 3) {
							this.setAnimState(2, 21, false);
						}
						if (this.collideBottom == 3 || this.collideBottom == 4 || this.collideBottom == 5 || this.collideBottom == 6) {
							this.changeState(0, 1);
						}
					}
					break;
				case 6 :
				case 7 :
				case 8 :
					// States 6 to 8 chain at each animation end; data[2] == 1 cuts back to state 0
					// after one step, while 0 runs on to state 9, which shakes the screen and ends
					// in state 12.
					if (!this.checkCollision(subActor) && this.animEnded) {
						this.changeState(this.state + 1, 1);
						if (this.data[2] == 1) {
							this.changeState(0, 1);
						}
					}
					break;
				case 9 :
					if (!this.checkCollision(subActor) && this.animEnded) {
						this.changeState(12, 1);
						GameWorld.setShake(3, 3, 3);
					}
					break;
				case 12 :
					if (!this.checkCollision(subActor) && this.animEnded) {
						this.changeState(0, 1);
					}
					break;
			}
			return;
		}
		switch (this.state) {
			case 0 :
				// GameScreen.airMoveUsed acts as a latch for the air move. It is set when state 10
				// is entered from a jump and cleared in state 0, on landing in state 11 and on a
				// grab, so the move can start only once per jump.
				GameScreen.airMoveUsed = false;
				if (!this.isFacingTarget(GameWorld.objects[6]))
					this.setFacing(!this.flags[0]);
				// State 0 reads each key with a separate if, so a later key in the same tick
				// overrides an earlier one. Attack needs a probed floor (collideBottom not -1) and
				// a stageState other than 94.
				if (this.checkAttack(true) && this.collideBottom != -1 && GameScreen.stageState != 94) {
					this.changeState(6, 1);
					this.timer = 0;
				}
				if (this.isSkillPressed(true)) {
					this.changeState(2, 1);
					// The skill jump stores a point 10 px behind the facing in respawnX and
					// respawnY.
					GameScreen.respawnX = this.posX + ((this.flags[0] ? 10 : -10) << 8);
					GameScreen.respawnY = this.posY;
					this.data[2] = 2;
				}
				// The key away from the facing enters the kind 6 hold; the key on the facing side
				// walks through turn.
				if (this.isLeftPressed(false)) {
					if (!this.flags[0])
						this.setAnimState(6, 0, false);
					else
						this.turn(1, 44);
				}
				if (this.isRightPressed(false)) {
					if (this.flags[0])
						this.setAnimState(6, 0, false);
					else
						this.turn(1, 44);
				}
				// Down with at least 30 in playerStats[3] pays 30 for the kind 3 state 6 special.
				if (this.isDownPressed(true) && GameScreen.playerStats[3] >= 30) {
					this.setAnimState(3, 6, false);
					GameScreen.playerStats[3] -= 30;
				}
				if (this.isUpPressed(true)) {
					this.data[2] = !this.flags[0] ? 0 : 1;
					this.changeState(2, 1);
					if (this.data[2] == 1) {
						this.velX = this.flags[0] ? 1024 : -1024;
					} else if (this.data[2] == 2) {
						this.velX = 0;
					}
				}
				if (this.isDefendPressed(true)) {
					this.data[2] = !this.flags[0] ? 1 : 0;
					this.changeState(2, 1);
					if (this.data[2] == 1) {
						this.velX = this.flags[0] ? 1024 : -1024;
					} else if (this.data[2] == 2) {
						this.velX = 0;
					}
				}
				// When not locked and with nothing under the feet, it stores a point 14 px behind
				// the facing in respawnX/E and starts falling (state 4). A tile type 0 under
				// the feet also counts as ground here.
				if (this.lockTicks != 0 || this.collideBottom == 4 || this.collideBottom == 3
						|| this.collideBottom == 5 || this.collideBottom == 6 || this.collideBottom == 0)
					break;
				GameScreen.respawnX = this.posX + ((this.flags[0] ? 14 : -14) << 8);
				GameScreen.respawnY = this.posY;
				this.changeState(4, 1);
				break;

			case 1 :
				if (this.isSkillPressed(true)) {
					this.changeState(2, 1);
					GameScreen.respawnX = this.posX + ((this.flags[0] ? 10 : -10) << 8);
					GameScreen.respawnY = this.posY;
					return;
				}
				// Walking goes on while a horizontal key is held; the fall check below uses
				// anyDeadKind9 where state 0 tests for type 0 under the feet.
				if (this.isHorizontalPressed(true)) {
					this.walkTicks++;
				} else
					this.changeState(0, 1);
				if (this.lockTicks != 0 || this.collideBottom == 4 || this.collideBottom == 3
						|| this.collideBottom == 5 || this.collideBottom == 6 || anyDeadKind9())
					break;
				GameScreen.respawnX = this.posX + ((this.flags[0] ? 14 : -14) << 8);
				GameScreen.respawnY = this.posY;
				this.changeState(4, 1);
				break;

			case 2 :
			case 14 :
				if (this.data[2] == 1) {
					this.velX = this.flags[0] ? 1024 : -1024;
				} else if (this.data[2] == 2) {
					this.velX = 0;
				}
				// While rising, a grab comes first, then a climb, then the end of the state. The
				// special key picks kind 2 state 10 when hasOpening finds the three-tile column
				// and stageIndex differs from timeLimit, and kind 3 state 3 otherwise.
				if (this.tryGrab()) {
					break;
				}
				if (this.tryClimb()) {
					this.setAnimState(2, 8, true);
					break;
				}
				if (this.animEnded) {
					this.changeState(3, 1);
				}
				if (this.isSpecialPressed(true)) {
					if (this.hasOpening() && GameScreen.stageIndex != GameScreen.timeLimit)
						this.startAttack(4);
					else
						this.startAttack(2);
					return;
				}

				// Skill, defend and up each start the air move, at most once per jump; actionTimer
				// 10 or 11 records whether defend or up started it.
				if (this.isSkillPressed(true) && !GameScreen.airMoveUsed) {
					this.changeState(10, 1);
					GameScreen.airMoveUsed = true;
				}
				if (this.isDefendPressed(true)) {
					if (!GameScreen.airMoveUsed) {
						this.changeState(10, 1);
						GameScreen.airMoveUsed = true;
						this.actionTimer = 10;
						return;
					}
					break;
				}
				if (!this.isUpPressed(true) || GameScreen.airMoveUsed)
					break;
				this.changeState(10, 1);
				GameScreen.airMoveUsed = true;
				this.actionTimer = 11;
				break;

			case 3 :
			case 4 :
				if (this.data[2] == 1) {
					this.velX = this.flags[0] ? 1024 : -1024;
				} else if (this.data[2] == 2) {
					this.velX = 0;
				}
				if (this.collideBottom == 3 || this.collideBottom == 4 || this.collideBottom == 5 || this.collideBottom == 6) {
					this.changeState(0, 1);
				}
				break;

			case 5 :
				if (!this.animEnded)
					break;
				this.changeState(0, 1);
				break;

			case 6 :
			case 7 :
			case 8 :
				// During the string, down starts the special, held attack queues the next step,
				// leaving the ground drops into state 3, jump starts kind 3 state 11, and the key
				// away from the facing starts kind 3 state 0.
				if (this.isDownPressed(true)) {
					this.setAnimState(3, 6, false);
				}
				if (this.checkAttack(true)) {
					this.attackQueued = true;
				}
				if (this.animEnded) {
					if (this.attackQueued) {
						this.attackQueued = false;
						this.changeState(this.state + 1, 1);
					} else {
						this.changeState(0, 1);
					}
				}
				if (this.collideBottom != 4 && this.collideBottom != 3 && this.collideBottom != 5 && this.collideBottom != 6 && this.collideBottom != 0) {
					this.changeState(3, 1);
				}
				if (this.isJumpPressed(true)) {
					this.setAnimState(3, 11, false);
				}
				if (this.flags[0] && this.isRightPressed(true)) {
					this.setAnimState(3, 0, false);
					break;
				}
				if (this.flags[0] || !this.isLeftPressed(true))
					break;
				this.setAnimState(3, 0, false);
				break;

			case 9 :
				if (this.animEnded) {
					this.changeState(12, 1);
					GameWorld.setShake(3, 3, 3);
				}
				if (this.collideBottom != 4 && this.collideBottom != 3 && this.collideBottom != 5 && this.collideBottom != 6 && this.collideBottom != 0) {
					this.changeState(3, 1);
				}
				break;

			case 10 :
				if (this.isSpecialPressed(true)) {
					if (this.hasOpening() && GameScreen.stageIndex != GameScreen.timeLimit)
						this.startAttack(4);
					else
						this.startAttack(2);
					return;
				}
				if (this.checkAttack(true)) {
					this.setAnimState(2, 21, false);
				}
				if (this.tryGrab()) {
					break;
				}
				if (this.tryClimb()) {
					this.setAnimState(2, 8, false);
					break;
				}
				if (this.animEnded) {
					this.changeState(11, 1);
					break;
				}
				break;
			case 11 :
				if (this.isSpecialPressed(true)) {
					if (this.hasOpening() && GameScreen.stageIndex != GameScreen.timeLimit)
						this.startAttack(4);
					else
						this.startAttack(2);
					return;
				}
				if (this.tryGrab())
					break;
				if (this.tryClimb()) {
					this.setAnimState(2, 8, true);
					break;
				}
				if (this.collideBottom == 3 || this.collideBottom == 4 || this.collideBottom == 5 || this.collideBottom == 6) {
					this.changeState(5, 1);
					GameScreen.airMoveUsed = false;
				}
				break;
			case 12 :
				if (this.animEnded) {
					this.changeState(0, 1);
				}
				// State 12 follows the last hit of the string; jump cancels it into kind 3 state
				// 11.
				if (!this.isJumpPressed(true))
					break;
				this.setAnimState(3, 11, false);
				break;
			case 22 :
				if (!this.animEnded)
					break;
				this.changeState(0, 1);
				break;
			// States 23, 24 and 22 carry a fall through to the ground and back to state 0.
			case 23 :
				if (!this.animEnded)
					break;
				this.changeState(24, 1);
				break;
			case 24 :
				if (this.collideBottom == 3 || this.collideBottom == 4 || this.collideBottom == 5 || this.collideBottom == 6) {
					this.changeState(22, 1);
				}
				break;
		}
	}

	/**
	 * Kinds 7, 24, 25 and 30 count as on screen anywhere. Others need their box within 100 px of
	 * the camera view: with cameraX 0 and a 240 px screen, a box whose left edge lies past pixel
	 * 340 is off screen.
	 */
	private static boolean isOnScreen(Actor actor) {
		if (actor.kind == 7 || actor.kind == 24 || actor.kind == 25 || actor.kind == 30)
			return true;
		if ((actor.posX >> 8) + actor.hitBox[0] > GameWorld.cameraX + GameScreen.screenWidth + 100
				|| (actor.posX >> 8) + actor.hitBox[2] < GameWorld.cameraX - 100
				|| (actor.posY >> 8) + actor.hitBox[1] > GameWorld.cameraY + GameScreen.screenHeight + 100
				|| (actor.posY >> 8) + actor.hitBox[3] < GameWorld.cameraY - 100) {
			return false;
		}
		return true;
	}

	/**
	 * One tick: stun countdown, the active, visible and on-screen gates (kind 0 skips the screen
	 * gate), cooldown, the tile move, velocity integration and the kind's state machine. Returns
	 * false when a gate stopped it.
	 */
	public final boolean update() {
		if (this.hitStun > 0) {
			this.hitStun--;
		}
		if (!this.flags[3]) {
			return false;
		}
		if (this.frame == -1) {
			return false;
		}
		if (this.kind >= 1 && !isOnScreen(this)) {
			return false;
		}
		if (this.cooldown > 0) {
			this.cooldown--;
		}
		// Kind 26 and kinds from 32 up are not moved through the tile map.
		switch (this.kind) {
			case 0 :
			case 1 :
			case 2 :
			case 3 :
			case 4 :
			case 5 :
			case 6 :
			case 7 :
			case 8 :
			case 9 :
			case 10 :
			case 11 :
			case 12 :
			case 13 :
			case 14 :
			case 15 :
			case 16 :
			case 17 :
			case 18 :
			case 19 :
			case 20 :
			case 21 :
			case 22 :
			case 23 :
			case 24 :
			case 25 :
			case 27 :
			case 28 :
			case 29 :
			case 30 :
			case 31 :
				this.moveWithCollision(false);
				break;
		}
		// Acceleration is added after the move, so this tick's change shows in the next tick's
		// move.
		this.velX += this.accelX;
		this.velY += this.accelY;
		if (this.velY > 4096) {
			this.velY = 4096;
		}
		// Kinds without a case here, such as 4 and 5, only move.
		switch (this.kind) {
			case 0 :
				this.updateHero();
				break;
			case 1 :
				this.updateScript();
				break;
			case 2 :
				this.updateRetreat();
				break;
			case 3 :
				this.updateSpecialMoves();
				break;
			case 6 :
				this.updateCharge();
				break;
			case 7 :
				this.updateTeleporter();
				break;
			case 8 :
				this.updateWindUp();
				break;
			case 9 :
				this.updateCombo();
				break;
			case 10 :
				this.updateKnockdown();
				break;
			case 11 :
				this.updateRider();
				break;
			case 12 :
				this.updateRiderAttack();
				break;
			case 13 :
				this.updatePartner();
				break;
			case 14 :
				this.updateAttackPartner();
				break;
			case 15 :
				this.updateLaunchStance();
				break;
			case 16 :
				this.updateLaunch();
				break;
			case 17 :
				this.updateKnockdown17();
				break;
			case 18 :
				this.updateStance();
				break;
			case 19 :
				this.updateFollowUp();
				break;
			case 20 :
				this.updateKnockdown20();
				break;
			case 21 :
				this.updateKnockdown21();
				break;
		}
		return true;
	}

	/**
	 * Moves by the velocity in sub-steps shorter than one tile so a fast object does not skip a
	 * wall, then probes one pixel past each side to fill the four collide fields. With force false
	 * a motionless object returns at once and keeps the contact values of its last move.
	 */
	private boolean moveWithCollision(boolean force) {
		if (!force && this.velX == 0 && this.velY == 0) {
			return false;
		}
		// With 16 px tiles and velX 4096 (16 px): 4096 / 16 = 256, and 256 >> 8 = 1, so 2 steps of
		// 2048 (8 px) each.
		int steps = Math.max(Math.abs(this.velX / GameScreen.tileWidth) >> 8, Math.abs(this.velY / GameScreen.tileHeight) >> 8) + 1;
		int stepX = this.velX / steps;
		int stepY = this.velY / steps;
		this.collideLeft = -1;
		this.collideRight = -1;
		this.collideTop = -1;
		this.collideBottom = -1;
		// Kinds 1 and 16 skip this. Others lose horizontal motion at a wall, when the point 16 px
		// ahead passes the camera clamp, or when isLedgeAheadTile finds no ground while there is
		// no vertical motion.
		if (this.kind != 1 && this.kind != 16
				&& ((!this.isLedgeAheadTile(stepX > 0) && stepY == 0)
						|| this.isWallAhead(stepX > 0) || isBlockedAhead(this.posX >> 8, stepX > 0))) {
			stepX = 0;
		}
		for (int i3 = 0; i3 < steps; i3++) {
			this.posX += stepX;
			if (this.velX != 0) {
				// Each axis snaps flush on a solid tile and stops only its own component, so
				// sliding along a wall keeps the other axis moving.
				boolean hitX = this.checkWallX(this.velX > 0 ? 1 : -1, false);
				if (hitX)
					stepX = 0;
			}
			this.posY += stepY;
			if (this.velY != 0) {
				boolean hitY = this.checkWallY(this.velY > 0 ? 1 : -1, false);
				if (hitY)
					stepY = 0;
			}

		}
		// A blocked vertical step zeroes velY; if the object was falling, accelY is dropped as
		// well and stays 0 until the next changeState loads it.
		if (stepY == 0) {
			if (this.velY > 0)
				this.accelY = 0;
			this.velY = 0;
		}
		// Contact probes run only where the loop recorded nothing and only on sides the object is
		// not moving away from.
		if (this.collideLeft == -1 && this.velX <= 0) {
			this.checkWallX(-1, true);
		}
		if (this.collideRight == -1 && this.velX >= 0) {
			this.checkWallX(1, true);
		}
		if (this.collideTop == -1 && this.velY <= 0) {
			this.checkWallY(-1, true);
		}
		if (this.collideBottom == -1 && this.velY >= 0) {
			this.checkWallY(1, true);
		}
		return true;
	}

	/**
	 * Attack key, bits 0x4020. checkAttack, isJumpPressed and isHorizontalPressed read the held
	 * keys (keysHeld) when held is true and the keys new this frame (keysPressed) when it is false;
	 * the other helpers read the new keys when justPressed is true. All input helpers report
	 * nothing while a dialog or stage exit shows, except isSkillPressed, which checks loadCounter
	 * instead.
	 */
	private static boolean checkAttack(boolean held) {
		if (GameScreen.dialogActive || GameScreen.stageExitPending)
			return false;
		if (((held ? GameScreen.keysHeld : GameScreen.keysPressed) & 0x4020) != 0)
			return true;
		return false;
	}

	private static boolean isJumpPressed(boolean held) {
		if (GameScreen.dialogActive || GameScreen.stageExitPending)
			return false;
		if (((held ? GameScreen.keysHeld : GameScreen.keysPressed) & 0x900) != 0)
			return true;
		return false;
	}

	private static boolean isSkillPressed(boolean justPressed) {
		if (GameScreen.loadCounter == -1 || GameScreen.dialogActive)
			return false;
		if (((justPressed ? GameScreen.keysPressed : GameScreen.keysHeld) & 0x404) != 0)
			return true;
		return false;
	}

	private static boolean isLeftPressed(boolean justPressed) {
		if (GameScreen.dialogActive || GameScreen.stageExitPending)
			return false;
		if (((justPressed ? GameScreen.keysPressed : GameScreen.keysHeld) & 0x1010) != 0)
			return true;
		return false;
	}

	private static boolean isHorizontalPressed(boolean held) {
		if (GameScreen.dialogActive || GameScreen.stageExitPending)
			return false;
		// 0x3050 is the left mask 0x1010 joined with the right mask 0x2040.
		if (((held ? GameScreen.keysHeld : GameScreen.keysPressed) & 0x3050) != 0)
			return true;
		return false;
	}

	private static boolean isRightPressed(boolean justPressed) {
		if (GameScreen.dialogActive || GameScreen.stageExitPending)
			return false;
		if (((justPressed ? GameScreen.keysPressed : GameScreen.keysHeld) & 0x2040) != 0)
			return true;
		return false;
	}

	private static boolean isItemPressed(boolean justPressed) {
		if (GameScreen.dialogActive || GameScreen.stageExitPending)
			return false;
		if (((justPressed ? GameScreen.keysPressed : GameScreen.keysHeld) & 0x200) != 0)
			return true;
		return false;
	}

	private static boolean isUpPressed(boolean justPressed) {
		if (GameScreen.dialogActive || GameScreen.stageExitPending)
			return false;
		if (((justPressed ? GameScreen.keysPressed : GameScreen.keysHeld) & 0x8) != 0)
			return true;
		return false;
	}

	private static boolean isDownPressed(boolean justPressed) {
		if (GameScreen.dialogActive || GameScreen.stageExitPending)
			return false;
		if (((justPressed ? GameScreen.keysPressed : GameScreen.keysHeld) & 0x80) != 0)
			return true;
		return false;
	}

	private static boolean isDefendPressed(boolean justPressed) {
		if (GameScreen.dialogActive || GameScreen.stageExitPending)
			return false;
		if (((justPressed ? GameScreen.keysPressed : GameScreen.keysHeld) & 0x2) != 0)
			return true;
		return false;
	}

	private boolean isSpecialPressed(boolean justPressed) {
		// The computer fighter (data[3] == 99) does not read the special key.
		if (GameScreen.dialogActive || GameScreen.stageExitPending || this.data[3] == 99)
			return false;
		if (((justPressed ? GameScreen.keysPressed : GameScreen.keysHeld) & 0x1) != 0)
			return true;
		return false;
	}

	/**
	 * No-op when the facing is unchanged. Otherwise velocity, acceleration and cameraLeadX flip
	 * sign and the box is mirrored, so a turn mid-move keeps the motion relative to the facing.
	 */
	private void setFacing(boolean mirror) {
		if (this.flags[0] == mirror)
			return;
		this.flags[0] = mirror;
		this.velX = -this.velX;
		this.accelX = -this.accelX;
		this.cameraLeadX = -this.cameraLeadX;
		computeHitBox();
	}

	/**
	 * Enters a state of the current sheet: restarts the cell sequence, reloads the body box and,
	 * when bit 0 of mode is set, loads the state's motion. State -1 hides the object with frame -1
	 * and an all-zero box.
	 */
	public final void changeState(int newState, int mode) {
		this.animEnded = false;
		this.state = newState;
		if (this.state == -1) {
			this.frame = -1;
			this.seqIndex = -1;
			this.computeHitBox();
			return;
		}
		this.seqIndex = 0;
		this.frameTick = 0;
		// The raw cell value is stored here; computeHitBox masks it to 0..255 in place right
		// after.
		this.frame = this.animation.getCellFrame(this.state, this.seqIndex);
		this.holdLastCell = false;
		this.computeHitBox();
		if ((mode & 0x1) > 0) {
			// cellExtras holds four ints per state in the order velX, velY, accelX, accelY, so
			// state 3 reads entries 12 to 15. X values flip with flags[0]; velY flips with
			// flags[1] or mirrored, accelY with flags[1] only.
			this.velX = this.animation.cellExtras[this.state * 4 + 0];
			if (this.flags[0])
				this.velX = -this.velX;
			this.velY = this.animation.cellExtras[this.state * 4 + 1];
			if (this.flags[1] || this.mirrored)
				this.velY = -this.velY;
			this.accelX = this.animation.cellExtras[this.state * 4 + 2];
			if (this.flags[0])
				this.accelX = -this.accelX;
			this.accelY = this.animation.cellExtras[this.state * 4 + 3];
			if (this.flags[1])
				this.accelY = -this.accelY;
		}
	}

	/**
	 * Frame offsets hold 8 signed bytes per frame: the body box (left, top, right, bottom), then
	 * the second box. Mirroring swaps and negates left and right, so -6..10 becomes -10..6.
	 * Without frame boxes, or while hidden, the box is all zero.
	 */
	private int[] computeHitBox() {
		for (int i = 0; i < 4; i++) {
			this.hitBox[i] = 0;
		}
		byte[] frameBoxes = this.animation.frameBoxes;
		if (this.frame != -1 && frameBoxes != null) {
			// The mask is written back, so the frame field itself ends up in 0..255.
			this.frame &= 0xFF;
			this.hitBox[1] = frameBoxes[this.frame * 8 + 1];
			this.hitBox[3] = frameBoxes[this.frame * 8 + 3];
			if (this.flags[0]) {
				this.hitBox[0] = (byte) -frameBoxes[this.frame * 8 + 2];
				this.hitBox[2] = (byte) -frameBoxes[this.frame * 8 + 0];
			} else {
				this.hitBox[0] = frameBoxes[this.frame * 8 + 0];
				this.hitBox[2] = frameBoxes[this.frame * 8 + 2];
			}
		}
		return this.hitBox;
	}

	/**
	 * Reads bytes 4 to 7 of the frame's entry, the second box, mirrored like the body box. A
	 * hidden object or one without frame boxes gets an all-zero box, which overlapsBox treats as
	 * no box.
	 */
	private int[] computeAltHitBox() {
		byte[] offsets = this.animation.frameBoxes;
		for (int i = 0; i < 4; i++) {
			this.altHitBox[i] = 0;
		}
		if (this.frame != -1 && offsets != null) {
			this.altHitBox[1] = offsets[this.frame * 8 + 4 + 1];
			this.altHitBox[3] = offsets[this.frame * 8 + 4 + 3];
			if (this.flags[0]) {
				this.altHitBox[0] = -offsets[this.frame * 8 + 4 + 2];
				this.altHitBox[2] = -offsets[this.frame * 8 + 4 + 0];
			} else {
				this.altHitBox[0] = offsets[this.frame * 8 + 4 + 0];
				this.altHitBox[2] = offsets[this.frame * 8 + 4 + 2];
			}
		}
		return this.altHitBox;
	}

	/**
	 * True when the other object's second box touches this object's body box, so
	 * subActor.overlaps(enemy) tests whether the enemy's second box reaches the controlled actor.
	 */
	public final boolean overlaps(Actor other) {
		int[] otherAlt = other.computeAltHitBox();
		return this.overlapsBox(other.posX, other.posY, otherAlt, 0);
	}

	/**
	 * Box test in pixels relative to this object, widened by margin; edges that only touch still
	 * count. With this body at -6..10 and the other 12 px to the right with -4..4: 12 - 4 = 8 <=
	 * 10 and 12 + 4 = 16 >= -6, so they overlap horizontally.
	 */
	private boolean overlapsBox(int x, int y, int[] hitbox, int margin) {
		if (hitbox[0] == hitbox[2]) {
			return false;
		}
		int[] myBox = this.getHitBox();
		// The subtraction comes before the shift, so the fixed-point offset is rounded once.
		int relX = x - this.posX >> 8;
		int relY = y - this.posY >> 8;
		return relX + hitbox[0] <= myBox[2] + margin && relY + hitbox[1] <= myBox[3] + margin
				&& relX + hitbox[2] >= myBox[0] - margin && relY + hitbox[3] >= myBox[1] - margin;
	}

	/**
	 * Returns the box computed at the last changeState or setFacing; frame steps in nextFrame do
	 * not refresh it.
	 */
	private int[] getHitBox() {
		if (this.hitBox == null)
			this.computeHitBox();
		return this.hitBox;
	}

	/**
	 * Damages the controlled player (this) for a hit from the object in attackerIndex. dmg is the
	 * fallback, replaced for attacker kinds 0, 2, 7 to 9, 11, 12, 16, 17 and 19; several kinds
	 * also set hitStun, which blocks further hits for a few ticks.
	 */
	private void applyHit(int dmg, int attackerIndex) {
		if (this.hitStun != 0)
			return;
		Actor attacker = GameWorld.objects[attackerIndex];
		System.out.println(new StringBuffer().append("Hittime= ").append(this.hitStun).append(",").append(attackerIndex).toString());
		GameScreen.triggerHitEffect(1);
		boolean heavyHit = false;
		switch (attacker.kind) {
			case 0 :
				dmg = 3;
				break;
			case 2 :
				dmg = 4;
				break;
			case 3 :
				// A kind 3 attacker deals 1 only while this object is in state 6; every kind 3 hit
				// counts as heavy.
				if (this.state == 6)
					dmg = 1;
				heavyHit = true;
				break;
			case 7 :
			case 8 :
			case 9 :
				dmg = 5;
				if (attacker.kind == 9)
					heavyHit = true;
				this.hitStun = 3;
				break;
			case 11 :
			case 12 :
				dmg = 1;
				this.hitStun = 3;
				break;
			case 16 :
			case 17 :
				System.out.println(new StringBuffer().append("a2.m_iType = ").append(attacker.kind).append("<")
						.append(attacker.data[3]).toString());
				// A kind 16 or 17 attacker that connects goes to state 2, and slot 6 resets its
				// chain count and switches to kind 17 state 0.
				attacker.changeState(2, 1);
				GameWorld.objects[6].data[1] = 0;
				GameWorld.objects[6].setAnimState(17, 0, false);
				dmg = 8;
				break;
			case 19 :
				dmg = 8;
				this.hitStun = 2;
				break;
		}
		// playerStats[8] gains 2 up to playerStats[9], and playerStats[3] gains 1 up to
		// playerStats[4]. Health sits at cutsceneIndex * 9 + 1, which is index 1 when
		// cutsceneIndex is 0.
		GameScreen.playerStats[8] += 2;
		GameScreen.playerStats[GameScreen.cutsceneIndex * 9 + 1] -= dmg;
		if (GameScreen.playerStats[8] > GameScreen.playerStats[9])
			GameScreen.playerStats[8] = GameScreen.playerStats[9];
		GameScreen.playerStats[3]++;
		if (GameScreen.playerStats[3] > GameScreen.playerStats[4])
			GameScreen.playerStats[3] = GameScreen.playerStats[4];
		System.out.println(new StringBuffer().append("主角扣").append(dmg).toString());
		// With health still above 0 the reaction depends on the victim's kind and on solid ground
		// (collideBottom == 3); otherwise the kind's defeat reaction is set. A kind 9 hit on a
		// grounded kind 0 deals 5, counts as heavy, sets hitStun 3 and puts the victim in kind 3
		// state 18.
		if (GameScreen.playerStats[GameScreen.cutsceneIndex * 9 + 1] > 0)
			switch (this.kind) {
				case 0 :
				case 2 :
				case 3 :
					if (this.collideBottom == 3) {
						if (heavyHit) {
							this.setAnimState(3, 18, false);
						} else {
							this.setAnimState(3, 13, false);
							if (attacker.state == 12) {
								this.setAnimState(3, 14, false);
							}
						}
					} else {
						this.setAnimState(3, 14, false);
					}
					break;
				case 7 :
					if (attacker.state == 12) {
						this.setAnimState(10, 0, false);
					}
					break;
				case 11 :
				case 21 :
					if (this.collideBottom == 3) {
						this.setAnimState(11, 7, false);
						// Kinds 11 and 21 take the partner along: on solid ground it stays active
						// in kind 13 state 7; in the air it is paused while the leader enters kind
						// 21 state 1.
						GameWorld.objects[this.index + 1].flags[3] = true;
						GameWorld.objects[this.index + 1].setAnimState(13, 7, false);
					} else {
						this.setAnimState(21, 1, false);
						GameWorld.objects[this.index + 1].flags[3] = false;
						GameWorld.objects[this.index + 1].setAnimState(13, 0, false);
					}
					break;
				case 15 :
				case 16 :
				case 17 :
					if (this.collideBottom == 3) {
						this.setAnimState(15, 2, false);
					} else {
						this.setAnimState(17, 1, false);
					}
					break;
				default :
					break;
			}
		else
			switch (this.kind) {
				case 0 :
				case 2 :
				case 3 :
					this.setAnimState(3, 14, false);
					break;
				case 7 :
				case 8 :
				case 9 :
				case 10 :
					this.setAnimState(10, 0, false);
					break;
				case 11 :
				case 12 :
				case 13 :
				case 14 :
				case 21 :
					this.setAnimState(21, 1, false);
					GameWorld.objects[this.index + 1].flags[3] = false;
					GameWorld.objects[this.index + 1].setAnimState(13, 0, false);
					break;
				case 15 :
				case 16 :
				case 17 :
					this.setAnimState(17, 1, false);
					break;
				case 18 :
				case 19 :
				case 20 :
					this.setAnimState(20, 1, false);
					break;
				default :
					break;
			}
	}

	/**
	 * Checks whether this object is struck by the object that GameWorld.findCollidingObject
	 * returns, takes the damage from playerStats[6], adds energy to playerStats[3], and sets a hit
	 * reaction for this object's kind. Every path past the guards returns true; false means no hit
	 * was taken.
	 */
	private boolean checkCollision(Actor player) {
		Actor attacker = GameWorld.findCollidingObject(this);
		if (player.state < 0 && GameScreen.controlledIndex == 0)
			return false;
		if (attacker == null)
			return false;
		// Objects of kinds other than 0 and 2 count only while their data[3] is 0.
		if (attacker.kind > 0 && attacker.kind != 2 && attacker.data[3] != 0)
			return false;
		if (this.hitStun != 0)
			return false;
		System.out.println(new StringBuffer().append("a0.m_iType= ").append(player.kind).append(",")
				.append(player.state).append(",").append(this.index).toString());
		// No hit is taken while the controlled actor is a kind 16 in state 1 or 3.
		if (player.kind == 16 && (player.state == 1 || player.state == 3))
			return false;
		System.out.println("打到了");
		// Slot 6 also triggers hit effect 0.
		if (this.index == 6)
			GameScreen.triggerHitEffect(0);
		int hitType = 0;
		System.out.println(new StringBuffer().append("11 = ").append(player.kind).append(",").append(player.state)
				.toString());
		switch (attacker.kind) {
			case 0 :
				// The kind 0 string (states 6 to 9) deals 2; state 12 deals 4 and counts as heavy
				// (hitType 1).
				switch (attacker.state) {
					case 6 :
					case 7 :
					case 8 :
					case 9 :
						GameScreen.playerStats[6] -= 2;
						GameScreen.playerStats[3] += 2;
						break;
					case 12 :
						GameScreen.playerStats[6] -= 4;
						GameScreen.playerStats[3] += 5;
						hitType = 1;
						break;
				}
				break;
			case 3 :
				switch (attacker.state) {
					case 6 :
						hitType = 1;
						GameScreen.playerStats[6]--;
						break;
				}
				break;
			case 7 :
			case 8 :
				GameScreen.playerStats[6] -= 1;
				GameScreen.playerStats[3] += 2;
				break;
			case 9 :
				GameScreen.playerStats[6] -= 2;
				GameScreen.playerStats[3] += 2;
				hitType = 1;
				break;
			case 11 :
			case 12 :
			case 13 :
			case 14 :
				// The state 5 release also stuns this object for 6 ticks; states below 3 deal 2,
				// and state 3 deals 4 as heavy.
				if (attacker.state == 5) {
					GameScreen.playerStats[6] -= attacker.actionTimer / 2;
					GameScreen.playerStats[3] += 2;
					hitType = 1;
					this.hitStun = 6;
				}
				if (attacker.state < 3) {
					GameScreen.playerStats[6] -= 2;
					GameScreen.playerStats[3] += 2;
				}
				if (attacker.state == 3) {
					GameScreen.playerStats[6] -= 4;
					GameScreen.playerStats[3] += 2;
					hitType = 1;
				}
				break;
			case 16 :
				if (this.state == 3) {
					hitType = 1;
				}
				GameScreen.playerStats[6] -= 2;
				GameScreen.playerStats[3] += 2;
				// A projectile that hits slot 6 ends its flight and advances or resets its owner's
				// launch chain, as updateLaunch does when a flight ends.
				if (this.index == 6) {
					int ownerIndex = 0;
					if (attacker.data[3] == 99) {
						ownerIndex = 6;
					}
					if (attacker.kind == 16 || attacker.data[2] == 10) {
						attacker.changeState(2, 1);
						if (GameWorld.objects[ownerIndex].attackQueued) {
							GameWorld.objects[ownerIndex].attackQueued = false;
							GameWorld.objects[ownerIndex].changeState(0, 1);
							GameWorld.objects[ownerIndex].data[1]++;
						} else {
							GameWorld.objects[ownerIndex].data[1] = 0;
							GameWorld.objects[ownerIndex].setAnimState(17, 0, false);
						}
						break;
					}
				}
				break;
			case 19 :
				if (this.state == 3) {
					hitType = 1;
				}
				GameScreen.playerStats[6] -= 2;
				GameScreen.playerStats[3] += 2;
				break;
		}
		// Energy caps: playerStats[3] at playerStats[4], playerStats[8] at playerStats[9].
		if (GameScreen.playerStats[3] > GameScreen.playerStats[4]) {
			GameScreen.playerStats[3] = GameScreen.playerStats[4];
		}
		GameScreen.playerStats[8]++;
		if (GameScreen.playerStats[8] > GameScreen.playerStats[9]) {
			GameScreen.playerStats[8] = GameScreen.playerStats[9];
		}
		switch (this.kind) {
			case 0 :
				if (this.collideBottom == 3) {
					if (hitType == 1) {
						this.setAnimState(3, 18, false);
					} else {
						this.setAnimState(3, 13, false);
						if (attacker.state == 12 || (attacker.state == 3 && attacker.kind == 12)) {
							this.setAnimState(3, 14, false);
						}
					}
				} else {
					this.setAnimState(3, 14, false);
				}
				// Once health is at 0 or below, the heaviest reaction is set and the switch is
				// left, which still returns true.
				if (GameScreen.playerStats[6] <= 0) {
					this.setAnimState(3, 14, false);
					break;
				}
				return true;
			case 3 :
				if (attacker.kind == 12) {
					this.hitStun = 3;
					if (this.collideBottom == 3) {
						this.setAnimState(3, 13, false);
					} else {
						this.setAnimState(3, 14, false);
					}
				} else {
					if (this.state != 18 && this.state != 19) {
						this.setAnimState(3, 14, false);
					}
				}
				if (GameScreen.playerStats[6] <= 0) {
					this.setAnimState(3, 14, false);
					break;
				}
				return true;
			case 7 :
			case 8 :
			case 9 :
				if (attacker.state == 12 || hitType == 1)
					this.setAnimState(10, 0, false);
				if (GameScreen.playerStats[6] <= 0) {
					this.setAnimState(10, 0, false);
					break;
				}
				return true;

			case 10 :
				this.setAnimState(10, 0, false);
				if (GameScreen.playerStats[6] <= 0) {
					this.setAnimState(10, 0, false);
					break;
				}
				return true;

			case 11 :
			case 12 :
			case 21:
				if (this.collideBottom == 3
						&& (this.kind == 11 || this.kind == 12)) {
					this.setAnimState(11, 7, false);
					GameWorld.objects[this.index + 1].setAnimState(13, 7, false);
				} else {
					this.setAnimState(21, 1, false);
					GameWorld.objects[this.index + 1].flags[3] = false;
					GameWorld.objects[this.index + 1].setAnimState(13, 0, false);
				}
				System.out.println(new StringBuffer().append("hit_Type == 1= ").append(hitType).toString());
				if (attacker.state == 12 || hitType == 1) {
					this.setAnimState(21, 1, false);
					GameWorld.objects[this.index + 1].flags[3] = false;
					GameWorld.objects[this.index + 1].setAnimState(13, 0, false);
				}
				if (GameScreen.playerStats[6] <= 0) {
					this.setAnimState(21, 1, false);
					GameWorld.objects[this.index + 1].flags[3] = false;
					GameWorld.objects[this.index + 1].setAnimState(13, 0, false);
					break;
				}
				return true;
			case 15 :
			case 17 :
			case 16 :
				// Kinds 15 to 20 react only in slot 6: a light hit on solid ground staggers them
				// with hitStun 1, and anything else knocks them back.
				if (this.index == 6) {
					if (this.collideBottom == 3 && hitType != 1) {
						this.setAnimState(15, 2, false);
						this.hitStun = 1;
					} else {
						this.setAnimState(17, 1, false);
					}
					if (GameScreen.playerStats[6] <= 0) {
						this.setAnimState(17, 1, false);
						break;
					}
				}
				return true;

			case 18 :
			case 20 :
			case 19 :
				if (this.index == 6) {
					if (this.collideBottom == 3 && hitType != 1) {
						this.setAnimState(18, 2, false);
						this.hitStun = 1;
					} else {
						this.setAnimState(20, 1, false);
					}
					System.out.println(new StringBuffer().append("Game.People[1]= ").append(GameScreen.playerStats[1]).toString());
					if (GameScreen.playerStats[6] <= 0) {
						this.setAnimState(20, 1, false);
						break;
					}
				}
				return true;

			default :
				return true;
		}
		return true;
	}

	/**
	 * True when the target lies on the facing side: a target to the right needs flags[0] false. At
	 * equal positions it counts as facing only while flags[0] is set.
	 */
	private boolean isFacingTarget(Actor target) {
		return (this.posX - target.posX < 0 ? !this.flags[0] : this.flags[0]);
	}

	/**
	 * Looks 16 px ahead of pixelX against the camera clamp: the left bound is clampMinX and the
	 * right bound is clampMaxX + screenWidth.
	 */
	private static boolean isBlockedAhead(int pixelX, boolean right) {
		return ((pixelX + (right ? 16 : -16)) >= GameWorld.clampMaxX + GameScreen.screenWidth && right) || ((pixelX + (right ? 16 : -16)) <= GameWorld.clampMinX && !right);
	}

	/**
	 * Probes one pixel past the left edge first and tries the right edge only when that fails. The
	 * probes change state: checkWallX snaps posX out of a solid tile and writes collideLeft or
	 * collideRight.
	 */
	private boolean isWallAhead(boolean right) {
		return (this.checkWallX(-1, true) && !right) || (this.checkWallX(1, true) && right);
	}

	/**
	 * Puts the feet on a slope tile near the box's bottom corners. Type 5 sinks toward the tile's
	 * left side and type 6 toward its right: with 16 px tiles and the right edge at pixel 37,
	 * tileX1Inv is 10 and the feet land 9 px below the row's top. When no slope lies under the
	 * corners, the facing decides which neighbouring tiles are tried.
	 */
	private boolean snapToSlope() {
		boolean f = this.flags[0];
		int tileX1 = ((this.posX >> 8) + this.hitBox[2]) / GameScreen.tileWidth;
		int tileX1Inv = GameScreen.tileWidth - 1 - ((this.posX >> 8) + this.hitBox[2]) % GameScreen.tileWidth;
		int tileY1 = ((this.posY >> 8) + (f ? 1 : 0)) / GameScreen.tileHeight;
		int tileX2 = ((this.posX >> 8) + this.hitBox[0]) / GameScreen.tileWidth;
		int tileX2Rem = ((this.posX >> 8) + this.hitBox[0]) % GameScreen.tileWidth;
		int tileY2 = ((this.posY >> 8) + (f ? 0 : 1)) / GameScreen.tileHeight;
		if (GameScreen.getTileType(tileX1, tileY1) == 5) {
			this.posY = (tileY1 * GameScreen.tileHeight - 1 - this.hitBox[3] + tileX1Inv) << 8;
			return true;
		}
		if (GameScreen.getTileType(tileX2, tileY2) == 6) {
			this.posY = (f ? tileY2 * GameScreen.tileHeight : tileY2 * GameScreen.tileHeight - 1) - this.hitBox[3] + tileX2Rem << 8;
			return true;
		}
		if (f) {
			if (GameScreen.getTileType(tileX1, tileY1 + 1) == 5) {
				this.posY = ((tileY1 + 1) * GameScreen.tileHeight - this.hitBox[3] + tileX1Inv) << 8;
				return true;
			}
			if (GameScreen.getTileType(tileX1 + 1, tileY1) == 5) {
				this.posY = ((tileY1 + 1) * GameScreen.tileHeight - 1 - this.hitBox[3]) << 8;
				return true;
			}
			if (GameScreen.getTileType(tileX2, tileY2 - 1) == 6) {
				this.posY = ((tileY2 - 1) * GameScreen.tileHeight - 1 - this.hitBox[3] + tileX2Rem) << 8;
				return true;
			}
		} else {
			if (GameScreen.getTileType(tileX1, tileY1 - 1) == 5) {
				this.posY = ((tileY1 - 1) * GameScreen.tileHeight - 1 - this.hitBox[3] + tileX1Inv) << 8;
				return true;
			}
			if (GameScreen.getTileType(tileX2, tileY2 + 1) == 6) {
				this.posY = ((tileY2 + 1) * GameScreen.tileHeight - this.hitBox[3] + tileX2Rem) << 8;
				return true;
			}
			if (GameScreen.getTileType(tileX2 - 1, tileY2) == 6) {
				this.posY = ((tileY2 + 1) * GameScreen.tileHeight - 1 - this.hitBox[3]) << 8;
				return true;
			}
		}
		return false;
	}

	/**
	 * Same snapping as snapToSlope with the facing tests inverted; checkWallY uses it for
	 * kinds 3, 4 and 20.
	 */
	private boolean snapToSlopeInverted() {
		boolean f = this.flags[0];
		// dirOff is 1 when facing right, which flips which neighbouring rows and columns are
		// tried.
		int dirOff = f ? 0 : 1;
		int tileX1 = ((this.posX >> 8) + this.hitBox[2]) / GameScreen.tileWidth;
		int tileX1Inv = GameScreen.tileWidth - 1 - ((this.posX >> 8) + this.hitBox[2]) % GameScreen.tileWidth;
		int tileY1 = ((this.posY >> 8) + (dirOff != 0 ? 1 : 0)) / GameScreen.tileHeight;
		int tileX2 = ((this.posX >> 8) + this.hitBox[0]) / GameScreen.tileWidth;
		int tileX2Rem = ((this.posX >> 8) + this.hitBox[0]) % GameScreen.tileWidth;
		int tileY2 = ((this.posY >> 8) + (dirOff != 0 ? 0 : 1)) / GameScreen.tileHeight;
		if (GameScreen.getTileType(tileX1, tileY1) == 5) {
			this.posY = (tileY1 * GameScreen.tileHeight - 1 - this.hitBox[3] + tileX1Inv) << 8;
			return true;
		}
		if (GameScreen.getTileType(tileX2, tileY2) == 6) {
			this.posY = (dirOff == 0 ? tileY2 * GameScreen.tileHeight - 1 : tileY2 * GameScreen.tileHeight) - this.hitBox[3] + tileX2Rem << 8;
			return true;
		}
		if (dirOff != 0) {
			if (GameScreen.getTileType(tileX1, tileY1 + 1) == 5) {
				this.posY = ((tileY1 + 1) * GameScreen.tileHeight - this.hitBox[3] + tileX1Inv) << 8;
				return true;
			}
			if (GameScreen.getTileType(tileX1 + 1, tileY1) == 5) {
				this.posY = ((tileY1 + 1) * GameScreen.tileHeight - 1 - this.hitBox[3]) << 8;
				return true;
			}
			if (GameScreen.getTileType(tileX2, tileY2 - 1) == 6) {
				this.posY = ((tileY2 - 1) * GameScreen.tileHeight - 1 - this.hitBox[3] + tileX2Rem) << 8;
				return true;
			}
		} else {
			if (GameScreen.getTileType(tileX1, tileY1 - 1) == 5) {
				this.posY = ((tileY1 - 1) * GameScreen.tileHeight - 1 - this.hitBox[3] + tileX1Inv) << 8;
				return true;
			}
			if (GameScreen.getTileType(tileX2, tileY2 + 1) == 6) {
				this.posY = ((tileY2 + 1) * GameScreen.tileHeight - this.hitBox[3] + tileX2Rem) << 8;
				return true;
			}
			if (GameScreen.getTileType(tileX2 - 1, tileY2) == 6) {
				this.posY = ((tileY2 + 1) * GameScreen.tileHeight - 1 - this.hitBox[3]) << 8;
				return true;
			}
		}
		return false;
	}

	/**
	 * Looks at the row just below the feet, in the column past the leading edge shifted one column
	 * by the facing, and reports ground when that tile is type 3 or above and the tile under the
	 * probe column is not a slope. Past the map's right edge (tileCols[0] * tileWidth) it reports
	 * no ground.
	 */
	private boolean isLedgeAheadTile(boolean right) {
		int probeY = (this.posY >> 8) + this.hitBox[3] + 1;
		int bottomRow = probeY / GameScreen.tileHeight;
		int tileX = 0;
		if (!right) {
			tileX = ((this.posX >> 8) + this.hitBox[0] - 1) / GameScreen.tileWidth;
		} else {
			tileX = ((this.posX >> 8) + this.hitBox[2] + 1) / GameScreen.tileWidth;
			if ((this.posX >> 8) + this.hitBox[2] + 1 >= GameScreen.tileCols[0]
					* GameScreen.tileWidth)
				return false;
		}
		return GameScreen.getTileType(tileX + (this.flags[0] ? 1 : -1), bottomRow) >= 3
				&& GameScreen.getTileType(tileX, bottomRow + 1) != 5
				&& GameScreen.getTileType(tileX, bottomRow + 1) != 6;
	}

	/**
	 * Horizontal tile test at the box edge on side dir (-1 left, 1 right); check also moves the
	 * edge one pixel outward to probe and records the type found. Kind 16 passes through walls.
	 */
	private boolean checkWallX(int dir, boolean check) {
		if (this.kind == 16)
			return false;
		int px = this.posX >> 8;
		int edgeX;
		if (dir == -1) {
			edgeX = px + this.hitBox[0];
			if (check) edgeX--;
		} else {
			edgeX = px + this.hitBox[2];
			if (check) edgeX++;
		}
		// A negative edge maps to column -1 rather than rounding toward 0.
		int tileX = edgeX < 0 ? -1 : edgeX / GameScreen.tileWidth;
		// Rows are taken one pixel inside the top and bottom, so floor and ceiling tiles do not
		// count as walls.
		int tileYTop = ((this.posY >> 8) + this.hitBox[1] + 1) / GameScreen.tileHeight;
		int tileYBot = ((this.posY >> 8) + this.hitBox[3] - 1) / GameScreen.tileHeight;
		int tileType = 0;
		for (int rowY = tileYBot; rowY >= tileYTop; rowY--) {
			tileType = GameScreen.getTileType(tileX, rowY);
			if (tileType == 3) {
				// Snaps flush: with 16 px tiles, moving right with the edge at pixel 50 (column
				// 3), posX becomes 48 - 1 - hitBox[2], which puts the edge at 47.
				if (dir == -1 || (dir == 0 && this.flags[0]))
					this.posX = ((tileX + 1) * GameScreen.tileWidth - this.hitBox[0]) << 8;
				else
					this.posX = (tileX * GameScreen.tileWidth - 1 - this.hitBox[2]) << 8;
				check = true;
				break;
			}
		}
		// With no hit and check false, nothing is recorded.
		if (check) {
			if (dir == -1)
				this.collideLeft = tileType;
			else if (dir == 1)
				this.collideRight = tileType;
		}
		return tileType == 3;
	}

	/**
	 * Vertical tile test at the top (dir < 0) or bottom (dir > 0) edge; check probes one pixel
	 * further and records the type in collideTop or collideBottom. Rising is blocked only by type
	 * 3, while falling also lands on type 4. A probe with no hit records the last column's type,
	 * so 0 means open space was probed and -1 means no probe ran.
	 */
	private boolean checkWallY(int dir, boolean check) {
		int tileXLeft = ((this.posX >> 8) + this.hitBox[0]) / GameScreen.tileWidth;
		int tileXRight = ((this.posX >> 8) + this.hitBox[2]) / GameScreen.tileWidth;
		int py = this.posY >> 8;
		if (dir < 0) {
			py += this.hitBox[1];
			if (check) py--;
		} else if (dir > 0) {
			py += this.hitBox[3];
			if (check) py++;
		}
		int tileRow = py / GameScreen.tileHeight;
		int tileType = 0;
		// Slope snapping while not rising applies to kinds up to GameScreen.stageCount and to
		// kinds 5 to 7; any slope snap reports type 5.
		if (this.velY >= 0 && (this.kind <= GameScreen.stageCount || this.kind == 5 || this.kind == 7 || this.kind == 6)) {
			if (snapToSlope()) {
				tileType = 5;
				check = true;
			}
		}
		if ((this.kind == 4 || this.kind == 3 || this.kind == 20) && snapToSlopeInverted()) {
			tileType = 5;
			check = true;
		}
		if (tileType != 5) {
			for (int tileI = tileXLeft; tileI <= tileXRight; tileI++) {
				tileType = GameScreen.getTileType(tileI, tileRow);
				if (dir < 0 && tileType != 3)
					continue;
				if (dir > 0 && tileType != 3 && tileType != 4)
					continue;
				// Rising puts the top edge just below the tile row; falling puts the feet one
				// pixel above it.
				if (dir == -1)
					this.posY = (tileRow + 1) * GameScreen.tileHeight - this.hitBox[1] << 8;
				else if (dir == 1)
					this.posY = (tileRow * GameScreen.tileHeight - 1 - this.hitBox[3]) << 8;
				check = true;
				break;
			}
		}
		if (check) {
			if (dir < 0)
				this.collideTop = tileType;
			else if (dir > 0)
				this.collideBottom = tileType;
		}
		if (dir == -1)
			return tileType == 3;
		return tileType >= 3 && tileType <= 4;
	}

	/**
	 * Pushes the controlled actor out of this object's body box when they overlap vertically, by
	 * at most 2048 (8 px) adjusted by the actor's own velX per call, then snaps it off walls.
	 * Skipped while this object is inactive or the controlled actor is a kind 0 in state 0.
	 */
	private boolean pushOutControlled() {
		if (!this.flags[3])
			return false;
        Actor subActor = GameWorld.objects[GameScreen.controlledIndex];
		if (subActor.state == 0 && subActor.kind == 0)
			return false;
		if (this.posY + (this.hitBox[1] << 8) > subActor.posY + (subActor.hitBox[3] << 8))
			return false;
		if (this.posY + (this.hitBox[3] << 8) < subActor.posY + (subActor.hitBox[1] << 8))
			return false;
		int edge;
		if (this.posX > subActor.posX) {
			// edge is as close as the actor's position may come: with this object at pixel 100 and
			// both boxes -6..10, edge is 100 + (-6 - 10) = 84. An actor at 90 snaps to 84, and one
			// at 95 (11 px in) moves back by 2048 + velX.
			edge = this.posX + (this.hitBox[0] - subActor.getHitBox()[2] << 8);
			if (subActor.posX > edge) {
				subActor.posX = (subActor.posX - edge > 2048 ? subActor.posX - (2048 + subActor.velX) : edge);
				subActor.checkWallX(-1, false);
				return true;
			}
		} else {
			edge = this.posX + (this.hitBox[2] - subActor.getHitBox()[0] << 8);
			if (subActor.posX < edge) {
				subActor.posX = (edge - subActor.posX > 2048 ? subActor.posX + (2048 - subActor.velX) : edge);
				subActor.checkWallX(1, false);
				return true;
			}
		}
		return false;
	}

	/**
	 * Ledge climb: needs a solid wall on the facing side. It probes the column 15 px past the box
	 * edge and scans from one box height above the top down to the feet; a solid tile in the
	 * column nearer the actor cancels the climb, and the first solid tile in the probe column must
	 * be on the box-top row. The actor then snaps to that tile's near side, one pixel above its
	 * top.
	 */
	private boolean tryClimb() {
		if (this.collideLeft != 3 && this.flags[0] || this.collideRight != 3 && !this.flags[0])
			return false;
		int tileX = ((this.posX >> 8) + (this.flags[0] ? this.hitBox[0] - 15 : this.hitBox[2] + 15)) / GameScreen.tileWidth;
		int tileXAdj = tileX + (this.flags[0] ? 1 : -1);
		int tileYBottom = ((this.posY >> 8) + this.hitBox[3]) / GameScreen.tileHeight;
		int tileYTop = ((this.posY >> 8) + this.hitBox[1]) / GameScreen.tileHeight;
		for (int tileY = tileYTop - (tileYBottom - tileYTop); tileY <= tileYBottom; tileY++) {
			if (GameScreen.getTileType(tileXAdj, tileY) == 3)
				return false;
			if (GameScreen.getTileType(tileX, tileY) == 3) {
				if (tileY == tileYTop) {
					this.posX = (this.flags[0] ? (tileX + 1) * GameScreen.tileWidth : tileX * GameScreen.tileWidth - 1) << 8;
					this.posY = (tileY * GameScreen.tileHeight - 1) << 8;
					return true;
				}
				return false;
			}
		}
		return false;
	}

	/**
	 * Scans slots from GameScreen.stageCount up to objectCount, skipping empty slots.
	 */
	private static boolean anyDeadKind9() {
		for (int i = GameScreen.stageCount; i < GameWorld.objectCount; i++) {
			if (GameWorld.objects[i] == null)
				continue;
			if (GameWorld.objects[i].kind == 9 && GameWorld.objects[i].dead)
				return true;
		}
		return false;
	}

	/**
	 * Needs the skill key and a wall on the facing side. It starts kind 2, state 23, and clears
	 * the air-move latch GameScreen.airMoveUsed.
	 */
	private boolean tryGrab() {
		if (!this.isSkillPressed(true) || (this.collideLeft != 3 || !this.flags[0]) && (this.collideRight != 3 || this.flags[0]))
			return false;
		this.setAnimState(2, 23, true);
		GameScreen.airMoveUsed = false;
		return true;
	}

	/**
	 * Same scan as tryClimb, but true when the column past the probe, away from the actor, has
	 * three solid tiles stacked around some row.
	 */
	private boolean hasOpening() {
		if (this.collideLeft != 3 && this.flags[0] || this.collideRight != 3 && !this.flags[0])
			return false;
		int tileX = ((this.posX >> 8) + (this.flags[0] ? this.hitBox[0] - 15 : this.hitBox[2] + 15)) / GameScreen.tileWidth;
		int tileXAdj = tileX + (this.flags[0] ? 1 : -1);
		int tileYBottom = ((this.posY >> 8) + this.hitBox[3]) / GameScreen.tileHeight;
		int tileYTop = ((this.posY >> 8) + this.hitBox[1]) / GameScreen.tileHeight;
		for (int tileY = tileYTop - (tileYBottom - tileYTop); tileY <= tileYBottom; tileY++) {
			if (GameScreen.getTileType(tileXAdj, tileY) == 3)
				return false;
			if (GameScreen.getTileType(tileX - (this.flags[0] ? 1 : -1), tileY) == 3
					&& GameScreen.getTileType(tileX - (this.flags[0] ? 1 : -1), tileY + 1) == 3
					&& GameScreen.getTileType(tileX - (this.flags[0] ? 1 : -1), tileY - 1) == 3)
				return true;
		}
		return false;
	}

	/**
	 * Only moves 2 (kind 3 state 3) and 4 (kind 2 state 10) change anything, and both let
	 * setAnimState release the old sheet's image.
	 */
	private void startAttack(int move) {
		switch (move) {
			case 0 :
				break;
			case 1 :
				break;
			case 2 :
				this.setAnimState(3, 3, true);
				break;
			case 3 :
				break;
			case 4 :
				this.setAnimState(2, 10, true);
				break;
		}
	}

	/**
	 * Switches sprite set and state together. The new sheet must be in place before changeState,
	 * which reads its tables. releaseOld drops the old sheet's image only when
	 * GameWorld.isKindUnused allows it. cameraLeadX is reset to 44, signed by the facing.
	 */
	private void setAnimState(int newKind, int newState, boolean releaseOld) {
		int oldKind = this.kind;
		this.kind = newKind;
		// GameWorld.objectKinds mirrors each slot's kind and is updated before anything else.
		GameWorld.objectKinds[this.index] = this.kind;
		if (releaseOld && GameWorld.isKindUnused(oldKind)) {
			this.animation.image = null;
		}
		this.animation = GameWorld.sprites[newKind];
		this.cameraLeadX = this.flags[0] ? -44 : 44;
		// The new kind's image is loaded and handed to the sheet before changeState runs.
		GameScreen.loadCharacterImage(newKind);
		this.animation.updateImage();
		this.changeState(newState, 1);
	}

	/**
	 * The type goes in the ones digit and the owner slot in the tens, so type 1 for slot 6 gives
	 * 61; starting again resets the frame count.
	 */
	private void startEffect(int type, int ownerIndex) {
		this.effectType = type + ownerIndex * 10;
		this.effectActive = true;
		this.effectFrame = 0;
	}

	/**
	 * Draws one effect frame per draw call at the object's screen position plus the current shake.
	 * Type 0, started when a charge is released, draws six 52 px smoke cells and the 95 x 96
	 * image, moving to a new cell every two frames and mirrored by slot 0's facing; type 1,
	 * started on landing from the dive, draws smoke on both sides and the 96 x 88 image.
	 */
	private void drawEffect() {
		if (!this.effectActive)
			return;
		int ex = (this.posX >> 8) - GameWorld.cameraX + GameWorld.shakeTicksX;
		int ey = (this.posY >> 8) - GameWorld.cameraY + GameWorld.shakeTicksY;
		switch (this.effectType % 10) {
			case 0 :
				GameScreen.loadEffectImages();
				if (this.effectFrame < 6) {
					if (!GameWorld.objects[0].flags[0]) {
						GameScreen.drawImageClipped(GameScreen.smokeImage, ex - 52 - 8, ey - 52 + 4, 52, 52, this.effectFrame * 52, 0);
					} else {
						GameScreen.graphics.drawRegion(GameScreen.smokeImage, this.effectFrame * 52, 0, 52, 52, 2, ex - 52 + 62, ey - 52 + 4, 20);
					}
				}
				if (!GameWorld.objects[0].flags[0]) {
					GameScreen.drawImageClipped(GameScreen.xuliEffectImage, ex + 50, ey - 75, 95, 96, this.effectFrame / 2 * 95, 0);
				} else {
					System.out.println(new StringBuffer().append("v= ").append(this.effectFrame).toString());
					GameScreen.graphics.drawRegion(GameScreen.xuliEffectImage, this.effectFrame / 2 * 95, 0, 95, 96, 2, ex - 150, ey - 75, 20);
				}
				this.effectFrame++;
				break;
			case 1 :
				System.out.println(new StringBuffer().append("showMagic_index= ").append(this.effectFrame).toString());
				GameScreen.loadEffectImages();
				if (this.effectFrame < 6) {
					GameScreen.drawImageClipped(GameScreen.smokeImage, ex - 85, ey - 59, 52, 52, this.effectFrame * 52, 0);
					// The clip is reset to the whole screen before the second smoke cell is drawn
					// through drawRegion.
					GameScreen.graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
					GameScreen.graphics.drawRegion(GameScreen.smokeImage, this.effectFrame * 52, 0, 52, 52, 2, ex + 16, ey - 59, 20);
				}
				GameScreen.drawImageClipped(GameScreen.zadiEffectImage, ex - 48 - 5, ey - 84, 96, 88, this.effectFrame / 2 * 96, 0);
				this.effectFrame++;
				break;
			default :
				return;
		}
		// After eight frames, counted 0 to 7, the effect stops and its images are dropped;
		// loadEffectImages is called at the start of each frame drawn.
		if (this.effectFrame > 7) {
			this.effectActive = false;
			switch (this.effectType % 10) {
				case 0 :
					GameScreen.xuliEffectImage = null;
					break;
				case 1 :
					GameScreen.zadiEffectImage = null;
					break;
			}
			GameScreen.smokeImage = null;
		}
	}
}
