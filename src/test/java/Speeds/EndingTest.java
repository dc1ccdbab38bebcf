/*
 * Plays level 7 through its ending screen (state 5) to the high-score form. It checks that the
 * cancel command stores no score, and that the OK command stores the typed name with the game
 * time.
 */
package Speeds;

import static Speeds.Phone.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.TextField;

import org.junit.Test;

public class EndingTest {
	/** Plays a level of 7 (set by the test, behind the trial screen) to its end and the form. */
	static HighScoreForm scoreForm() {
		GameCanvas game = play();
		game.level = 7;
		placeAt(game, 70);
		hold(RIGHT);
		waitFor("the ending", () -> game.state == 5);
		release(RIGHT);
		waitFor("the ending text typing", () -> game.textLength > 5);
		press(FIRE);
		waitFor("the high-score form", () -> current() instanceof HighScoreForm);
		return (HighScoreForm) current();
	}

	@Test
	public void theEndingLeadsToTheScoreFormWhereOkStoresTheNameAndCancelNothing() {
		scoreForm();
		command("取消");
		GameCanvas game = menu();
		assertEquals("", new ScoreStore().getScores());

		HighScoreForm form = scoreForm();
		int time = game.gameTime;
		((TextField) form.get(0)).setString("Ann");
		command("确定");
		menu();
		// The time is written as h:m:s without padding; for example 3725 gives 3725/3600 = 1,
		// 3725%3600/60 = 2 and 3725%60 = 5, so the line reads "Ann     1:2:5".
		assertEquals("Ann     " + time / 3600 + ":" + time % 3600 / 60 + ":" + time % 60 + "\n", new ScoreStore().getScores());
	}
}
