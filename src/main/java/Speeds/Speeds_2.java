/*
 * Entry point of the MIDlet: it builds the canvas and game loop on the device display, shows the
 * canvas and starts the loop in startApp(), and returns the last constructed instance from
 * getInstance().
 */
package Speeds;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Speeds_2 extends MIDlet {

	private Display display; 

	private GameCanvas canvas = null;
	private GameLoop gameLoop = null;
	
	static private Speeds_2 instance = null;


	public Speeds_2() {
		display = Display.getDisplay(this);
		canvas = new GameCanvas(display);
		instance = this;
		gameLoop = new GameLoop(display, canvas);
	}

	public void startApp() {
 		canvas.showCanvas();
		gameLoop.start();
	}
	public static Speeds_2 getInstance() {
		return instance;
	}

	public void pauseApp() {
	}

	public void destroyApp(boolean unconditional) {
		canvas = null;
		gameLoop = null;
		display.setCurrent(null);
		notifyDestroyed();
	}
}
