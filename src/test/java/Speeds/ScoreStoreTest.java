/*
 * Empties the score store before each test and then checks ScoreStore. addScore lists times lowest
 * first and keeps five, appendScore adds beyond that, and the filter shows only currentName's
 * scores. findBestRecordId finds the highest (0) or lowest (1) record, or 0 when the store is
 * empty.
 */
package Speeds;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class ScoreStoreTest {
	ScoreStore scores;

	@Before
	public void emptyStore() {
		Phone.start();
		scores = new ScoreStore();
		ScoreStore.currentName = null;
		// Deleting the lowest record until findBestRecordId(1) returns 0 leaves the store empty.
		int id;
		while ((id = scores.findBestRecordId(1)) != 0) scores.deleteRecord(id);
	}

	@Test
	public void addScoreListsEveryScoreLowestFirstAndKeepsTheBestFive() {
		scores.addScore(3725, "Ann");
		scores.addScore(61, "Bob");
		scores.addScore(7200, "Cy");
		assertEquals("Bob     0:1:1\nAnn     1:2:5\nCy     2:0:0\n", scores.getScores());

		scores.addScore(100, "Di");
		scores.addScore(200, "Ed");
		scores.addScore(300, "Flo");
		// The sixth add drops Bob's 61, the lowest time, so five remain.
		assertEquals("Di     0:1:40\nEd     0:3:20\nFlo     0:5:0\nAnn     1:2:5\nCy     2:0:0\n", scores.getScores());
		scores.appendScore(5, "Gus");
		assertTrue(scores.getScores().startsWith("Gus     0:0:5\nDi"));
	}

	@Test
	public void filterAndBestRecordSearch() {
		assertEquals("no record at all", 0, scores.findBestRecordId(1));
		scores.appendScore(50, "Ann");
		scores.appendScore(90, "Bob");
		scores.appendScore(20, "Ann");
		scores.appendScore(30, "Cy");
		// With currentName null the filter lists nothing; with "Ann" it lists her two times,
		// lowest first.
		assertEquals("", scores.getScoresFiltered(null));
		ScoreStore.currentName = "Ann";
		assertEquals("Ann     0:0:20\nAnn     0:0:50\n", scores.getScoresFiltered(null));

		// 0 finds the highest time (Bob's 90) and 1 the lowest (Ann's 20), as the lists after each
		// delete show.
		int highest = scores.findBestRecordId(0);
		int lowest = scores.findBestRecordId(1);
		scores.deleteRecord(highest);
		assertFalse(scores.getScores().contains("Bob"));
		scores.deleteRecord(lowest);
		assertEquals("Cy     0:0:30\nAnn     0:0:50\n", scores.getScores());
	}
}
