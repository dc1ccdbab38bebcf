/*
 * Plays a live level to check the bombs. A bomb in column 32 is seen blinking between flags 0 and
 * 1, and a second down press while squatting in its safe phase defuses it (flag 100, no blast). A
 * type-1 bomb reached from column 56 is then set off; it costs health and its blast sets off the
 * bomb two columns on.
 */
package Speeds;

import static Speeds.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class BombTest {
	@Test
	public void bombsBlinkAreDefusedWhenSafeAndTheirBlastHurtsAndSpreads() {
		GameCanvas game = play();
		placeAt(game, 30);
		// seen[0] and seen[1] mark which of the two phase flags has been observed, so the wait
		// ends only once both have shown up.
		boolean[] seen = new boolean[2];
		waitFor("the type-0 bomb to blink through its sequence", () -> {
			int flag = game.tileFlags[32];
			if (flag == 0 || flag == 1) seen[flag] = true;
			return seen[0] && seen[1];
		});
		press(DOWN);
		waitFor("the squat", () -> game.player.frame == 4);
		waitFor("the safe phase", () -> game.tileFlags[32] == 1);
		press(DOWN);
		waitFor("the bomb to be defused", () -> game.tileFlags[32] == 100);
		assertFalse("a defused bomb is not set off", game.bombing);
		assertEquals(0, game.tileData[32][5]);

		clearEnemies(game);
		placeAt(game, 56);
		// Slot 5 holds a bomb's type and -1 means none, so this puts a type-0 bomb in column 60,
		// two columns past 58.
		game.tileData[60][5] = 0;
		game.tileData[60][6] = 0;
		press(DOWN);
		waitFor("the type-1 bomb to be set off", () -> game.bombing && game.bombIndex == 58);
		// From the full 270, the type-1 blast leaves 270 − 250 = 20.
		assertEquals("a type-1 blast costs 250", 20, game.player.health);
		waitFor("the blast to set off the bomb two columns on", () -> game.tileData[58][5] == -1 && game.bombIndex == 60);
		waitFor("the second blast", () -> game.tileData[60][5] == -1 && !game.bombing);
	}
}
