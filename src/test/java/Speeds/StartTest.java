/*
 * Records each state the canvas passes through from start-up until the unrolled main menu,
 * expecting -2, -1, 0, 1 and then 7. It then checks for six menu entries with menuCursor at 5.
 */
package Speeds;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class StartTest {
	@Test
	public void splashScreensLeadToTheMainMenuWithSixEntries() {
		GameCanvas game = Phone.start();
		List<Integer> states = new ArrayList<Integer>();
		Phone.waitFor("the unrolled menu", () -> {
			// A state is added only when it differs from the last one recorded, so the list holds
			// the changes and not every poll.
			if (states.isEmpty() || states.get(states.size() - 1) != game.state) states.add(game.state);
			return game.state == 7 && game.submenuReady;
		});
		assertEquals("[-2, -1, 0, 1, 7]", states.toString());
		assertEquals(6, game.menuItems.length);
		assertEquals(5, game.menuCursor);
	}
}
