/*
 * Runs a side-scrolling shooter on one full-screen canvas, where the int state picks what paint
 * draws: -2 and -1 show logo splashes, 0 a company logo, 1 the title, 7 the main menu, 2 the
 * level, 3 a chapter story, 4 the failure text, 5 the ending, 8 a saving screen and 100 a notice
 * screen. Key handlers mostly set flags and switch state, and paint reads those flags, the shared
 * map arrays from loadMap and the Player, then draws the frame. While drawing, paint also changes
 * the game: it removes shot enemies, fires enemy shots, resolves falling objects through checkHit
 * and sets off bomb chains through triggerBomb and triggerMine. The column-based helpers
 * spawnEnemy, advanceEnemies, updateTimers, resetTiles and checkHits work on the same arrays
 * around a given map column, and every one of them needs loadMap to have run first. Text screens
 * go through drawDialog, whose mode number decides which state and flags follow once the text is
 * finished or skipped.
 */
package Speeds;

import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * FullCanvas gives the whole display to this canvas, and soft keys reach keyPressed as negative
 * key codes, which is why the right soft key is matched by raw code rather than by game action.
 */
public class GameCanvas
  extends FullCanvas
{
  /**
   * Screen mode read by paint and by every key handler; it starts at -2, the first splash screen.
   */
  protected int state;
  private Image companyLogo;
  private Image gameLogo;
  private Image levelImage;
  private Image sprites;
  private Image statusBar;
  private Image menuImage;
  private Image bloodIcon;
  private Image monternetLogo;
  private Image mboxLogo;
  /**
   * Package-visible image that paintMenu overlays at (144, 0) on every paint where blinkFrame is
   * even, even when no menu is open.
   */
  Image demoImage;
  private int screenWidth;
  private int screenHeight;
  /**
   * Pixels per map column; a pixel position along the map divided by 8 gives the column index, so
   * for example 90 px lands in column 11.
   */
  private int tileWidth;
  /**
   * Guards the lazy load of /icons/<level>.png in state 2; clearing it makes the next play paint
   * load the image for the current level.
   */
  private boolean levelImageLoaded;
  private Display display;
  protected int level;
  protected Player player;
  private Random random;
  /**
   * Header byte 0; the map is this many 22-column units long.
   */
  protected short mapWidthTiles;
  protected short spawnCount;
  /**
   * Horizontal shift of the far background strip; the strip repeats every sprite width, so the
   * value only matters modulo that width.
   */
  protected short scrollOffset;
  /**
   * Horizontal shift of the optional middle strip drawn from header byte 6.
   */
  protected short cameraOffset;
  /**
   * Horizontal shift of the ground strip drawn at the bottom of the screen.
   */
  protected short bottomScroll;
  protected short groundLevel;
  /**
   * Baseline y on which the hero, props and bombs stand; the constructor sets 124 and resetLevel
   * sets 154.
   */
  private int groundY;
  private short fallSpeed;
  protected int clipY;
  /**
   * Used as the dividend in updateTimers, so a waiting falling object restarts when this count is
   * a multiple of its period.
   */
  protected int frameCounter;
  private short horizonY;
  protected short scoreBonus;
  protected short enemyFireWait;
  private int pendingBonus;
  protected int tick;
  /**
   * When set, paint lets every visible low enemy shoot once and then clears the flag, so each
   * setting gives one volley.
   */
  protected boolean enemyFireFlag;
  /**
   * Number of usable map columns, mapWidthTiles * 22; every column loop checks its index against
   * this value.
   */
  protected int mapLength;
  /**
   * Set to 4 or -4 on each play paint from the hero's facing.
   */
  protected short heroDirection;
  /**
   * A timed bomb is counting down; paint draws bombCountdown above column bombTileX and resolves
   * the blast when the count reaches 0.
   */
  protected boolean bombActive;
  protected short bombCountdown;
  protected short bombTileX;
  /**
   * Random jitter for blast sprites; Java's % keeps the sign of the dividend, so nextInt() % 4
   * gives values from -3 to 3, and % 8 gives values from -7 to 7.
   */
  protected int randOffsetX;
  protected int randOffsetY;
  /**
   * Selects how an exploding bomb column is drawn: 0 draws five columns, 1 draws three plus extra
   * sprites, and 2 is the final frame that clears the bomb and chains to the next columns. paint
   * only resets it to 0 and never advances it.
   */
  protected short blastStyle;
  /**
   * Phase of a timed bomb that has reached zero: 0 draws the blast and triggers columns, 2 clears
   * the bomb, and any other value draws nothing.
   */
  protected short bombPhase;
  /**
   * Lifts the countdown digit above the bomb by this many pixels.
   */
  protected short bombOffsetY;
  /**
   * Each direction has a pair of flags: the Pressed flag follows the held key and is cleared in
   * keyReleased, while the Requested flag is latched on press and is only cleared by clearStates
   * or clearAllFlags. keyReleased has no DOWN case, so downPressed also stays set until one of
   * those runs.
   */
  protected boolean upPressed;
  protected boolean upRequested;
  protected boolean downPressed;
  protected boolean downRequested;
  protected boolean leftPressed;
  protected boolean leftRequested;
  protected boolean rightPressed;
  protected boolean rightRequested;
  protected boolean firing;
  protected boolean fireRequested;
  protected boolean extraKeyPressed;
  protected boolean extraKeyRequested;
  /**
   * Set when LEFT or RIGHT is released in play and cleared again when RIGHT or LEFT is pressed.
   */
  protected boolean keyUp;
  protected boolean progressSaved;
  protected short burstShots;
  /**
   * Fixed pool of 20 projectiles; a slot counts as free when its life is 0, and paint reads every
   * slot without a null check.
   */
  protected Projectile[] shots;
  /**
   * player.offset split into a column and a pixel remainder; for example, offset 83 gives tileCol
   * 10 and tileOffsetX 3, and every map sprite is drawn at i*8 - tileOffsetX.
   */
  protected int tileCol;
  protected int tileOffsetX;
  protected int heroX;
  /**
   * Blink counter for shot enemies: they are hidden on even values, drawn on odd ones, and removed
   * on a paint where the value is 6. checkHits resets it to 0 on each new hit.
   */
  protected int animFrame;
  /**
   * While set, the play paint draws the failure banner and moves to state 4; resetLevel clears it.
   */
  protected boolean missionFailed;
  /**
   * Gates movement and fire input in play; menus and dialogs turn it off.
   */
  protected boolean controlsEnabled;
  /**
   * Passed to HighScoreForm, and read from or reset through the "gameTimeCount" setting.
   */
  protected int gameTime;
  protected boolean enemyHitFlag;
  /**
   * The map arrays always hold mapRows * 22 = 440 columns, whatever width the header gives.
   */
  protected int mapRows;
  protected byte[] mapHeader;
  /**
   * Ten bytes per column: [0] scenery sprite or -1, [1] scenery y in 8-px units, [2] scenery layer
   * (2 behind the middle strip, 0 in front of it, 1 in front of everything), [3] falling-object
   * sprite or -1, [4] falling-object step (y = step*4) or -1 while it waits, [5] bomb sprite or
   * -1, [6] cleared together with the bomb, [7] prop sprite or -1, and [9] the restart period of
   * the falling object.
   */
  protected byte[][] tileData;
  /**
   * Three bytes per column, all -1 when the column is empty: [0] vertical step (drawn at step*4 +
   * 3), [1] facing (0 uses sprite 4, 1 uses sprite 5), and [2] 0 once shot. Any other value of
   * [2], including the -1 left by spawnEnemy, counts as alive.
   */
  protected byte[][] enemyData;
  /**
   * Highlighted main-menu row; UP and DOWN wrap it between 0 and menuItems.length - 1.
   */
  protected int menuIndex;
  /**
   * 0 while the menu list or its animation shows, and 1 while a page (help, volume or score table)
   * is shown.
   */
  protected short menuLevel;
  protected short volumeMax;
  /**
   * Volume from 0 to volumeMax; it is passed to Sound.setVolume only when the volume page is left
   * with the soft key.
   */
  protected short volume;
  /**
   * Holds the Graphics object most recently passed to paint, paintMenu or drawDialog.
   */
  protected Graphics graphics;
  /**
   * Menu animation flags: menuInit without submenuReady means the list is unrolling, submenuReady
   * means the full list is shown, submenuOpen without submenuClosing means it is rolling back up,
   * and submenuClosing with menuLevel 1 means a page is shown.
   */
  protected boolean menuOpen;
  protected boolean menuInit;
  protected boolean submenuReady;
  /**
   * Number of rows revealed so far while the menu unrolls; once it reaches the last index,
   * paintMenu sets submenuReady.
   */
  protected int menuCursor;
  protected boolean submenuOpen;
  protected boolean submenuClosing;
  /**
   * Highest row still drawn while the menu rolls up; at 0 the roll-up counts as finished.
   */
  protected int menuCount;
  /**
   * Sliding distance, in lineHeight units, of the row being unrolled or rolled up.
   */
  protected short scrollPos;
  protected short lineHeight;
  /**
   * Read by the state 8 paint, which destroys the app and clears the display when this is set.
   */
  protected boolean exitRequested;
  /**
   * True for the title-screen menu, which draws the header image; false for the in-game menu.
   */
  protected boolean mainMenu;
  /**
   * Set when the soft key starts the in-game roll-up; paintMenu then returns to play once
   * menuCount reaches 0.
   */
  protected boolean resumeRequested;
  /**
   * Pixels by which the arrow of the highlighted row is moved left.
   */
  protected short highlightOffset;
  /**
   * A scrolling text dialog is in progress; FIRE or the soft key ends it.
   */
  protected boolean dialogShown;
  /**
   * Vertical scroll of dialog text, zero or negative; it keeps the text from running past y + 100.
   */
  protected short textScroll;
  /**
   * Pen position rebuilt from zero by drawDialog on every call.
   */
  protected short textX;
  protected short textY;
  /**
   * Six rows; FIRE on index 0 starts level 1, 1 loads the saved game, 2 opens help, 3 opens
   * volume, 4 opens the score table, and 5 starts the exit path.
   */
  protected String[] menuItems;
  protected String introText;
  protected String failText;
  protected String endingText;
  /**
   * Indexed by level - 1 in state 3, as is chapterTitles, which has seven entries, so state 3
   * needs level between 1 and 7.
   */
  protected String[] storyTexts;
  protected String[] chapterTitles;
  private String helpText;
  /**
   * Current help page, kept between 0 and 6 by the key handlers.
   */
  private short helpPage;
  protected boolean helpActive;
  /**
   * Start character of each help page; a page's entry is written only while the page before it is
   * being drawn, so DOWN must not move past pages that were never shown.
   */
  private short[] pageOffsets;
  /**
   * Makes drawDialog finish on its first character and run its mode action at once.
   */
  protected boolean skipPending;
  protected int textPause;
  /**
   * Number of dialog characters revealed; drawDialog reads charAt for indexes below it, so it must
   * stay at most text.length().
   */
  protected int textLength;
  /**
   * Set when a dialog has finished or been skipped.
   */
  protected boolean textDone;
  protected String[] hintSquat;
  protected String[] hintTimedBomb;
  protected String[] hintPickup;
  protected String[] hintFire;
  protected int menuScroll;
  protected boolean optionSelected;
  /**
   * Counts FIRE presses while messageBlocked is set.
   */
  protected short hintCounter;
  /**
   * Bottom-bar text; paint draws it at y = 186 - messageSpeed * messageTimer inside a clip that
   * starts at y = 178, so with speed 4 a timer of 8 puts it at 154, hidden, while timer 2 gives
   * 178 and timer 0 gives 186.
   */
  protected String statusMessage;
  protected boolean messageShown;
  /**
   * While set, paint skips the bottom-bar message.
   */
  protected boolean messageBlocked;
  protected short messageTimer;
  protected short messageSpeed;
  protected short scoreBase;
  protected boolean clockHoldPending;
  protected boolean extraFlag;
  protected int selectedLevel;
  protected boolean levelStarted;
  protected boolean hint0Due;
  protected boolean hint3Due;
  protected boolean hint1Due;
  protected boolean hint2Due;
  /**
   * Persistent settings read through load(), getInt("gameLevel") and getInt("gameTimeCount").
   */
  protected Settings settings;
  /**
   * getScores returns one line per entry, each ending in '\n'.
   */
  private ScoreStore scoreTable;
  /**
   * Ensures only one HighScoreForm is created, even though state 5 reaches that code twice per
   * paint.
   */
  protected boolean bannerShown;
  private HighScoreForm dialog;
  /**
   * Set by drawDialog mode 3 or by FIRE on the ending dialog; the state 5 paint then opens the
   * high-score form.
   */
  protected boolean dialogRequested;
  /**
   * Each row is {id, srcX, srcY, width, height}; a sprite is drawn by clipping to (x, y, width,
   * height) and drawing the whole sheet at (x - srcX, y - srcY), so only that region shows.
   */
  protected short[][] spriteRects;
  /**
   * Hero frames as {srcX, srcY, width, height}, indexed by player.frame 0 to 13; paint stands each
   * frame on groundY by drawing it at groundY - height.
   */
  private short[][] heroRects;
  /**
   * Regions of the menu and sprite sheets as {srcX, srcY, width, height}: 0 row background, 1
   * arrow, 2 header, and 3 and 4 the 4x2 bullet for shots moving forward and backward.
   */
  private short[][] menuRects;
  protected byte[][] tileTypes;
  /**
   * Per-column bomb animation frame: the drawn source moves 16 px per frame, 100 is drawn as frame
   * 3, and 101 marks a column that is exploding.
   */
  protected short[] tileFlags;
  /**
   * Marks an exploding bomb column at bombIndex; a later trigger replaces bombIndex, but columns
   * flagged 101 keep drawing as explosions.
   */
  protected boolean bombing;
  protected int bombIndex;
  /**
   * Splash reveal counter: the lower logo band widens by 10 px per unit, and the upper part
   * appears once the value passes 10.
   */
  protected int logoFrame;
  /**
   * paintMenu draws demoImage only when this is even, so changing it by one per frame makes the
   * image blink.
   */
  int blinkFrame;
  
  /**
   * Sets every field to its default, loads map 1, creates the Player and the shot pool, then loads
   * all images and reads the device volume.
   */
  public GameCanvas(Display display)
  {
      // Starts on the first splash screen.
      this.state = -2;
      this.companyLogo = null;
      this.gameLogo = null;
      this.levelImage = null;
      this.sprites = null;
      this.statusBar = null;
      this.menuImage = null;
      this.bloodIcon = null;
      this.demoImage = null;
      this.screenWidth = 0;
      this.screenHeight = 0;
      this.tileWidth = 8;
      this.levelImageLoaded = false;
      this.display = null;
      this.level = 1;
      this.player = null;
      this.random = null;
      this.mapWidthTiles = 0;
      this.spawnCount = 0;
      this.scrollOffset = 0;
      this.cameraOffset = 0;
      this.bottomScroll = 0;
      this.groundLevel = 20;
      this.groundY = 0;
      this.fallSpeed = 0;
      this.clipY = 0;
      this.frameCounter = 0;
      this.horizonY = 80;
      this.scoreBonus = 0;
      this.enemyFireWait = 0;
      this.pendingBonus = 0;
      this.tick = 0;
      this.enemyFireFlag = false;
      this.mapLength = 0;
      this.heroDirection = 0;
      this.bombActive = false;
      this.bombCountdown = 9;
      this.bombTileX = 0;
      this.randOffsetX = 0;
      this.randOffsetY = 0;
      this.blastStyle = 0;
      this.bombPhase = 0;
      this.bombOffsetY = 0;
      this.upPressed = false;
      this.upRequested = false;
      this.downPressed = false;
      this.downRequested = false;
      this.leftPressed = false;
      this.leftRequested = false;
      this.rightPressed = false;
      this.rightRequested = false;
      this.firing = false;
      this.fireRequested = false;
      this.extraKeyPressed = false;
      this.extraKeyRequested = false;
      this.keyUp = false;
      this.progressSaved = false;
      this.burstShots = 0;
      // Only the array is created here; the loop further down fills each slot.
      this.shots = new Projectile[20];
      this.heroX = 0;
      this.animFrame = 0;
      this.missionFailed = false;
      this.controlsEnabled = true;
      this.gameTime = 0;
      this.enemyHitFlag = false;
      this.mapRows = 20;
      this.mapHeader = new byte[8];
      this.tileData = null;
      this.enemyData = null;
      this.menuIndex = 0;
      this.menuLevel = 0;
      this.volumeMax = 10;
      this.volume = 0;
      this.graphics = null;
      this.menuOpen = false;
      this.menuInit = false;
      this.submenuReady = false;
      this.menuCursor = 0;
      this.submenuOpen = false;
      this.submenuClosing = false;
      this.menuCount = 0;
      this.scrollPos = 0;
      this.lineHeight = 12;
      this.exitRequested = false;
      this.mainMenu = true;
      this.resumeRequested = false;
      this.highlightOffset = 0;
      this.dialogShown = false;
      this.textScroll = 0;
      this.textX = 0;
      this.textY = 0;
      this.menuItems = new String[] { "新游戏", "继续上次游戏", "游戏帮助", "音量控制", "英雄榜", "退出游戏" };
      this.introText = "     \u4eba\u751f\u5f80\u5f80\u51fa\u4eba\u610f\u8868\u3002\n  \u3000\u67d0\u7279\u79cd\u90e8\u961f\u6218\u58eb\u6c99\u6770\uff0c\u6b63\u5728\u5371\u673a\u56db\u4f0f\u7684\u4e9a\u9a6c\u900a\u4e1b\u6797\u4e2d\u5480\u56bc\u7740\u8fd9\u53e5\u8bdd\u3002\n \u3000\u4e09\u5929\u524d\uff0c\u5728\u53e4\u82a6\u5c7f\u907f\u6691\u7684\u6c99\u6770\uff0c\u8fd8\u6b63\u8ff7\u9189\u5728\u4e0e\u6d77\u4f26\u7684\u77ed\u77ed\u9082\u9005\u4e2d\u3002\u5176\u5b9e\u751a\u81f3\u76f4\u5230\u90a3\u59d1\u5a18\u79bb\u5f00\uff0c\u4ed6\u4eec\u90fd\u6ca1\u95ee\u8fc7\u5bf9\u65b9\u540d\u5b57\uff0c\u4f46\u6c99\u6770\u575a\u6301\u7528\u6d77\u4f26\u8fd9\u4e2a\u540d\u5b57\u79f0\u547c\u5979\u3002\n  \u3000\u800c\u73b0\u5728\uff0c\u4ed6\u5374\u4e0d\u5f97\u4e0d\u5728\u6b65\u6b65\u6740\u673a\u4e2d\uff0c\u8c61\u8c79\u5b50\u4e00\u6837\u9021\u5de1\u524d\u8fdb\u3002\u5934\u513f\u7a81\u7136\u64a4\u9500\u4ed6\u7684\u5047\u671f\uff0c\u5c06\u4ed6\u4e22\u8fdb\u4e86\u5357\u7f8e\u9a6c\u7459\u65af\u897f\u5317\u4e00\u767e\u516c\u91cc\u7684\u96e8\u6797\u91cc\u2026\u2026";
      this.failText = "    任务失败......";
      this.endingText = "\u5f53\u6c99\u6770\u548c\u5148\u9063\u7684\u7279\u79cd\u5c0f\u961f\u51b2\u8fdb\u6765\u7684\u65f6\u5019\uff0c\u53d1\u73b0\u5c45\u9c81\u58eb\u5df2\u7ecf\u5012\u5728\u8840\u6cca\u4e4b\u4e2d\u3002\n  \u201c\u6211\u2026\u2026\u8f93\u4e86\uff0c\u4f46\u2026\u2026\u4f60\u4e5f\u6ca1\u2026\u2026\u8d62\uff01\u54c8\uff0c\u54c8\u54c8\u2026\u2026\u201d\u8fd9\u662f\u5c45\u9c81\u58eb\u7684\u6700\u540e\u4e00\u53e5\u8bdd\u3002\n  \u201c\u83ab\u59ae\u5361\u5462\uff1f\u83ab\u59ae\u5361\u5728\u54ea\u513f\uff1f\u201d\u6c99\u6770\u75af\u72c2\u5730\u6390\u7740\u5c45\u9c81\u58eb\u6447\u6643\uff0c\u7edd\u671b\u5730\u770b\u7740\u4ed6\u5e26\u7740\u8be1\u5f02\u7684\u7b11\u5bb9\u54bd\u4e0b\u6700\u540e\u4e00\u53e3\u6c14\u3002\n  \u2026\u2026    \u5730\u6bef\u5f0f\u641c\u67e5\u4e5f\u6ca1\u627e\u5230\u83ab\u59ae\u5361\u3002\u5979\u597d\u50cf\u84b8\u53d1\u4e86\u4e00\u6837\uff0c\u6ca1\u6709\u7559\u4e0b\u4efb\u4f55\u75d5\u8ff9\u3002\u4f46\u5728\u4e00\u95f4\u9690\u79d8\u7684\u529e\u516c\u5ba4\u91cc\uff0c\u6218\u58eb\u4eec\u53d1\u73b0\u5899\u4e0a\u7528\u8840\u6d82\u7740\u6b6a\u6b6a\u626d\u626d\u7684\u4e2d\u6587\uff1a\u201c\u6c99\u6770\uff0c\u5f88\u9ad8\u5174\u8ba4\u8bc6\u4f60\u3002\u6211\u4f1a\u6765\u627e\u4f60\u7684\u2026\u2026\u201d  \u6c99\u6770\u4e45\u4e45\u5730\u7ad9\u5728\u8fd9\u9762\u5899\u524d\uff0c\u8840\u5b57\u5728\u4ed6\u773c\u4e2d\u6162\u6162\u5e7b\u5316\uff0c\u7ec7\u6210\u4e00\u5f20\u9884\u793a\u7740\u9634\u8c0b\u548c\u8ff7\u96fe\u7684\u5de8\u7f51\u3002\n  \u201c\u65e0\u8bba\u5982\u4f55\uff0c\u6d77\u4f26\uff0c\u6211\u90fd\u8981\u627e\u5230\u4f60\uff01\u201d\n \u8fce\u63a5\u6d77\u4f26\u7684\u4f1a\u662f\u4ec0\u4e48\u547d\u8fd0\u5462\uff1f\u6c99\u6770\u53c8\u5c06\u80cc\u8d1f\u600e\u6837\u7684\u4f7f\u547d\uff1f\n  \u656c\u8bf7\u671f\u5f85\u66f4\u597d\u73a9\uff0c\u66f4\u597d\u770b\uff0c\u66f4\u9177\u7684\u300a\u738b\u724c\u5c0f\u5175\u300b\u4e8c\uff0c\u5373\u5c06\u63a8\u51fa\u3002";
      this.storyTexts = new String[] { "    \u4eba\u751f\u5f80\u5f80\u51fa\u4eba\u610f\u8868\u3002\n  \u3000\u67d0\u7279\u79cd\u90e8\u961f\u6218\u58eb\u6c99\u6770\uff0c\u6b63\u5728\u5371\u673a\u56db\u4f0f\u7684\u4e9a\u9a6c\u900a\u4e1b\u6797\u4e2d\u5480\u56bc\u7740\u8fd9\u53e5\u8bdd\u3002\n \u3000\u4e09\u5929\u524d\uff0c\u5728\u53e4\u82a6\u5c7f\u907f\u6691\u7684\u6c99\u6770\uff0c\u8fd8\u6b63\u8ff7\u9189\u5728\u4e0e\u6d77\u4f26\u7684\u77ed\u77ed\u9082\u9005\u4e2d\u3002\u5176\u5b9e\u751a\u81f3\u76f4\u5230\u90a3\u59d1\u5a18\u79bb\u5f00\uff0c\u4ed6\u4eec\u90fd\u6ca1\u95ee\u8fc7\u5bf9\u65b9\u540d\u5b57\uff0c\u4f46\u6c99\u6770\u575a\u6301\u7528\u6d77\u4f26\u8fd9\u4e2a\u540d\u5b57\u79f0\u547c\u5979\u3002\n  \u3000\u800c\u73b0\u5728\uff0c\u4ed6\u5374\u4e0d\u5f97\u4e0d\u5728\u6b65\u6b65\u6740\u673a\u4e2d\uff0c\u8c61\u8c79\u5b50\u4e00\u6837\u9021\u5de1\u524d\u8fdb\u3002\u5934\u513f\u7a81\u7136\u64a4\u9500\u4ed6\u7684\u5047\u671f\uff0c\u5c06\u4ed6\u4e22\u8fdb\u4e86\u5357\u7f8e\u9a6c\u7459\u65af\u897f\u5317\u4e00\u767e\u516c\u91cc\u7684\u96e8\u6797\u91cc\u2026\u2026",
              "    \u8fd9\u4e00\u8def\u5f00\u59cb\u6709\u4eba\u70df\u7684\u75d5\u8ff9\u4e86\uff0c\u5e94\u8be5\u5feb\u5230\u5c45\u9c81\u58eb\u7684\u8001\u5de2\u4e86\u5427\u3002\u6c99\u6770\u8054\u7cfb\u603b\u90e8\u8c03\u9605\u8d44\u6599\u3002\n\u3000\u201c\u5c45\u9c81\u58eb\uff0c\u7537\uff0c\u56db\u5341\u4e09\u5c81\uff0c101\u5e08\u9000\u5f79\u4e0a\u6821\uff0c\u70b8\u5f39\u4e13\u5bb6\u3002\u4e09\u5e74\u524d\u5931\u8e2a\uff0c\u539f\u56e0\u4e0d\u660e\u3002\u4e00\u5e74\u524d\u7b56\u5212\u7d22\u9a6c\u91cc\u5927\u7206\u70b8\uff0c\u6b7b579\u4eba\u3002\u6709\u8bc1\u636e\u8868\u660e\uff0c\u6b64\u4eba\u4e0e\u591a\u8d77\u56fd\u9645\u6050\u6016\u6d3b\u52a8\u6709\u5173\u3002\u636e\u4fe1\u6b64\u4eba\u6b63\u5728\u7b56\u5212\u4e00\u6b21\u6050\u6016\u884c\u52a8\uff0c\u4ee3\u53f7\u96f7\u9f20\uff0c\u76ee\u6807\uff0c\u67d0\u56fd\u5927\u4f7f\u2026\u2026\u201d\n\u3000\u6c99\u6770\u62ac\u5934\u770b\u770b\u5929\u7a7a\uff0c\u60f3\u8d77\u6d77\u4f26\u4e34\u8d70\u65f6\u8bf4\u8981\u6765\u5357\u7f8e\u627e\u7236\u4eb2\uff0c\u83ab\u540d\u5f00\u5fc3\u8d77\u6765\uff1a\u201c\u6d77\u4f26\uff0c\u4e0d\u77e5\u9053\u73b0\u5728\u6211\u79bb\u4f60\u591a\u8fd1\uff1f\u201d",
              "  \u3000\u76f4\u5230\u51b7\u6c57\u88ab\u5439\u5e72\uff0c\u6c99\u6770\u6478\u6478\u624b\u811a\uff0c\u786e\u8ba4\u81ea\u5df1\u6ca1\u6709\u6210\u4e3a\u98df\u4eba\u65cf\u7684\u7f8e\u9910\u3002\u5c45\u9c81\u58eb\u771f\uff38\uff38\u75af\u72c2\uff0c\u8fde\u901a\u5f80\u4ed6\u5de2\u7a74\u7684\u9053\u8def\uff0c\u4e5f\u6545\u610f\u7a7f\u8fc7\u98df\u4eba\u90e8\u843d\u3002\u6c99\u6770\u6709\u4e00\u79cd\u88ab\u5632\u5f04\u7684\u6124\u6012\u3002\u4e0d\u8fc7\u73b0\u5728\u770b\u6765,\u5c45\u9c81\u58eb\u65e9\u5df2\u501f\u673a\u6e9c\u4e4b\u5927\u5409\uff0c\u4e0d\u77e5\u64a4\u5230\u54ea\u513f\u4e86\u3002\n\u3000\u201c\u8bf7\u6c42\u603b\u90e8\u652f\u63f4\u5427\u2026\u2026\u201d\u6c99\u6770\u6709\u4e9b\u82e6\u607c\uff0c\u201c\u5509\uff0c\u53c8\u8981\u9762\u5bf9\u5201\u86ee\u7684\u60c5\u62a5\u5458\u5e93\u5a03\u4e86\uff01\u201d\u3000\u4e09\u5c0f\u65f6\u540e\uff0c\u603b\u90e8\u7b54\u590d\u3002\u6c99\u6770\u642d\u4e58\u7684\u9ed1\u9e70\u76f4\u5347\u673a\u5728\u5915\u9633\u4e2d\u8f70\u9e23\u7740\uff0c\u5411\u5317\u7f8e\u843d\u57fa\u5c71\u98de\u53bb\u3002",
              "    \u843d\u57fa\u5c71\u7684\u7f8e\u666f\uff0c\u5728\u70b8\u5f39\u7684\u9634\u5f71\u4e2d\u663e\u5f97\u5206\u5916\u8be1\u5f02\u3002\n \u3000\u201c\u5982\u679c\u73b0\u5728\u6d77\u4f26\u548c\u6211\u5728\u4e00\u8d77\uff0c\u666f\u8272\u4e00\u5b9a\u4f1a\u4e0d\u4e00\u6837\u5427\uff1f\u201d\u6c99\u6770\u603b\u4f1a\u4e0d\u7531\u81ea\u4e3b\u60f3\u8d77\u548c\u6d77\u4f26\u5728\u4e00\u8d77\u7684\u70b9\u70b9\u6ef4\u6ef4\u3002\n \u3000\u4ece\u8fd9\u4e00\u8def\u7684\u654c\u8e2a\u5224\u65ad\uff0c\u6c99\u6770\u77e5\u9053\u81ea\u5df1\u7684\u65b9\u5411\u6ca1\u6709\u9519\u8bef\u3002\u603b\u90e8\u60c5\u62a5\u663e\u793a\uff0c\u5927\u4f7f\u6628\u5929\u5728\u5c45\u9c81\u58eb\u7684\u96f7\u9f20\u884c\u52a8\u4e2d\u4fa5\u5e78\u8131\u9669\uff0c\u4f46\u4ed6\u7684\u5973\u513f\u83ab\u59ae\u5361\u843d\u5165\u4e86\u9b54\u722a\uff0c\u6c99\u6770\u5fc5\u987b\u8bbe\u6cd5\u8425\u6551\u4eba\u8d28\u3002\u603b\u90e8\u5c06\u5c3d\u5feb\u4f20\u6765\u83ab\u59ae\u5361\u7684\u8d44\u6599\u2026\u2026",
              "    \u201c\u738b\u516b\u86cb\uff01\u201d\u81ea\u4ece\u6628\u5929\u6536\u5230\u603b\u90e8\u4f20\u6765\u7684\u83ab\u59ae\u5361\u7684\u8d44\u6599\u540e\uff0c\u6c99\u6770\u5df2\u7ecf\u7b2c393\u6b21\u9a82\u8fd9\u53e5\u8bdd\u4e86\uff01\n \u3000\u56e0\u4e3a\u4f20\u6765\u7684\u7167\u7247\u4e0a\uff0c\u8d6b\u7136\u5c31\u662f\u548c\u6c99\u6770\u77ed\u6682\u9082\u9005\u7684\u7f8e\u4e3d\u59d1\u5a18\uff0c\u6d77\u4f26\uff01\n\u3000\u6c99\u6770\u7aed\u529b\u8bd5\u56fe\u8bf4\u670d\u81ea\u5df1\uff0c\u8fd9\u662f\u5de7\u5408\u3002\u4f46\u671b\u7740\u7167\u7247\u4e0a\u90a3\u6df1\u523b\u5fc3\u5e95\u7684\u79c0\u4e3d\u8138\u5e9e\uff0c\u4ed6\u53d1\u73b0\u81ea\u5df1\u7b2c\u4e00\u773c\u5c31\u5df2\u627f\u8ba4\uff0c\u83ab\u59ae\u5361\u5c31\u662f\u6d77\u4f26\u3002\u539f\u6765\u5979\u6765\u5357\u7f8e\u5c31\u662f\u6765\u627e\u5f53\u5927\u4f7f\u7684\u7236\u4eb2\u554a\uff01\n \u3000\u201c\u738b\u516b\u86cb\uff01\u201d\u6c99\u6770\u54ac\u7259\u5207\u9f7f\uff0c\u6068\u6068\u5730\u98de\u8d77\u4e00\u811a\uff0c\u626c\u8d77\u6f2b\u5929\u98de\u96ea\uff1a\u201c\u5c45\u9c81\u58eb\uff0c\u6211\u975e\u5265\u4e86\u4f60\u7684\u76ae\u4e0d\u53ef\uff01\u201d",
              "    \u8fd8\u662f\u6ca1\u6709\u8ffd\u4e0a\u5c45\u9c81\u58eb\u3002\u4f46\u603b\u90e8\u9501\u5b9a\u4e86\u4ed6\u7684\u5f62\u8ff9\u3002\u72e1\u733e\u7684\u8001\u72d0\u72f8\uff0c\u9003\u56de\u4e86\u8bbe\u5728\u7e41\u534e\u7684\u65e5\u843d\u5927\u9053\u5c3d\u5934\u7684\u5927\u672c\u8425\u3002\n  \u654c\u4eba\u7a77\u9014\u672b\u8def\u4e86\uff0c\u8fce\u63a5\u6c99\u6770\u7684\uff0c\u4e00\u5b9a\u662f\u4e00\u573a\u75af\u72c2\u7684\u53cd\u6251\u3002\u603b\u90e8\u547d\u4ee4\uff0c\u5c3d\u5feb\u62c6\u89e3\u524d\u8fdb\u65b9\u5411\u4e0a\u7684\u6240\u6709\u70b8\u5f39\uff0c\u63a5\u5e94\u7279\u79cd\u90e8\u961f\u7684\u5176\u4ed6\u6218\u58eb\u76f4\u6363\u9ec4\u9f99\u3002\n  \u6c99\u6770\u7528\u529b\u6525\u7d27\u62f3\u5934\uff1a\u201c\u4e00\u5207\u90fd\u8be5\u7ed3\u675f\u4e86\uff01\u6d77\u4f26\uff0c\u83ab\u59ae\u5361\uff0c\u6211\u6765\u4e86\uff01\u201d",
              "  \u3000\u8fd8\u662f\u6ca1\u6709\u8ffd\u4e0a\u5c45\u9c81\u58eb\u3002\u4f46\u603b\u90e8\u9501\u5b9a\u4e86\u4ed6\u7684\u5f62\u8ff9\u3002\u72e1\u733e\u7684\u8001\u72d0\u72f8\uff0c\u9003\u56de\u4e86\u8bbe\u5728\u7e41\u534e\u7684\u65e5\u843d\u5927\u9053\u5c3d\u5934\u7684\u5927\u672c\u8425\u3002\u654c\u4eba\u7a77\u9014\u672b\u8def\u4e86\uff0c\u8fce\u63a5\u6c99\u6770\u7684\uff0c\u4e00\u5b9a\u662f\u4e00\u573a\u75af\u72c2\u7684\u53cd\u6251\u3002\u603b\u90e8\u547d\u4ee4\uff0c\u5c3d\u5feb\u62c6\u89e3\u524d\u8fdb\u65b9\u5411\u4e0a\u7684\u6240\u6709\u70b8\u5f39\uff0c\u63a5\u5e94\u7279\u79cd\u90e8\u961f\u7684\u5176\u4ed6\u6218\u58eb\u76f4\u6363\u9ec4\u9f99\u3002  \u6c99\u6770\u7528\u529b\u6525\u7d27\u62f3\u5934\uff1a\u201c\u4e00\u5207\u90fd\u8be5\u7ed3\u675f\u4e86\uff01\u6d77\u4f26\uff0c\u83ab\u59ae\u5361\uff0c\u6211\u6765\u4e86\uff01\u201d",
              "    \u5f53\u6c99\u6770\u548c\u5148\u9063\u7684\u7279\u79cd\u5c0f\u961f\u51b2\u8fdb\u6765\u7684\u65f6\u5019\uff0c\u53d1\u73b0\u5c45\u9c81\u58eb\u5df2\u7ecf\u5012\u5728\u8840\u6cca\u4e4b\u4e2d\u3002  \u201c\u6211\u2026\u2026\u8f93\u4e86\uff0c\u4f46\u2026\u2026\u4f60\u4e5f\u6ca1\u2026\u2026\u8d62\uff01\u54c8\uff0c\u54c8\u54c8\u2026\u2026\u201d\u8fd9\u662f\u5c45\u9c81\u58eb\u7684\u6700\u540e\u4e00\u53e5\u8bdd\u3002  \u201c\u83ab\u59ae\u5361\u5462\uff1f\u83ab\u59ae\u5361\u5728\u54ea\u513f\uff1f\u201d\u6c99\u6770\u75af\u72c2\u5730\u6390\u7740\u5c45\u9c81\u58eb\u6447\u6643\uff0c\u7edd\u671b\u5730\u770b\u7740\u4ed6\u5e26\u7740\u8be1\u5f02\u7684\u7b11\u5bb9\u54bd\u4e0b\u6700\u540e\u4e00\u53e3\u6c14\u3002  \u2026\u2026    \u5730\u6bef\u5f0f\u641c\u67e5\u4e5f\u6ca1\u627e\u5230\u83ab\u59ae\u5361\u3002\u5979\u597d\u50cf\u84b8\u53d1\u4e86\u4e00\u6837\uff0c\u6ca1\u6709\u7559\u4e0b\u4efb\u4f55\u75d5\u8ff9\u3002\u4f46\u5728\u4e00\u95f4\u9690\u79d8\u7684\u529e\u516c\u5ba4\u91cc\uff0c\u6218\u58eb\u4eec\u53d1\u73b0\u5899\u4e0a\u7528\u8840\u6d82\u7740\u6b6a\u6b6a\u626d\u626d\u7684\u4e2d\u6587\uff1a\u201c\u6c99\u6770\uff0c\u5f88\u9ad8\u5174\u8ba4\u8bc6\u4f60\u3002\u6211\u4f1a\u6765\u627e\u4f60\u7684\u2026\u2026\u201d  \u6c99\u6770\u4e45\u4e45\u5730\u7ad9\u5728\u8fd9\u9762\u5899\u524d\uff0c\u8840\u5b57\u5728\u4ed6\u773c\u4e2d\u6162\u6162\u5e7b\u5316\uff0c\u7ec7\u6210\u4e00\u5f20\u9884\u793a\u7740\u9634\u8c0b\u548c\u8ff7\u96fe\u7684\u5de8\u7f51\u3002  \u201c\u65e0\u8bba\u5982\u4f55\uff0c\u6d77\u4f26\uff0c\u6211\u90fd\u8981\u627e\u5230\u4f60\uff01\u201d" };
      this.chapterTitles = new String[] { "    第一章 亚马逊    ", "   第二章   食人部落 ", " 第三章 落基山的雪", "    第四章   栈道    ", "   第五章   大峡谷   ", "  第六章  日落大道 ", "      尾声    " };
      this.helpText = "      \u672c\u7248\u672c\u4e3a\u8bd5\u73a9\u7248\uff0c\u5b8c\u6574\u4f53\u9a8c\u8bf7\u5230\u767e\u5b9d\u7bb1\u4e0b\u8f7d\uff01\n      \u6ce8\u610f\uff1a\u8bf7\u6253\u5f00\u624b\u673a\u58f0\u97f3\uff0c\u4ed4\u7ec6\u5206\u8fa8\u70b8\u5f39\u9e23\u97f3\uff0c\u4ee5\u4fbf\u62c6\u9664\u70b8\u5f39\u3002  \n    \u64cd\u4f5c\u63a7\u5236\uff1a\u65b9\u5411\u952e\u884c\u8d70\uff0c\u4e0b\u952e\u4e0b\u8e72\u3002OK\u952e\u5f00\u67aa\u3002\u624b\u673a\u53f3\u529f\u80fd\u952e\u5f00/\u5173\u83dc\u5355\u3002\u4e0b\u8e72\u540e\u518d\u6309\u4e0b\u952e\uff0c\u5219\u6839\u636e\u4e0d\u540c\u72b6\u6001\uff0c\u4e3b\u89d2\u505a\u51fa\u4e0d\u540c\u52a8\u4f5c\u3002\u70b8\u5f39\u5206\u56db\u7c7b\uff1aA\u3001B\u3001X\u3001T\u578b\u3002B\u3001A\u578b\u5c5e\u53ef\u89e3\u9664\u7684\u8282\u5f8b\u5f39\uff0c\u4ee5\u67d0\u79cd\u8282\u62cd\u5728\u5371\u9669\uff08\u7ea2\u8272\uff09\u548c\u5b89\u5168\uff08\u7eff\u8272\uff09\u95f4\u95ea\u52a8\uff0c\u5f53\u5904\u4e8e\u5b89\u5168\u72b6\u6001\uff08\u7eff\u8272\uff09\u65f6\uff0c\u5bf9\u5b83\u8fdb\u884c\u89e3\u9664\uff08\u4e0b\u8e72\u65f6\u6309\u4e0b\u952e\uff09\uff0c\u53ef\u4f7f\u5176\u5931\u6548\u3002T\u578b\u5f39\u662f\u5b9a\u65f6\u70b8\u5f39\uff0c\u4e00\u65e6\u542f\u52a8\u5c31\u4e0d\u53ef\u89e3\u9664\u3002\u5728\u7a7a\u5730\u524d\u8e72\u4e0b\uff0c\u6309\u4e0b\u952e\u5373\u53ef\u5b89\u653e\u5b83\u3002\u518d\u6309\u4e0b\u952e\u5373\u542f\u52a8\u5b83\u3002X\u578b\u5c5e\u4e0d\u53ef\u62c6\u9664\u7684\u96c6\u675f\u70b8\u5f39\uff0c\u53ea\u80fd\u7528\u5176\u4ed6\u70b8\u5f39\u5f15\u7206\u5b83\u3002\n\u670d\u52a1\u7535\u8bdd\uff1a\n0000-0000000\n000000000000\n\u670d\u52a1\u90ae\u7bb1\uff1a\nservice@game.example";
      this.helpPage = 0;
      this.helpActive = false;
      this.pageOffsets = new short[20];
      this.skipPending = false;
      this.textPause = 0;
      this.textLength = 0;
      this.textDone = false;
      this.hintSquat = new String[] { "蹲下，绿光时再次按下" };
      this.hintTimedBomb = new String[] { "使用定时炸弹，引爆它" };
      this.hintPickup = new String[] { "走过去捡起。下键使用" };
      this.hintFire = new String[] { "按OK键，朝敌人射击。" };
      this.menuScroll = 0;
      this.optionSelected = false;
      this.hintCounter = 0;
      this.statusMessage = "  星河互动，游戏无限";
      this.messageShown = true;
      this.messageBlocked = false;
      this.messageTimer = 8;
      this.messageSpeed = 4;
      this.scoreBase = 0;
      this.clockHoldPending = false;
      this.extraFlag = false;
      this.selectedLevel = -1;
      this.levelStarted = false;
      this.hint0Due = false;
      this.hint3Due = false;
      this.hint1Due = false;
      this.hint2Due = false;
      this.settings = new Settings();
      this.scoreTable = new ScoreStore();
      this.bannerShown = false;
      this.dialog = null;
      this.dialogRequested = false;
      // Row ids match their array index, so a sprite number read from the map indexes this table
      // directly.
      this.spriteRects = new short[][] { { 0, 191, 30, 16, 16 }, { 1, 191, 45, 16, 16 }, { 2, 191, 14, 16, 16 }, { 3, 191, -2, 16, 16 }, { 4, 160, 3, 24, 32 }, { 5, 2, 40, 24, 32 }, { 6, 239, 61, 16, 16 }, { 7, 207, 61, 16, 16 }, { 8, 0, 0, 44, 145 }, { 9, 0, 0, 44, 145 }, { 10, 0, 0, 44, 163 }, { 11, 0, 0, 44, 152 }, { 12, 0, 0, 44, 176 }, { 13, 88, 0, 80, 61 }, { 14, 88, 73, 48, 20 }, { 15, 44, 95, 64, 32 }, { 16, 88, 0, 80, 61 }, { 17, 44, 0, 44, 64 }, { 18, 44, 0, 44, 64 }, { 19, 44, 0, 44, 76 }, { 20, 44, 0, 44, 64 }, { 21, 146, 0, 44, 64 }, { 22, 191, 64, 8, 16 }, { 23, 224, 61, 16, 16 }, { 24, 44, 138, 44, 40 }, { 25, 44, 64, 44, 28 }, { 26, 44, 64, 48, 20 }, { 27, 44, 112, 64, 32 }, { 28, 44, 84, 48, 20 }, { 29, 94, 61, 64, 32 }, { 30, 110, 93, 64, 32 }, { 31, 44, 77, 44, 28 }, { 32, 44, 107, 44, 28 }, { 33, 88, 0, 80, 61 }, { 34, 88, 61, 80, 61 }, { 35, 88, 122, 40, 29 }, { 36, 126, 122, 40, 29 }, { 37, 44, 64, 40, 30 }, { 38, 44, 94, 40, 30 }, { 39, 88, 0, 52, 61 }, { 40, 88, 61, 80, 61 }, { 41, 50, 139, 101, 67 }, { 42, 0, 152, 50, 55 }, { 43, 44, 129, 50, 55 }, { 44, 94, 123, 52, 61 }, { 45, 73, 184, 73, 24 }, { 46, 44, 0, 80, 61 }, { 47, 44, 61, 101, 62 }, { 48, 0, 184, 73, 24 }, { 49, 0, 0, 44, 152 }, { 50, 0, 0, 44, 144 }, { 51, 44, 0, 44, 76 }, { 52, 124, 124, 44, 64 }, { 53, 44, 76, 44, 30 }, { 54, 44, 107, 40, 29 }, { 55, 44, 136, 40, 29 }, { 56, 8, 166, 73, 24 }, { 57, 88, 0, 90, 88 }, { 58, 88, 88, 90, 88 }, { 59, 44, 67, 80, 61 }, { 60, 44, 128, 80, 61 }, { 61, 124, 99, 66, 24 }, { 62, 124, 67, 64, 32 }, { 63, 44, 0, 44, 40 }, { 64, 44, 61, 48, 60 }, { 65, 0, 144, 44, 30 }, { 66, 92, 0, 88, 67 }, { 67, 224, 61, 16, 16 } };
      this.heroRects = new short[][] { { 41, 3, 16, 32 }, { 25, 3, 16, 32 }, { 57, 3, 17, 32 }, { 1, 3, 23, 32 }, { 74, 11, 22, 24 }, { 98, 11, 30, 24 }, { 128, 22, 32, 16 }, { 129, 40, 16, 32 }, { 145, 40, 16, 32 }, { 112, 40, 17, 32 }, { 161, 40, 23, 32 }, { 90, 48, 22, 24 }, { 58, 48, 32, 24 }, { 26, 55, 32, 16 } };
      this.menuRects = new short[][] { { 175, 0, 105, 29 }, { 158, 0, 18, 18 }, { 0, 0, 158, 29 }, { 184, 3, 4, 2 }, { 184, 6, 4, 2 } };
      this.tileTypes = new byte[][] { { 0, 7, 1, 10, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 }, { 0, 5, 1, 6, 0, 6, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 }, { 0, 5, 1, 3, 3, 2, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 }, { 0, 4, 1, 3, 3, 2, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 }, { 0, 4, 1, 2, 3, 2, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 }, { 0, 1, 1, 1, 0, 1, 3, 2, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 }, { 0, 2, 1, 1, 0, 1, 3, 1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 }, { 0, 2, 1, 1, 0, 2, 1, 1, 3, 2, -1, -1, -1, -1, -1, -1, -1, -1 }, { 0, 2, 1, 1, 0, 1, 1, 2, 3, 2, -1, -1, -1, -1, -1, -1, -1, -1 }, { 0, 1, 1, 1, 0, 2, 1, 1, 0, 1, 3, 2, -1, -1, -1, -1, -1, -1 }, { 1, 1, 0, 1, 1, 1, 0, 2, 1, 1, 3, 2, -1, -1, -1, -1, -1, -1 }, { 0, 1, 3, 1, 0, 2, 3, 1, 0, 2, 1, 1, 3, 1, -1, -1, -1, -1 }, { 0, 2, 1, 1, 0, 1, 1, 2, 0, 1, 1, 2, 3, 1, -1, -1, -1, -1 }, { 1, 1, 0, 1, 1, 1, 3, 1, 1, 1, 0, 1, 1, 1, 3, 2, -1, -1 }, { 0, 2, 1, 1, 0, 2, 1, 2, 0, 1, 1, 1, 0, 1, 3, 1, -1, -1 }, { 0, 1, 1, 3, 3, 1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 } };
      // Sized to match the 440-column map arrays that loadMap builds.
      this.tileFlags = new short[this.mapRows * 22];
      this.bombing = false;
      this.bombIndex = 0;
      this.logoFrame = 0;
      this.blinkFrame = 0;
      // FullCanvas covers the whole display, so these are the full screen size.
      this.screenWidth = getWidth();
      this.screenHeight = getHeight();
      this.display = display;
      this.random = new Random();
      // This must run before enemyFireWait and the Player are set, because both read values
      // that loadMap fills.
      loadMap("/map/" + this.level + ".map");
      // 144 - 20 = 124, the baseline used until resetLevel moves it to 154.
      this.groundY = (144 - this.groundLevel);
      this.enemyFireWait = this.mapHeader[4];
      // Passes mapWidthTiles * 22, the same number that loadMap stores in mapLength.
      this.player = new Player(this.mapWidthTiles * 22, this);
      // heroX starts at the player's starting offset.
      this.heroX = this.player.offset;
      // paint reads shots[i].life for all 20 slots, so each slot needs an object from the start.
      for (int i = 0; i < 20; i++) {
          this.shots[i] = new Projectile(0, 0);
      }
      // All images load in one try block, so the first one that fails skips the rest and leaves
      // them null.
      try
      {
          this.gameLogo = Image.createImage("/icons/g_logo.png");
          this.companyLogo = Image.createImage("/icons/c_logo.png");
          this.menuImage = Image.createImage("/icons/menu.png");
          this.bloodIcon = Image.createImage("/icons/blood.png");
          this.sprites = Image.createImage("/icons/mans.png");
          this.statusBar = Image.createImage("/icons/status.png");
          this.monternetLogo = Image.createImage("/icons/monternet_logo.png");
          this.mboxLogo = Image.createImage("/icons/mbox_logo.png");
          this.demoImage = Image.createImage("/demo.png");
      }
      catch (IOException e)
      {
          System.out.println("open image file error");
      }
      // If Sound.getVolume throws IllegalStateException, the volume falls back to the midpoint of
      // 0 to 10.
      try
      {
          this.volume = ((short)Sound.getVolume());
      }
      catch (IllegalStateException e)
      {
        this.volume = 5;
      }
  }
  
  /**
   * Clears both press and request flags, including the extra-key pair; unlike clearStates it
   * leaves keyUp unchanged.
   */
  public void clearAllFlags()
  {
    this.upPressed = false;
    this.upRequested = false;
    this.downPressed = false;
    this.downRequested = false;
    this.leftPressed = false;
    this.leftRequested = false;
    this.rightPressed = false;
    this.rightRequested = false;
    this.firing = false;
    this.fireRequested = false;
    this.extraKeyPressed = false;
    this.extraKeyRequested = false;
  }
  
  /**
   * Restores a full set of lives and health, puts the hero at the map start and reloads the
   * level's map, so it also undoes bombs that were defused or fired.
   */
  public synchronized void resetLevel()
  {
    // Only levels 1 to 7 reload a map; at higher levels the arrays stay as they are.
    if (this.level < 8) {
      loadMap("/map/" + this.level + ".map");
    }
    this.player.lives = 3;
    // 270 health fills all 27 bar segments (270/10).
    this.player.health = 270;
    // The hero is drawn 10 px from the left edge with offset 0, so play restarts at map column 1.
    this.player.screenX = 10;
    this.player.offset = 0;
    this.player.coins = 0;
    this.player.facingRight = true;
    this.player.frame = 0;
    // The player starts invincible, so checkHit, checkHits and the trigger methods cause no damage
    // until the Player clears the flag.
    this.player.invincible = true;
    this.player.alive = true;
    this.player.canGoBack = true;
    this.player.reachedEnd = false;
    this.missionFailed = false;
    this.bottomScroll = 0;
    this.cameraOffset = 0;
    this.levelImageLoaded = false;
    // Moves the baseline 30 px lower than the constructor's 124.
    this.groundY = 154;
    // Header byte 4 from the map just loaded gives the enemy fire wait.
    this.enemyFireWait = this.mapHeader[4];
  }
  
  /**
   * Reads /map/<n>.map as an 8-byte header followed by mapRows*22 (440) column records of 10 bytes
   * each. The header bytes used in this class are [0] map width in 22-column units, [1]
   * far-background sprite, [2] ground strip, [4] enemy fire wait, and [6] middle-strip sprite, or 0
   * for none. Any exception is caught and printed, so a failed load leaves the arrays either as
   * they were or only partly filled.
   */
  public void loadMap(String path)
  {
    try
    {
      // getResourceAsStream returns null for a missing resource; the read below then throws, and
      // the catch reports the error.
      InputStream in = getClass().getResourceAsStream(path);
      int read = 0;
      int offset = 0;
      // InputStream.read may return fewer bytes than asked for, so the loop keeps reading until
      // the 8-byte header is full.
      do
      {
        read = in.read(this.mapHeader, offset, this.mapHeader.length - offset);
        offset += read;
      } while ((read != -1) && (offset < this.mapHeader.length));
      this.mapWidthTiles = this.mapHeader[0];
      this.mapLength = (this.mapWidthTiles * 22);
      // Both arrays are rebuilt from scratch on each load, so nothing from an earlier level
      // remains.
      this.tileData = new byte[this.mapRows * 22][10];
      this.enemyData = new byte[this.mapRows * 22][3];
      int count = this.mapRows * 22;
      for (int n = 0; n < count; n++)
      {
        // Enemies are never stored in the map file; each column starts empty and spawnEnemy fills
        // it in.
        this.enemyData[n][0] = -1;
        this.enemyData[n][1] = -1;
        this.enemyData[n][2] = -1;
        int tileRead = 0;
        int tileOffset = 0;
        do
        {
          tileRead = in.read(this.tileData[n], tileOffset, this.tileData[n].length - tileOffset);
          tileOffset += tileRead;
        } while ((tileRead != -1) && (tileOffset < this.tileData[n].length));
        // Bombs with sprite 2 start on animation frame 1 and all other columns on 0; resetTiles
        // later returns non-2 bombs to 0.
        if (this.tileData[n][5] == 2) {
          this.tileFlags[n] = 1;
        } else {
          this.tileFlags[n] = 0;
        }
        // Every falling object starts at step 0, the top of the screen, whatever value the file
        // stored.
        this.tileData[n][4] = 0;
      }
      in.close();
    }
    catch (Exception e)
    {
      System.out.println("Open map resource file error");
    }
  }
  
  /**
   * Clears the direction and fire flags plus keyUp, but leaves the extra-key pair, unlike
   * clearAllFlags.
   */
  public void clearStates()
  {
    this.upPressed = false;
    this.upRequested = false;
    this.downPressed = false;
    this.downRequested = false;
    this.leftPressed = false;
    this.leftRequested = false;
    this.rightPressed = false;
    this.rightRequested = false;
    this.firing = false;
    this.fireRequested = false;
    this.keyUp = false;
  }
  
  /**
   * Adds at most one enemy in the 22 columns starting at column, at step 0, facing the player, and
   * shows a warning message.
   */
  public synchronized void spawnEnemy(int column)
  {
    int range = 22;
    int valid = 0;
    int count = 0;
    // The whole 22-column window must end inside the map; otherwise nothing spawns.
    if (column + 22 < this.mapLength)
    {
      for (int n = 0; n < 22; n++) {
          if (this.enemyData[(column + n)][0] != -1) {
              count++;
          }
      }
      // A window that already holds two or more enemies gets no new one.
      if (count < 2)
      {
        int attempts = 0;
        int giveUp = 0;
        while (true)
        {
          // Offsets below 4 always fail the neighbour test below, so the columns that can be
          // picked are column+4 to column+21.
          int m = Math.abs(this.random.nextInt()) % range;
          // the chosen column and its in-range neighbours must be free
          for (int j = -2; j <= 2; j++)
          {
            if ((column + m + j < 0) || (column + m + j >= this.mapLength)) {
              continue;
            }
            // A neighbour passes only with no falling object, no bomb, no prop, no enemy at step
            // 0, and player.screenX different from m+j. Neighbours outside the map are skipped.
            if ((m >= 4) && (this.tileData[(column + m + j)][3] == -1) && (this.tileData[(column + m + j)][5] == -1) && (this.tileData[(column + m + j)][7] == -1) && (this.enemyData[(column + m + j)][0] != 0) && (this.player.screenX != m + j))
            {
              valid = 1;
              continue;
            }
            valid = 0;
            break;
          }
          // Only the first two draws can place an enemy: the third draw sets giveUp and the method
          // returns without placing one, whatever that draw found.
          attempts++;
          if (attempts >= 3) {
            giveUp = 1;
          } else if (valid == 0) {
            continue;
          }
          if (giveUp == 0)
          {
            // Step 0 puts the new enemy at the top, and advanceEnemies then moves it down.
            this.enemyData[(column + m)][0] = 0;
            // The player's column is (screenX+offset)/tileWidth; for example, screenX 10 and offset
            // 80 give column 11. Enemies left of the player get facing 0 and the rest get facing
            // 1.
            if ((this.player.screenX + this.player.offset) / this.tileWidth > column + m) {
              this.enemyData[(column + m)][1] = 0;
            } else {
              this.enemyData[(column + m)][1] = 1;
            }
            // A timer of 8 starts the message out of view, from where it slides into the bottom
            // bar as the timer counts down.
            this.statusMessage = "       小心敌人!";
            this.messageTimer = 8;
            this.messageShown = true;
          }
          return;
        }
      }
    }
  }
  
  /**
   * Moves each enemy in columns column-12 to column+19 down two steps per call until it reaches
   * step 29 or more; starting from 0, fifteen calls bring it to step 30 and it stays there.
   */
  public void advanceEnemies(int column)
  {
    for (int i = -12; i < 20; i++) {
      if ((column + i >= 0) && (column + i < this.mapLength) && (this.enemyData[(column + i)][0] != -1))
      {
        int j = this.enemyData[(column + i)][0];
        // 34 - 20/4 = 29 with the default groundLevel, so 28 becomes 30 and 30 stays.
        if (j < 34 - this.groundLevel / 4) {
          j += 2;
        }
        this.enemyData[(column + i)][0] = ((byte)j);
      }
    }
  }
  
  /**
   * Places the projectile in the first free slot among the first 10; when all ten are busy the
   * shot is dropped, and slots 10 to 19 are never filled here.
   */
  public void addShot(Projectile projectile)
  {
    for (int j = 0; j < 10; j++) {
      if ((this.shots[j] == null) || (this.shots[j].life == 0))
      {
        this.shots[j] = projectile;
        break;
      }
    }
  }
  
  /**
   * Returns bombs in columns column-8 to column+7 to frame 0, except bombs of sprite 2 and those
   * flagged 100 or 101.
   */
  public void resetTiles(int column)
  {
    for (int j = -8; j < 8; j++) {
      if ((column + j >= 0) && (column + j < this.mapLength) && (this.tileData[(column + j)][5] != -1) && (this.tileData[(column + j)][5] != 2) && (this.tileFlags[(column + j)] != 100) && (this.tileFlags[(column + j)] != 101)) {
        this.tileFlags[(column + j)] = 0;
      }
    }
  }
  
  /**
   * Moves falling objects in columns column-16 to column+22: a falling one goes down two steps (8
   * px) per call, and a waiting one (step -1) restarts at step 0 when frameCounter is a multiple
   * of the period in byte [9].
   */
  public void updateTimers(int column)
  {
    for (int j = -16; j <= 22; j++)
    {
      if ((column + j >= 0) && (column + j < this.mapLength) && (this.tileData[(column + j)][3] != -1))
      {
        // A waiting object divides frameCounter by this value, so its byte [9] must not be 0.
        int period = Math.abs(this.tileData[(column + j)][9]);
        if (this.tileData[(column + j)][4] != -1)
        {
          int m = this.tileData[(column + j)][4];
          if (this.level < 3) {
            m += 2;
          } else {
            m += 2;
          }
          this.tileData[(column + j)][4] = ((byte)m);
        }
        else if (this.frameCounter % period == 0)
        {
          this.tileData[(column + j)][4] = 0;
        }
      }
    }
  }
  
  /**
   * Decides, for a falling object at pixel y in column, whether it has hit a type-2 bomb, the hero
   * or the ground, and on a hit sets it back to waiting. Hero damage is 140 unless the player is
   * invincible.
   */
  public boolean checkHit(int column, int y)
  {
    boolean hit = false;
    // With groundY 154 the threshold is (154 - 20) / 4 = 33, compared with the pixel y; this hit
    // removes the type-2 bomb from the column.
    if ((this.tileData[column][5] == 2) && (y >= (this.groundY - 20) / 4))
    {
      hit = true;
      this.tileData[column][5] = -1;
    }
    else if ((column >= (this.player.offset + this.player.screenX) / this.tileWidth - 1) && (column <= (this.player.offset + this.player.screenX) / this.tileWidth + 1))
    {
      // For the columns next to the hero the object must reach the top of the current hero frame
      // less 16 px; for example, groundY 154 and a 32 px frame give y >= 106.
      int n = this.player.frame;
      if (y >= this.groundY - this.heroRects[n][3] - 16)
      {
        hit = true;
        if (!this.player.invincible)
        {
          this.player.health -= 140;
          this.player.hasHit = true;
        }
      }
    }
    else if (y >= 136)
    {
      // 136 px counts as the ground for columns away from the hero.
      hit = true;
    }
    else
    {
      hit = false;
    }
    if (hit)
    {
      // Step -1 parks the object until updateTimers restarts it.
      this.tileData[column][4] = -1;
      this.enemyHitFlag = false;
    }
    return hit;
  }
  
  /**
   * Tests a live shot from the pool against the player, enemies and falling objects in the column
   * under it, and sets its life to 0 on any hit.
   */
  public void checkHits(int index)
  {
    if (this.shots[index].life > 0)
    {
      // The shot's screen x plus the scroll offset, divided by 8; for example, posX 40 with offset
      // 80 gives column 15.
      int j = (this.shots[index].posX + this.player.offset) / this.tileWidth;
      // Shots in the last two map columns are never tested.
      if ((j >= 0) && (j < this.mapLength - 2))
      {
        // fromEnemy = 1 marks an enemy shot. It hurts the player when within 12 px right of screenX
        // and no higher than 2 px above head height, costing 90 health.
        if ((this.shots[index].fromEnemy == 1) && (this.shots[index].posX >= this.player.screenX) && (this.shots[index].posX <= this.player.screenX + 12) && (this.shots[index].posY >= this.groundY - this.heroRects[this.player.frame][3] - 2))
        {
          if (!this.player.invincible)
          {
            this.player.health -= 90;
            this.player.hasHit = true;
          }
          this.shots[index].life = 0;
        }
        if (this.shots[index].fromEnemy == 0)
        {
          // This applies to player shots only. The column two to the left is tried first, and only
          // while the player faces right and the shot's life is 20 or more. An enemy's hit
          // band runs 32 px down from step*4.
          if ((this.player.facingRight) && (this.shots[index].life >= 20) && (j - 2 > 0) && (this.enemyData[(j - 2)][0] != -1) && (this.enemyData[(j - 2)][2] != 0) && (this.shots[index].posY >= this.enemyData[(j - 2)][0] * 4) && (this.shots[index].posY <= this.enemyData[(j - 2)][0] * 4 + 32))
          {
            this.enemyData[(j - 2)][2] = 0;
            this.shots[index].life = 0;
            this.animFrame = 0;
          }
          else if ((this.enemyData[j][0] != -1) && (this.enemyData[j][2] != 0) && (this.shots[index].posY >= this.enemyData[j][0] * 4) && (this.shots[index].posY <= this.enemyData[j][0] * 4 + 32))
          {
            this.enemyData[j][2] = 0;
            this.shots[index].life = 0;
            this.animFrame = 0;
          }
        }
        // A falling object stops any shot whose y lies in the 16 px below the object's top,
        // step*4.
        if ((this.tileData[j][3] != -1) && (this.shots[index].posY >= this.tileData[j][4] * 4) && (this.shots[index].posY <= this.tileData[j][4] * 4 + 16)) {
          this.shots[index].life = 0;
        }
      }
    }
  }
  
  /**
   * Applies a timed-bomb blast to one column: a bomb there starts its own explosion, otherwise an
   * enemy there is marked shot, otherwise the hero in that column loses 50 health unless
   * invincible. Only the first case that matches applies.
   */
  public void triggerBomb(int column)
  {
    // The hero's column, (screenX + offset) / 8.
    int j = (this.player.screenX + this.player.offset) / this.tileWidth;
    if (this.tileData[column][5] != -1)
    {
      this.bombing = true;
      this.bombIndex = column;
      this.tileFlags[column] = 101;
    }
    else if (this.enemyData[column][0] != -1)
    {
      this.enemyData[column][2] = 0;
    }
    else if ((column == j) && (!this.player.invincible))
    {
      this.player.hasHit = true;
      this.player.health -= 50;
    }
  }
  
  /**
   * Same three-case test as triggerBomb, used for the chain that an exploding bomb starts; the
   * hero loses 40 here instead of 50.
   */
  public void triggerMine(int column)
  {
    int j = (this.player.screenX + this.player.offset) / this.tileWidth;
    if (this.tileData[column][5] != -1)
    {
      this.bombing = true;
      this.bombIndex = column;
      this.tileFlags[column] = 101;
    }
    else if (this.enemyData[column][0] != -1)
    {
      this.enemyData[column][2] = 0;
    }
    else if ((column == j) && (!this.player.invincible))
    {
      this.player.hasHit = true;
      this.player.health -= 40;
    }
  }
  
  public void showCanvas()
  {
    this.display.setCurrent(this);
  }
  
  /**
   * Draws the screen for the current state. The play state also moves game objects, as the
   * overview describes, so the order of its layers matters.
   */
  public void paint(Graphics g)
  {
    // Only the first Graphics is stored here; paintMenu and drawDialog overwrite it on every call.
    if (this.graphics == null) {
      this.graphics = g;
    }
    // This chain is separate from the one that starts at state -2, so state 5 is drawn both here
    // and again in its own branch further down.
    if (this.state == 100)
    {
      g.setClip(0, 0, this.screenWidth, this.screenHeight);
      g.setColor(0);
      g.fillRect(0, 0, this.screenWidth, this.screenHeight);
      g.drawImage(this.statusBar, 0, 0, 20);
      // Lives digit area; Font.getFont(32, 0, 8) is a small plain proportional font, 20 anchors
      // text at its top left, 0 is black and 16777215 is white.
      g.setClip(48, 12, 10, 10);
      g.setColor(16777215);
      g.setFont(Font.getFont(32, 0, 8));
      g.drawString("0", 48, 12, 20);
      // Coin count area of the status bar.
      g.setClip(103, 16, 20, 10);
      g.drawString("" + this.player.coins, 103, 16, 20);
      // Non-play screens always show a full bar of 27 segments, each 2 px wide, from x = 76 to x =
      // 129.
      int bar = 27;
      for (int k = 0; k < bar; k++)
      {
        g.setClip(76 + k * 2, 4, 2, 4);
        g.drawImage(this.bloodIcon, 76 + k * 2, 4, 20);
      }
      g.setClip(0, 0, this.screenWidth, this.screenHeight);
      g.setFont(Font.getFont(32, 0, 8));
      g.setColor(16777215);
      g.drawString("本版本为试玩版，完整", 30, 70, 20);
      g.drawString("体验请到移动百宝箱下载！", 20, 100, 20);
      g.setColor(0);
      g.drawString("星河互动《王牌小兵》", 40, 186, 20);
    }
    else if (this.state == 5)
    {
      g.setClip(0, 0, this.screenWidth, this.screenHeight);
      g.setColor(0);
      g.fillRect(0, 0, this.screenWidth, this.screenHeight);
      g.drawImage(this.statusBar, 0, 0, 20);
      g.setClip(48, 12, 10, 10);
      g.setColor(16777215);
      g.setFont(Font.getFont(32, 0, 8));
      g.drawString("" + this.player.lives, 48, 12, 20);
      g.setClip(103, 16, 20, 10);
      g.drawString("" + this.player.coins, 103, 16, 20);
      int bar = 27;
      for (int k = 0; k < bar; k++)
      {
        g.setClip(76 + k * 2, 4, 2, 4);
        g.drawImage(this.bloodIcon, 76 + k * 2, 4, 20);
      }
      // Opens the high-score form once when dialogRequested is set; bannerShown blocks the second
      // pass in the later state 5 branch.
      if ((this.dialogRequested) && (!this.bannerShown))
      {
        this.dialog = new HighScoreForm(this.display, this, this.gameTime);
        this.bannerShown = true;
        this.dialog.show();
      }
    }
    // The upper logo band appears whole once logoFrame passes 10, and the 40 px band below it is
    // revealed from the left, 10 px per logoFrame; for example, logoFrame 4 shows 40 px of it.
    if (this.state == -2)
    {
      g.setColor(16777215);
      g.fillRect(0, 0, this.screenWidth, this.screenHeight);
      g.setClip(0, (this.screenHeight - this.monternetLogo.getHeight()) / 2, this.screenWidth, 55);
      if (this.logoFrame > 10) {
        g.drawImage(this.monternetLogo, (this.screenWidth - this.monternetLogo.getWidth()) / 2, (this.screenHeight - this.monternetLogo.getHeight()) / 2, 20);
      }
      g.setClip((this.screenWidth - this.monternetLogo.getWidth()) / 2, (this.screenHeight - this.monternetLogo.getHeight()) / 2 + 55, this.logoFrame * 10, 40);
      g.drawImage(this.monternetLogo, (this.screenWidth - this.monternetLogo.getWidth()) / 2, (this.screenHeight - this.monternetLogo.getHeight()) / 2, 20);
    }
    else if (this.state == -1)
    {
      g.setColor(16777215);
      g.setClip(0, 0, this.screenWidth, this.screenHeight);
      g.fillRect(0, 0, this.screenWidth, this.screenHeight);
      g.drawImage(this.mboxLogo, (this.screenWidth - this.mboxLogo.getWidth()) / 2, (this.screenHeight - this.mboxLogo.getHeight()) / 2, 20);
    }
    else if (this.state == 0)
    {
      // Drawn at the origin with no clear, so the image must cover whatever the screen held
      // before.
      g.drawImage(this.companyLogo, 0, 0, 20);
    }
    else if (this.state == 1)
    {
      // Draws the title on white and sets up the main menu to unroll, but leaves state unchanged;
      // the switch to state 7 happens elsewhere.
      g.setColor(16777215);
      g.setClip(0, 0, this.screenWidth, this.screenHeight);
      g.fillRect(0, 0, this.screenWidth, this.screenHeight);
      g.drawImage(this.gameLogo, 18, 22, 20);
      this.menuLevel = 0;
      this.controlsEnabled = false;
      this.menuOpen = true;
      this.menuInit = true;
      this.submenuReady = false;
      this.submenuOpen = false;
      this.submenuClosing = false;
      this.menuCount = (this.menuItems.length - 1);
    }
    else if (this.state == 7)
    {
      g.setColor(0);
      g.setClip(0, 0, this.screenWidth, this.screenHeight);
      g.fillRect(0, 0, this.screenWidth, this.screenHeight);
      // The logo images are dropped once the main menu is reached, and System.gc asks the VM to
      // reclaim them.
      this.companyLogo = null;
      this.gameLogo = null;
      System.gc();
      paintMenu(g);
    }
    else if (this.state == 2)
    {
      // The level image is loaded on the first play paint; the flag is set even when loading
      // fails, so the load is not retried every frame.
      if (!this.levelImageLoaded)
      {
        try
        {
          this.levelImage = Image.createImage("/icons/" + this.level + ".png");
        }
        catch (IOException e)
        {
          System.out.println("open image file error");
        }
        this.levelImageLoaded = true;
      }
      // While the intro dialog runs, only the status bar and the text are drawn, and the method
      // returns before any of the level is drawn.
      if (this.dialogShown)
      {
        g.setClip(0, 0, this.screenWidth, this.screenHeight);
        g.setColor(3112);
        g.fillRect(0, 0, this.screenWidth, this.screenHeight);
        g.drawImage(this.statusBar, 0, 0, 20);
        g.setClip(48, 12, 10, 10);
        g.setColor(16777215);
        g.setFont(Font.getFont(32, 0, 8));
        g.drawString("" + this.player.lives, 48, 12, 20);
        g.setClip(103, 16, 20, 10);
        g.drawString("" + this.player.coins, 103, 16, 20);
        int bar = 27;
        for (int k = 0; k < bar; k++)
        {
          g.setClip(76 + k * 2, 4, 2, 4);
          g.drawImage(this.bloodIcon, 76 + k * 2, 4, 20);
        }
        drawDialog(g, 18, 40, this.introText, 0, this.chapterTitles[0]);
        return;
      }
      if (this.player.facingRight) {
        this.heroDirection = 4;
      } else {
        this.heroDirection = -4;
      }
      // far background strip
      short background = this.mapHeader[1];
      // Tiles the far strip from one copy left of the screen to the right edge; for example, a 176
      // px screen and a 44 px sprite give i = -1 to 4, six copies.
      for (int i = -1; i <= this.screenWidth / this.spriteRects[background][3]; i++)
      {
        g.setClip(0 + i * this.spriteRects[background][3] - this.scrollOffset, 0, this.spriteRects[background][3], this.spriteRects[background][4]);
        g.drawImage(this.levelImage, 0 - this.spriteRects[background][1] + i * this.spriteRects[background][3] - this.scrollOffset, 0 - this.spriteRects[background][2], 20);
      }
      // Columns from tileCol-20 to tileCol+21 are drawn, so wide scenery whose column lies left of
      // the screen still shows its right part.
      this.tileCol = (this.player.offset / this.tileWidth);
      this.tileOffsetX = (this.player.offset % this.tileWidth);
      // First scenery pass: layer 2, behind the middle strip.
      for (int i = -20; i < 22; i++) {
        if ((this.tileCol + i >= 0) && (this.tileCol + i < this.mapLength) && (this.tileData[(this.tileCol + i)][0] != -1) && (this.tileData[(this.tileCol + i)][2] == 2))
        {
            int tile = this.tileData[(this.tileCol + i)][0];
            int y = this.tileData[(this.tileCol + i)][1] * this.tileWidth;
            g.setClip(i * this.tileWidth - this.tileOffsetX, y, this.spriteRects[tile][3], this.spriteRects[tile][4]);
            g.drawImage(this.levelImage, i * this.tileWidth - this.spriteRects[tile][1] - this.tileOffsetX, y - this.spriteRects[tile][2], 20);
        }
      }
      // Header byte 6 set to 0 means no middle strip; otherwise it is tiled with its bottom edge
      // at y = 146 and shifted by cameraOffset.
      if (this.mapHeader[6] != 0)
      {
        short middle = this.mapHeader[6];
        int j = -2;
        while (j <= this.screenWidth / this.spriteRects[middle][3] + 1)
        {
          g.setClip(0 + j * this.spriteRects[middle][3] - this.cameraOffset, 146 - this.spriteRects[this.mapHeader[6]][4], this.spriteRects[middle][3], this.spriteRects[middle][4]);
          g.drawImage(this.levelImage, 0 - this.spriteRects[middle][1] + j * this.spriteRects[middle][3] - this.cameraOffset, 146 - this.spriteRects[this.mapHeader[6]][4] - this.spriteRects[middle][2], 20);
          j++;
        }
      }
      for (int i = -20; i < 22; i++) {
        if ((this.tileCol + i >= 0) && (this.tileCol + i < this.mapLength) && (this.tileData[(this.tileCol + i)][0] != -1) && (this.tileData[(this.tileCol + i)][2] == 0))
        {
            int tile = this.tileData[(this.tileCol + i)][0];
            int y = this.tileData[(this.tileCol + i)][1] * this.tileWidth;
            g.setClip(i * this.tileWidth - this.tileOffsetX, y, this.spriteRects[tile][3], this.spriteRects[tile][4]);
            g.drawImage(this.levelImage, i * this.tileWidth - this.spriteRects[tile][1] - this.tileOffsetX, y - this.spriteRects[tile][2], 20);
        }
      }
      // Ground strip, tiled along the bottom edge of the screen and shifted by bottomScroll.
      short ground = this.mapHeader[2];
      for (int i = -2; i <= this.screenWidth / this.spriteRects[ground][3] + 1; i++)
      {
        g.setClip(0 + i * this.spriteRects[ground][3] - this.bottomScroll, this.screenHeight - this.spriteRects[ground][4], this.spriteRects[ground][3], this.spriteRects[ground][4]);
        g.drawImage(this.levelImage, 0 - this.spriteRects[ground][1] + i * this.spriteRects[ground][3] - this.bottomScroll, 0 - this.spriteRects[ground][2] + this.screenHeight - this.spriteRects[ground][4], 20);
      }
      for (int i = -20; i < 22; i++) {
        if ((this.tileCol + i >= 0) && (this.tileCol + i < this.mapLength))
        {
            if (this.tileData[(this.tileCol + i)][7] != -1)
            {
              int sprite = this.tileData[(this.tileCol + i)][7];
              // Props sit at a fixed height worked out from groundY; for example, 154 - 41 + 5 =
              // 118 with heroRects[0][0] = 41.
              int y = this.groundY - this.heroRects[0][0] + 5;
              g.setClip(i * this.tileWidth - this.tileOffsetX, y, this.spriteRects[sprite][3], this.spriteRects[sprite][4]);
              g.drawImage(this.sprites, i * this.tileWidth - this.spriteRects[sprite][1] - this.tileOffsetX, y - this.spriteRects[sprite][2], 20);
            }
            if (this.tileData[(this.tileCol + i)][3] != -1)
            {
              // checkHit runs during drawing, so hits on falling objects are found only on play
              // paints.
              int y = this.tileData[(this.tileCol + i)][4] * 4;
              boolean hit = checkHit(this.tileCol + i, y);
              int sprite;
              if (hit) {
                  sprite = 23;
              } else {
                  sprite = this.tileData[(this.tileCol + i)][3];
              }
              this.clipY = y;
              g.setClip(i * this.tileWidth - this.tileOffsetX, this.clipY, this.spriteRects[sprite][3], this.spriteRects[sprite][4]);
              g.drawImage(this.sprites, i * this.tileWidth - this.spriteRects[sprite][1] - this.tileOffsetX, this.clipY - this.spriteRects[sprite][2], 20);
              // A hit shows sprite 23 for this one frame, and the step set back to -1 keeps the
              // object hidden until updateTimers restarts it.
              if (hit) {
                  this.tileData[(this.tileCol + i)][4] = -1;
              }
            }
        }
      }
      // All 20 slots are drawn, and the direction flag picks the bullet region 3 or 4.
      for (int i = 0; i < 20; i++) {
        if (this.shots[i].life > 0)
        {
          if (this.shots[i].forward)
          {
            g.setClip(this.shots[i].posX, this.shots[i].posY, 4, 2);
            g.drawImage(this.sprites, this.shots[i].posX - this.menuRects[3][0], this.shots[i].posY - this.menuRects[3][1], 20);
          }
          else
          {
            g.setClip(this.shots[i].posX, this.shots[i].posY, 4, 2);
            g.drawImage(this.sprites, this.shots[i].posX - this.menuRects[4][0], this.shots[i].posY - this.menuRects[4][1], 20);
          }
        }
      }
      // Facing 0 draws sprite 4 and facing 1 draws sprite 5; an enemy at step 30 is drawn at y =
      // 123.
      for (int i = -20; i < 22; i++) {
        if ((this.tileCol + i >= 0) && (this.tileCol + i < this.mapLength) && (this.enemyData[(this.tileCol + i)][0] != -1))
        {
          int sprite = 4 + this.enemyData[(this.tileCol + i)][1];
          int y = this.enemyData[(this.tileCol + i)][0] * 4 + 3;
          // A shot enemy is hidden on even animFrame values and drawn on odd ones.
          if ((this.enemyData[(this.tileCol + i)][2] == 0) && (this.animFrame % 2 == 0))
          {
            // a shot enemy blinks and is removed once the blink finishes
            if (this.animFrame == 6)
            {
              this.enemyData[(this.tileCol + i)][0] = -1;
              this.enemyData[(this.tileCol + i)][1] = -1;
              this.enemyData[(this.tileCol + i)][2] = -1;
            }
          }
          else
          {
            g.setClip(i * this.tileWidth - this.tileOffsetX, y, this.spriteRects[sprite][3], this.spriteRects[sprite][4]);
            g.drawImage(this.sprites, i * this.tileWidth - this.spriteRects[sprite][1] - this.tileOffsetX, y - this.spriteRects[sprite][2], 20);
            // Enemies shoot only on paints where enemyFireFlag is set, and only once low enough: y
            // >= 140 - 20 = 120, which an enemy stopped at step 30 (y = 123) meets.
            if ((this.enemyFireFlag) && (y >= 140 - this.groundLevel))
            {
              // The sprite was picked before the facing is updated below, so the shot's direction
              // follows the facing the enemy had when this paint began; sprite 4 shoots forward
              // from 20 px right of the enemy, and sprite 5 shoots backward from 5 px left of it.
              int shotX = i * this.tileWidth - this.tileOffsetX;
              if ((this.player.screenX + this.player.offset) / this.tileWidth > this.tileCol + i) {
                this.enemyData[(this.tileCol + i)][1] = 0;
              } else {
                this.enemyData[(this.tileCol + i)][1] = 1;
              }
              Projectile shot;
              if (sprite == 4)
              {
                shot = new Projectile(shotX + 20, y + 3);
                shot.forward = true;
              }
              else
              {
                shot = new Projectile(shotX - 5, y + 3);
                shot.forward = false;
              }
              // checkHits uses fromEnemy = 1 to tell enemy shots from player shots.
              shot.fromEnemy = 1;
              addShot(shot);
            }
          }
        }
      }
      // Clearing the flag after the loop gives one volley per setting, however many enemies
      // qualify.
      this.enemyFireFlag = false;
      // Most hero frames stand at screenX on groundY; frame 12 is moved 6 px left, frame 10 is
      // moved 8 px left, and frames 6 and 13 are drawn 5 px lower. A dead hero is not drawn.
      int spriteIndex = this.player.frame;
      if (this.player.alive) {
        if (spriteIndex == 12)
        {
          g.setClip(this.player.screenX - 6, this.groundY - this.heroRects[spriteIndex][3], this.heroRects[spriteIndex][2], this.heroRects[spriteIndex][3]);
          g.drawImage(this.sprites, this.player.screenX - this.heroRects[spriteIndex][0] - 6, this.groundY - this.heroRects[spriteIndex][3] - this.heroRects[spriteIndex][1], 20);
        }
        else if ((spriteIndex == 6) || (spriteIndex == 13))
        {
          g.setClip(this.player.screenX, this.groundY - this.heroRects[spriteIndex][3] + 5, this.heroRects[spriteIndex][2], this.heroRects[spriteIndex][3]);
          g.drawImage(this.sprites, this.player.screenX - this.heroRects[spriteIndex][0], this.groundY - this.heroRects[spriteIndex][3] - this.heroRects[spriteIndex][1] + 5, 20);
        }
        else if (spriteIndex == 10)
        {
          g.setClip(this.player.screenX - this.tileWidth, this.groundY - this.heroRects[spriteIndex][3], this.heroRects[spriteIndex][2], this.heroRects[spriteIndex][3]);
          g.drawImage(this.sprites, this.player.screenX - this.heroRects[spriteIndex][0] - this.tileWidth, this.groundY - this.heroRects[spriteIndex][3] - this.heroRects[spriteIndex][1], 20);
        }
        else
        {
          g.setClip(this.player.screenX, this.groundY - this.heroRects[spriteIndex][3], this.heroRects[spriteIndex][2], this.heroRects[spriteIndex][3]);
          g.drawImage(this.sprites, this.player.screenX - this.heroRects[spriteIndex][0], this.groundY - this.heroRects[spriteIndex][3] - this.heroRects[spriteIndex][1], 20);
        }
      }
      // Frames 5 and 12 last for one paint and then turn back into frames 4 and 11.
      if (spriteIndex == 5) {
        this.player.frame = 4;
      }
      if (spriteIndex == 12) {
        this.player.frame = 11;
      }
      // This loop reaches four columns further right than the other passes, so blasts that spread
      // past the right edge still draw.
      for (int i = -20; i < 26; i++) {
        if ((this.tileCol + i >= 0) && (this.tileCol + i < this.mapLength) && (this.tileData[(this.tileCol + i)][5] != -1)) {
          // A column explodes when it is the current bombIndex or when its flag is 101.
          if (((this.bombing) && (this.tileCol + i == this.bombIndex)) || (this.tileFlags[(this.tileCol + i)] == 101))
          {
            spriteIndex = 23;
            // Sprite 23 is the blast, set on the baseline 1 px lower than its height alone would
            // put it.
            int y = this.groundY - this.spriteRects[spriteIndex][4] + 1;
            switch (this.blastStyle)
            {
            case 0: 
              for (int k = -2; k < 3; k++)
              {
                g.setClip((i + k) * this.tileWidth - this.tileOffsetX, y, this.spriteRects[spriteIndex][3], this.spriteRects[spriteIndex][4]);
                g.drawImage(this.sprites, (i + k) * this.tileWidth - this.spriteRects[spriteIndex][1] - this.tileOffsetX, y - this.spriteRects[spriteIndex][2], 20);
                
                // Each of the five columns gets a fixed blast plus a second copy jittered by up to
                // 3 px sideways and up to 7 px vertically.
                this.randOffsetX = (this.random.nextInt() % 4);
                this.randOffsetY = (this.random.nextInt() % 8);
                g.setClip((i + k) * this.tileWidth - this.tileOffsetX + this.randOffsetX, y - 4 + this.randOffsetY, this.spriteRects[spriteIndex][3], this.spriteRects[spriteIndex][4]);
                g.drawImage(this.sprites, (i + k) * this.tileWidth - this.spriteRects[spriteIndex][1] - this.tileOffsetX + this.randOffsetX, y - 4 - this.spriteRects[spriteIndex][2] + this.randOffsetY, 20);
              }
              break;
            // Style 1 covers three columns and adds two blasts 12 px higher, 4 px to each side of
            // the centre column.
            case 1: 
              for (int k = -1; k < 2; k++)
              {
                g.setClip((i + k) * this.tileWidth - this.tileOffsetX, y, this.spriteRects[spriteIndex][3], this.spriteRects[spriteIndex][4]);
                g.drawImage(this.sprites, (i + k) * this.tileWidth - this.spriteRects[spriteIndex][1] - this.tileOffsetX, y - this.spriteRects[spriteIndex][2], 20);
                
                this.randOffsetX = (this.random.nextInt() % 4);
                this.randOffsetY = (this.random.nextInt() % 8);
                g.setClip((i + k) * this.tileWidth - this.tileOffsetX + this.randOffsetX, y - 4 + this.randOffsetY, this.spriteRects[spriteIndex][3], this.spriteRects[spriteIndex][4]);
                g.drawImage(this.sprites, (i + k) * this.tileWidth - this.spriteRects[spriteIndex][1] - this.tileOffsetX + this.randOffsetX, y - 4 - this.spriteRects[spriteIndex][2] + this.randOffsetY, 20);
              }
              this.randOffsetX = (this.random.nextInt() % 8);
              this.randOffsetY = (this.random.nextInt() % 8);
              g.setClip(i * this.tileWidth - this.tileOffsetX + this.randOffsetX - 4, y - 12 + this.randOffsetY, this.spriteRects[spriteIndex][3], this.spriteRects[spriteIndex][4]);
              g.drawImage(this.sprites, i * this.tileWidth - this.spriteRects[spriteIndex][1] - this.tileOffsetX + this.randOffsetX - 4, y - 12 - this.spriteRects[spriteIndex][2] + this.randOffsetY, 20);
              
              g.setClip(i * this.tileWidth - this.tileOffsetX, y, this.spriteRects[spriteIndex][3], this.spriteRects[spriteIndex][4]);
              g.drawImage(this.sprites, i * this.tileWidth - this.spriteRects[spriteIndex][1] - this.tileOffsetX, y - this.spriteRects[spriteIndex][2], 20);
              
              this.randOffsetX = (this.random.nextInt() % 8);
              this.randOffsetY = (this.random.nextInt() % 8);
              g.setClip(i * this.tileWidth - this.tileOffsetX + this.randOffsetX + 4, y - 12 + this.randOffsetY, this.spriteRects[spriteIndex][3], this.spriteRects[spriteIndex][4]);
              g.drawImage(this.sprites, i * this.tileWidth - this.spriteRects[spriteIndex][1] - this.tileOffsetX + this.randOffsetX + 4, y - 12 - this.spriteRects[spriteIndex][2] + this.randOffsetY, 20);
              break;
            // Style 2 is the last frame: it draws two blasts, removes the bomb, ends the bombing
            // and resets the style.
            case 2: 
              g.setClip(i * this.tileWidth - this.tileOffsetX, y, this.spriteRects[spriteIndex][3], this.spriteRects[spriteIndex][4]);
              g.drawImage(this.sprites, i * this.tileWidth - this.spriteRects[spriteIndex][1] - this.tileOffsetX, y - this.spriteRects[spriteIndex][2], 20);
              
              this.randOffsetX = (this.random.nextInt() % 8);
              this.randOffsetY = (this.random.nextInt() % 8);
              g.setClip(i * this.tileWidth - this.tileOffsetX + this.randOffsetX, y + this.randOffsetY, this.spriteRects[spriteIndex][3], this.spriteRects[spriteIndex][4]);
              g.drawImage(this.sprites, i * this.tileWidth - this.spriteRects[spriteIndex][1] - this.tileOffsetX + this.randOffsetX, y - this.spriteRects[spriteIndex][2] + this.randOffsetY, 20);
              
              // Clearing byte [5] also ends this loop's drawing for this column on later paints.
              this.tileData[(this.tileCol + i)][5] = -1;
              this.tileData[(this.tileCol + i)][6] = -1;
              this.bombing = false;
              this.blastStyle = 0;
              // the blast sets off whatever lies in the next three columns
              for (int k = 1; k < 4; k++) {
                if ((this.tileCol + i + k > 0) && (this.tileCol + i + k < this.mapLength)) {
                  triggerMine(this.tileCol + i + k);
                }
              }
              break;
            default: 
              break;
            }
          }
          else
          {
            // A bomb that is not exploding is drawn with its frame from tileFlags.
            spriteIndex = this.tileData[(this.tileCol + i)][5];
            int y = this.groundY - this.spriteRects[spriteIndex][4] + 1;
            // Frame 100 is drawn as frame 3, 48 px further left in the sheet.
            int frame = this.tileFlags[(this.tileCol + i)];
            if (frame == 100) {
              frame = 3;
            }
            if ((this.tileCol + i + 1 < this.mapLength - 1) && (this.tileData[(this.tileCol + i)][5] == 2) && (this.tileData[(this.tileCol + i + 1)][5] != -1))
            {
              g.setClip(i * this.tileWidth - this.tileOffsetX, y, this.spriteRects[spriteIndex][3], this.spriteRects[spriteIndex][4]);
              g.drawImage(this.sprites, i * this.tileWidth - this.spriteRects[spriteIndex][1] - this.tileOffsetX - frame * 16, y - this.spriteRects[spriteIndex][2], 20);
            }
            else
            {
              g.setClip(i * this.tileWidth - this.tileOffsetX, y, this.spriteRects[spriteIndex][3], this.spriteRects[spriteIndex][4]);
              g.drawImage(this.sprites, i * this.tileWidth - this.spriteRects[spriteIndex][1] - this.tileOffsetX - frame * 16, y - this.spriteRects[spriteIndex][2], 20);
            }
          }
        }
      }
      // Timed bomb: the countdown digit is drawn in red and bold, and its column is bombTileX -
      // offset/8, without the tileOffsetX shift used for map sprites.
      if (this.bombActive)
      {
        g.setColor(16711680);
        g.setFont(Font.getFont(32, 1, 8));
        int x = this.bombTileX - this.player.offset / this.tileWidth;
        // spriteIndex still holds whatever the bomb loop last set, or the hero frame if no bomb
        // column was drawn, so the digit's height depends on it.
        int y = this.groundY - this.spriteRects[spriteIndex][4] + 2 - 15 - this.bombOffsetY;
        g.setClip(x * this.tileWidth + 4, y, 25, 25);
        g.drawString("" + this.bombCountdown, x * this.tileWidth + 4, y, 20);
        // At zero the blast covers six columns from bombTileX-3 to bombTileX+2 and applies
        // triggerBomb to each one inside the map.
        if (this.bombCountdown == 0)
        {
          int blast = 23;
          int blastY = this.groundY - this.spriteRects[blast][4] + 2;
          int blastX = this.bombTileX - this.player.offset / this.tileWidth;
          switch (this.bombPhase)
          {
          case 0: 
            for (int k = -3; k < 3; k++)
            {
              g.setClip((blastX + k) * this.tileWidth - this.tileOffsetX, blastY, this.spriteRects[blast][3], this.spriteRects[blast][4]);
              g.drawImage(this.sprites, (blastX + k) * this.tileWidth - this.spriteRects[blast][1] - this.tileOffsetX, blastY - this.spriteRects[blast][2], 20);
              
              this.randOffsetX = (this.random.nextInt() % 4);
              this.randOffsetY = (this.random.nextInt() % 8);
              g.setClip((blastX + k) * this.tileWidth - this.tileOffsetX + this.randOffsetX, blastY - 4 + this.randOffsetY, this.spriteRects[blast][3], this.spriteRects[blast][4]);
              g.drawImage(this.sprites, (blastX + k) * this.tileWidth - this.spriteRects[blast][1] - this.tileOffsetX + this.randOffsetX, blastY - 4 - this.spriteRects[blast][2] + this.randOffsetY, 20);
              if ((this.bombTileX + k > 0) && (this.bombTileX + k < this.mapLength)) {
                triggerBomb(this.bombTileX + k);
              }
            }
            break;
          // Phase 2 removes the timed bomb and resets its phase; bombPhase is not advanced in this
          // method.
          case 2: 
            this.bombActive = false;
            this.tileData[this.bombTileX][5] = -1;
            this.tileData[this.bombTileX][6] = -1;
            this.bombPhase = 0;
            break;
          default: 
            break;
          }
        }
      }
      // Last scenery pass: layer 1, drawn over the hero, the enemies and the bombs.
      for (int i = -20; i < 22; i++) {
        if ((this.tileCol + i >= 0) && (this.tileCol + i < this.mapLength) && (this.tileData[(this.tileCol + i)][0] != -1) && (this.tileData[(this.tileCol + i)][2] == 1))
        {
          int tile = this.tileData[(this.tileCol + i)][0];
          int y = this.tileData[(this.tileCol + i)][1] * this.tileWidth;
          g.setClip(i * this.tileWidth - this.tileOffsetX, y, this.spriteRects[tile][3], this.spriteRects[tile][4]);
          g.drawImage(this.levelImage, i * this.tileWidth - this.spriteRects[tile][1] - this.tileOffsetX, y - this.spriteRects[tile][2], 20);
        }
      }
      // The status bar is redrawn over the scene, and in play only, the health bar shows the real
      // health.
      g.setClip(0, 0, this.screenWidth, this.screenHeight);
      g.drawImage(this.statusBar, 0, 0, 20);
      g.setClip(48, 12, 10, 10);
      g.setColor(16777215);
      g.setFont(Font.getFont(32, 0, 8));
      g.drawString("" + this.player.lives, 48, 12, 20);
      g.setClip(103, 16, 20, 10);
      g.drawString("" + this.player.coins, 103, 16, 20);
      // For example, health 270 gives 27 segments and 135 gives 13; a zero or negative health draws
      // none.
      int bar = this.player.health / 10;
      if (bar > 27) {
        bar = 27;
      }
      for (int i = 0; i < bar; i++)
      {
        g.setClip(76 + i * 2, 4, 2, 4);
        g.drawImage(this.bloodIcon, 76 + i * 2, 4, 20);
      }
      // paintMenu draws the in-game menu over the level, plus the demoImage overlay.
      paintMenu(g);
      if (!this.messageBlocked)
      {
        int messageX = 32;
        int messageY = 186;
        g.setColor(0);
        g.setFont(Font.getFont(32, 0, 8));
        g.setClip(28, 178, 130, 27);
        // The clip runs from y = 178 to 205, so the message appears only as messageTimer drops to
        // 2 or less with the default speed.
        g.drawString(this.statusMessage, messageX, messageY - this.messageSpeed * this.messageTimer, 20);
      }
      // The failure banner is drawn once, and the text fields are reset so the state 4 dialog
      // starts from its first character.
      if (this.missionFailed)
      {
        g.setClip(0, 0, 175, 205);
        g.setColor(16711680);
        g.setFont(Font.getFont(32, 1, 16));
        g.drawString("任务失败", 20, 7, 20);
        this.textLength = 0;
        this.textScroll = 0;
        this.textDone = false;
        this.dialogShown = true;
        this.textPause = 0;
        this.state = 4;
      }
    }
    else if (this.state == 3)
    {
      // The map arrays are released here, so resetLevel must reload the map before state 2 draws
      // again; it does that only for levels 1 to 7.
      this.levelImage = null;
      this.tileData = null;
      this.enemyData = null;
      System.gc();
      g.setClip(0, 0, this.screenWidth, this.screenHeight);
      g.setColor(0);
      g.fillRect(0, 0, this.screenWidth, this.screenHeight);
      g.drawImage(this.statusBar, 0, 0, 20);
      g.setClip(48, 12, 10, 10);
      g.setColor(16777215);
      g.setFont(Font.getFont(32, 0, 8));
      g.drawString("" + this.player.lives, 48, 12, 20);
      g.setClip(103, 16, 20, 10);
      g.drawString("" + this.player.coins, 103, 16, 20);
      int bar = 27;
      for (int k = 0; k < bar; k++)
      {
        g.setClip(76 + k * 2, 4, 2, 4);
        g.drawImage(this.bloodIcon, 76 + k * 2, 4, 20);
      }
      // Clearing the flag makes the next play paint load the image for the new level.
      this.levelImageLoaded = false;
      // Mode 1 makes drawDialog reset the level and switch to play when the story ends.
      drawDialog(g, 18, 50, this.storyTexts[(this.level - 1)], 1, this.chapterTitles[(this.level - 1)]);
    }
    else if (this.state == 4)
    {
      g.setClip(0, 0, this.screenWidth, this.screenHeight);
      g.setColor(0);
      g.fillRect(0, 0, this.screenWidth, this.screenHeight);
      g.drawImage(this.statusBar, 0, 0, 20);
      g.setClip(48, 12, 10, 10);
      g.setColor(16777215);
      g.setFont(Font.getFont(32, 0, 8));
      g.drawString("0", 48, 12, 20);
      g.setClip(103, 16, 20, 10);
      g.drawString("" + this.player.coins, 103, 16, 20);
      int bar = 27;
      for (int k = 0; k < bar; k++)
      {
        g.setClip(76 + k * 2, 4, 2, 4);
        g.drawImage(this.bloodIcon, 76 + k * 2, 4, 20);
      }
      // Lives show as 0, and mode 2 returns to the main menu when the text ends.
      drawDialog(g, 38, 50, this.failText, 2, this.chapterTitles[(this.level - 1)]);
    }
    else if (this.state == 5)
    {
      g.setClip(0, 0, this.screenWidth, this.screenHeight);
      g.setColor(0);
      g.fillRect(0, 0, this.screenWidth, this.screenHeight);
      g.drawImage(this.statusBar, 0, 0, 20);
      g.setClip(48, 12, 10, 10);
      g.setColor(16777215);
      g.setFont(Font.getFont(32, 0, 8));
      g.drawString("" + this.player.lives, 48, 12, 20);
      g.setClip(103, 16, 20, 10);
      g.drawString("" + this.player.coins, 103, 16, 20);
      int bar = 27;
      for (int k = 0; k < bar; k++)
      {
        g.setClip(76 + k * 2, 4, 2, 4);
        g.drawImage(this.bloodIcon, 76 + k * 2, 4, 20);
      }
      // Mode 3 sets dialogRequested when the text ends, and the check below then opens the form.
      drawDialog(g, 18, 50, this.endingText, 3, "      尾声    ");
      if ((this.dialogRequested) && (!this.bannerShown))
      {
        this.dialog = new HighScoreForm(this.display, this, this.gameTime);
        this.bannerShown = true;
        this.dialog.show();
      }
    }
    else if (this.state == 8)
    {
      g.setClip(0, 0, this.screenWidth, this.screenHeight);
      g.setColor(0);
      g.fillRect(0, 0, this.screenWidth, this.screenHeight);
      g.drawImage(this.statusBar, 0, 0, 20);
      g.setClip(48, 12, 10, 10);
      g.setColor(16777215);
      g.setFont(Font.getFont(32, 0, 8));
      g.drawString("" + this.player.lives, 48, 12, 20);
      g.setClip(103, 16, 20, 10);
      g.drawString("" + this.player.coins, 103, 16, 20);
      g.setClip(40, 60, 100, 30);
      g.drawString("自动存储进度......", 48, 60, 20);
      // Ends the app from the saving screen once exitRequested is set.
      if (this.exitRequested)
      {
        Speeds_2.getInstance().destroyApp(true);
        this.display.setCurrent(null);
      }
    }
  }
  
  /**
   * Draws the menu in whichever phase its flags mark (unrolling, rolling up, full list or a page),
   * then always draws the blinking demo overlay; the counters that drive each phase are advanced
   * outside this method.
   */
  public void paintMenu(Graphics g)
  {
    this.graphics = g;
    int frameIndex = 0;
    if (this.menuOpen)
    {
      // Rows are 26 px apart from itemTop, with labels 18 px right of menuX and the arrow 9 px
      // below each row's top.
      int menuX = 36;
      int top = 0;
      int itemTop = top + 18;
      int rowHeight = 26;
      int arrowX = 32;
      int arrowOffsetY = 9;
      // With mainMenu false the header is skipped, and items start 5 px lower.
      if (!this.mainMenu)
      {
        itemTop = top + 23;
        g.setColor(0);
        g.setFont(Font.getFont(32, 0, 8));
        g.setClip(28, 178, 130, 27);
      }
      else if ((this.menuLevel == 0) && (this.mainMenu))
      {
        g.setClip((this.screenWidth - this.menuRects[2][2]) / 2, top, this.menuRects[2][2], this.menuRects[2][3]);
        g.drawImage(this.menuImage, (this.screenWidth - this.menuRects[2][2]) / 2, top, 20);
      }
      // menu unrolling downwards, one more row per step
      if ((this.menuInit) && (!this.submenuReady))
      {
        frameIndex = 0;
        g.setColor(0);
        g.setFont(Font.getFont(32, 0, 8));
        // The row at menuCursor is also drawn a second time, moved down by scrollPos*lineHeight
        // and showing the next label, so it looks as if the next row slides out of it.
        for (int row = 0; row <= this.menuCursor; row++)
        {
          // The last row has no row after it to slide out.
          if ((row == this.menuCursor) && (row < this.menuItems.length - 1))
          {
            g.setClip(menuX, itemTop + rowHeight * row + this.scrollPos * this.lineHeight, this.menuRects[0][2], this.menuRects[0][3]);
            g.drawImage(this.menuImage, menuX - this.menuRects[frameIndex][0], itemTop + rowHeight * row - this.menuRects[frameIndex][1] + this.scrollPos * this.lineHeight, 20);
            g.drawString(this.menuItems[(row + 1)], menuX + 18, itemTop + 12 + rowHeight * row + this.scrollPos * this.lineHeight, 20);
            
            g.setClip(arrowX, itemTop + arrowOffsetY + rowHeight * row + this.scrollPos * this.lineHeight, this.menuRects[1][2], this.menuRects[1][3]);
            g.drawImage(this.menuImage, arrowX - this.menuRects[1][0], itemTop + arrowOffsetY + rowHeight * row - this.menuRects[1][1] + this.scrollPos * this.lineHeight, 20);
          }
          g.setClip(menuX, itemTop + rowHeight * row, this.menuRects[0][2], this.menuRects[0][3]);
          g.drawImage(this.menuImage, menuX - this.menuRects[frameIndex][0], itemTop + rowHeight * row - this.menuRects[frameIndex][1], 20);
          g.drawString(this.menuItems[row], menuX + 18, itemTop + 12 + rowHeight * row, 20);
          
          g.setClip(arrowX, itemTop + arrowOffsetY + rowHeight * row, this.menuRects[1][2], this.menuRects[1][3]);
          g.drawImage(this.menuImage, arrowX - this.menuRects[1][0], itemTop + arrowOffsetY + rowHeight * row - this.menuRects[1][1], 20);
        }
        // With six items, the list counts as fully unrolled once menuCursor reaches 5.
        if (this.menuCursor == this.menuItems.length - 1) {
          this.submenuReady = true;
        }
      }
      // menu rolling back up
      if ((this.submenuOpen) && (!this.submenuClosing))
      {
        g.setColor(0);
        g.setFont(Font.getFont(32, 0, 8));
        frameIndex = 0;
        if (this.mainMenu)
        {
          g.setClip((this.screenWidth - this.menuRects[2][2]) / 2, top, this.menuRects[2][2], this.menuRects[2][3]);
          g.drawImage(this.menuImage, (this.screenWidth - this.menuRects[2][2]) / 2, top, 20);
        }
        // A menuCount of 0 ends the roll-up; a main-menu page then shows because submenuClosing is
        // set and menuLevel is 1.
        if (this.menuCount == 0)
        {
          this.submenuClosing = true;
          // resumeRequested is set when the soft key closes the in-game menu. When the roll-up
          // finishes, it hands control back to the game.
          if (this.resumeRequested)
          {
            this.menuLevel = 0;
            this.resumeRequested = false;
            this.controlsEnabled = true;
            this.menuOpen = false;
            this.menuInit = false;
            this.submenuReady = false;
            this.menuCursor = 0;
            this.menuIndex = 0;
          }
        }
        // Rows are drawn from menuCount down, with the top row moved up by scrollPos*lineHeight
        // and each lower-index row drawn one slot up.
        for (int row = this.menuCount; row >= 0; row--)
        {
          if ((row == this.menuCount) && (row > 0))
          {
            g.setClip(menuX, itemTop + rowHeight * row - this.scrollPos * this.lineHeight, this.menuRects[0][2], this.menuRects[0][3]);
            g.drawImage(this.menuImage, menuX - this.menuRects[0][0], itemTop + rowHeight * row - this.menuRects[0][1] - this.scrollPos * this.lineHeight, 20);
            g.drawString(this.menuItems[row], menuX + 18, itemTop + 12 + rowHeight * row - this.scrollPos * this.lineHeight, 20);
            
            g.setClip(arrowX, itemTop + arrowOffsetY + rowHeight * row - this.scrollPos * this.lineHeight, this.menuRects[1][2], this.menuRects[1][3]);
            g.drawImage(this.menuImage, arrowX - this.menuRects[1][0], itemTop + arrowOffsetY + rowHeight * row - this.menuRects[1][1] - this.scrollPos * this.lineHeight, 20);
          }
          if (row > 0)
          {
            g.setClip(menuX, itemTop + rowHeight * (row - 1), this.menuRects[0][2], this.menuRects[0][3]);
            g.drawImage(this.menuImage, menuX - this.menuRects[frameIndex][0], itemTop + rowHeight * (row - 1) - this.menuRects[frameIndex][1], 20);
            g.drawString(this.menuItems[(row - 1)], menuX + 18, itemTop + 12 + rowHeight * (row - 1), 20);
            
            g.setClip(arrowX, itemTop + arrowOffsetY + rowHeight * (row - 1), this.menuRects[1][2], this.menuRects[1][3]);
            g.drawImage(this.menuImage, arrowX - this.menuRects[1][0], itemTop + arrowOffsetY + rowHeight * (row - 1) - this.menuRects[1][1], 20);
          }
        }
      }
      if ((this.submenuReady) && (this.menuLevel == 0))
      {
        g.setColor(0);
        g.setFont(Font.getFont(32, 0, 8));
        // Full list: the highlighted row is drawn in red and bold, with its arrow shifted left by
        // highlightOffset.
        for (int row = 0; row < this.menuItems.length; row++)
        {
          int shift;
          if (this.menuIndex == row)
          {
            shift = this.highlightOffset;
            g.setColor(16711680);
            g.setFont(Font.getFont(32, 1, 8));
          }
          else
          {
            shift = 0;
            g.setColor(0);
            g.setFont(Font.getFont(32, 0, 8));
          }
          g.setClip(menuX, itemTop + rowHeight * row, this.menuRects[0][2], this.menuRects[0][3]);
          g.drawImage(this.menuImage, menuX - this.menuRects[frameIndex][0], itemTop + rowHeight * row - this.menuRects[frameIndex][1], 20);
          g.drawString(this.menuItems[row], menuX + 18, itemTop + rowHeight * row + 12, 20);
          
          g.setClip(arrowX - shift, itemTop + arrowOffsetY + rowHeight * row, this.menuRects[1][2], this.menuRects[1][3]);
          g.drawImage(this.menuImage, arrowX - shift - this.menuRects[1][0], itemTop + arrowOffsetY + rowHeight * row - this.menuRects[1][1], 20);
        }
      }
      else if ((this.submenuClosing) && (this.menuLevel == 1))
      {
        // A page clears the screen; the main menu keeps its header, and the in-game menu redraws
        // the status bar with a full bar.
        if (this.mainMenu)
        {
          g.setColor(0);
          g.setClip(0, 0, this.screenWidth, this.screenHeight);
          g.fillRect(0, 0, this.screenWidth, this.screenHeight);
          
          g.setClip((this.screenWidth - this.menuRects[2][2]) / 2, top, this.menuRects[2][2], this.menuRects[2][3]);
          g.drawImage(this.menuImage, (this.screenWidth - this.menuRects[2][2]) / 2, top, 20);
        }
        else
        {
          g.setColor(0);
          g.setClip(0, 0, this.screenWidth, this.screenHeight);
          g.fillRect(0, 0, this.screenWidth, this.screenHeight);
          g.drawImage(this.statusBar, 0, 0, 20);
          g.setClip(48, 12, 10, 10);
          g.setColor(16777215);
          g.setFont(Font.getFont(32, 0, 8));
          g.drawString("" + this.player.lives, 48, 12, 20);
          g.setClip(103, 16, 20, 10);
          g.drawString("" + this.player.coins, 103, 16, 20);
          int bar = 27;
          for (int k = 0; k < bar; k++)
          {
            g.setClip(76 + k * 2, 4, 2, 4);
            g.drawImage(this.bloodIcon, 76 + k * 2, 4, 20);
          }
        }
        // menuIndex picks the page: 2 help, 3 volume, 4 score table; any other index draws only
        // the background.
        switch (this.menuIndex)
        {
        case 2: 
        {
          // Help pages are laid out character by character, at most 120 px wide and 5 lines of 20
          // px starting at y = 55.
          this.helpActive = true;
          
          int x = 0;
          int maxWidth = 120;
          int maxLines = 5;
          int line = 0;
          int lineStep = 20;
          Font font = Font.getFont(32, 0, 8);
          g.setColor(16777215);
          g.setClip(0, 0, this.screenWidth, this.screenHeight);
          g.setFont(Font.getFont(32, 0, 8));
          // lay out the help text one character at a time; a full page records where the next one starts
          for (int c = this.pageOffsets[this.helpPage]; c < this.helpText.length(); c++)
          {
            // x grows by the width of the previous character plus 1, so the first character of
            // each line stays at x = 0.
            if ((x < maxWidth) && (this.helpText.charAt(c) != '\n'))
            {
              if ((c > this.pageOffsets[this.helpPage]) && (this.helpText.charAt(c - 1) != '\n')) {
                x += font.charWidth(this.helpText.charAt(c - 1)) + 1;
              }
            }
            else
            {
              // A line ends on a newline or at 120 px; a newline character is stepped over rather
              // than drawn.
              x = 0;
              line++;
              if (this.helpText.charAt(c) == '\n') {
                c++;
              }
              // After five lines, the position of the next character is stored as the start of the
              // next page and drawing stops.
              if (line >= maxLines)
              {
                this.pageOffsets[(this.helpPage + 1)] = ((short)c);
                break;
              }
            }
            // Each character is drawn on its own, 15 px from the left edge.
            g.drawString("" + this.helpText.charAt(c), 15 + x, 55 + line * lineStep, 20);
            g.drawString("返回...", 120, 159, 20);
          }
          break;
        }
        case 3: 
        {
          g.setColor(16777215);
          g.setClip(0, 0, this.screenWidth, this.screenHeight);
          g.setFont(Font.getFont(32, 0, 8));
          g.drawString("音量控制", 55, 50, 20);
          
          g.drawRect(35, 75, 100, 10);
          // 100 / 10 = 10 px per step; for example, volume 5 fills 49 px, and volume 0 asks for a
          // width of -1, which fillRect does not draw.
          int fill = 100 / this.volumeMax * this.volume;
          g.setColor(13487581);
          g.fillRect(36, 76, fill - 1, 9);
          
          g.setColor(16777215);
          g.drawString("" + this.volume + "/" + this.volumeMax, 70, 105, 20);
          g.drawString("返回...", 120, 159, 20);
          break;
        }
        case 4: 
        {
          int x = 45;
          int y = 65;
          int start = 0;
          int line = 0;
          g.setColor(16777215);
          g.setClip(0, 0, this.screenWidth, this.screenHeight);
          g.setFont(Font.getFont(32, 0, 8));
          g.drawString("英雄榜", 60, 35, 20);
          g.drawString("-----------", 25, 50, 20);
          // Lines are cut at each '\n' and drawn 28 px apart from y = 65; text after the last
          // newline is not drawn.
          String scores = this.scoreTable.getScores();
          int end;
          do
          {
            end = scores.indexOf('\n', start);
            if (end == -1) {
              break;
            }
            g.drawString(scores.substring(start, end), x, y + 28 * line, 20);
            line++;
            start = end + 1;
          } while (end != -1);
          g.drawString("返回...", 120, 159, 20);
          break;
        }
        default: 
          break;
        }
      }
    }
    // The overlay is drawn with the clip reset to 176x208, after whatever else this method drew.
    g.setClip(0, 0, 176, 208);
    if (this.blinkFrame % 2 == 0) {
      g.drawImage(this.demoImage, 144, 0, 20);
    }
  }
  
  /**
   * Draws the title in the bottom bar and the first textLength characters of text at (x, y),
   * wrapping at newlines or past 125 px with 15 px lines. When it reaches the last character, or
   * at once if skipPending is set, it marks the dialog done and runs the follow-up for mode: 0
   * gives control back, 1 starts play, 2 opens the main menu and 3 requests the high-score form.
   */
  public synchronized void drawDialog(Graphics g, int x, int y, String text, int mode, String title)
  {
    int shownLines = 0;
    int maxLineWidth = 125;
    int pauseLines = 5;
    int paused = 0;
    Font font = Font.getFont(32, 0, 8);
    this.graphics = g;
    int titleX = 32;
    int titleY = 186;
    g.setColor(0);
    g.setFont(Font.getFont(32, 0, 8));
    // The title uses the same bottom-bar clip and position as the status message.
    g.setClip(28, 178, 130, 27);
    g.drawString(title, titleX, titleY, 20);
    // Text above y is clipped away, and lines scrolled more than 10 px above it are skipped
    // outright.
    g.setClip(x, y, this.screenWidth, this.screenHeight);
    g.setColor(16777215);
    this.textX = 0;
    this.textY = 0;
    // draws the first textLength characters; once the text is complete (or skipped) the mode's follow-up runs
    for (int index = 0; index < this.textLength; index++)
    {
      // textX and textY are rebuilt from zero on every call, so a longer textLength simply lays
      // out more of the same text.
      if (text.charAt(index) == '\n')
      {
        this.textX = 0;
        this.textY += 15;
      }
      else
      {
        if (this.textY + this.textScroll > -10) {
          g.drawString("" + text.charAt(index), x + this.textX, y + this.textY + this.textScroll, 20);
        }
        this.textX += font.charWidth(text.charAt(index));
        if (this.textX > maxLineWidth)
        {
          this.textX = 0;
          this.textY += 15;
        }
      }
      // Once a line passes 100 px below y, textScroll drops by one per character processed until
      // it no longer does, so the newest line settles about 100 px down and earlier lines move up.
      if (this.textY + this.textScroll > 100) {
        this.textScroll--;
      }
      if ((index < text.length() - 1) && (!this.skipPending)) {
        continue;
      }
      // Runs once at the end of the text; the break below stops the loop, so no later character is
      // drawn.
      this.textDone = true;
      this.dialogShown = false;
      switch (mode)
      {
      // Intro finished: play input is enabled without changing the level.
      case 0: 
        clearStates();
        this.controlsEnabled = true;
        break;
      // Story finished: the menus are closed, the level is reset to its start and play begins.
      case 1: 
        this.menuOpen = false;
        this.submenuReady = false;
        this.menuInit = false;
        this.menuCursor = 0;
        this.menuIndex = 0;
        resetLevel();
        this.controlsEnabled = true;
        clearStates();
        this.state = 2;
        break;
      // Failure finished: back to the main menu, set to unroll again.
      case 2: 
        this.menuOpen = true;
        this.mainMenu = true;
        this.submenuOpen = false;
        this.submenuClosing = false;
        // This roll-up count is one higher than the menuItems.length - 1 used by the other paths.
        this.menuCount = 6;
        this.menuLevel = 0;
        this.controlsEnabled = false;
        this.menuInit = true;
        this.submenuReady = false;
        clearStates();
        this.state = 7;
        break;
      case 3: 
        this.dialogRequested = true;
        break;
      default: 
        break;
      }
      break;
    }
    if ((shownLines >= pauseLines) && (paused == 0)) {
      this.textPause -= 1;
    }
  }
  
  /**
   * States 0 and 1 ignore every key, as does the main menu while it is unrolling.
   */
  public void keyPressed(int keyCode)
  {
    // -7 is the right soft key
    if (keyCode == -7) {
      // The soft key has four effects, tested in order: skip the intro dialog, open the in-game
      // menu, leave a page for the list, or roll the in-game list up.
      if ((this.state == 0) || (this.state == 1)) {
        return;
      }
      if ((this.menuOpen) && (this.menuLevel == 0) && (!this.submenuReady)) {
        return;
      }
      // The intro is ended directly without running drawDialog's mode action, and the same flags
      // are set that mode 0 would set.
      if ((this.state == 2) && (this.dialogShown))
      {
        this.menuOpen = false;
        this.submenuReady = false;
        this.menuInit = false;
        this.submenuClosing = false;
        this.submenuOpen = false;
        this.dialogShown = false;
        this.textDone = true;
        this.controlsEnabled = true;
      }
      else if ((!this.menuOpen) && (this.state == 2))
      {
        // Setting the timer to 0 leaves the new message at rest in the bottom bar.
        if (this.messageTimer > 0) {
          this.messageTimer = 0;
        }
        this.statusMessage = "         王牌小兵";
        this.menuLevel = 0;
        this.controlsEnabled = false;
        this.menuOpen = true;
        this.menuInit = true;
        this.submenuReady = false;
      }
      else if ((this.menuOpen) && (this.menuLevel == 1))
      {
        // The volume is applied to the sound system only when the volume page is left this way.
        if (this.menuIndex == 3) {
          Sound.setVolume(this.volume);
        }
        this.helpActive = false;
        
        this.menuLevel = 0;
        this.submenuClosing = false;
        this.submenuOpen = false;
        this.menuInit = true;
        this.submenuReady = false;
        this.menuCursor = 0;
        repaint();
      }
      else
      {
        // On the in-game menu's list, this rolls the menu up; resumeRequested makes paintMenu
        // close it and resume play when the roll-up is done.
        if ((!this.menuOpen) || (this.menuLevel != 0) || (this.state != 2)) {
          // Only the in-game menu can be rolled up here; the main menu's list ignores the soft
          // key.
          return;
        }
        this.menuLevel = 1;
        this.submenuOpen = true;
        this.submenuClosing = false;
        this.menuCount = (this.menuItems.length - 1);
        this.resumeRequested = true;
      }
    }
    // The soft key also goes through this game-action switch after the block above has run.
    switch (getGameAction(keyCode))
    {
    case UP: 
      if ((this.state == 0) || (this.state == 1)) {
        return;
      }
      if ((this.menuOpen) && (this.menuLevel == 0) && (!this.submenuReady)) {
        return;
      }
      if (this.menuOpen)
      {
        if (this.menuLevel == 0)
        {
          // The highlight wraps from the top row to the last one.
          if (this.menuIndex == 0) {
            this.menuIndex = (this.menuItems.length - 1);
          } else {
            this.menuIndex -= 1;
          }
        }
        else if ((this.menuIndex == 2) && 
          (this.helpPage > 0)) {
          // On the help page, UP goes back one page.
          this.helpPage--;
        }
      }
      else if ((this.state == 2) && (this.controlsEnabled))
      {
        this.upPressed = true;
        this.upRequested = true;
      }
      else
      {
        return;
      }
      break;
    case DOWN: 
      if ((this.state == 0) || (this.state == 1)) {
        return;
      }
      if ((this.menuOpen) && (this.menuLevel == 0) && (!this.submenuReady)) {
        return;
      }
      if (this.menuOpen)
      {
        if (this.menuLevel == 0)
        {
          if (this.menuIndex == this.menuItems.length - 1) {
            this.menuIndex = 0;
          } else {
            this.menuIndex += 1;
          }
        }
        else if ((this.menuLevel == 1) && (this.menuIndex == 2) && 
          (this.helpPage < 6)) {
          // DOWN moves to the next help page up to page 6, using a start offset that the current
          // page's drawing must already have stored.
          this.helpPage++;
        }
      }
      else
      {
        // With no menu open, this sets the crouch flags in any state, without the state 2 and
        // controlsEnabled check that the other directions use.
        this.downPressed = true;
        this.downRequested = true;
      }
      break;
    case RIGHT: 
      if ((this.state == 0) || (this.state == 1)) {
        return;
      }
      if ((this.menuOpen) && (this.menuLevel == 0) && (!this.submenuReady)) {
        return;
      }
      if (this.menuOpen)
      {
        // On the volume page, RIGHT raises the volume up to volumeMax and LEFT lowers it down to
        // 0.
        if ((this.menuLevel == 1) && (this.menuIndex == 3) && 
          (this.volume < this.volumeMax)) {
          this.volume += 1;
        }
      }
      else if ((this.state == 2) && (this.controlsEnabled))
      {
        this.rightPressed = true;
        this.rightRequested = true;
      }
      else
      {
        return;
      }
      // Also reached on the volume page, so keyUp is cleared there too.
      this.keyUp = false;
      break;
    case LEFT: 
      if ((this.state == 0) || (this.state == 1)) {
        return;
      }
      if ((this.menuOpen) && (this.menuLevel == 0) && (!this.submenuReady)) {
        return;
      }
      if (this.menuOpen)
      {
        if ((this.menuLevel == 1) && (this.menuIndex == 3) && 
          (this.volume > 0)) {
          this.volume -= 1;
        }
      }
      else if ((this.state == 2) && (this.controlsEnabled))
      {
        this.leftPressed = true;
        this.leftRequested = true;
        this.keyUp = false;
      }
      else
      {
        return;
      }
      break;
    case FIRE: 
      if ((this.state == 0) || (this.state == 1)) {
        return;
      }
      if ((this.menuOpen) && (this.menuLevel == 0) && (!this.submenuReady)) {
        return;
      }
      // While the message is blocked, FIRE only counts presses.
      if (this.messageBlocked)
      {
        this.hintCounter++;
      }
      else if (this.dialogShown)
      {
        // FIRE ends any dialog at once without running drawDialog's mode action, so each state
        // handled below repeats what that mode would do.
        this.dialogShown = false;
        this.textDone = true;
        clearStates();
        // After a chapter story: reset the level and start play.
        if (this.state == 3)
        {
          resetLevel();
          this.levelImageLoaded = false;
          this.state = 2;
          this.controlsEnabled = true;
        }
        else if (this.state == 5)
        {
          this.dialogRequested = true;
        }
        else if (this.state == 2)
        {
          this.state = 2;
          this.controlsEnabled = true;
        }
        else if ((this.state == 4) || (this.state == 100))
        {
          // After the failure text or the notice screen: back to the main menu, set to unroll.
          this.menuOpen = true;
          this.mainMenu = true;
          this.submenuOpen = false;
          this.submenuClosing = false;
          this.menuCount = 6;
          this.menuLevel = 0;
          this.controlsEnabled = false;
          this.menuInit = true;
          this.submenuReady = false;
          this.state = 7;
        }
      }
      else if (this.menuOpen)
      {
        if (this.menuLevel == 0) {
          switch (this.menuIndex)
          {
          case 0: 
            // New game: level 1, a fresh map, and the intro dialog shown over the play state.
            this.level = 1;
            resetLevel();
            
            this.menuOpen = false;
            this.submenuReady = false; this.menuInit = false;this.menuCursor = 0;this.menuIndex = 0;
            this.gameTime = 0;
            this.dialogShown = true;
            this.textDone = false;
            this.textLength = 0;
            this.textScroll = 0;
            this.textPause = 0;
            // Every hint is marked as due for the new game.
            this.selectedLevel = 0;this.hint0Due = true;this.hint3Due = true;
            this.hint2Due = true;this.hint1Due = true;this.levelStarted = true;
            
            clearStates();
            this.state = 2;
            break;
          case 1: 
              // Continue: uses the saved level and time when the settings load, and otherwise
              // starts from level 1 with no time.
              if (this.settings.load())
              {
                  this.level = this.settings.getInt("gameLevel");
                  this.gameTime = this.settings.getInt("gameTimeCount");
              }
              else
              {
                  this.level = 1;
                  this.gameTime = 0;
              }
            // The old level data is dropped before resetLevel reloads the map for the chosen
            // level.
            this.levelImage = null;
            this.tileData = null;
            this.enemyData = null;
            System.gc();
            resetLevel();
            this.levelImageLoaded = false;
            this.menuOpen = false;
            this.submenuReady = false; this.menuInit = false;this.controlsEnabled = true;this.menuCursor = 0;this.menuIndex = 0;
            clearStates();
            this.state = 2;
            break;
          case 2: 
            // Help skips the roll-up animation and goes straight to a page shown from its first
            // page.
            this.menuLevel = 1;
            this.menuInit = false;
            this.submenuReady = true;
            this.submenuOpen = true;
            this.submenuClosing = false;
            this.helpPage = 0;this.pageOffsets[0] = 0;
            this.menuCount = (this.menuItems.length - 1);
            repaint();
            break;
          case 3: 
            // Volume and the score table first roll the list up; paintMenu shows the page once
            // menuCount reaches 0.
            this.menuLevel = 1;
            this.menuInit = false;
            this.submenuReady = false;
            this.submenuOpen = true;
            this.submenuClosing = false;
            this.menuCount = (this.menuItems.length - 1);
            break;
          case 4: 
            this.menuLevel = 1;
            this.menuInit = false;
            this.submenuReady = false;
            this.submenuOpen = true;
            this.submenuClosing = false;
            this.menuCount = (this.menuItems.length - 1);
            break;
          case 5: 
              // Up to level 6, exit goes through the saving screen, state 8; the result of
              // settings.load() is not used.
              if (this.level <= 6) {
                  if (this.settings.load()) {
                  }
                  this.state = 8;
              } else {
                  // Above level 6 the app ends at once.
                  Speeds_2.getInstance().destroyApp(true);
                  this.display.setCurrent(null);
              }
              break;
          default: 
              break;
          }
        }
      }
      else
      {
        this.firing = true;
        this.fireRequested = true;
      }
      break;
    default: 
      break;
    }
  }
  
  /**
   * Releases clear only the held (Pressed) flags in play with controls on; the Requested flags
   * stay latched until cleared elsewhere.
   */
  public void keyReleased(int keyCode)
  {
    switch (getGameAction(keyCode))
    {
    case UP: 
      if ((this.state == 2) && (this.controlsEnabled)) {
        this.upPressed = false;
      }
      break;
    case LEFT: 
      if ((this.state == 2) && (this.controlsEnabled))
      {
        this.leftPressed = false;
        this.keyUp = true;
      }
      break;
    case RIGHT: 
      if ((this.state == 2) && (this.controlsEnabled))
      {
        this.rightPressed = false;
        this.keyUp = true;
      }
      break;
    case FIRE: 
      if ((this.state == 2) && (this.controlsEnabled)) {
        this.firing = false;
      }
      break;
    case 49: 
      if ((this.state == 2) && (this.controlsEnabled)) {
        this.firing = false;
      }
      break;
    default: 
      break;
    }
  }
  
  /**
   * A repeated key counts as a new press, so holding a direction keeps moving the menu highlight
   * or changing the volume.
   */
  public void keyRepeated(int keyCode)
  {
    keyPressed(keyCode);
  }
}
