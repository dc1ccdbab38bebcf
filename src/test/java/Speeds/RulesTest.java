/*
 * Checks the game rules one call at a time on the emulator's canvas while it waits at the main
 * menu: settings that persist, projectile bounds, enemy spawning, hits from falling objects and
 * shots, turning, stepping onto a column, acting beside a bomb, map limits for a timed bomb and
 * the level-one hints. Most tests start from level().
 */
package Speeds;

import static org.junit.Assert.*;

import org.junit.Test;

/** The rules the jobs rest on, on the game's own canvas while it waits at the main menu. */
public class RulesTest {
	/** The level reloaded, with the soldier standing in column 1 and hurt as usual. */
	static GameCanvas level() {
		GameCanvas game = Phone.menu();
		// After the reset, the soldier has the full 270 health that later asserts start from.
		game.resetLevel();
		// Without this, a hit would leave health unchanged, as the invincible case in the
		// falling-object test shows.
		game.player.invincible = false;
		return game;
	}

	@Test
	public void settingsAreSavedUpdatedAndLoadedByANewSettings() {
		Phone.start();
		Settings settings = new Settings();
		// load only reports whether any record exists, so on an empty store it is false and getInt
		// falls back to 0.
		assertFalse(settings.load());
		assertEquals(0, settings.getInt("gameLevel"));
		settings.saveInt(2, "gameLevel");
		settings.saveInt(100, "gameTimeCount");
		// updateInt rewrites the record found by the key, so gameLevel stays one record and reads
		// back as 3.
		settings.updateInt(3, "gameLevel");
		assertTrue(settings.exists());

		// A second Settings opens the same "settings" record store, so it reads what the first one
		// wrote.
		Settings later = new Settings();
		assertTrue(later.load());
		assertEquals(3, later.getInt("gameLevel"));
		assertEquals(100, later.getInt("gameTimeCount"));
	}

	@Test
	public void projectilesMoveOnlyInsideTheScreen() {
		// A move is 8 wide: 168 becomes 176; the next move stays at 176 and ends the shot (life
		// 0).
		Projectile right = new Projectile(168, 0);
		right.move();
		assertEquals(176, right.posX);
		right.move();
		assertEquals(176, right.posX);
		assertEquals(0, right.life);

		// Going left, 8 becomes 0, and the next move ends the shot.
		Projectile left = new Projectile(8, 0);
		left.forward = false;
		left.move();
		assertEquals(0, left.posX);
		left.move();
		assertEquals(0, left.life);
	}

	@Test
	public void spawnEnemyPlacesOneOnAFreeColumnAndNeverAThird() {
		GameCanvas game = level();
		// With an argument 22 columns short of the map's end, no column may get an enemy.
		game.spawnEnemy(game.mapLength - 22);
		for (int c = 0; c < game.mapLength; c++) assertEquals("no room for the window", -1, game.enemyData[c][0]);

		int column = -1;
		// A call may place nothing, so spawnEnemy(0) is retried up to 100 times until some column
		// holds an enemy.
		for (int tries = 0; column == -1 && tries < 100; tries++) {
			game.spawnEnemy(0);
			for (int c = 0; c < game.mapLength; c++)
				if (game.enemyData[c][0] != -1) column = c;
		}
		// With argument 0, the enemy lands in columns 4 to 21.
		assertTrue(column >= 4 && column < 22);
		// The two columns on each side of the enemy must hold -1 in slots 3, 5 and 7.
		for (int j = -2; j <= 2; j++) {
			assertEquals(-1, game.tileData[column + j][3]);
			assertEquals(-1, game.tileData[column + j][5]);
			assertEquals(-1, game.tileData[column + j][7]);
		}
		// The soldier stands in column 1, behind the enemy, and slot 1 is 1 for facing him.
		assertEquals("facing the soldier behind it", 1, game.enemyData[column][1]);
		assertEquals("       小心敌人!", game.statusMessage);

		// 300 more calls must still leave exactly two enemies.
		for (int tries = 0; tries < 300; tries++) game.spawnEnemy(0);
		int count = 0;
		for (int c = 0; c < game.mapLength; c++)
			if (game.enemyData[c][0] != -1) count++;
		assertEquals(2, count);
	}

	@Test
	public void fallingObjectsHitATimedBombTheSoldiersHeadOrTheGround() {
		GameCanvas game = level();
		// A timed bomb (type 2) in column 10 is hit by an object falling at height 33 but not at
		// 32; the hit empties both the bomb slot and the object's slot 4.
		game.tileData[10][5] = 2;
		assertFalse(game.checkHit(10, 32));
		assertTrue(game.checkHit(10, 33));
		assertEquals(-1, game.tileData[10][5]);
		assertEquals(-1, game.tileData[10][4]);

		// In column 2, the object reaches the soldier's head at 106 and costs 140: 270 becomes
		// 130.
		assertFalse(game.checkHit(2, 105));
		assertEquals(270, game.player.health);
		assertTrue(game.checkHit(2, 106));
		assertEquals(130, game.player.health);
		// While invincible, the hit still counts but health stays at 130.
		game.player.invincible = true;
		assertTrue(game.checkHit(0, 106));
		assertEquals(130, game.player.health);

		// In column 30, with no bomb and no soldier, the object meets the ground at 136.
		assertFalse(game.checkHit(30, 135));
		assertTrue(game.checkHit(30, 136));
	}

	@Test
	public void shotsHitEnemiesTheSoldierAndFallingObjects() {
		GameCanvas game = level();
		// An enemy in column 10 (slot 0 at 30, slot 2 at 1) is hit by a shot at x 80, y 128; slot
		// 2 drops to 0 and the shot ends.
		game.enemyData[10][0] = 30;
		game.enemyData[10][2] = 1;
		game.shots[0] = new Projectile(80, 128);
		game.checkHits(0);
		assertEquals(0, game.enemyData[10][2]);
		assertEquals(0, game.shots[0].life);

		// An enemy shot (fromEnemy 1) at the soldier's x + 4 costs 90: 270 becomes 180.
		Projectile enemyShot = new Projectile(game.player.screenX + 4, 126);
		enemyShot.fromEnemy = 1;
		game.shots[1] = enemyShot;
		game.checkHits(1);
		assertEquals(180, game.player.health);
		assertEquals(0, enemyShot.life);

		// A falling object in column 20 (slot 3 at 6, height 30) stops a shot at x 160.
		game.tileData[20][3] = 6;
		game.tileData[20][4] = 30;
		game.shots[2] = new Projectile(160, 128);
		game.checkHits(2);
		assertEquals("absorbed by the falling object", 0, game.shots[2].life);
	}

	@Test
	public void turnAroundSwitchesTheFacingOnlyFromItsOwnFrames() {
		// From the right-facing frame 0, a turn gives frame 7 facing left, and a second turn goes
		// back. From the squat frame 4, nothing changes.
		Player player = level().player;
		player.turnAround();
		assertFalse(player.facingRight);
		assertEquals(7, player.frame);
		player.turnAround();
		assertTrue(player.facingRight);
		assertEquals(0, player.frame);
		player.frame = 4;
		player.turnAround();
		assertTrue(player.facingRight);
		assertEquals(4, player.frame);
	}

	@Test
	public void walkingOntoANeighbourColumnCollectsHealsSetsOffAndMeetsEnemies() {
		GameCanvas game = level();
		Player player = game.player;
		// ahead is the column holding the soldier's centre (x + 4), plus one.
		int ahead = (player.screenX + player.offset + 4) / 8 + 1;

		// A type-2 bomb with flag 1 there is picked up as a coin and its slot is emptied.
		game.tileData[ahead][5] = 2;
		game.tileFlags[ahead] = 1;
		player.handleGround();
		assertEquals("a coin", 1, player.coins);
		assertEquals(-1, game.tileData[ahead][5]);

		// A prop adds 90: 200 becomes 290.
		player.health = 200;
		game.tileData[ahead][7] = 7;
		player.handleGround();
		assertEquals(290, player.health);
		// A second prop at 290 adds nothing.
		game.tileData[ahead][7] = 7;
		player.handleGround();
		assertEquals("no health past full", 290, player.health);

		// A type-1 bomb in its flag-0 phase is set off: bombing starts at that column, the flag
		// becomes 101, and health goes from 290 to 40.
		game.tileData[ahead][5] = 1;
		game.tileFlags[ahead] = 0;
		player.handleGround();
		assertTrue(game.bombing);
		assertEquals(ahead, game.bombIndex);
		assertEquals(101, game.tileFlags[ahead]);
		assertEquals("a type-1 bomb costs 250", 40, player.health);
		// Flag 100 marks a defused bomb, which costs nothing.
		game.tileFlags[ahead] = 100;
		player.handleGround();
		assertEquals("a defused bomb is harmless", 40, player.health);

		// Meeting an enemy costs 90 (270 becomes 180) and sets the enemy's slot 2 to 0.
		game.tileData[ahead][5] = -1;
		game.enemyData[ahead][0] = 30;
		game.enemyData[ahead][2] = 1;
		player.health = 270;
		player.handleGround();
		assertEquals(180, player.health);
		assertEquals(0, game.enemyData[ahead][2]);

		// Facing left, the neighbour is two columns back from ahead. A type-0 bomb there costs 70:
		// 180 becomes 110.
		player.facingRight = false;
		int behind = ahead - 2;
		game.tileData[behind][5] = 0;
		player.handleGround();
		assertEquals(101, game.tileFlags[behind]);
		assertEquals("walking back onto a type-0 bomb costs 70", 110, player.health);
	}

	@Test
	public void downBesideABombDefusesSetsOffPlacesArmsAndTouches() {
		GameCanvas game = level();
		Player player = game.player;
		// reach is three columns past the soldier's column; interact acts on it.
		int reach = (player.screenX + player.offset) / 8 + 3;

		// A type-0 bomb in its flag-1 phase is defused (flag 100). Acting on it again changes
		// nothing and costs no health.
		game.tileData[reach][5] = 0;
		game.tileFlags[reach] = 1;
		player.interact();
		assertEquals("defused in its safe phase", 100, game.tileFlags[reach]);
		player.interact();
		assertEquals(100, game.tileFlags[reach]);
		assertEquals(270, player.health);

		// In its flag-0 phase the bomb is set off instead: flag 101, bombing, and 270 − 70 = 200.
		game.tileFlags[reach] = 0;
		player.interact();
		assertEquals("set off in its danger phase", 101, game.tileFlags[reach]);
		assertTrue(game.bombing);
		assertEquals(200, player.health);

		// With the column empty and no coin, nothing is placed.
		game.tileData[reach][5] = -1;
		player.interact();
		assertEquals("no coin, nothing placed", -1, game.tileData[reach][5]);
		// A coin is spent to place a type-2 bomb with flag 1.
		player.coins = 1;
		player.interact();
		assertEquals(0, player.coins);
		assertEquals(2, game.tileData[reach][5]);
		assertEquals(1, game.tileFlags[reach]);

		// Acting on that bomb arms it: bombActive, a countdown of 9, bombTileX at reach and flag
		// 0.
		player.interact();
		assertTrue(game.bombActive);
		assertEquals(9, game.bombCountdown);
		assertEquals(reach, game.bombTileX);
		assertEquals(0, game.tileFlags[reach]);
		// Acting on the armed bomb ends its countdown, and the blast costs 140: 200 becomes 60.
		player.interact();
		assertEquals("touching the armed bomb", 0, game.bombCountdown);
		assertEquals(60, player.health);
	}

	@Test
	public void aTimedBombIsPlacedOnlyInsideTheMap() {
		GameCanvas game = level();
		Player player = game.player;
		player.coins = 1;
		// x = 164 + mapLength·8 − 176 = mapLength·8 − 12, so the column is mapLength − 2 and reach
		// is mapLength + 1, past the map; the coin is kept.
		player.screenX = 164;
		player.offset = game.mapLength * 8 - 176;
		player.interact();
		assertEquals("the last step before the level's end: three columns ahead is past the map", 1, player.coins);
		assertEquals(-1, game.tileData[game.mapLength + 1][5]);

		// At x −2, Java's truncating division gives column 0; facing left there, the coin is kept.
		player.facingRight = false;
		player.screenX = -2;
		player.offset = 0;
		player.interact();
		assertEquals("squatting back to the left edge", 1, player.coins);
	}

	@Test
	public void eachBombTypeRaisesItsHintOnceOnLevelOne() {
		GameCanvas game = level();
		// selectedLevel carries the index of the hint raised. With all four due at column 42,
		// collectItems raises hint 3.
		game.selectedLevel = 0;
		game.hint0Due = game.hint1Due = game.hint2Due = game.hint3Due = true;
		Phone.placeAt(game, 42);
		game.player.collectItems();
		assertTrue(game.optionSelected);
		assertEquals(3, game.selectedLevel);
		assertFalse(game.hint3Due);
		assertTrue(game.messageShown);

		// Once hint 3 is spent, the same place raises no hint, even with hints 0 to 2 still due.
		game.optionSelected = false;
		game.player.collectItems();
		assertFalse("each hint shows once", game.optionSelected);
		// With every hint spent, selectedLevel becomes -1.
		game.hint0Due = game.hint1Due = game.hint2Due = false;
		game.player.collectItems();
		assertEquals("all hints spent", -1, game.selectedLevel);
	}
}
