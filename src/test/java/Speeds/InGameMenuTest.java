/*
 * During play, the right soft key opens the menu over the level, with state still 2 and controls
 * off. A second press closes it, and holding right then moves the soldier, showing that controls
 * are back.
 */
package Speeds;

import static Speeds.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class InGameMenuTest {
	@Test
	public void theRightSoftKeyOpensTheMenuOverTheLevelAndRollsItUpAgain() {
		GameCanvas game = play();
		press(RIGHT_SOFT);
		assertTrue(game.menuOpen);
		assertFalse(game.controlsEnabled);
		waitFor("the menu over the level", () -> game.submenuReady);
		assertEquals(2, game.state);

		press(RIGHT_SOFT);
		waitFor("play to resume", () -> !game.menuOpen && game.controlsEnabled);
		int screenX = game.player.screenX;
		hold(RIGHT);
		waitFor("the soldier to walk", () -> game.player.screenX > screenX);
	}
}
