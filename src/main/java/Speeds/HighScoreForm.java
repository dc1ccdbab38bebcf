/*
 * Collects a player name after a game, records it with the score, and then returns control to the
 * game canvas. The form holds one name field of up to 20 characters and is its own listener for
 * the OK and Cancel commands. show() makes the form current on the display. Both commands write
 * the same set of canvas fields, leaving the canvas at state 7 with a menu count of 6. Only OK
 * passes the stored score and the typed name to addScore.
 */
package Speeds;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

class HighScoreForm extends Form implements CommandListener {
	private Display display = null;
	private GameCanvas game = null;
	private Command cancelCommand = null;
	private Command okCommand = null;
	private TextField nameField = null;

	private int score = 0;

	private ScoreStore scores = new ScoreStore();
	public HighScoreForm(Display display, GameCanvas game, int score) {
		super("英雄榜");
		this.display = display;
		this.score = score;
		this.game = game;
		cancelCommand = new Command("取消", Command.CANCEL, 1);
		okCommand = new Command("确定", Command.OK, 1);
		nameField = new TextField("输入姓名", "", 20, TextField.ANY);

		addCommand(cancelCommand);
		addCommand(okCommand);
		setCommandListener(this);
		append(nameField);
	}

	public void show() {

		display.setCurrent(this);
	}

	public void commandAction(Command command, Displayable displayable) {
		if (command == cancelCommand) {
			display.setCurrent(game);
			game.bannerShown = false;
			game.menuOpen = true;
			game.mainMenu = true;
			game.submenuOpen = false;
			game.submenuClosing = false;
			game.menuCount = 6;
			game.menuLevel = 0;
			game.controlsEnabled = false;
			game.menuInit = true;
			game.submenuReady = false;
			game.dialogShown = false;
			// This reset block is repeated in the OK branch below, so a change to the menu
			// hand-back must be made in both places.
			game.state = 7;
		}
		if (command == okCommand) {
			String name = nameField.getString(); // 获取输入的姓名
			// The field starts empty, so an empty string is passed on as the name when nothing is
			// typed.
			scores.addScore(score, name);
			// 返回游戏界面
			display.setCurrent(game);
			game.bannerShown = false;
			game.menuOpen = true;
			game.mainMenu = true;
			game.submenuOpen = false;
			game.submenuClosing = false;
			game.menuCount = 6;
			game.menuLevel = 0;
			game.controlsEnabled = false;
			game.menuInit = true;
			game.submenuReady = false;
			game.dialogShown = false;
			game.state = 7;
		}
	}
}
