/*
 * A key pressed while the menu is still unrolling leaves the selection at 0. After that, up from
 * entry 0 wraps to 5 and down from 5 wraps to 0, and the selected entry is drawn in red.
 */
package Speeds;

import static Speeds.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class MenuTest {
	@Test
	public void upAndDownMoveTheRedSelectionAndWrapOnceTheMenuHasUnrolled() {
		GameCanvas game = start();
		waitFor("the menu to unroll", () -> game.state == 7 && !game.submenuReady);
		press(DOWN);
		waitFor("the unrolled menu", () -> game.submenuReady);
		assertEquals("a key while the menu unrolls is ignored", 0, game.menuIndex);

		press(UP);
		assertEquals(5, game.menuIndex);
		assertTrue(drawn(game::paintMenu).contains("red 退出游戏"));
		press(DOWN);
		assertEquals(0, game.menuIndex);
		press(DOWN);
		assertEquals(1, game.menuIndex);
		assertTrue(drawn(game::paintMenu).contains("red 继续上次游戏"));
	}
}
