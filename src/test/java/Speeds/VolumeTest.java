/*
 * On the volume page (entry 3), right and left change game.volume but stop at 10 and 0, and the
 * page draws "10/10". Sound keeps its earlier 5 while the page is open, and leaving with the right
 * soft key hands over the new level, 2.
 */
package Speeds;

import static Speeds.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class VolumeTest {
	@Test
	public void rightAndLeftSetTheVolumeFrom0To10AndLeavingThePageHandsItToSound() {
		GameCanvas game = menu();
		assertEquals(Sound.getVolume(), game.volume);
		select(game, 3);
		waitFor("the volume page", () -> game.submenuClosing && game.menuLevel == 1);
		for (int i = 0; i < 12; i++) press(RIGHT);
		assertEquals(10, game.volume);
		assertTrue(drawn(game::paintMenu).contains("10/10"));
		for (int i = 0; i < 12; i++) press(LEFT);
		assertEquals(0, game.volume);
		press(RIGHT);
		press(RIGHT);
		assertEquals(5, Sound.getVolume());

		press(RIGHT_SOFT);
		assertEquals(2, Sound.getVolume());
		waitFor("the main menu", () -> game.menuLevel == 0 && game.submenuReady);
	}
}
