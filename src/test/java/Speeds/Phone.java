package Speeds;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.SoftButton;

/** Starts the MIDlet in the emulator, as the phone does, and hands keys to it. */
class Phone {
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, RIGHT_SOFT = -7;

	static GameCanvas start() {
		if (Speeds_2.getInstance() == null)
			Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "Speeds.Speeds_2" });
		waitFor("the game canvas", () -> current() instanceof GameCanvas);
		return (GameCanvas) current();
	}

	/** Starts the MIDlet if needed and waits for the unrolled main menu. */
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
		waitFor("play", () -> game.controlsEnabled && !game.dialogShown && !game.player.invincible);
		return game;
	}

	/** Puts the soldier, standing, in a column of the level (a test's own set-up). */
	static void placeAt(GameCanvas game, int column) {
		game.player.screenX = 84;
		game.player.offset = column * 8 - 84;
		game.player.canGoBack = false;
	}

	/** Takes the enemies and their shots off the level (a test's own set-up). */
	static void clearEnemies(GameCanvas game) {
		for (byte[] enemy : game.enemyData) enemy[0] = -1;
		for (Projectile shot : game.shots) shot.life = 0;
	}

	static void select(GameCanvas game, int entry) {
		while (game.menuIndex != entry) press(DOWN);
		press(FIRE);
	}

	static Object current() {
		return Display.getDisplay(Speeds_2.getInstance()).getCurrent();
	}

	static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	static void press(int key) {
		hold(key);
		release(key);
	}

	static void hold(int key) {
		display().keyPressed(key);
		handled();
	}

	static void release(int key) {
		display().keyReleased(key);
		handled();
	}

	/** Chooses the command that the phone shows on a soft key, by its label. */
	static void command(String label) {
		for (Object button : DeviceFactory.getDevice().getSoftButtons()) {
			Command command = ((SoftButton) button).getCommand();
			if (command != null && command.getLabel().equals(label)) {
				display().commandAction(command, display().getCurrent());
				handled();
				return;
			}
		}
		throw new AssertionError("no soft key shows " + label);
	}

	/** Waits until the display's event queue has handed on what was put in it. */
	static void handled() {
		AtomicBoolean done = new AtomicBoolean();
		display().getDisplay().callSerially(() -> done.set(true));
		waitFor("the key to be handled", done::get);
	}

	/** The strings a paint draws, those drawn in red marked with a leading "red ". */
	static List<String> drawn(java.util.function.Consumer<Graphics> paint) {
		List<String> strings = new ArrayList<String>();
		Graphics real = Image.createImage(176, 220).getGraphics();
		paint.accept(new Graphics() {
			public void drawString(String s, int x, int y, int anchor) {
				strings.add((real.getColor() == 0xFF0000 ? "red " : "") + s);
			}
			public void setColor(int color) { real.setColor(color); }
			public void setFont(Font font) { real.setFont(font); }
			public void setClip(int x, int y, int width, int height) { }
			public void drawImage(Image image, int x, int y, int anchor) { }
			public void drawRect(int x, int y, int width, int height) { }
			public void fillRect(int x, int y, int width, int height) { }
		});
		return strings;
	}

	static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 60000;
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
