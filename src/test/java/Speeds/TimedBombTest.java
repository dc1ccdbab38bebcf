/*
 * Walks right until a coin is picked up from column 16, then squats and places it as a timed bomb
 * three columns ahead. Another down press arms it, and the test waits for the countdown to reach 0
 * and the blast to clear the column.
 */
package Speeds;

import static Speeds.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class TimedBombTest {
	@Test
	public void aCollectedCoinBecomesATimedBombThatCountsDownAndBlows() {
		GameCanvas game = play();
		hold(RIGHT);
		waitFor("the coin", () -> game.player.coins == 1);
		release(RIGHT);
		assertEquals(-1, game.tileData[16][5]);

		press(DOWN);
		waitFor("the squat", () -> game.player.frame == 4);
		press(DOWN);
		waitFor("the timed bomb placed", () -> game.player.coins == 0);
		int column = (game.player.screenX + game.player.offset) / 8 + 3;
		assertEquals(2, game.tileData[column][5]);
		assertEquals(1, game.tileFlags[column]);

		press(DOWN);
		waitFor("the bomb armed", () -> game.bombActive);
		assertEquals(column, game.bombTileX);
		waitFor("the countdown", () -> game.bombCountdown == 0);
		waitFor("the blast", () -> !game.bombActive && game.tileData[column][5] == -1);
		// A lost life also counts as hurt, since a respawn brings health back to 270.
		assertTrue("the blast hurt the soldier beside it", game.player.health < 270 || game.player.lives < 3);
	}
}
