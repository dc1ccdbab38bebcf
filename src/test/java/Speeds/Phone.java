package Speeds;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts the MIDlet in the emulator, as the phone does, and hands keys to it. */
class Phone {
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, RIGHT_SOFT = -7;

	static GameCanvas start() {
		if (Speeds_2.getInstance() == null)
			Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "Speeds.Speeds_2" });
		waitFor("the game canvas", () -> Display.getDisplay(Speeds_2.getInstance()).getCurrent() instanceof GameCanvas);
		return (GameCanvas) Display.getDisplay(Speeds_2.getInstance()).getCurrent();
	}

	/** Starts the MIDlet and waits for the unrolled main menu. */
	static GameCanvas menu() {
		GameCanvas game = start();
		waitFor("the main menu", () -> game.state == 7 && game.submenuReady && game.menuLevel == 0);
		return game;
	}

	/** From the main menu: a new game with its intro skipped. */
	static GameCanvas play() {
		GameCanvas game = menu();
		select(game, 0);
		waitFor("the intro", () -> game.state == 2 && game.dialogShown);
		press(FIRE);
		waitFor("play", () -> game.controlsEnabled && !game.dialogShown);
		return game;
	}

	static void select(GameCanvas game, int entry) {
		while (game.menuIndex != entry) press(DOWN);
		press(FIRE);
	}

	static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	static void press(int key) {
		display().keyPressed(key);
		display().keyReleased(key);
	}

	static void hold(int key) {
		display().keyPressed(key);
	}

	static void release(int key) {
		display().keyReleased(key);
	}

	static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
