/*
 * Walking right on level 1 first shows the pick-up hint and later the squat hint in the status
 * line. Once each hint is over, the status line goes back to the h:m:s clock.
 */
package Speeds;

import static Speeds.Phone.*;

import org.junit.Test;

public class HintTest {
	@Test
	public void walkingNearEachBombTypeShowsItsHintThenTheClock() {
		GameCanvas game = play();
		hold(RIGHT);
		waitFor("the pick-up hint", () -> game.statusMessage.equals(game.hintPickup[0]));
		release(RIGHT);
		waitFor("the clock", () -> !game.optionSelected && game.statusMessage.trim().matches("\\d+:\\d+:\\d+"));

		hold(RIGHT);
		waitFor("the squat hint", () -> game.statusMessage.equals(game.hintSquat[0]));
		release(RIGHT);
		waitFor("the clock", () -> !game.optionSelected && game.statusMessage.trim().matches("\\d+:\\d+:\\d+"));
	}
}
