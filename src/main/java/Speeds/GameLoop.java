package Speeds;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

/**
*
* A basic game loop is responsible for stepping the animation etc.
* It extends Thread so it can run alongside the Canvas and contains a reference back to the Game Canvas
*/
public class GameLoop extends Thread {
	/**
	 * The canvas whose fields this thread reads and changes on every pass and then repaints.
	 */
	private GameCanvas game = null;
	private Display display = null;
	private int frameDelay = 0;
	private int baseDelay = 800; // Base spawn delay, divided by the map header value
	private int randomOffset = 0; // Offset to the base delay to randomize enemy generation
	private int tick = 0; // Ticks since the last enemy spawn check
	private int index; 
	private int kind;
	private short timer = 0; // Ticks until the next enemy volley
	private short frame = 0; // Step counter used to pace the gameplay updates
	private byte[] sequence = null; // Animation sequence of the tile being triggered
	private short sequenceStep = 0;
	private short sequenceDelay = 0;
	private short blinkCount = 0;
	private short sequenceLength = 0;
	private boolean sequenceStarted = false;
	private Random randomSource = null;
	private Random random = null;
	
	private short deathCount = 0;
	private int targetIndex = 0;
	
	private short burstPause = 0;
	private short menuFrame = 0;
	private short charFrame = 0;
	private int jitter = 0;
	private short animFrame = 0;
	private short pulseFrame = 0;
	private short exitTimer = 0;
	
	private boolean needsRefresh = true;
	private int maxStep = 8;
	private boolean soundPending = false;
	
	int savedLevel = 1;
	int savedTime = 0;
	
	/**
	* Creates the Game loop
	* @param display The current Display
	* @param game A reference to the current Canvas that is updated and repainted
	*/
	public GameLoop(Display display, GameCanvas game) {
		this.display = display;
		this.game = game;
		
		// Seed the random number generator for enemy spawning
		randomSource = new Random();
		random = new Random();
		// nextInt() % 200 can be negative, so the offset is in -199..199. The spawn wait becomes
		// 800 / mapHeader[3] + offset ticks. For example, with mapHeader[3] = 4 and offset -50 the
		// wait is 150 ticks.
		randomOffset = randomSource.nextInt() % 200;
		// Gives a value in 0..49 that lengthens the enemy-drop wait below.
		jitter = Math.abs(random.nextInt()) % 50;
	}
	
	
	/**
	* Sleeps the current thread to pace the animation
	* @param ms Number of milliseconds for the process to pause
	*/
	protected void pause(long ms) { // Slow down the thread
		try {
			// sleep is static and acts on the calling thread. An interrupt is swallowed, so a
			// pause can end early.
			Thread.sleep(ms);
		} catch (Exception e) {}
	}
	
	
	/**
	*
	* Runs the actual game loop by changing variables of actors and enemies
	* It is like the Model in Model-View-Controller design pattern.
	*/
	public void run() {
		// Each pass is one tick. The branch for the current state both paces the loop and decides
		// the next state.
		while (true) {
			
			// Increment the toggle for the 'true' value selected by blinking colors
			game.blinkFrame++;
			// Wraps so blinkFrame always stays in 0..999.
			if (game.blinkFrame == 1000) game.blinkFrame = 0;
			
				
			// Step the logo animation for about 2 seconds
			if (game.state == -2) {
				// Each logo stage lasts about 20 + 20 * 100 ms, roughly 2 s. logoFrame is reset so
				// the next stage starts from frame 0.
				pause(20);
				for (int a = 0; a < 20; a++) {
					pause(100);
					game.logoFrame++;
					game.repaint();
				}
				game.state = -1;
				game.logoFrame = 0;
			}
			
			else if (game.state == -1) {
				pause(20); 
				for (int a = 0; a < 20; a++) {
					pause(100);
					game.logoFrame++;
					game.repaint();
				}
				game.state = 0;
				game.logoFrame = 0;
			}
			else if (game.state == 0) { // Display the Intro screen
				pause(1000);
				game.state = 1;
				game.repaint();
			}
			else if (game.state == 1) { // Pause on the Intro screen and display menu
				pause(2000);
				game.state = 7;
				game.menuOpen = true;
				game.repaint();
			}
			else if (game.state == 7) {
				// Execute specific animations via steps
				pause(40); // 25 frames per second
				
				if (game.menuOpen) {
					// animFrame runs 0..19, so the highlight steps every other tick through 0..5.
					if (animFrame % 2 == 0) {
						if (game.highlightOffset < 5) game.highlightOffset++;
						else game.highlightOffset = 0;
					}
					
					// Pause only after menu has been initialized
					if (game.menuInit && !game.submenuReady && game.menuCursor < game.menuItems.length-1) {
						// scrollPos counts 0..2, so the cursor advances one item every third tick,
						// about 120 ms at 40 ms per tick.
						if (game.scrollPos < 2) {
							game.scrollPos++;
						}
						
						else {
							game.scrollPos = 0;
							game.menuCursor++;
						}
					}
					// Scroll the slots within a submenu when selected or scrolling
					// But only until the last submenu item is displayed
					else if (game.submenuOpen && !game.submenuClosing && game.menuCount >= 0) { // Scroll slots
						if (game.scrollPos < 2) {
							game.scrollPos++;
						}
						else {
							game.scrollPos = 0;
							game.menuCount--;
						}
					}
					
					
				}
				// Step the menu animation and render it
				if (animFrame < 19) animFrame++;
				else animFrame = 0;
				game.repaint();
				
			}
			else if (game.state == 2) {
				// Generate Player painter animations and cycle through animation frames
				pause(40); // 25 frames per second
				
				game.mainMenu = false;
				// State 3 only saves while progressSaved is false, so setting it here on every tick
				// keeps that guard set during play.
				game.progressSaved = true;
					
				// ##############################
				// Dialog Box
				// ##############################
				
				// Show and dismiss the dialog box
				if (game.dialogShown) {
					if (charFrame < 29) charFrame++;
					else charFrame = 0;
					
					game.controlsEnabled = false;
					
					// Any value % 1 is 0, so text is revealed on every tick. charFrame only wraps
					// 0..29.
					if (charFrame % 1 == 0) {
						// Reveal the text one step at a time
						if (!game.textDone) {
							game.textLength++;
							game.repaint();
						}
						
						// Remove the box from the screen
						else {
							game.dialogShown = false;
							game.repaint();
						}
						
					}
					
				}
				
				// ##############################
				// Normal Gameplay
				// ##############################
				
				else if (game.controlsEnabled) {
				
					// Wait for the randomized spawn delay to expire
					if (tick < (baseDelay/game.mapHeader[3]) + randomOffset) {
						tick++;
					}
					else {
						tick = 0;
						// Values with |offset| < 10 (19 of the 399) skip the spawn, so roughly 1
						// check in 21 makes no enemy.
						randomOffset = random.nextInt() % 200;
						
						// Create an enemy with randomization from the selected boundary column
						if (Math.abs(randomOffset) >= 10) game.spawnEnemy(game.tileCol);
					}
					// Move the enemies of the current column
					game.advanceEnemies(game.tileCol);
				
					// Converts the player's pixel position to an 8-pixel tile column.
					game.updateTimers((game.player.offset + game.player.screenX)/8);
					
					// ##############################
					// Player Animation
					// ##############################
					if (game.player.hasHit) { // Blink when damaged
						// Lasts 8 ticks, with the player hidden on even counts. The invincible
						// flash below shares blinkCount, so both running together share one count.
						if (blinkCount < 8) {
							blinkCount++;
							if (blinkCount % 2 == 0) game.player.alive = false;
							else game.player.alive = true;
						}
						else {
							blinkCount = 0;
							game.player.hasHit = false;
							game.player.alive = true;
						}
					}
					
					if (game.player.invincible) { // Flash when regenerating
						if (blinkCount < 10) {
							blinkCount++;
							if (blinkCount % 2 == 0) game.player.alive = false;
							else game.player.alive = true;
						}
						else {
							blinkCount = 0;
							game.player.invincible = false;
							game.player.alive = true;
						}
					}
					
					if (game.animFrame < 6) game.animFrame++;
					else game.animFrame = 0;
					
					// Frames 6 and 13 are the death frames and take no input
					if (game.player.frame == 6 || game.player.frame == 13) { }
					else {
						// Turn left, then walk left
						if (game.leftPressed || game.leftRequested) {
							// Frames 4-5 and 11-12 are the two squat frame pairs. LEFT from them
							// stands up facing left.
							if ((game.player.frame >= 4 && game.player.frame < 6) || (game.player.frame >= 11 && game.player.frame < 13)) {
								game.player.frame = 8; // Walking left frame
								game.player.facingRight = false;
							}
							
							if (game.player.facingRight) {
								game.player.turnAround();
							}
							else if (frame % 2 == 0) {
								game.player.update();
							}
							game.leftRequested = false;
						}
							
						// ##############################
						// Horizontal Moving
						// ##############################
						if (game.rightPressed || game.rightRequested) {
							if (game.player.frame >= 4 && game.player.frame < 6 || game.player.frame >= 11 && game.player.frame < 13) {
								game.player.frame = 1;
								game.player.facingRight = true;
							}
							if (game.player.facingRight) {
								if (frame % 2 == 0) {
									game.player.update();
								}
							}
							else {
								game.player.turnAround();
							}
							game.rightRequested = false;		
						}
							
						// Squat
						if (game.downPressed) {
							
							
							// Frames 0-3 enter the 4/5 pair and frames 6-10 enter the 11/12 pair.
							// Each press then alternates within the pair, and interact() runs only
							// on entering 5 or 12, that is every second press.
							switch (game.player.frame) {
								case 0: 
								case 1: 
								case 2: 
								case 3: game.player.frame = 4; break;
								case 4: 
									game.player.frame = 5; 
									game.player.interact();
									break;
								case 5: 
									game.player.frame = 4; 
									break;
								case 6: 
								case 7: 
								case 8:
								case 9: 
								case 10: game.player.frame = 11; break;
								case 11: 
									game.player.frame = 12; 
									game.player.interact();
									break;
								case 12: 
									game.player.frame = 11; 
									break;
								default: break;
							}
							game.downPressed = false;
						}
						
						// Stand up
						if (game.upPressed) {
							if (game.player.facingRight) {
								game.player.frame = 0;
							}
							else game.player.frame = 7;
							game.upPressed = false;
						}
						
						// Fire
						if (game.firing && game.fireRequested) {
							// Fire a burst of three shots, then wait before the next burst
							if (game.burstShots < 3) {
								game.player.fire();
						
								game.burstShots++;
							}
							else {
								if (burstPause < 6) burstPause++;
								else {
									burstPause = 0;
									game.burstShots = 0;
								}
							}
						
						}
						// Single Shots
						else if (game.fireRequested) {
							game.player.fire();
							game.fireRequested = false;
						}
						
						if (game.keyUp) {
							// Reset the walking frames to the standing frame
							if (game.player.facingRight && (game.player.frame == 1 || game.player.frame == 2)) {
								game.player.frame = 0;
							}
							else if (!game.player.facingRight && (game.player.frame == 8 || game.player.frame == 9)) {
								game.player.frame = 7;
							}
						}
					}
					
					
					
					// The wait between enemy volleys is enemyFireWait + jitter ticks, and a new
					// jitter is drawn for each wait.
					if (timer < game.enemyFireWait + jitter) timer++;
					else {
						// Signal an enemy volley after a randomized delay
						game.enemyFireFlag = true;
						
						// Reset timer for random odds for generating the enemies moving over
						timer = 0;
						
						// Randomly add jitter to movement
						jitter = Math.abs(random.nextInt()) % 50;
					}
					index = 0;
					// The shots array must hold at least 20 entries. Hits are checked before the
					// move. A shot ends when its life runs out or it reaches within 3 tiles of
					// the map end.
					while (index < 20) { // Check hits and move the shots
						if (frame % 2 == 0 )
						{
							game.checkHits(index);
							if (game.shots[index].life > 0 && (game.shots[index].posX + game.player.offset) / 8 < game.mapLength-3) {
								game.shots[index].move();
								game.shots[index].life--;
							}
							else {
								game.shots[index].life = 0;
							}
						}
						index++;
					}
				
				
					// index - 3 is the player's own column, so the four tiles checked below are
					// the player's column and the three ahead of it.
					index = (game.player.offset + game.player.screenX) / 8 + 3;
					
					if (index < game.mapWidthTiles * 22 - 3) 
					{
					
						// Find a tile next to the player whose animation should be triggered
						if (game.tileData[index][5] == 2) { targetIndex = 0; }
						else if (game.tileData[index - 1][5] == 2) { targetIndex = 0; }
						else if (game.tileData[index - 2][5] == 2) { targetIndex = 0; }
						else if (game.tileData[index - 3][5] == 2) { targetIndex = 0; }
						
						else if (game.tileData[index][5] != -1 && game.tileData[index][5] != 2 && game.tileFlags[index] != 100) { targetIndex = index; }
						else if (game.tileData[index - 1][5] != -1 && game.tileData[index][5] != 2 && game.tileFlags[index - 1] != 100) { targetIndex = index - 1; }
						else if (game.tileData[index - 2][5] != -1 && game.tileData[index][5] != 2 && game.tileFlags[index - 2] != 100) { targetIndex = index - 2; }
						else if (game.tileData[index - 3][5] != -1 && game.tileData[index][5] != 2 && game.tileFlags[index - 3] != 100) { targetIndex = index - 3; }
						else { targetIndex = 0; }
						
						
					}
					
					
					// 0 means no target, so tile 0 can never be triggered.
					if (targetIndex != 0) {
						
						// Only fetch the new array when a new tile animation is being triggered...
						if (!sequenceStarted) { 
							// The sequence holds (flag, duration) byte pairs, and a duration of -1
							// marks the end. With sequenceStep < 9, at most 9 pairs (18 bytes) are
							// read.
							sequence = game.tileTypes[game.tileData[targetIndex][6]]; 
							sequenceStarted = true;	
							soundPending = true;
						}
						
						if (sequenceStep < 9) {
							// Restart the sequence at its end marker
							if (sequence[sequenceStep * 2 + 1] == -1) {
								sequenceStep = 0;
							}
							
							else {
								game.tileFlags[targetIndex] = sequence[sequenceStep * 2 + 0];
								kind = game.tileFlags[targetIndex];
								
								// soundPending makes the sound play once per sequence step, not on
								// every tick the step is held.
								if (soundPending) {
									soundPending = false;
									if (kind == 0) Sound.play();
									else if (kind == 1) Sound.play();
									else if (kind == 3) Sound.playAlt();
								}								
								
								
								// Duration of the current step
								sequenceLength = sequence[sequenceStep * 2 + 1];
								
							}
						}
						// A step is held for sequenceLength + 1 ticks. Clearing targetIndex
						// afterwards makes the next tick search for the tile again.
						if (sequenceDelay < sequenceLength) sequenceDelay++;
						else {
							sequenceDelay = 0;
							soundPending = true;
							sequenceStep++;
							targetIndex = 0;
						}					
					}
					else {
						// Clearing the flag makes the next trigger fetch a fresh sequence array.
						sequenceStarted = false;
						game.resetTiles(index);
					}
					
					
					// ##############################
					// Handle Bomb Animation
					// ##############################
					if (game.bombActive) {
						game.bombOffsetY += 2;
						
						// With frame even in 0..98, this fires every 5 ticks. The inner frame % 4
						// test then only passes on multiples of 20, which is every 10 ticks.
						if (frame % 10 == 0) {
							if (game.bombCountdown > 0) {
								game.bombCountdown--;
								game.bombOffsetY = 0;
							}
							
							// Blink the bomb on and off
							else {
								if (frame % 4 == 0) {
									if (game.bombPhase < 2) game.bombPhase++;
									else game.bombCountdown = 9;
								}
							}
							
						}
					}
					// Trigger explosion
					if (game.bombing) {
						// Passes on 17 of the 50 frame values (0, 6, ..., 96).
						if (frame % 6 == 0) {
							if (game.blastStyle < 2) game.blastStyle++;
						}
					}
					
					// A respawn refills health to 270.
					if (game.player.health <= 0) {
						// Die animation
						if (game.player.facingRight) game.player.frame = 6;
						else game.player.frame = 13;
						// The death pose is held for 10 ticks before the player either respawns or
						// the game ends.
						if (deathCount < 10) {
							game.player.hasHit = true;
							deathCount++;
						}
						else {
							deathCount = 0;
							game.player.hasHit = false;
							if (game.player.lives <= 1) {
								// End the game
								game.missionFailed = true;
								game.repaint();
								// continue skips the rest of this tick, including the frame step,
								// the timers and the repaint.
								continue;
							}
							else {
								
								game.player.lives--;
								game.player.health = 270;
								
								// Respawn player without moving map
								game.player.frame = 0;
								
								// Only the player's screenX is reset, so the map position is
								// unchanged.
								game.player.screenX = 30;
								
								game.player.facingRight = true;
								game.player.alive = true;
								// Starts the 10-tick regeneration flash handled above.
								game.player.invincible = true;
							}	
						}
						

					}


					// frame runs 0, 2, ..., 98, so one full cycle is 50 ticks.
					if (frame < 98) frame+=2;
					else frame = 0;
				
					// Increment the elapsed time for reference to the score board: frame passes 0
					// and 50 once each in 50 ticks of 40 ms, so once a second.
					if (frame % 50 == 0) game.gameTime++;
				
					// Show the level hints in the status box
					if (game.level == 1 && game.messageTimer == 0 && game.optionSelected) {
						switch (game.selectedLevel) {
							case 0:
								if (game.menuScroll < game.hintSquat.length) {
									game.statusMessage = game.hintSquat[game.menuScroll];
									game.menuScroll++;
									game.messageShown = true;
									// messageTimer is decremented only on frame % 4 == 0, which is
									// every other tick, so 16 lasts about 32 ticks.
									game.messageTimer = 16;
									game.messageSpeed = 2;
								}
								else { 
									game.optionSelected = false;
									game.menuScroll = 0;
								}
								break;
								
							case 1:
								if (game.menuScroll < game.hintTimedBomb.length) {
									game.statusMessage = game.hintTimedBomb[game.menuScroll];
									game.menuScroll++;
									game.messageShown = true;
									game.messageTimer = 16;
									game.messageSpeed = 2;
								}
								else {
									game.optionSelected = false;
									game.menuScroll = 0;
								}
								break;
							case 2:
								if (game.menuScroll < game.hintPickup.length) {
									game.statusMessage = game.hintPickup[game.menuScroll];
									game.menuScroll++;
									game.messageShown = true;
									game.messageTimer = 16;
									game.messageSpeed = 2;
								}
								else {
									game.optionSelected = false;
									game.menuScroll = 0;
								}
								break;
							case 3:
								if (game.menuScroll < game.hintSquat.length) {
									game.statusMessage = game.hintSquat[game.menuScroll];
									game.menuScroll++;
									game.messageShown = true;
									game.messageTimer = 16;
									game.messageSpeed = 2;
								}
								else {
									game.optionSelected = false;
									game.menuScroll = 0;
								}
								break;
						}
					}
					
					// frame is even, so this block runs every other tick.
					if (frame % 4 == 0) {
						// Show messages over clock for some length of time
						
						if (game.messageTimer > 0) {
							game.messageTimer--;
						}
						
						else if (game.messageShown) {
							// After a message ends, scoreBase counts down 8 steps before the clock
							// returns. clockHoldPending then sets one 10-step hold.
							game.scoreBase = 8;
							game.messageShown = false;
							game.clockHoldPending = true;
						}
						
						if (!game.messageShown) {
							
							if (game.scoreBase > 0) {
								game.scoreBase--;
							}
							
							// Show the timer once the message has decayed
							else {
								if (game.clockHoldPending) {
									game.messageTimer = 10;
									game.clockHoldPending = false;
								}
								// Formats gameTime as h:m:s without zero padding. For example,
								// 3725 gives "1:2:5".
								game.statusMessage = ("            ")  + (game.gameTime / 3600) + ":" + (game.gameTime % 3600 / 60) + ":" + (game.gameTime % 60);
							}
						}
						
						if (game.messageBlocked) {
							game.controlsEnabled = false;
							// continue skips the frame counter and the repaint for this tick.
							continue;
						}
						
					} // End mod 4
					
					
					if (game.frameCounter < 1999) game.frameCounter++;
					else game.frameCounter = 0;
					
					// Paint the objects
					game.repaint();
					
				}
				
				else if (game.menuOpen) {
					// Determine the frame to show for the item
					
					if (pulseFrame % 4 == 0) {
						if (game.highlightOffset < 5) game.highlightOffset++;
						else game.highlightOffset = 0;
					}
					
					// Pause only after menu has been initialized
					if (game.menuInit && !game.submenuReady && game.menuCursor < game.menuItems.length-1) {
						if (game.scrollPos < 2) {
							game.scrollPos++;
						}
						
						else {
							game.scrollPos = 0;
							game.menuCursor++;
						}
					}
					// Scroll the slots within a submenu when selected or scrolling
					// But only until the last submenu item is displayed
					else if (game.submenuOpen && !game.submenuClosing && game.menuCount >= 0) { // Scroll slots
						if (game.scrollPos < 2) {
							game.scrollPos++;
						}
						else {
							game.scrollPos = 0;
							game.menuCount--;
						}
					}
					
					if (pulseFrame < 19) pulseFrame++;
					else pulseFrame = 0;
					game.repaint();
				}
				
				else if (game.messageBlocked) { // Count down the score base while blocked
					// menuFrame takes even values 0..20, and 6 of those 11 values are multiples of
					// 4.
					if (menuFrame % 4 == 0 && game.scoreBase > 0) {
						game.scoreBase--;
					}
					if (menuFrame < 20) menuFrame+=2;
					else menuFrame = 0;
					game.repaint();	
				}
			}
			
			else if (game.state == 100) {
				// Reveal the dialog text, then hide the box
				pause(100);
				if (game.dialogShown) {
					if (!game.textDone) {
						game.textLength++;
						game.repaint();
					}
					else {
						game.dialogShown = false;
						game.repaint();
					}
				}
				
				else { game.repaint(); }
			}
			
			else if (game.state == 3) {
				pause(100);
				// Save the level and time once
				if (!game.progressSaved) {
					game.progressSaved = true;
					
					if (game.settings.exists()) {
						savedLevel = game.settings.getInt("gameLevel");
						savedTime = game.settings.getInt("gameTimeCount");
						// Only store a level higher than the saved one
						if (savedLevel < game.level && game.level < 7) {
							game.settings.updateInt(game.level, "gameLevel");
							game.settings.updateInt(game.gameTime, "gameTimeCount");
						} 
					}
					
					// If no settings, save anyway
					else {
						game.settings.saveInt(game.level, "gameLevel");
						game.settings.saveInt(game.gameTime, "gameTimeCount");
					}
				}
				
				// Past level 6 the game moves to state 5.
				if (game.level > 6) {
					game.state = 5;
					game.repaint();
				}
				else if (game.dialogShown) {
					if (!game.textDone) {
						game.textLength++;
						game.repaint();
					}
					else {
						game.dialogShown = false;
						game.repaint();
					}
				}
				
				else { game.repaint(); }
			}
	
			else if (game.state == 4) {
				pause(100);
				
				if (game.dialogShown) {
					if (!game.textDone) {
						game.textLength++;
						game.repaint();
					}
					else {
						game.dialogShown = false;
						game.repaint();
					}
				}
				
				else { game.repaint(); }
			}
	
			else if (game.state == 5) {
				pause(100);
				if (game.dialogShown) {
					if (!game.textDone) {
						game.textLength++;
						game.repaint();
					}
					else {
						game.dialogShown = false;
						game.repaint();
					}
				}
				
				else { game.repaint(); }	
			}
	
			else if (game.state == 8) {
				// Wait, then request the exit
				pause(1000);
				// exitTimer only grows when it is already above 1. From 0, the exit is requested
				// after the first 1 s pause.
				if (exitTimer > 1) exitTimer++;
				else game.exitRequested = true;
				game.repaint();
			}
		}
	} // End Run() game loop
}
