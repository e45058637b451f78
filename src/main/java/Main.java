/*
 * Runs the MIDlet life cycle, switches between logo, title menu and play, and owns the single MIDI
 * Player. The first startApp builds the SceneCanvas, gives its size to VKey and SystemPan and
 * picks the opening state; later calls only mark an interruption. Screen changes replace the
 * objects held by SceneCanvas.self and then set SceneCanvas.state. The static musicpath and
 * musicloop keep the current track, so updateMusicVolume can rebuild the player after playback was
 * turned off.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * 游戏入口：读取配置，建立画布，管理音乐和游戏的开始
 */
public final class Main extends MIDlet {
	static Main self;
	static String musicpath;// 当前音乐
	static int musicloop;
	boolean isnewGame, iscontinueGame;
	long startGameTime;// 游戏开始时间
	byte loadIndex;// 要读取的存档
	private Player player;

	public Main() {
		self = this;
	}

	protected void startApp() throws MIDletStateChangeException {
		// The canvas is built only while SceneCanvas.self is still null; once it is set, a resume
		// takes the else branch.
		if (SceneCanvas.self == null) {
			SmsConfig.readConfig();
			SceneCanvas canvas = new SceneCanvas();
			// 画面按画布大小绘制
			VKey.fullScreenWidth = canvas.width;
			VKey.fullScreenHeight = canvas.height;
			canvas.gameScreenImg = Image.createImage(canvas.width, canvas.height);
			canvas.g = canvas.gameScreenImg.getGraphics();
			SystemPan.width = canvas.width;
			SystemPan.height = canvas.height;
			Config.touchScreen = canvas.hasPointerEvents();
			Display.getDisplay(this).setCurrent(canvas);
			// 横屏时先提示只能竖屏
			if (canvas.width > canvas.height) {
				canvas.specialNoteStartTime = System.currentTimeMillis();
				SceneCanvas.state = SceneCanvas.STATE_specialNote;
			} else {
				canvas.starShowStartTime = System.currentTimeMillis();
				SceneCanvas.state = SceneCanvas.STATE_StarShow;
			}
			canvas.start();
		} else if (SceneCanvas.state != SceneCanvas.STATE_EXTERNAL) {
			// 被打断后回到游戏，确认后继续
			SceneCanvas.preState = SceneCanvas.state;
			SceneCanvas.state = SceneCanvas.STATE_EXTERNAL;
		}
	}

	protected void pauseApp() {
		pauseMusic();
	}

	/**
	 * 在标题菜单退出时，有链接则先显示连接提示
	 */
	public void destroyApp(boolean unconditional) throws MIDletStateChangeException {
		Menu menu = SceneCanvas.self != null ? SceneCanvas.self.menu : null;
		// On the title menu with a non-empty link, the first exit request only switches the menu
		// to the connect tip and returns without notifyDestroyed. A second request, made while
		// that tip is showing, falls through and quits.
		if (SceneCanvas.state == SceneCanvas.STATE_MENU && menu != null && menu.state != Menu.STATE_conNetTips
				&& SmsConfig.addMenuLink != null && !SmsConfig.addMenuLink.equals("")) {
			menu.state = Menu.STATE_conNetTips;
			return;
		}
		pauseMusic();
		player = null;
		notifyDestroyed();
	}

	public void showLogo() {
		SceneCanvas.self.logo = new Logo();
		SceneCanvas.state = SceneCanvas.STATE_LOGO;
	}

	/**
	 * 回到标题菜单
	 */
	public void showMenu() {
		SceneCanvas.self.game = null;
		SceneCanvas.self.logo = null;
		SceneCanvas.self.menu = new Menu();
		SceneCanvas.state = SceneCanvas.STATE_MENU;
		SceneCanvas.self.menu.start();
	}

	/**
	 * 新游戏：建立队伍，进入第一个场景并运行开场脚本
	 */
	public void newGame() {
		GameData.newGameData();
		SceneCanvas.self.menu = null;
		SceneCanvas.self.game = new Game();
		SceneCanvas.self.game.enterScene(1, -1, -1);
		SceneCanvas.state = SceneCanvas.STATE_PLAY;
		// The start script runs only after the state is PLAY and scene 1 has been entered.
		SceneCanvas.self.game.eventManager.runScript("start", 0);
	}

	/**
	 * 读取第loadIndex个存档继续游戏
	 */
	public void continueGame() {
		SceneCanvas.self.menu = null;
		SceneCanvas.self.game = new Game();
		// Unlike newGame, no scene is entered here and GameData is not reset before the save is
		// read.
		GameData.load(loadIndex);
		SceneCanvas.state = SceneCanvas.STATE_PLAY;
	}

	/**
	 * 继续播放当前音乐
	 */
	public void playMusic() {
		if (player != null && Config.musicVolumn > 0) {
			try {
				player.start();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 播放音乐，loop为-1时循环
	 */
	public void playMusic(String path, int loop, int volume) {
		// Path and loop are stored before the early return, so a call with volume 0 still closes
		// the old player and remembers the track for updateMusicVolume to start later.
		musicpath = path;
		musicloop = loop;
		if (player != null) {
			player.close();
			player = null;
		}
		if (path == null || path.equals("") || volume <= 0) {
			return;
		}
		try {
			InputStream in = getClass().getResourceAsStream(path);
			player = Manager.createPlayer(in, "audio/midi");
			player.realize();
			player.setLoopCount(loop);
			// The volume argument only decides whether a player is made; the level set here comes
			// from Config.musicVolumn.
			updateMusicVolume();
		} catch (Exception e) {
			// 没有声音设备时不播放
			player = null;
		}
	}

	public void pauseMusic() {
		if (player != null) {
			try {
				player.stop();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 按设置的音量调整当前音乐，音量为0时停止
	 */
	public void updateMusicVolume() {
		if (player == null) {
			if (Config.musicVolumn > 0 && musicpath != null) {
				playMusic(musicpath, musicloop, Config.musicVolumn);
			}
			return;
		}
		if (Config.musicVolumn <= 0) {
			pauseMusic();
			return;
		}
		VolumeControl vc = (VolumeControl) player.getControl("VolumeControl");
		if (vc != null) {
			// Scales the setting to the 0-100 range of VolumeControl: with musicVolumn 3 and
			// maxVolume 5 the level is 60.
			vc.setLevel(Config.musicVolumn * 100 / VKey.maxVolume);
		}
		playMusic();
	}
}
