/*
 * Appends scores named P1 to P14 in order and checks that deleteReserved drops P12 and P13 while
 * P11 and P14 stay.
 */
package Speeds;

import static org.junit.Assert.*;

import org.junit.Test;

public class ReservedRecordsTest {
	@Test
	public void deleteReservedDropsRecords12And13() {
		Phone.start();
		ScoreStore scores = new ScoreStore();
		for (int i = 1; i <= 14; i++) scores.appendScore(i, "P" + i);
		scores.deleteReserved();
		String list = scores.getScores();
		assertTrue(list.contains("P11 ") && list.contains("P14 "));
		assertFalse(list.contains("P12 ") || list.contains("P13 "));
	}
}
