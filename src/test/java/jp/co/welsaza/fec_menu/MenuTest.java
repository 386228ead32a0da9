/*
 * Drives the title menu the way a launcher would and checks its sound toggle, its exit dialog, the
 * screens its buttons start and the secret-stage unlock. It then works the record store directly
 * to check the first five scores, the top-five cut and the reset on an upgrade or a drop. Each
 * test begins from the base class's host set-up. The helpers launch and scores each open what they
 * need and, for the store, close it again before returning.
 */
package jp.co.welsaza.fec_menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.widget.ImageButton;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The title menu and the record store behind it.
 */
public class MenuTest extends AppTest {
	/**
	 * Uses the package's own launch intent rather than an empty one, so the menu starts as it
	 * would from the launcher.
	 */
	private static fec_menu launch() {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		return (fec_menu) Robolectric.buildActivity(fec_menu.class, intent).setup().get();
	}

	/**
	 * Gives the resource id the sound button's image was made from, or 0 when it has none (see
	 * drawn).
	 */
	private static int soundImage(Activity menu) {
		return drawn(((ImageButton) menu.findViewById(R.id.snd_button)).getDrawable());
	}

	@Test
	public void opensFromTheLauncherWithTheTitleMusic() {
		// setup runs the menu through to resumed, so the title music should already be playing
		// here.
		fec_menu menu = launch();
		assertEquals(R.drawable.on, soundImage(menu));
		assertTrue(((MediaPlayer) field(menu, "title_bgm")).isPlaying());
	}

	@Test
	public void soundButtonSwitchesTheMusicOffAndOn() {
		fec_menu menu = launch();
		// The first player is kept because the field is read again after the second click and may
		// then hold a new player; END means the first player was released.
		MediaPlayer first = field(menu, "title_bgm");
		click(menu, R.id.snd_button);
		assertEquals(R.drawable.off, soundImage(menu));
		assertEquals("OFF", menu.sound_setting());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());

		click(menu, R.id.snd_button);
		assertEquals(R.drawable.on, soundImage(menu));
		assertTrue(((MediaPlayer) field(menu, "title_bgm")).isPlaying());
	}

	@Test
	public void endAndBackAskBeforeClosing() {
		// Both exits ask first: the end button and the back key raise the same kind of dialog, the
		// negative button keeps the menu, and the positive one finishes it.
		fec_menu menu = launch();
		click(menu, R.id.end_button);
		assertEquals("Do you finish the game?", message(dialog()));
		press(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(menu.isFinishing());

		menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(menu.getString(R.string.finish_dialog_title), message(dialog()));
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(menu.isFinishing());
	}

	@Test
	public void buttonsOpenTheirScreens() {
		fec_menu menu = launch();
		click(menu, R.id.start_button);
		// The -1 defaults make a missing extra fail the check instead of passing as 0.
		Intent game = opened(game_sub.class, menu);
		assertEquals(0, game.getIntExtra("score", -1));
		assertEquals(0, game.getIntExtra("stage", -1));
		assertTrue(menu.isFinishing());

		// A new menu is needed for each button because opened only peeks, and a peek on the old
		// menu would still return the game intent.
		menu = launch();
		click(menu, R.id.rule_button);
		opened(rule.class, menu);

		menu = launch();
		click(menu, R.id.recode_button);
		Intent record = opened(Recode.class, menu);
		assertEquals(0, record.getIntExtra("score", -1));
	}

	@Test
	public void aTopScoreOf10000UnlocksTheSecretStage() {
		fec_menu menu = launch();
		click(menu, R.id.secret_button);
		// Before the unlock, the secret button starts nothing.
		assertNull(started(menu));

		Context context = RuntimeEnvironment.getApplication();
		// A stored top score of 10000 is what unlocks the stage: the next launch shows the
		// new-rival dialog, getCFlg reads 4 and the button gets the secret picture.
		assertTrue(Db.insert(0, 10000, 7, 3, context));
		menu = launch();
		assertEquals("New rival appeared !!", message(dialog()));
		assertEquals(4, Db.getCFlg(context));
		assertEquals(R.drawable.secret, background(menu, R.id.secret_button));
		press(DialogInterface.BUTTON_POSITIVE);
		click(menu, R.id.secret_button);
		Intent secret = opened(game_sub.class, menu);
		assertEquals(4, secret.getIntExtra("stage", -1));

		// A later launch must not show the dialog again, so the latest dialog has to stay the very
		// object seen before.
		Object shown = dialog();
		launch();
		assertTrue(shown == dialog());
	}

	private static List<Integer> scores(Context context) {
		Db db = new Db();
		db.OpenDB(context);
		List<Integer> scores = new ArrayList<Integer>();
		// The scores are collected in the order select5 returns them, which the tests expect to be
		// highest first.
		for (Db row : db.select5()) {
			scores.add(row.getScore());
		}
		Db.CloseDB();
		return scores;
	}

	@Test
	public void recordStoreKeepsTheTopFive() {
		Context context = RuntimeEnvironment.getApplication();
		// A new store begins with the five scores 5 down to 1, flag 0 and rival 2.
		assertEquals(List.of(5, 4, 3, 2, 1), scores(context));
		assertEquals(0, Db.getCFlg(context));
		assertEquals(2, Db.getRival(context));

		// insert reports whether the score was taken: 6 enters, a 3 is still taken, a 2 is
		// refused, and the five shown afterwards are 6, 5, 4, 3, 2.
		assertTrue(Db.insert(0, 6, 1, 1, context));
		assertTrue(Db.insert(0, 3, 1, 1, context));
		assertFalse(Db.insert(0, 2, 1, 1, context));
		assertEquals(List.of(6, 5, 4, 3, 2), scores(context));
	}

	@Test
	public void recordStoreStartsAgainOnANewVersionOrADrop() {
		Context context = RuntimeEnvironment.getApplication();
		// The added score and the flag of 4 are there so the upgrade has something to undo: after
		// it, the first five scores, flag 0 and rival 2 come back.
		assertTrue(Db.insert(0, 6, 1, 1, context));
		Db.update(4, context);
		Db.dbHelper helper = new Db.dbHelper(context);
		helper.onUpgrade(helper.getWritableDatabase(), 1, 2);
		helper.close();
		assertEquals(List.of(5, 4, 3, 2, 1), scores(context));
		assertEquals(0, Db.getCFlg(context));
		assertEquals(2, Db.getRival(context));

		// After a drop the list is empty and getRival gives 0, unlike after the upgrade.
		Db db = new Db();
		db.OpenDB(context);
		db.DropDB();
		Db.CloseDB();
		assertEquals(List.of(), scores(context));
		assertEquals(0, Db.getRival(context));
	}
}
