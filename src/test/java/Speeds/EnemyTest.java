/*
 * On a live level, waits for an enemy in the first 20 columns together with its warning message.
 * It then waits for the enemy's slot 0 to reach 30 and for an enemy shot, and fires until that
 * column is empty.
 */
package Speeds;

import static Speeds.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class EnemyTest {
	@Test
	public void enemiesSpawnWithAWarningComeDownShootAndDieByAShot() {
		GameCanvas game = play();
		// enemies come down within 20 columns of the screen's left edge
		int[] column = { -1 };
		// column is a one-element array so that the lambda can write the found column out.
		waitFor("an enemy with its warning", () -> {
			for (int c = 0; c < 20; c++)
				if (game.enemyData[c][0] != -1) column[0] = c;
			return column[0] != -1 && game.statusMessage.indexOf("小心敌人") >= 0;
		});
		int c = column[0];
		waitFor("the enemy to come down", () -> game.enemyData[c][0] == 30);
		waitFor("an enemy shot", () -> {
			for (Projectile shot : game.shots)
				if (shot.life > 0 && shot.fromEnemy == 1) return true;
			return false;
		});

		// (screenX + offset) / 8 is the soldier's column; the enemy must be in a later one.
		assertTrue("the enemy stands ahead of the soldier", c > (game.player.screenX + game.player.offset) / 8);
		waitFor("the shot enemy to go", () -> {
			// A new FIRE press is sent only once fireRequested is false again.
			if (game.fireRequested == false) press(FIRE);
			return game.enemyData[c][0] == -1;
		});
	}
}
