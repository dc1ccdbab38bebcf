/*
 * On a live level, left turns the soldier to frames 7–10 and right back to 0–3, and up brings back
 * the standing frame 0. A FIRE press gives one forward shot (frame 3) that flies and ends, and
 * holding FIRE gives a burst of three and then more.
 */
package Speeds;

import static Speeds.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class StanceAndShotTest {
	/**
	 * Counts only the soldier's live shots: life above 0 and fromEnemy 0.
	 */
	static int liveShots(GameCanvas game) {
		int count = 0;
		for (Projectile shot : game.shots)
			if (shot.life > 0 && shot.fromEnemy == 0) count++;
		return count;
	}

	@Test
	public void leftRightUpAndFireChangeTheStanceAndShotsFly() {
		GameCanvas game = play();
		press(LEFT);
		waitFor("facing left", () -> !game.player.facingRight && game.player.frame >= 7 && game.player.frame <= 10);
		press(RIGHT);
		waitFor("facing right again", () -> game.player.facingRight && game.player.frame <= 3);
		press(UP);
		waitFor("the standing frame", () -> game.player.frame == 0 && !game.upPressed);

		clearEnemies(game);
		press(FIRE);
		waitFor("a shot", () -> liveShots(game) == 1);
		assertEquals(3, game.player.frame);
		Projectile shot = null;
		for (Projectile p : game.shots)
			if (p.life > 0 && p.fromEnemy == 0) shot = p;
		assertTrue(shot.forward);
		// flying and x are fixed copies so that the lambdas can capture them.
		Projectile flying = shot;
		int x = shot.posX;
		waitFor("the shot to fly", () -> flying.posX > x);
		waitFor("the shot to die", () -> flying.life == 0);

		hold(FIRE);
		waitFor("a burst", () -> game.burstShots == 3);
		assertEquals(3, liveShots(game));
		waitFor("the next burst", () -> liveShots(game) > 3);
		release(FIRE);
	}
}
