/*
 * Holds right until the player's offset passes 40, then places it at 70 and waits for state 100;
 * after fire, it waits for state 7 with the submenu ready.
 */
package Speeds;

import static Speeds.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class WalkTest {
	@Test
	public void theSoldierWalksThenTheLevelScrollsToItsEndAndTheTrialScreen() {
		GameCanvas game = play();
		// A one-element array lets the lambda set it; any poll where offset is positive while
		// screen x is still at most 80 sets it.
		boolean[] scrolledEarly = { false };
		hold(RIGHT);
		waitFor("the level to scroll", () -> {
			scrolledEarly[0] |= game.player.offset > 0 && game.player.screenX <= 80;
			return game.player.offset > 40;
		});
		assertFalse("the soldier walks before the level scrolls", scrolledEarly[0]);
		assertTrue(game.scrollOffset > 0);

		placeAt(game, 70);
		waitFor("the trial screen", () -> game.state == 100);
		release(RIGHT);
		assertTrue(game.player.reachedEnd);
		press(FIRE);
		waitFor("the main menu", () -> game.state == 7 && game.submenuReady);
	}
}
