/*
 * Walking right from column 20 takes the prop in column 24, and the bomb ahead then hurts.
 * Dropping health to 0 costs a life and respawns the soldier at 270. On the last life, 0 health
 * leads to the failure screen (state 4) and then to the main menu.
 */
package Speeds;

import static Speeds.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class HealthTest {
	@Test
	public void healthRisesOnAPropFallsOnHitsAndTheLastLifeEndsInTheFailureScreen() {
		GameCanvas game = play();
		clearEnemies(game);
		game.player.health = 150;
		placeAt(game, 20);
		hold(RIGHT);
		waitFor("the health prop", () -> game.tileData[24][7] == -1);
		// The prop adds 90: 150 + 90 = 240.
		assertEquals(240, game.player.health);
		waitFor("the bomb ahead to hurt", () -> game.player.health < 240);
		release(RIGHT);

		game.player.health = 0;
		waitFor("a respawn with a life less", () -> game.player.lives == 2 && game.player.health == 270);
		waitFor("the regeneration flash", () -> !game.player.invincible);

		game.player.lives = 1;
		game.player.health = 0;
		waitFor("the failure screen", () -> game.state == 4);
		assertTrue(game.missionFailed);
		waitFor("the main menu", () -> game.state == 7 && game.submenuReady);
	}
}
