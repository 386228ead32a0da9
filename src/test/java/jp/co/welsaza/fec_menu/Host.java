package jp.co.welsaza.fec_menu;

import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Host set-up: what a device would give the app before a screen starts. Robolectric's MediaPlayer
 * plays nothing and refuses a sound it has no info for, so every sound gets a long silent length
 * (a short one slows the looping music players). Screen frames come as the clock passes, as on a
 * device: Robolectric's own choreographer would move the clock on for each frame of an animation.
 * The app's static fields start as in a new process.
 */
public class Host {
	public static void prepare() {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(600000, 0));
		ShadowChoreographer.setPaused(true);
		fec_menu.sound = "ON";
		Db.sec_flg = 0;
		rival.reset();
		andhi_fan.home_reset();
	}
}
