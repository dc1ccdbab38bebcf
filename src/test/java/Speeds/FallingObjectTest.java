/*
 * Watches the falling object in column 40 (slot 4): it passes 10, is parked at -1 on the ground
 * and restarts at 0. The soldier is then moved under it, and the test waits for a hit costing at
 * least 140 health.
 */
package Speeds;

import static Speeds.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class FallingObjectTest {
	@Test
	public void objectsFallStopAtTheGroundRestartAndHitTheSoldierAtHeadHeight() {
		GameCanvas game = play();
		placeAt(game, 30);
		waitFor("the object to fall", () -> game.tileData[40][4] > 10);
		waitFor("the object to stop at the ground", () -> game.tileData[40][4] == -1);
		waitFor("the object to start again", () -> game.tileData[40][4] == 0);

		placeAt(game, 40);
		int health = game.player.health;
		waitFor("the object to hit the soldier", () -> game.player.health <= health - 140);
		assertTrue(game.player.hasHit);
	}
}
