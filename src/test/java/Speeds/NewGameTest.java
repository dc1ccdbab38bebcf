/*
 * A new game (entry 0) starts level 1 with controls off while the intro types. The right soft key
 * skips the intro, controls come back, and the status line shows the clock once gameTime passes 2.
 */
package Speeds;

import static Speeds.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class NewGameTest {
	@Test
	public void newGameTypesTheIntroThatTheSoftKeySkipsThenTheClockRuns() {
		GameCanvas game = menu();
		select(game, 0);
		waitFor("the intro typing", () -> game.state == 2 && game.dialogShown && game.textLength > 10);
		assertEquals(1, game.level);
		assertFalse(game.controlsEnabled);

		press(RIGHT_SOFT);
		waitFor("play", () -> game.controlsEnabled && !game.dialogShown);
		waitFor("the clock", () -> game.gameTime > 2 && game.statusMessage.trim().matches("\\d+:\\d+:\\d+"));
	}
}
