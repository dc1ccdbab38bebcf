/*
 * Chooses exit (entry 5) from the main menu. It checks that the canvas stays current in state 8,
 * then that the emulator's current MIDlet stops being this game's instance, with exitRequested
 * set.
 */
package Speeds;

import static Speeds.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
	@Test
	public void exitShowsTheAutosaveScreenThenTheMidletDestroysItself() {
		GameCanvas game = menu();
		select(game, 5);
		assertEquals(8, game.state);
		assertSame(game, current());
		waitFor("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != Speeds_2.getInstance());
		assertTrue(game.exitRequested);
	}
}
