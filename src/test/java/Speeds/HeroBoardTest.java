/*
 * Stores three scores and opens the hero board (entry 4). It checks that each is drawn as the
 * name, five spaces and h:m:s, e.g. 3725 s as 1:2:5, 61 s as 0:1:1 and 7200 s as 2:0:0.
 */
package Speeds;

import static Speeds.Phone.*;
import static org.junit.Assert.*;

import java.util.List;

import org.junit.Test;

public class HeroBoardTest {
	@Test
	public void theHeroBoardListsEveryStoredScore() {
		GameCanvas game = menu();
		ScoreStore scores = new ScoreStore();
		scores.addScore(3725, "Ann");
		scores.addScore(61, "Bob");
		scores.addScore(7200, "Cy");
		select(game, 4);
		waitFor("the hero board", () -> game.submenuClosing && game.menuLevel == 1);
		List<String> lines = drawn(game::paintMenu);
		assertTrue(lines.toString(), lines.contains("Bob     0:1:1"));
		assertTrue(lines.toString(), lines.contains("Ann     1:2:5"));
		assertTrue(lines.toString(), lines.contains("Cy     2:0:0"));
	}
}
