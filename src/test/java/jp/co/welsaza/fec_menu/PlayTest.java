/*
 * Plays the arrow stage (command_game) and the tap stage (click_game) on the paused clock that
 * Host sets up. Private fields are read by reflection to learn the expected arrows, the burger
 * count, the eater's stun and which cup holds an item. The helpers build on each other: key and
 * tap wait out the stun through awake, eat enters a whole burger's arrows taken from the game's
 * key array, and cup runs the clock until a named stock is armed. Each test checks the points
 * after each burger, the bonus at the end, the dialog raised and the extras the next screen is
 * started with.
 */
package jp.co.welsaza.fec_menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/**
 * The two play screens: arrow commands and rapid taps, the rival, the cups and the quit dialog.
 */
public class PlayTest extends AppTest {
	/** Waits while the eater is stunned: it takes nothing until it recovers. */
	private static void awake(Activity game) {
		// The flag reads 1 while stunned; idling 300 ms at a time lets the game's timers run until
		// it clears.
		while ((Integer) field(game, "hardandhi_flag") == 1) {
			idle(300);
		}
	}

	private static void key(Activity game, int code) {
		// The stun has to pass first, since a key pressed while stunned is not taken and the
		// counts checked afterwards would be off.
		awake(game);
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
	}

	/** Enters one burger's arrows, the expected keys taken from the last entry backwards. */
	private static void eat(command_game game) {
		int burger = field(game, "num_cnt");
		// The number of arrows grows with the burger: 4 for burgers 0 to 2, or whenever
		// use_water_s is 1; 5 for burgers 3 and 4; 6 for 5 and 6; 7 after that. For example,
		// burger 5 needs 6 keys.
		int length = (Integer) field(game, "use_water_s") == 1 || burger <= 2 ? 4 : burger <= 4 ? 5 : burger <= 6 ? 6 : 7;
		for (int i = 1; i <= length; i++) {
			// The expected keys run from key[I - 1] down to key[I - length], in that order.
			key(game, command_game.key[command_game.I - i]);
		}
		// A whole sequence must move the burger count on by exactly one.
		assertEquals(burger + 1, (int) field(game, "num_cnt"));
	}

	private static void tap(click_game game, int times) {
		for (int i = 0; i < times; i++) {
			awake(game);
			game.findViewById(R.id.test_button).performClick();
		}
	}

	private static int score(Activity game) {
		return field(game, "sc");
	}

	/** A hundred points for each whole second left. */
	private static int timeBonus(Activity game) {
		// The elapsed-time value is cut to whole seconds: 12345 gives 12, so the bonus is 1200.
		return (int) ((Long) field(game, "now_time") / 1000 * 100);
	}

	@Test
	public void arrowCommandsFinishSevenBurgers() {
		command_game game = start(command_game.class, "score", 0, "stage", 0, "rival", 1);
		idle(100);
		// A wrong key is picked from 19 and 20 so that it always differs from the first arrow,
		// key[6].
		int wrong = command_game.key[6] == 19 ? 20 : 19;
		int before = background(game, R.id.image_button7);
		key(game, wrong);
		// After the wrong key, code_cnt already reads 1, before the right key is pressed.
		assertEquals(1, (int) field(game, "code_cnt"));
		key(game, command_game.key[6]);
		assertEquals(R.drawable.image1, background(game, R.id.image_button7));
		// The check against the picture taken before makes sure image1 really is a change.
		assertNotEquals(before, R.drawable.image1);
		// key[5] down to key[3] complete burger 0's four arrows, so the loop below skips eat on
		// its first pass.
		for (int i = 5; i >= 3; i--) {
			key(game, command_game.key[i]);
		}

		// Burgers are worth 100, 100, 200, 200, 300 and 300, and each eaten burger turns the next
		// mark, from humberger7 downward, to image_a.
		int[] points = {100, 100, 200, 200, 300, 300};
		int[] marks = {R.id.humberger7, R.id.humberger6, R.id.humberger5, R.id.humberger4, R.id.humberger3, R.id.humberger2};
		int total = 0;
		for (int burger = 0; burger < 6; burger++) {
			if (burger > 0) {
				eat(game);
			}
			total += points[burger];
			assertEquals(total, score(game));
			assertEquals(R.drawable.image_a, drawn(((android.widget.ImageView) game.findViewById(marks[burger])).getDrawable()));
		}
		eat(game);
		assertEquals("go to score view", message(dialog()));
		// The seventh burger ends the stage with 400 more plus the time bonus: with 1200 from six
		// burgers and 12 s left, the score is 1200 + 400 + 1200 = 2800.
		assertEquals(total + 400 + timeBonus(game), score(game));
		press(DialogInterface.BUTTON_POSITIVE);
		Intent result = opened(game_sub.class, game);
		// The result screen gets the next stage (1), the final score, 7 burgers and the same
		// rival.
		assertEquals(1, result.getIntExtra("stage", -1));
		assertEquals(score(game), result.getIntExtra("score", -1));
		assertEquals(7, result.getIntExtra("number", -1));
		assertEquals(1, result.getIntExtra("rival", -1));
	}

	@Test
	public void stageTwoDrawsReversedArrowsAndClearsTheGame() {
		command_game game = start(command_game.class, "score", 3000, "stage", 2, "rival", 2);
		int[] reversed = {R.drawable.yaji6, R.drawable.yaji8, R.drawable.yaji5, R.drawable.yaji7};
		// key[6] - 19 turns a code of 19 to 22 into an index from 0 to 3 in the reversed table.
		assertEquals(reversed[command_game.key[6] - 19], background(game, R.id.image_button7));
		for (int burger = 0; burger < 7; burger++) {
			eat(game);
		}
		press(DialogInterface.BUTTON_POSITIVE);
		Intent clear = started(game);
		// Clearing stage 2 starts the next screen with stage 3, and with the end and flg extras
		// both set to 1.
		assertEquals(3, clear.getIntExtra("stage", -1));
		assertEquals(1, clear.getIntExtra("end", -1));
		assertEquals(1, clear.getIntExtra("flg", -1));

		game = start(command_game.class, "score", 3000, "stage", 2, "rival", 5);
		for (int burger = 0; burger < 7; burger++) {
			eat(game);
		}
		press(DialogInterface.BUTTON_POSITIVE);
		// With rival 5 the clear first raises the new-rival dialog and sets the flag to 6; the
		// stage 3 intent is checked only after that dialog is answered too.
		assertEquals("New rival appeared !!", message(dialog()));
		assertEquals(6, Db.getCFlg(game));
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(3, started(game).getIntExtra("stage", -1));
	}

	@Test
	public void secretStageGoesOnUntilTheTimeIsUp() {
		command_game game = start(command_game.class, "score", 0, "stage", 4);
		// The secret stage is started with no rival extra and names its rival with rival_yell.
		assertEquals(game.getString(R.string.rival_yell), text(game, R.id.riv_text));
		for (int burger = 0; burger < 9; burger++) {
			eat(game);
		}
		// After nine burgers the round does not end by count; 51 s of idle lets the clock run out,
		// and the dialog reads "game finish!".
		idle(51000);
		assertEquals("game finish!", message(dialog()));
		press(DialogInterface.BUTTON_POSITIVE);
		Intent result = opened(game_sub.class, game);
		// The result gets stage 5 and the nine burgers.
		assertEquals(5, result.getIntExtra("stage", -1));
		assertEquals(9, result.getIntExtra("number", -1));
	}

	@Test
	public void rapidTapsFinishFiveBurgers() {
		click_game game = start(click_game.class, "score", 1000, "stage", 1, "rival", 1);
		idle(100);
		int[] taps = {10, 10, 20, 20};
		int[] points = {200, 200, 300, 300};
		int total = 1000;
		for (int burger = 0; burger < 4; burger++) {
			// One tap short of each burger's 10, 10, 20 or 20 taps leaves the score unchanged with
			// the burger still shown; the last tap adds 200, 200, 300 or 300 and turns button10
			// white.
			tap(game, taps[burger] - 1);
			assertEquals(total, score(game));
			assertEquals(R.drawable.humberger, background(game, R.id.image_button2));
			tap(game, 1);
			total += points[burger];
			assertEquals(total, score(game));
			assertEquals(R.drawable.white, background(game, R.id.image_button10));
		}
		// 30 taps are enough for the fifth burger, which ends the round.
		tap(game, 30);
		assertEquals("go to score view", message(dialog()));
		// bonus_flag is read back rather than set, and each 1 in it adds 10000. With 12 s left and
		// no bonus, the score is 1000 + 1000 + 400 + 1200 = 3600.
		int bonus = 10000 * (Integer) field(game, "bonus_flag");
		assertEquals(total + 400 + timeBonus(game) + bonus, score(game));
		press(DialogInterface.BUTTON_POSITIVE);
		Intent result = opened(game_sub.class, game);
		assertEquals(2, result.getIntExtra("stage", -1));
		assertEquals(score(game), result.getIntExtra("score", -1));
		assertEquals(1, result.getIntExtra("rival", -1));
	}

	@Test
	public void theRivalWinsWhenItPassesAndTheClockWhenTimeRunsOut() {
		command_game game = start(command_game.class, "score", 0, "stage", 0, "rival", 6);
		// With rival 6 and no player input, the rival line shows seven stars at 1.15 s and fewer a
		// second later.
		idle(1150);
		assertEquals("★★★★★★★", text(game, R.id.riv_text3));
		idle(1000);
		String stars = text(game, R.id.riv_text3);
		assertTrue(stars.length() < 7);
		// Within 15 more seconds stage 0 ends with "game over!", and the game-over screen gets
		// stage 0.
		idle(15000);
		assertEquals("game over!", message(dialog()));
		press(DialogInterface.BUTTON_POSITIVE);
		Intent over = opened(gameover.class, game);
		assertEquals(0, over.getIntExtra("stage", -1));

		click_game taps = start(click_game.class, "score", 2500, "stage", 1, "rival", 6);
		idle(20000);
		assertEquals("game over!", message(dialog()));
		press(DialogInterface.BUTTON_POSITIVE);
		opened(gameover.class, taps);

		// With no rival only the clock can end the round: 10 taps make one burger worth 200 on top
		// of 2500, so the game-over screen gets 2700 and 1 burger.
		taps = start(click_game.class, "score", 2500, "stage", 1);
		tap(taps, 10);
		idle(51000);
		assertEquals("game over!", message(dialog()));
		press(DialogInterface.BUTTON_POSITIVE);
		over = opened(gameover.class, taps);
		assertEquals(2700, over.getIntExtra("score", -1));
		assertEquals(1, over.getIntExtra("stage", -1));
		assertEquals(1, over.getIntExtra("number", -1));
	}

	@Test
	public void theRivalIsBackOnTheArrowScaleAfterATapStage() {
		click_game taps = start(click_game.class, "score", 0, "stage", 1, "rival", 1);
		idle(2100);
		// The tap stage is left through menu item 1 after 2.1 s. The arrow stage then starts while
		// the static rival state still holds what the tap stage set.
		shadowOf(taps).clickMenuItem(1);
		press(DialogInterface.BUTTON_POSITIVE);
		command_game game = start(command_game.class, "score", 0, "stage", 0, "rival", 1);
		// The rival's first score of 500 or more is under 540: six stars on the 500 scale, seven on 600.
		for (int tick = 0; rival.rival < 500; tick++) {
			// Capped at 1000 polls of 10 ms, so a rival that never reaches 500 fails the test.
			assertTrue(tick < 1000);
			idle(10);
		}
		assertEquals("★★★★★★", text(game, R.id.riv_text3));
	}

	/** Lets the clock run until a cup offers what the named field arms, and returns that cup. */
	private static int cup(Activity game, String armed) {
		// Polls every 50 ms, at most 1000 times, until the named stock field is non-zero.
		for (int tick = 0; (Integer) field(game, armed) == 0; tick++) {
			assertTrue(tick < 1000);
			idle(50);
		}
		// item_button maps the cup position in random_place to the id of the view to click.
		int[] cups = field(game, "item_button");
		return cups[(Integer) field(game, "random_place")];
	}

	@Test
	public void cupsGiveWatersThatHelpTheArrows() {
		command_game game = start(command_game.class, "score", 0, "stage", 4);
		for (int water = 1; water <= 3; water++) {
			click(game, cup(game, "water_stock"));
			// Three plain waters move the count shown to ×1, ×2 and then ×3.
			assertEquals("×" + water + " ", text(game, R.id.water_text));
		}
		// The next plain water drawn (the green count moves on, and not to gold) finds the cap.
		int taken = field(game, "item_water_g_cnt");
		// Keeps polling until random_num is 0 and item_water_g_cnt has moved off both 0 and its
		// earlier value.
		for (int tick = 0, green = taken; (Integer) field(game, "random_num") != 0 || green == 0 || green == taken; tick++) {
			assertTrue(tick < 1000);
			idle(50);
			green = field(game, "item_water_g_cnt");
		}
		// Once three are held the cup no longer arms water_stock, and clicking it leaves the count
		// at ×3.
		assertEquals(0, (int) field(game, "water_stock"));
		click(game, ((int[]) field(game, "item_button"))[(Integer) field(game, "random_place")]);
		assertEquals("×3 ", text(game, R.id.water_text));

		click(game, cup(game, "water_zan_stock"));
		// Once a water_zan cup has been clicked, a key sent without awake still moves code_cnt to
		// 1. Using water1 drops the count to ×2, and the next key moves code_cnt to 2.
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, command_game.key[6]));
		assertEquals(1, (int) field(game, "code_cnt"));
		click(game, R.id.water1);
		assertEquals("×2 ", text(game, R.id.water_text));
		key(game, command_game.key[6]);
		assertEquals(2, (int) field(game, "code_cnt"));

		click(game, cup(game, "water_g_stock"));
		assertEquals("×1 ", text(game, R.id.water_g_text));
		// Using the gold water moves the burger count to 3 and the score to 1000.
		click(game, R.id.water_g);
		assertEquals(3, (int) field(game, "num_cnt"));
		assertEquals(1000, score(game));

		click(game, cup(game, "water_s_stock"));
		assertEquals("×1 ", text(game, R.id.water_s_text));
		// The s water moves the count to 4 and marks button3 with image_a. With use_water_s set,
		// eat needs only 4 arrows for this burger instead of 5, and the score reaches 2000.
		click(game, R.id.water_s);
		assertEquals(4, (int) field(game, "num_cnt"));
		assertEquals(R.drawable.image_a, background(game, R.id.image_button3));
		eat(game);
		assertEquals(2000, score(game));
	}

	@Test
	public void cupsGiveWatersThatHelpTheTaps() {
		click_game game = start(click_game.class, "score", 0, "stage", 1);
		click(game, cup(game, "water_zan_stock"));
		// With water_zan taken, a single click counts as 1; awake then waits out any stun before
		// the next cup is looked for.
		game.findViewById(R.id.test_button).performClick();
		assertEquals(1, (int) field(game, "count"));
		awake(game);

		click(game, cup(game, "water_g_stock"));
		click(game, R.id.water_g);
		// The gold water sets the flag to 3 and scores 400, the 200 + 200 of the tap table. The s
		// water adds 300 to reach 700.
		assertEquals(3, (int) field(game, "flag"));
		assertEquals(400, score(game));

		click(game, cup(game, "water_s_stock"));
		click(game, R.id.water_s);
		assertEquals(4, (int) field(game, "flag"));
		assertEquals(700, score(game));
		// Taps one at a time until the flag reaches 5; 10 more taps then end the round.
		while ((Integer) field(game, "flag") < 5) {
			tap(game, 1);
		}
		tap(game, 10);
		assertEquals("go to score view", message(dialog()));

		// Gold water on the fourth burger eats the last two and ends the round.
		Object first = dialog();
		game = start(click_game.class, "score", 0, "stage", 1);
		// 40 taps are the 10 + 10 + 20 of the first three burgers.
		tap(game, 40);
		click(game, cup(game, "water_g_stock"));
		click(game, R.id.water_g);
		// The dialog from the first round was kept so this check proves a new one was raised.
		assertTrue(dialog() != first);
		assertEquals("go to score view", message(dialog()));
		int bonus = 10000 * (Integer) field(game, "bonus_flag");
		// 1400 is the sum the test expects before the time bonus and any 10000 bonus.
		assertEquals(1400 + timeBonus(game) + bonus, score(game));
	}

	/** Whether the eater's picture moves on within one frame of its animation. */
	private static boolean eats(Activity game) {
		// Compares the picture ids 300 ms apart; a stopped animation leaves them equal.
		int frame = drawn(((ImageView) game.findViewById(R.id.andhi)).getDrawable());
		idle(300);
		return frame != drawn(((ImageView) game.findViewById(R.id.andhi)).getDrawable());
	}

	@Test
	public void quitStopsTheClockAndAsks() {
		ActivityController<command_game> arrows = run(command_game.class, "score", 0, "stage", 0, "rival", 1);
		command_game game = arrows.get();
		idle(1000);
		shadowOf(game).clickMenuItem(1);
		// Menu item 1 asks before quitting and freezes the clock, so 3 s of idle leave the time
		// text as it was.
		assertEquals(game.getString(R.string.finish_dialog_title), message(dialog()));
		String left = text(game, R.id.time);
		idle(3000);
		assertEquals(left, text(game, R.id.time));
		press(DialogInterface.BUTTON_NEGATIVE);
		idle(1000);
		// After the negative button one second runs the clock again: the time falls, but by less
		// than 1.2.
		assertTrue(Double.parseDouble(text(game, R.id.time)) > Double.parseDouble(left) - 1.2);
		assertTrue(Double.parseDouble(text(game, R.id.time)) < Double.parseDouble(left));
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		press(DialogInterface.BUTTON_POSITIVE);
		opened(fec_menu.class, game);
		// After the answer the eater still moves; it stops only once the controller takes the
		// screen through pause, stop and destroy.
		assertTrue(eats(game));
		arrows.pause().stop().destroy();
		assertFalse(eats(game));

		ActivityController<click_game> tapping = run(click_game.class, "score", 0, "stage", 1, "rival", 1);
		click_game taps = tapping.get();
		idle(1000);
		// On the tap stage the back key opens the quit dialog first, and menu item 1 is used for
		// the final quit.
		taps.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		left = text(taps, R.id.time);
		idle(3000);
		assertEquals(left, text(taps, R.id.time));
		press(DialogInterface.BUTTON_NEGATIVE);
		idle(1000);
		assertTrue(Double.parseDouble(text(taps, R.id.time)) > Double.parseDouble(left) - 1.2);
		shadowOf(taps).clickMenuItem(1);
		press(DialogInterface.BUTTON_POSITIVE);
		opened(fec_menu.class, taps);
		tapping.pause().stop().destroy();
		assertFalse(eats(taps));
	}

	@Test
	public void theWholeGameOnceFromTheTitleMenu() {
		// follow builds each next screen from the intent the last one started, so the extras
		// travel as the app set them.
		Activity screen = start(fec_menu.class);
		click(screen, R.id.start_button);
		screen = follow(screen);
		((android.widget.RadioButton) screen.findViewById(R.id.radio_Miche)).performClick();
		click(screen, R.id.btn1);
		command_game stage0 = (command_game) follow(screen);
		idle(100);
		for (int burger = 0; burger < 7; burger++) {
			eat(stage0);
		}
		press(DialogInterface.BUTTON_POSITIVE);
		screen = follow(stage0);
		click(screen, R.id.btn1);
		click_game stage1 = (click_game) follow(screen);
		idle(100);
		// 90 taps are the 10 + 10 + 20 + 20 + 30 of the five tap burgers.
		tap(stage1, 90);
		press(DialogInterface.BUTTON_POSITIVE);
		screen = follow(stage1);
		click(screen, R.id.btn1);
		command_game stage2 = (command_game) follow(screen);
		idle(100);
		for (int burger = 0; burger < 7; burger++) {
			eat(stage2);
		}
		// The score is read before the dialog is answered so that the clear screen and the record
		// can be checked against it.
		int score = score(stage2);
		press(DialogInterface.BUTTON_POSITIVE);
		screen = follow(stage2);
		assertEquals("POINTS :" + score, text(screen, R.id.new_text1));
		click(screen, R.id.btn1);
		screen = follow(screen);
		assertEquals("★ No.1   " + score, text(screen, R.id.rec_text1));
		// The record lists the new score first and draws it in red.
		assertEquals(android.graphics.Color.RED, ((android.widget.TextView) screen.findViewById(R.id.rec_text1)).getCurrentTextColor());
	}
}
