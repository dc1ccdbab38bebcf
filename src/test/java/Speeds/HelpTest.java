/*
 * Entry 2 opens help. Down turns to a second page (menuLevel 1) with different text, up brings the
 * first page back exactly, and the right soft key leaves help for the main menu.
 */
package Speeds;

import static Speeds.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class HelpTest {
	@Test
	public void helpTurnsPagesWithDownAndUpAndTheSoftKeyGoesBack() {
		GameCanvas game = menu();
		select(game, 2);
		waitFor("the help page", () -> game.helpActive);
		// Pages are compared through every string paintMenu draws, joined into one.
		String first = String.join("", drawn(game::paintMenu));
		press(DOWN);
		assertEquals(1, game.menuLevel);
		String second = String.join("", drawn(game::paintMenu));
		assertNotEquals(first, second);
		press(UP);
		assertEquals(first, String.join("", drawn(game::paintMenu)));

		press(RIGHT_SOFT);
		assertFalse(game.helpActive);
		waitFor("the main menu", () -> game.menuLevel == 0 && game.submenuReady);
	}
}
