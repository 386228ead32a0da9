/*
 * Starts each screen between and after the stages directly from hand-made extras. It checks what
 * the screen shows, what it stores and which screen it starts next. assertOpens pairs the check on
 * the started intent with the screen finishing. Exit paths are tried through buttons, the back key
 * and menu item 1. Rival choices and unlocks are read back from the record store with the
 * application context.
 */
package jp.co.welsaza.fec_menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The rule book, the record, the rival select and the screens between and after the stages.
 */
public class ScreensTest extends AppTest {
	/**
	 * The application context used to seed and read the record store.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * opened only peeks, so the tests start a new screen for each exit path they check.
	 */
	private static void assertOpens(Class<?> screen, Activity from) {
		opened(screen, from);
		assertTrue(from.isFinishing());
	}

	private static void back(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void ruleBookHasThreeTabsAndGoesBackToTheTitle() {
		rule book = start(rule.class);
		TabHost tabs = book.getTabHost();
		assertEquals(3, tabs.getTabWidget().getTabCount());
		int[] views = {R.id.view1, R.id.view2, R.id.view3};
		// Clicking tabs 2, 1 and 0 in turn, only the view of the clicked tab may be visible.
		for (int tab = 2; tab >= 0; tab--) {
			tabs.getTabWidget().getChildTabViewAt(tab).performClick();
			for (int i = 0; i < 3; i++) {
				assertEquals(i == tab, book.findViewById(views[i]).getVisibility() == View.VISIBLE);
			}
		}
		// The default locale shows rule_make2; the ja test below expects rule_make.
		assertEquals(R.drawable.rule_make2, drawn(((ImageView) book.findViewById(R.id.rule_v)).getDrawable()));
		click(book, R.id.back_button);
		assertOpens(fec_menu.class, book);

		// The back key and menu item 1 must also lead to the title, each on a fresh book.
		book = start(rule.class);
		back(book);
		assertOpens(fec_menu.class, book);
		book = start(rule.class);
		shadowOf((Activity) book).clickMenuItem(1);
		assertOpens(fec_menu.class, book);
	}

	@Test
	@Config(qualifiers = "ja")
	public void ruleBookInJapaneseShowsTheJapaneseRules() {
		rule book = start(rule.class);
		assertEquals(R.drawable.rule_make, drawn(((ImageView) book.findViewById(R.id.rule_v)).getDrawable()));
	}

	@Test
	public void recordListsTheTopFiveAndMarksThePassedScore() {
		// With 900 and 700 added to the first scores 5 to 1, the five shown are 900, 700, 5, 4 and
		// 3.
		Db.insert(1, 900, 5, 3, context);
		Db.insert(0, 700, 7, 1, context);
		Recode record = start(Recode.class, "score", 700);
		// Rows 1 and 3 begin with a star, while rows 2 and 5 begin with two tabs.
		assertEquals("★ No.1   900", text(record, R.id.rec_text1));
		assertEquals("\t\tNo.2   700", text(record, R.id.rec_text2));
		assertEquals("★ No.3   5", text(record, R.id.rec_text3));
		assertEquals("\t\tNo.5   3", text(record, R.id.rec_text5));
		// Only the row holding the passed score, 700, is red; 900 at the top is not.
		assertEquals(Color.RED, ((TextView) record.findViewById(R.id.rec_text2)).getCurrentTextColor());
		assertNotEquals(Color.RED, ((TextView) record.findViewById(R.id.rec_text1)).getCurrentTextColor());
		click(record, R.id.back_button);
		assertOpens(fec_menu.class, record);
	}

	private static RadioButton radio(Activity select, int id) {
		return (RadioButton) select.findViewById(id);
	}

	@Test
	public void rivalSelectStartsTheGameWithTheChosenRival() {
		game_sub select = start(game_sub.class, "stage", 0);
		// With flag 0, Kathy is checked at first and TAMA shows humei.
		assertTrue(radio(select, R.id.radio_Kathy).isChecked());
		assertEquals(R.drawable.humei, background(select, R.id.TAMA));
		radio(select, R.id.radio_Brian).performClick();
		assertFalse(radio(select, R.id.radio_Kathy).isChecked());
		click(select, R.id.btn1);
		Intent game = opened(command_game.class, select);
		assertEquals(0, game.getIntExtra("stage", -1));
		// Brian starts the game as rival 3, and the choice is stored, so the next select opens
		// with Brian checked.
		assertEquals(3, game.getIntExtra("rival", -1));
		assertEquals(3, Db.getRival(context));

		select = start(game_sub.class, "stage", 0);
		assertTrue(radio(select, R.id.radio_Brian).isChecked());
		click(select, R.id.item_help);
		Dialog help = ShadowDialog.getLatestDialog();
		// The help dialog closes through its own OK view.
		help.findViewById(R.id.OK).performClick();
		assertFalse(help.isShowing());
		shadowOf(select).clickMenuItem(1);
		assertOpens(fec_menu.class, select);
	}

	@Test
	public void lockedRivalsAreRefusedUntilTheFlagReachesThem() {
		// With the flag at 5, TAMA and SHIRO show their pictures while Ohama still shows humei.
		Db.update(5, context);
		game_sub select = start(game_sub.class, "stage", 0);
		assertEquals(R.drawable.tama, background(select, R.id.TAMA));
		assertEquals(R.drawable.neko, background(select, R.id.SHIRO));
		assertEquals(R.drawable.humei, background(select, R.id.Ohama));
		radio(select, R.id.radio_Ohama).performClick();
		click(select, R.id.btn1);
		// Picking Ohama raises the refusal dialog and starts nothing; its button restarts the
		// select at stage 0.
		assertEquals("You cannot yet choose this character!!", message(dialog()));
		assertNull(started(select));
		press(DialogInterface.BUTTON_POSITIVE);
		Intent again = opened(game_sub.class, select);
		assertEquals(0, again.getIntExtra("stage", -1));

		select = start(game_sub.class, "stage", 0);
		radio(select, R.id.radio_SHIRO).performClick();
		click(select, R.id.btn1);
		// SHIRO is reachable at flag 5 and starts as rival 5.
		assertEquals(5, started(select).getIntExtra("rival", -1));
	}

	@Test
	public void secretIntroStartsTheSecretStage() {
		game_sub intro = start(game_sub.class, "stage", 4);
		click(intro, R.id.btn1);
		Intent game = opened(command_game.class, intro);
		// The secret intro hands stage 4 straight to the arrow stage.
		assertEquals(4, game.getIntExtra("stage", -1));
	}

	@Test
	public void stageResultsLeadToTheNextStage() {
		game_sub result = start(game_sub.class, "score", 1500, "stage", 1, "rival", 2);
		// The stage 1 result shows ×7 and starts the tap stage with the score, stage and rival
		// passed through unchanged.
		assertEquals("×7", text(result, R.id.num_text));
		assertEquals("POINTS : 1500", text(result, R.id.new_text1));
		click(result, R.id.btn1);
		Intent next = opened(click_game.class, result);
		assertEquals(1500, next.getIntExtra("score", -1));
		assertEquals(1, next.getIntExtra("stage", -1));
		assertEquals(2, next.getIntExtra("rival", -1));

		result = start(game_sub.class, "score", 4000, "stage", 2, "rival", 2);
		// The stage 2 result shows ×5 and starts the arrow stage with stage 2.
		assertEquals("×5", text(result, R.id.num_text));
		click(result, R.id.btn1);
		next = opened(command_game.class, result);
		assertEquals(2, next.getIntExtra("stage", -1));
		assertEquals(2, next.getIntExtra("rival", -1));

		result = start(game_sub.class, "score", 4000, "stage", 2, "rival", 2);
		click(result, R.id.btn2);
		assertOpens(fec_menu.class, result);
	}

	@Test
	public void fullClearStoresARankingScore() {
		game_sub clear = start(game_sub.class, "score", 9000, "stage", 3, "number", 7, "flg", 1, "end", 1);
		// A full clear (stage 3, with flg and end both 1) shows the c_back background and sends
		// its 9000 to the record, which lists it first.
		assertEquals(R.drawable.c_back, background(clear, R.id.clr_lay));
		assertEquals("POINTS :9000", text(clear, R.id.new_text1));
		click(clear, R.id.btn1);
		assertOpens(Recode.class, clear);
		assertEquals(9000, started(clear).getIntExtra("score", -1));
		Recode record = (Recode) follow(clear);
		assertEquals("★ No.1   9000", text(record, R.id.rec_text1));

		clear = start(game_sub.class, "score", 0, "stage", 3, "number", 7, "flg", 1, "end", 1);
		// With a score of 0 the clear screen has no btn1, so only btn2, back to the title, is
		// left.
		assertNull(clear.findViewById(R.id.btn1));
		assertTrue(clear.findViewById(R.id.sub2_back) != null);
		click(clear, R.id.btn2);
		assertOpens(fec_menu.class, clear);
	}

	@Test
	public void secretResultUnlocksRivalFiveFrom15Burgers() {
		game_sub result = start(game_sub.class, "score", 7000, "stage", 5, "number", 14);
		assertEquals("×14", text(result, R.id.num_text));
		assertEquals("POINTS :7000", text(result, R.id.new_text1));
		// 14 burgers on the secret stage raise no dialog and leave the flag at 0.
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(0, Db.getCFlg(context));

		result = start(game_sub.class, "score", 7500, "stage", 5, "number", 15);
		// 15 burgers raise the new-rival dialog and set the flag to 5.
		assertEquals("New rival appeared !!", message(dialog()));
		assertEquals(5, Db.getCFlg(context));
	}

	@Test
	public void gameOverStoresARankingScore() {
		gameover over = start(gameover.class, "score", 2000, "stage", 1, "number", 3);
		// The game-over screen shows the burgers and points it was given, and btn1 passes the
		// score to the record.
		assertEquals("×3", text(over, R.id.num_text));
		assertEquals("POINTS :2000", text(over, R.id.new_text1));
		click(over, R.id.btn1);
		assertOpens(Recode.class, over);
		assertEquals(2000, started(over).getIntExtra("score", -1));

		over = start(gameover.class, "score", 0, "stage", 0, "number", 0);
		// A score of 0 shows no btn1 here either; btn2 goes back to the title.
		assertNull(over.findViewById(R.id.btn1));
		click(over, R.id.btn2);
		assertOpens(fec_menu.class, over);
	}
}
