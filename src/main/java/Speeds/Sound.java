package Speeds;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;

/**
* The bombs' beeps: short tones through the phone's tone player, at the volume set on the volume
* page (0 to 10).
*/
public class Sound {
	private static int volume = 5;

	public static int getVolume() {
		return volume;
	}

	public static void setVolume(int level) {
		volume = level;
	}

	public static void play() {
		tone(76);
	}

	public static void playAlt() {
		tone(64);
	}

	// A tone that cannot be played is skipped, so the game loop goes on.
	private static void tone(int note) {
		try {
			Manager.playTone(note, 100, volume * 10);
		} catch(MediaException me) {
			System.out.println(me);
		}
	}
}
