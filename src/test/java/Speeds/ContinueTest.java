/*
 * Checks continue (menu entry 1). With nothing saved it starts level 1 with the clock from 0. Once
 * gameLevel 1 and gameTimeCount 3000 are in the settings store, choosing continue again from the
 * in-game menu resumes level 1 with the clock from 3000.
 */
package Speeds;

import static Speeds.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class ContinueTest {
	@Test
	public void continueStartsLevelOneAtZeroThenResumesTheSavedLevelAndTime() {
		GameCanvas game = menu();
		// A clock below 77 after continuing shows that the time was reset.
		game.gameTime = 77;
		select(game, 1);
		waitFor("play", () -> game.state == 2 && game.controlsEnabled);
		assertEquals(1, game.level);
		assertTrue("nothing saved: the clock starts from 0", game.gameTime < 77);

		Settings saved = new Settings();
		saved.saveInt(1, "gameLevel");
		saved.saveInt(3000, "gameTimeCount");
		press(RIGHT_SOFT);
		waitFor("the menu over the level", () -> game.submenuReady);
		select(game, 1);
		waitFor("play", () -> !game.menuOpen && game.controlsEnabled);
		assertEquals(1, game.level);
		assertTrue("the saved time", game.gameTime >= 3000 && game.gameTime < 3077);
	}
}
