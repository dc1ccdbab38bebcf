/*
 * Moves a side-scrolling player through a column-based tile map and applies what it touches,
 * reading and writing many fields of the shared GameCanvas. update() steps the walk animation and
 * then either moves the sprite on screen or scrolls the level. It then calls handleGround() and,
 * on level 1, collectItems(). Each method finds the player's map column from (screenX + offset) /
 * 8 and uses it to index tileData, tileFlags and enemyData. handleGround() and interact() change
 * health, coins and tile flags, and fire() hands Projectile objects to game.addShot.
 */
package Speeds;

public class Player {

	protected int startX;
	protected int groundY;
	/**
	 * Sprite x on the screen, kept between about 0 and 168 and moved in steps of 4.
	 */
	protected int screenX;
	/**
	 * Vertical position, groundY minus game.groundLevel; it gives the shot height and is compared
	 * with enemy heights.
	 */
	protected int phase;
	/**
	 * Pixels of level scrolled past, always a multiple of 4, so (screenX + offset) / 8 is the map
	 * column.
	 */
	protected int offset = 0;
	/**
	 * Sprite frame: 0 to 3 when facing right and 7 to 10 when facing left, with 3 and 10 as the
	 * firing frames.
	 */
	protected int frame;
	/**
	 * Starts at 270, and hits lower it by 70, 90, 140 or 250.
	 */
	protected int health;
	protected boolean facingRight = true;
	private int animFrame = 1;
	private int sceneWidth;
	private boolean idle = true;
	protected boolean reachedEnd = false;

	/**
	 * Stays true until the level has scrolled at least 4 pixels, and becomes true again when the
	 * offset returns to 0.
	 */
	protected boolean canGoBack = true;
	protected boolean hasHit = false;
	protected boolean alive = true;
	protected int coins = 0;

	private GameCanvas game = null;

	protected boolean invincible = false;

	protected short lives = 3;

	/**
	 * game.groundLevel is read here, so the canvas must set it before building a player.
	 */
	public Player(int sceneWidth, GameCanvas game) {
		startX = 56;
		groundY = 150;
		screenX = startX;
		offset = 0;
		frame = 0;
		this.sceneWidth = sceneWidth;
		this.game = game;
		phase = groundY - this.game.groundLevel;
		health = 270;

	}

	/**
	 * Adding or subtracting 7 maps each frame to its mirror, for example 2 to 9. Frames outside 0
	 * to 3 or 7 to 10 leave the direction unchanged.
	 */
	public void turnAround() {
		if (facingRight && frame <= 3) {
			frame += 7;
			facingRight = false;
		} else if (facingRight == false && frame >= 7 && frame <= 10) {
			facingRight = true;
			frame -= 7;
		}

	}

	public void update() {
		if (facingRight) {
			// Standing or firing frames restart the walk at 1, and after that it alternates
			// between 1 and 2.
			if (frame == 0 || frame == 3) {
				frame = 1;
			} else {
				if (frame == 1) {
					frame = 2;
				} else if (frame == 2) {
					frame = 1;
				}
			}
			// The sprite walks right alone until screenX passes 80, and from then on the level
			// scrolls under it. Once reachedEnd is set, the sprite walks on again until screenX
			// reaches 168.
			if ((screenX > 80) && (reachedEnd == false || screenX >= 168)) {
				// The offset stops at (sceneWidth - 22) * 8; for example, a sceneWidth of 40 stops
				// it at 144.
				if (offset < (sceneWidth - 22) * 8) {
					offset += 4;
				}

				// scrollOffset wraps back to 1 when it reaches column 3 of the spriteRects row
				// picked by mapHeader[1]. It steps by 1 when mapHeader[5] is 0 and by 4 otherwise.
				if (game.scrollOffset < game.spriteRects[game.mapHeader[1]][3]) {
					if (game.mapHeader[5] == 0)
						game.scrollOffset++;
					else
						game.scrollOffset += 4;
				} else // Pixels reached
				{
					game.scrollOffset = 1;
				}
				// Both branches step by 4, and the value wraps to 4.
				if (game.cameraOffset < game.spriteRects[game.mapHeader[6]][3]) {
					if (game.mapHeader[7] == 0)
						game.cameraOffset += 4;
					else
						game.cameraOffset += 4;
				} else {
					game.cameraOffset = 4;
				}
				if (game.bottomScroll < game.spriteRects[game.mapHeader[2]][3]) {
					game.bottomScroll += 4;
				} else {
					game.bottomScroll = 4;
				}

				// A map of 5 tiles, for example, sets reachedEnd at an offset of 704 (5 * 176 -
				// 176).
				if (offset >= game.mapWidthTiles*176-176) { reachedEnd = true;}
				if (offset >= 4) { 
					canGoBack = false;
				}

			} else {
				screenX += 4;
			}

			// Levels below 7 go to state 100 and clear progressSaved. Level 7 and above go to
			// state 5 and clear dialogRequested. Both reset the dialog text counters.
			if (reachedEnd == true && screenX >= 168) {
				if (game.level < 7) {
					game.progressSaved = false;
					game.state = 100;
					game.dialogShown = true;
					game.textLength = 0;
					game.textScroll = 0;
					game.textPause = 0;
					game.textDone = false;
					game.textPause = 0;
				} else {
					game.state = 5;
					game.dialogShown = true;
					game.textLength =  0;
					game.textScroll = 0;
					game.textPause = 0;
					game.textDone = false;
					game.textPause = 0;
					game.dialogRequested = false;
				}

			}
		} else // If the player faces left
		{
			if (frame == 7 || frame == 10) {
				frame = 8;
			} else {
				if (frame == 8) {
					frame = 9;
				} else if (frame == 9) {
					frame = 8;
				}
			}
			// If level is already scrolled
			if ((screenX <= 44) && ((canGoBack == false) || screenX <= 0)) {
				if (offset > 0)
					offset -= 4;
				if (game.scrollOffset > 0) {
					if (game.mapHeader[5] == 0) {
						game.scrollOffset--;
					} else {
						game.scrollOffset -= 4;
					}
				} else {
					// Going left, the backgrounds wrap to the top of their range: one below column
					// 3 for scrollOffset, and four below it for the other two.
					game.scrollOffset = (short) (game.spriteRects[game.mapHeader[1]][3] - 1);
				}

				if (game.cameraOffset > 0) {
					if (game.mapHeader[7] == 0)
						game.cameraOffset -= 4;
					else
						game.cameraOffset -= 4;
				} else {
					game.cameraOffset = (short) (game.spriteRects[game.mapHeader[6]][3] - 4);
				}
				if (game.bottomScroll > 0) {
					game.bottomScroll -= 4;
				} else {
					game.bottomScroll = (short) (game.spriteRects[game.mapHeader[2]][3] - 4);
				}

				// Always true inside this branch, so any leftward scroll cancels the end-of-level
				// walk.
				if (screenX <= 44)
					reachedEnd = false;

				if (offset <= 0)
					canGoBack = true;
			} else // Otherwise soft-scroll the player
			{
				screenX -= 4;
			}
		}
		handleGround();
		// collectItems sets selectedLevel to -1 once all four hints are used, which stops these
		// calls.
		if ((game.level ==1) && (!game.optionSelected) && game.selectedLevel >= 0)
			collectItems();
	}

	/**
	 * Scans 8 columns ahead for a tile of type 0 to 3 whose hint is still due. The first match
	 * selects that number, clears its hint and starts a message with timer 16 and speed 2.
	 */
	public void collectItems() {
		// Columns are 8 pixels wide; for example, screenX 80 plus offset 40 gives column 15.
		int index = (screenX + offset) / 8;
		if (!facingRight)
			return;

		// The loop reads up to index + 7, which stays inside the map because of the mapLength - 10
		// bound.
		if ((index > 0 && index < game.mapLength - 10)) {
			int j = 0;
			for (j = 0; j < 8; j++) {
				if (game.tileData[index + j][5] == 0 && game.hint0Due)
				{
					game.optionSelected = true;
					game.hint0Due = false;
					game.selectedLevel = 0;
					game.messageShown = true;
					game.messageTimer = 16;
					game.messageSpeed = 2;

					return;
					
				} else if (game.tileData[index + j][5] == 1 && game.hint1Due)
				{
					game.optionSelected = true;
					game.selectedLevel = 1;
					game.hint1Due = false;
					game.messageShown = true;
					game.messageTimer = 16;
					game.messageSpeed = 2;
					return;
				} else if (game.tileData[index + j][5] == 2 && game.hint2Due)
				{
					game.optionSelected = true;
					game.selectedLevel = 2;
					game.hint2Due = false;
					game.messageShown = true;
					game.messageTimer = 16;
					game.messageSpeed = 2;
					return;
				} else if (game.tileData[index + j][5] == 3 && game.hint3Due)
				{
					game.optionSelected = true;
					game.selectedLevel = 3;
					game.hint3Due = false;
					game.messageShown = true;
					game.messageTimer = 16;
					game.messageSpeed = 2;
					return;
				} else {
					// Only when every hint is used does selectedLevel become -1. Any single due
					// hint keeps it as it is.
					if (game.hint0Due == false && game.hint3Due == false
							&& game.hint2Due == false && game.hint1Due == false) {
						game.selectedLevel = -1;
					}
				}
			}
		}
	}

	/**
	 * Facing right, the shot starts 18 pixels ahead and flies right using frame 3. Facing left it
	 * starts 6 pixels behind and flies left using frame 10. turnAround maps frame 3 to 10 and
	 * back.
	 */
	public void fire() {
		Projectile shot = null;
		int index = (screenX + offset) / 8;

		if (facingRight) {
			// Facing right needs index below mapLength - 3, and facing left needs index above 2,
			// so a shot is never spawned at the map edges. fromEnemy 0 marks the shot as the
			// player's.
			if ((index >= 0) && (index < game.mapLength - 3)) {
				frame = 3;

				shot = new Projectile(screenX + 18, phase - 2);
				shot.forward = true;
				shot.fromEnemy = 0;

				game.addShot(shot);
			}
		} else {
			if ((index > 2) && (index < game.mapLength - 1)) {
				frame = 10;

				shot = new Projectile(screenX - 6, phase - 2);
				shot.forward = false;
				shot.fromEnemy = 0;

				game.addShot(shot);
			}
		}
	}

	public void handleGround() {
		// Adding 4 rounds to the nearest column; for example, 84 gives column 11. Facing right
		// it checks the column ahead, facing left the one behind.
		int index = (screenX + offset + 4) / 8;
		int enemyColumn = 0;
		if (facingRight) {
			if ((index >= 0) && (index + 1 < game.mapLength)) {
				// A value other than -1 in column 7 marks a pickup. Facing right it adds 90 while
				// health is below 270, so 260 becomes 350. Columns 7 and 8 are then set to -1 so
				// the pickup works once.
				if (game.tileData[index + 1][7] != -1) {
					if (health < 270)
						health += 90;

					game.tileData[index + 1][7] = -1;
					game.tileData[index + 1][8] = -1;
				}

				// Flag 100 marks an object that is already dealt with. A type-2 tile with flag 1
				// is picked up as a coin; with any other flag it zeroes bombCountdown and costs
				// 140.
				if (game.tileData[index + 1][5] != -1
						&& game.tileFlags[index + 1] != 100) {
					if (game.tileData[index + 1][5] == 2) {
						if (game.tileFlags[index + 1] == 1) {
							coins++;
							game.tileData[index + 1][5] = -1;
							game.tileData[index + 1][6] = -1;
						} else {
							game.bombCountdown = 0;
							health -= 140;
						}
						// Returning here skips the enemy check for this frame.
						return;
					} else {
						// Other types start the explosion at this column and set the flag to 101.
						// They cost 70 for type 0, 250 for type 1 and 140 for type 3, unless
						// invincible is set.
						game.bombing = true;
						game.bombIndex = (index) + 1;
						game.tileFlags[index + 1] = 100 + 1;

						if (invincible == false) {
							if (game.tileData[index + 1][5] == 0)
								health -= 70;
							else if (game.tileData[index + 1][5] == 1)
								health -= 250;
							else if (game.tileData[index + 1][5] == 3)
								health -= 140;

							hasHit = true;
						}
					}
				}

				// This takes the first live enemy in the columns index to index + 2 whose column 0
				// value times 4 is at least phase - 40. enemyColumn stays 0 when none matches, so
				// column 0 never counts.
				if ((index) < game.mapLength
						&& game.enemyData[(index)][0] != -1
						&& phase - 40 <= game.enemyData[(index)][0] * 4
						&& game.enemyData[(index)][2] != 0) {
					enemyColumn = (index);
				} else if ((index + 1) < game.mapLength
						&& game.enemyData[(index + 1)][0] != -1
						&& phase - 40 <= game.enemyData[(index + 1)][0] * 4
						&& game.enemyData[(index + 1)][2] != 0) {
					enemyColumn = (index + 1);
				} else if ((index + 2) < game.mapLength
						&& game.enemyData[(index + 2)][0] != -1
						&& phase - 40 <= game.enemyData[(index + 2)][0] * 4
						&& game.enemyData[(index + 2)][2] != 0) {
					enemyColumn = (index + 2);
				}

				if (enemyColumn != 0) // Check if you're within range.
				{
					// Setting column 2 to 0 takes the enemy out of later scans, so it costs health
					// only once.
					game.enemyData[enemyColumn][2] = 0;
					if (invincible == false) {
						health -= 90;
						hasHit = true;
					}
				}
			}
		} else // If it faces left...
		{
			if ((index - 1 >= 0) && (index - 1 < game.mapLength)) {
				if (game.tileData[index - 1][7] != -1) {
					// Facing left, the pickup adds the amount stored in column 8, and only while
					// health is below 100.
					if (health < 100)
						health += game.tileData[index - 1][8];

					game.tileData[index - 1][7] = -1;
					game.tileData[index - 1][8] = -1;
				}
				// Facing left, the type-2 check also looks at index and index + 1, but only when
				// index - 1 holds an object. An armed bomb here zeroes the countdown without
				// costing health.
				if (game.tileData[index - 1][5] != -1
						&& game.tileFlags[index - 1] != 100) {
					if (game.tileData[index - 1][5] == 2) {
						if (game.tileFlags[index - 1] == 1) {
							coins++;
							game.tileData[index - 1][5] = -1;
							game.tileData[index - 1][6] = -1;
						} else {
							game.bombCountdown = 0;
						}
						return;
					}
					else if (index < game.mapLength && game.tileData[(index)][5] == 2) {
						if (game.tileFlags[index] == 1) {
							coins++;
							game.tileData[index][5] = -1;
							game.tileData[index][6] = -1;
						} else {
							game.bombCountdown = 0;
						}
						return;
					}
					else if (index + 1 < game.mapLength && game.tileData[(index + 1)][5] == 2) {
						if (game.tileFlags[index + 1] == 1) {
							coins++;
							game.tileData[index + 1][5] = -1;
							game.tileData[index + 1][6] = -1;
						} else {
							game.bombCountdown = 0;
						}
						return;
					}
					else {
						game.bombing = true;
						game.bombIndex = (index) - 1;
						game.tileFlags[index - 1] = 100 + 1;
						// Only the leftward explosion plays a sound here.
						Sound.play();

						if (invincible == false) {
							if (game.tileData[index - 1][5] == 0)
								health -= 70;
							else if (game.tileData[index - 1][5] == 1)
								health -= 250;
							else if (game.tileData[index - 1][5] == 3)
								health -= 140;
							hasHit = true;
						}
					}

				}
				// Facing left, the enemy scan looks behind, at index, index - 1 and index - 2.
				if (game.enemyData[(index)][0] != -1
						&& phase - 40 <= game.enemyData[(index)][0] * 4
						&& game.enemyData[(index)][2] != 0) {
					enemyColumn = (index);
				} else if ((index) - 1 > 0
						&& game.enemyData[(index - 1)][0] != -1
						&& phase - 40 <= game.enemyData[(index - 1)][0] * 4
						&& game.enemyData[(index - 1)][2] != 0) {
					enemyColumn = (index - 1);
				} else if ((index) - 2 > 0
						&& game.enemyData[(index - 2)][0] != -1
						&& phase - 40 <= game.enemyData[(index - 2)][0] * 4
						&& game.enemyData[(index - 2)][2] != 0) {
					enemyColumn = (index - 2);
				}

				if (enemyColumn != 0) // Check if you're within range.
				{
					game.enemyData[enemyColumn][2] = 0;
					if (invincible == false) {
						health -= 90;
						hasHit = true;
					}
				} // This spot has an enemy!

			}
		}
	}

	/**
	 * Acts on the first object found within reach, or places a bomb from a coin when nothing is
	 * found. A target of 0 counts as nothing found.
	 */
	public void interact() {
		int index = 0;
		int target = 0;
		if (facingRight) {

			// Facing right, it checks columns 3, 2, 1 and then 0 ahead of the player's column,
			// taking the first one that holds an object.
			index = ((screenX + offset) / 8) + 3;

			if (index >= 0 && index < game.mapLength
					&& game.tileData[(index)][5] != -1) {
				target = index;
			} else if (index - 1 >= 0 && index - 1 < game.mapLength
					&& game.tileData[(index - 1)][5] != -1) {
				target = index - 1;
			} else if (index - 2 >= 0 && index - 2 < game.mapLength
					&& game.tileData[(index - 2)][5] != -1) {
				target = index - 2;
			} else if (index - 3 >= 0 && index - 3 < game.mapLength
					&& game.tileData[(index - 3)][5] != -1) {
				target = index - 3;
			}

			if (target > 0 && target < game.mapLength) {
				if (game.tileData[(target)][5] != -1) {
					// Flag 100 means already dealt with, so nothing happens.
					if (game.tileFlags[(target)] == 100) {
						return;
					} else if (game.tileData[(target)][5] == 2
							&& game.tileFlags[(target)] == 1 && game.bombActive == false) {
						game.tileData[(target)][6] = 0;
						game.tileFlags[(target)] = 0;
						game.bombActive = true;
						game.bombCountdown = 9;
						game.bombTileX = ((short) (target));

					} else if (game.tileData[(target)][5] == 2
							&& game.tileFlags[(target)] == 1 && game.bombActive) {
					} else if (game.tileData[(target)][5] == 2
							&& game.tileFlags[(target)] == 0) {
						// Touching an armed bomb (flag 0) zeroes the countdown and costs 140 when
						// facing right.
						game.bombCountdown = 0;
						health -= 140;
					} else if (game.tileData[(target)][5] == 0
							&& game.tileFlags[(target)] == 1) {
						// A type 0 or type 3 object with flag 1 is set to 100, so it no longer
						// triggers in handleGround.
						game.tileFlags[(target)] = 100;
					} else if (game.tileData[(target)][5] == 3
							&& game.tileFlags[(target)] == 1) {
						game.tileFlags[(target)] = 100;
					}

					else {
						// Any other object explodes at the target with the same damage table as
						// handleGround.
						game.bombing = true;
						Sound.play();
						game.bombIndex = (target);
						game.tileFlags[(target)] = 100 + 1;

						if (invincible == false) {
							if (game.tileData[(target)][5] == 0)
								health -= 70;
							else if (game.tileData[(target)][5] == 1)
								health -= 250;
							else if (game.tileData[(target)][5] == 3)
								health -= 140;

							hasHit = true;
						}
					}

				}

			} else {
				// With no object in reach, a coin is spent to place a type-2 tile with flag 1,
				// shifted back one column when index + 1 is occupied, but never past the map's end.
				if (coins > 0 && index < game.mapLength) {
					if ((index + 1 < game.mapLength - 1)
							&& (game.tileData[(index + 1)][5] != -1 )) {
						game.tileData[(index - 1)][5] = 2;
						game.tileFlags[(index - 1)] = 1;
					} else {
						game.tileData[(index)][5] = 2;
						game.tileFlags[(index)] = 1;
					}
					coins--;
				}
			}
		} else // Facing left, set one right behind the player
		{
			// Facing left, only the column just behind the player is checked.
			index = ((screenX + offset) / 8) - 1;

			if (index >= 0 && index < game.mapLength
					&& game.tileData[(index)][5] != -1) {
				target = index;
			}

			// The same actions as facing right, except that touching an armed bomb only zeroes the
			// countdown, with no health cost.
			if (target > 0 && target < game.mapLength && game.tileData[(target)][5] != -1) {
				if (game.tileFlags[(target)] == 100) {
					return;
				} else {
					if (game.tileData[(target)][5] == 2
							&& game.tileFlags[(target)] == 1
							&& game.bombActive == false) {
						game.tileData[(target)][6] = 0;
						game.tileFlags[(target)] = 0;

						game.bombActive = true;
						game.bombCountdown = 9;
						game.bombTileX = (short) (target);
					}

					else if (game.tileData[(target)][5] == 2
							&& game.tileFlags[(target)] == 1 && game.bombActive) {
					} else if (game.tileData[(target)][5] == 2
							&& game.tileFlags[(target)] == 0) {
						game.bombCountdown = 0;
					} else if (game.tileData[(target)][5] == 0
							&& game.tileFlags[(target)] == 1) {
						game.tileFlags[(target)] = 100;
					} else if (game.tileData[(target)][5] == 3
							&& game.tileFlags[(target)] == 1) {
						game.tileFlags[(target)] = 100;
					}

					else {
						game.bombing = true;
						Sound.play();
						game.bombIndex = (target);
						game.tileFlags[(target)] = 100 + 1;

						if (invincible == false) {
							if (game.tileData[(target)][5] == 0)
								health -= 70;
							else if (game.tileData[(target)][5] == 1)
								health -= 250;
							else if (game.tileData[(target)][5] == 3)
								health -= 140;

							hasHit = true;
						}
					}

				}

			} else {
				// At the left edge index is -1, and no tile is placed.
				if (coins > 0 && index >= 0) {

					game.tileData[(index)][5] = 2;
					coins--;
					game.tileFlags[(index)] = 1;

				}
			}
		}
	}

}
