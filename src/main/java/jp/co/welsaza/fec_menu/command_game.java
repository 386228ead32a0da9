/*
 * Runs one timed stage of a D-pad arrow game: comm() draws a random seven-slot sequence, image()
 * shows its arrows, and onKeyDown() walks the expected keys from the last slot to the first,
 * scoring each finished burger through calc.command_calc and counting it in num_cnt. Two
 * CountDownTimers from timer_mana() drive the clock, the bonus window, rival checks and the cup
 * item that item() and the water buttons turn into water counts. run() animates one shared image
 * every 300 ms on the Handler. Integer flags decide whether showDialog() or Back ends the stage
 * and which activity receives the score, stage and count extras.
 */
package jp.co.welsaza.fec_menu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Implements Runnable so that run() can be posted to handler as the frame loop; onDestroy removes
 * it again.
 */
public class command_game extends Activity implements Runnable {

	// Andhi Anime frequency
	private static final int DELAY_TIME = 300;
	private static final int DELAY_TIME1 = 1000;

	// Arrow directions and length
	static final int DOWN = 1, I = 7;
	static final int LEFT = 2, RIGHT = 3;
	/**
	 * Normal directions are 0 to 3 and reversed ones 4 to 7, all indices into the eight-entry
	 * arrow array; comm() pairs each normal value with the opposite reversed one, e.g. UP (0) with
	 * R_DOWN (5).
	 */
	static final int R_DOWN = 5;
	static final int R_LEFT = 6, R_RIGHT = 7;
	static final int R_UP = 4, UP = 0;

	// Arrow img setting
	static final int[] arrow = { R.drawable.yaji4, R.drawable.yaji2,
			R.drawable.yaji3, R.drawable.yaji1, R.drawable.yaji8,
			R.drawable.yaji6, R.drawable.yaji7, R.drawable.yaji5 };

	// Eat Animation pattern setting
	private static final int andhi_eat_anim = 5;
	/**
	 * These counts must equal the lengths of eat_andhi, hard_andhi and water_andhi, because run()
	 * indexes them with anim_count and wraps at these values.
	 */
	private static final int andhi_hard_anim = 2;
	private static final int andhi_water_anim = 2;

	// Arrows Location setting
	static int rand = 0;
	/**
	 * Static, so one copy is shared by the class; command_in holds the indices image() actually
	 * draws, while key holds the keycodes onKeyDown() compares, slot by slot.
	 */
	static int[] command = new int[I];
	static int[] r_command = new int[I];
	static int[] command_in = new int[I];
	static int[] key = new int[I];

	// Initialize BGM flag
	public static int pause_flg = 0;

	// Arrow views
	private ImageView arrowButton1;
	/**
	 * image() rebinds these on each call; onKeyDown() marks matched slots on them, starting with
	 * arrowButton7, which shows command_in[6].
	 */
	private ImageView arrowButton2;
	private ImageView arrowButton3;
	private ImageView arrowButton4;
	private ImageView arrowButton5;
	private ImageView arrowButton6;
	private ImageView arrowButton7;

	// EatAndhi Setting
	Animation anim;
	private int anim_count;
	private MediaPlayer clear;
	private ImageView eatandhi;
	private ImageView falseandhi;
	private MediaPlayer game_bgm;
	private ImageView hardandhi;
	// Create Humberger's ImageView
	private ImageView hum_cnt1;
	private ImageView hum_cnt2;
	private ImageView hum_cnt3;
	private ImageView hum_cnt4;
	private ImageView hum_cnt5;
	private ImageView hum_cnt6;
	private ImageView hum_cnt7;
	private MediaPlayer hum_snd;
	private TextView point_text;
	private String sound;

	TextView textView;

	private TextView time_cnt;
	private ImageView water1;
	private ImageView water_g;
	private TextView water_g_text;

	private ImageView water_s;
	private TextView water_s_text;
	private TextView water_text;
	private ImageView waterandhi;

	// Setting Class
	private fec_menu fecMenu = new fec_menu();
	private andhi_fan calc = new andhi_fan();
	private rival rivalModel = new rival();
	private Handler handler = new Handler();

	// Humberger's Ingredients
	private int code_cnt = 1;
	/**
	 * num_cnt is one more than the burgers finished: it starts at 1, and the dialog and Back paths
	 * subtract 1 before sending it. It also sets how many keys a burger needs: 4 for burgers 1 and
	 * 2, 5 for 3 and 4, 6 for 5 and 6, and 7 from then on. code_cnt above is the 1-based step,
	 * checked against key[I - code_cnt], so step 1 reads key[6].
	 */
	private int num_cnt = 1;

	/**
	 * Passed to command_calc instead of num_cnt for a burger scored while bonus_flag is set, on
	 * the paths that check that flag.
	 */
	private int bonus_num = 100;

	// Flag Slain on Andhi
	private int hardandhi_flag = 0;

	// Andhi Feeding
	private int[] eat_andhi = new int[andhi_eat_anim];
	private int[] hard_andhi = new int[andhi_hard_anim];
	private int[] water_andhi = new int[andhi_water_anim];
	/**
	 * 0 selects the eating loop, 1 the slowed loop with recovery, 2 one pass of the water frames;
	 * run() reads it on every frame.
	 */
	private int andhi_move_type = 0;
	private int random_temp = 0;
	/**
	 * Set to 1 by the first water_s use and not cleared in this class, so from then on every
	 * sequence closes at step 4 and image() blanks slots 1 to 3.
	 */
	private int use_water_s = 0;

	// Initialize score and stage
	private int sc = 0;
	private int stage = 0;

	/**
	 * 1 once the stage is lost: by the rival check, by the clock running out unfinished in stages
	 * 0 and 2, or on passing stage 2. It sends Back to gameover and blocks the BGM restart in
	 * onResume.
	 */
	private int end_flg = 0;
	// Clear flg
	private int clr_flg = 0;
	// Rival No
	private int rival_no = 0;
	// Score Cancel Flag
	private int sco_flg = 0;
	// Rival Talk
	private String rivalMessage = "";
	// Check rival talk
	private int e_flg = 0;

	// CountDown Timer
	private CountDownTimer timer = null;
	/**
	 * timer2 only watches e_flg: once the rival check sets it, timer2 cancels both timers at its
	 * next tick whose whole seconds are a multiple of 3.
	 */
	private CountDownTimer timer2 = null;
	private int bonus_flag = 0;
	/**
	 * 1 when the stage has ended with a score: the last burger of stage 0 or 2, or the clock
	 * running out in other stages; Back then moves on instead of offering to quit.
	 */
	private int command_ok_flag = 0;
	/**
	 * Remaining time in hundredths of a second, e.g. 33350 ms gives 3335; fed to time_calc when
	 * stage 0 or 2 is completed.
	 */
	private long nc = 0;
	// Rival Cal
	private int riv_ran = 0;
	// Get Initialize
	private long st_time = 50000;
	/**
	 * st_time is the length each new timer pair gets; now_time is the last remaining time seen by
	 * timer and is copied into st_time before the pair is rebuilt, so a pause resumes where it
	 * stopped.
	 */
	private long now_time = 50000;

	// Get View eatFood
	private int[] item_button = { R.id.item_button1, R.id.item_button2,
			R.id.item_button3, R.id.item_button4, R.id.item_button2_1,
			R.id.item_button2_2, R.id.item_button2_3, R.id.item_button2_4 };
	/**
	 * Index into item_button and cup_flag of the cup now shown; it starts at 0, so the first
	 * relocation blanks item_button1.
	 */
	private int random_place = 0;
	private int random_num = 0;
	private ImageView item_dis = null;
	/**
	 * Each stock is 1 while the shown cup can still be collected; a relocation zeroes all four and
	 * sets at most one, and item() zeroes each one it uses.
	 */
	private int water_stock = 0;
	private int water_s_stock = 0;
	private int water_zan_stock = 0;
	private int water_g_stock = 0;
	/**
	 * Counts shown beside the water buttons stay within 0 to 3: a stock is only granted below 3,
	 * and each button acts only from 1 to 3.
	 */
	private int water_cnt = 0;
	private int water_s_cnt = 0;
	private int water_g_cnt = 0;

	// Cup Picture
	private ImageView[] item_click = new ImageView[15];
	/**
	 * cup_flag[i] is 1 only for the cup the timer placed last, so taps on the other seven bound
	 * cups do nothing; onCreate binds indices 0 to 7 of item_click.
	 */
	private int[] cup_flag = new int[15];

	// Slained Andhi
	private int reco_cnt = 0;

	/**
	 * Relocations of each cup type since its rarer item last appeared: every 5th type-0 cup shows
	 * water_g2 and every 8th type-1 cup shows water_s2.
	 */
	private int item_water_g_cnt = 0;
	private int item_water_s_cnt = 0;
	// 1 : End Game / 0 : Cancel
	private int game_flg = 0;

	private int m_flg = 0;
	private int r_flg = 0;
	/**
	 * 1 while a result or quit dialog is pending; it keeps onResume from starting the timers,
	 * silences sound_mana(1) and keeps timer callbacks and key paths from opening more dialogs.
	 */
	private int back_flg = 0;
	
    /**
     * Last value from rival.flg(), forced true when the clock runs out unfinished; showDialog
     * sends the player to gameover only when it is true together with end_flg.
     */
    private boolean new_flg = true;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.command_game);

		// getExtras() returns null when the intent carries no extras, so the starting intent must
		// supply them; a missing score, stage or rival key reads as 0.
		Bundle extras = getIntent().getExtras();
		// After Extra Call
		sc = extras.getInt("score");
		stage = extras.getInt("stage");
		rival_no = extras.getInt("rival");

		sound = fecMenu.sound_setting();

		// Both players are created once here; hum_snd is rewound and replayed for each burger and
		// released in showDialog or onDestroy.
		hum_snd = MediaPlayer.create(command_game.this, R.raw.humberger);
		clear = MediaPlayer.create(command_game.this, R.raw.clear);

		// comm() must run before image(), because image() copies from the arrays comm() fills;
		// both read stage, which is already set above.
		comm();
		image();

		hum_cnt1 = (ImageView) findViewById(R.id.humberger1);
		hum_cnt2 = (ImageView) findViewById(R.id.humberger2);
		hum_cnt3 = (ImageView) findViewById(R.id.humberger3);
		hum_cnt4 = (ImageView) findViewById(R.id.humberger4);
		hum_cnt5 = (ImageView) findViewById(R.id.humberger5);
		hum_cnt6 = (ImageView) findViewById(R.id.humberger6);
		hum_cnt7 = (ImageView) findViewById(R.id.humberger7);

		water1 = (ImageView) findViewById(R.id.water1);
		water_g = (ImageView) findViewById(R.id.water_g);
		water_s = (ImageView) findViewById(R.id.water_s);

		// Bind View to Item
		for (int i = 0; i < 8; i++) {
			// The cup listeners below rely on these indices matching the order of item_button.
			item_click[i] = (ImageView) findViewById(item_button[i]);
		}

		// Dum to Andhi
		eatandhi = (ImageView) findViewById(R.id.andhi);
		// All four fields refer to the same view, so the branches in run() differ only in their
		// frame arrays.
		hardandhi = (ImageView) findViewById(R.id.andhi);
		waterandhi = (ImageView) findViewById(R.id.andhi);
		falseandhi = (ImageView) findViewById(R.id.andhi);
		// To Get Score Text
		point_text = (TextView) findViewById(R.id.num_text);
		anim = AnimationUtils.loadAnimation(this, R.layout.anim);

		eat_andhi[0] = R.drawable.andhi_1;
		eat_andhi[1] = R.drawable.andhi_2;
		eat_andhi[2] = R.drawable.andhi_9;
		eat_andhi[3] = R.drawable.andhi_10;
		eat_andhi[4] = eat_andhi[2];
		hard_andhi[0] = R.drawable.andhi_4;
		hard_andhi[1] = R.drawable.andhi_5;
		water_andhi[0] = R.drawable.andhi_7;
		water_andhi[1] = R.drawable.andhi_8;

		// Erase Burger on frprm Now
		if (stage == 4) {
			// Stage 4 starts with all seven burger icons blank, so later hiding changes nothing
			// visible there.
			hum_cnt1.setImageResource(R.drawable.image_a);
			hum_cnt2.setImageResource(R.drawable.image_a);
			hum_cnt3.setImageResource(R.drawable.image_a);
			hum_cnt4.setImageResource(R.drawable.image_a);
			hum_cnt5.setImageResource(R.drawable.image_a);
			hum_cnt6.setImageResource(R.drawable.image_a);
			hum_cnt7.setImageResource(R.drawable.image_a);
		}

		// Battle Mode Process
		if (stage < 3) {
			// rival_no 1 to 6 picks the rival's face and text and is copied into riv_ran, which
			// the timer later passes to rival.riv_dis; any other value leaves riv_ran at 0.
			if (rival_no == 1) {
				((ImageView) findViewById(R.id.rival_face))
						.setImageResource(R.drawable.rai_m);
				((TextView) findViewById(R.id.riv_text)).setText(R.string.mic);
				riv_ran = 1;
			} else if (rival_no == 2) {
				((ImageView) findViewById(R.id.rival_face))
						.setImageResource(R.drawable.rai_c);
				((TextView) findViewById(R.id.riv_text)).setText(R.string.kat);
				riv_ran = 2;
			} else if (rival_no == 3) {
				((ImageView) findViewById(R.id.rival_face))
						.setImageResource(R.drawable.rai_b);
				((TextView) findViewById(R.id.riv_text)).setText(R.string.bri);
				riv_ran = 3;
			} else if (rival_no == 4) {
				((ImageView) findViewById(R.id.rival_face))
						.setImageResource(R.drawable.tama);
				((TextView) findViewById(R.id.riv_text)).setText(R.string.neko);
				riv_ran = 4;
			}else if (rival_no == 5) {
				((ImageView) findViewById(R.id.rival_face))
						.setImageResource(R.drawable.neko);
				((TextView) findViewById(R.id.riv_text)).setText(R.string.shiro);
				riv_ran = 5;
			}else if (rival_no == 6) {
				((ImageView) findViewById(R.id.rival_face))
						.setImageResource(R.drawable.oha);
				((TextView) findViewById(R.id.riv_text)).setText(R.string.oha);
				riv_ran = 6;
			}
		} else {
			// Stages above 2 show only a fixed cheer text, and the timer skips the rival check for
			// them.
			TextView riv_text = (TextView) findViewById(R.id.riv_text);
			riv_text.setText(R.string.rival_yell);
			riv_text.setTextSize(18);
		}
		// Sound Process set
		sound_mana(0);

		time_cnt = (TextView) findViewById(R.id.time);
		time_cnt.setTextSize(18);

		// Builds the timer pair without starting it; onResume, which follows onCreate, rebuilds
		// the pair from now_time and starts it, so the first countdown begins there.
		timer_mana();

		water1.setImageResource(R.drawable.water);
		water_g.setImageResource(R.drawable.water_g);
		water_s.setImageResource(R.drawable.water_s);

		water_text = (TextView) findViewById(R.id.water_text);
		water_text.setTextColor(Color.rgb(0, 0, 128));
		water_text.setText("×0 ");

		water_g_text = (TextView) findViewById(R.id.water_g_text);
		water_g_text.setTextColor(Color.rgb(0, 0, 128));
		water_g_text.setText("×0 ");

		water_s_text = (TextView) findViewById(R.id.water_s_text);
		water_s_text.setTextColor(Color.rgb(0, 0, 128));
		water_s_text.setText("×0 ");

		// Each cup calls item() only while cup_flag for its index is 1, that is, while the timer
		// has placed the current item there.
		item_click[0].setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Incoming Item Command
				if (cup_flag[0] == 1) {
					item();
				}
			}
		});
		item_click[1].setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (cup_flag[1] == 1) {
					item();
				}
			}
		});
		item_click[2].setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (cup_flag[2] == 1) {
					item();
				}
			}
		});
		item_click[3].setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (cup_flag[3] == 1) {
					item();
				}
			}
		});
		item_click[4].setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (cup_flag[4] == 1) {
					item();
				}
			}
		});
		item_click[5].setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (cup_flag[5] == 1) {
					item();
				}
			}
		});
		item_click[6].setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (cup_flag[6] == 1) {
					item();
				}
			}
		});
		item_click[7].setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (cup_flag[7] == 1) {
					item();
				}
			}
		});

		// Spends one plain water: run() switches to the water frames, and clearing hardandhi_flag
		// and reco_cnt ends any slowed state at once, so keys are accepted again.
		water1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (1 <= water_cnt && water_cnt <= 3) {
					anim_count = 0;
					hardandhi_flag = 0;
					reco_cnt = 0;
					andhi_move_type = 2;
					water_cnt = water_cnt - 1;
					water_text.setText("×" + water_cnt + " ");
				}
			}
		});

		// Spends one water_g to finish two burgers at once; any partial input is dropped, because
		// code_cnt restarts and a new sequence is drawn.
		water_g.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (1 <= water_g_cnt && water_g_cnt <= 3) {

					// The guarded breaks let each case fall into exactly one more, so two icons
					// vanish: num_cnt 1 blanks hum_cnt7 and hum_cnt6, 3 blanks hum_cnt5 and
					// hum_cnt4. From 6 the fall reaches case 7, and 7 enters it directly, which
					// scores the final burger and, in stages 0 and 2, closes the stage before the
					// counters below change.
					switch (num_cnt) {
					case 1:
						hum_cnt7.setImageResource(R.drawable.image_a);
					case 2:
						hum_cnt6.setImageResource(R.drawable.image_a);

						if (num_cnt != 2) {
							break;
						}
					case 3:
						hum_cnt5.setImageResource(R.drawable.image_a);

						if (num_cnt != 3) {
							break;
						}
					case 4:
						hum_cnt4.setImageResource(R.drawable.image_a);

						if (num_cnt != 4) {
							break;
						}
					case 5:
						hum_cnt3.setImageResource(R.drawable.image_a);

						if (num_cnt != 5) {
							break;
						}
					case 6:
						hum_cnt2.setImageResource(R.drawable.image_a);

						if (num_cnt != 6) {
							break;
						}
					case 7:
						hum_cnt1.setImageResource(R.drawable.image_a);
						if (bonus_flag == 1) {
							sc = calc.command_calc(stage,
									bonus_num, sc);
						} else {
							sc = calc.command_calc(stage, num_cnt, sc);
						}

						if (stage == 0 || stage == 2) {
							hum_cnt1.setImageResource(R.drawable.image_a);
							sc = calc.time_calc(nc, sc);
							canc();
							command_ok_flag = 1;
							sco_flg = 1;
							if (back_flg == 0) {

								showDialog(command_game.this, null,
										"go to score view");
							}
						}
						break;
					}

					water_g_cnt = water_g_cnt - 1;
					water_g_text.setText("×" + water_g_cnt + " ");
					// With num_cnt 1 it becomes 2, command_calc runs with 2, then num_cnt becomes
					// 3 and command_calc runs with 3; starting from 7 it reaches 8 and the extra
					// scoring is skipped.
					num_cnt = num_cnt + 1;
					if (num_cnt != 8) {
						sc = calc.command_calc(stage, num_cnt, sc);
						num_cnt = num_cnt + 1;
						sc = calc.command_calc(stage, num_cnt, sc);
					}

					point_text.setText("count : " + (num_cnt - 1) + "\t"
							+ "point : " + sc);
					point_text.setTextSize(18);
					// A new sequence always starts at step 1, and image() sizes it from the
					// updated num_cnt.
					code_cnt = 1;
					comm();
					image();
					sound_mana(1);

				}
			}
		});

		// Spends one water_s: the current burger counts as done without input, and use_water_s
		// shortens every later sequence to four steps.
		water_s.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (1 <= water_s_cnt && water_s_cnt <= 3) {
					use_water_s = 1;
					switch (num_cnt) {
					case 1:
						hum_cnt7.setImageResource(R.drawable.image_a);
						break;
					case 2:
						hum_cnt6.setImageResource(R.drawable.image_a);
						break;
					case 3:
						hum_cnt5.setImageResource(R.drawable.image_a);
						break;
					case 4:
						hum_cnt4.setImageResource(R.drawable.image_a);
						break;
					case 5:
						hum_cnt3.setImageResource(R.drawable.image_a);
						break;
					case 6:
						hum_cnt2.setImageResource(R.drawable.image_a);
						break;
					case 7:
						hum_cnt1.setImageResource(R.drawable.image_a);
						break;
					}
					// command_calc gets the already incremented count here, e.g. num_cnt 3 scores
					// with 4.
					num_cnt = num_cnt + 1;
					sc = calc.command_calc(stage, num_cnt, sc);

					// Reaching 8 in stage 0 or 2 adds time_calc here, before the final scoring
					// below.
					if (num_cnt == 8) {
						if (stage == 0 || stage == 2) {
							sc = calc.time_calc(nc, sc);
						}

					}
					point_text.setText("count : " + (num_cnt - 1) + "\t"
							+ "point : " + sc);
					point_text.setTextSize(18);
					code_cnt = 1;
					comm();
					image();
					if (stage == 4) {
						sound_mana(1);
					} else {
						if (num_cnt != 8) {
							sound_mana(1);
						}
					}
					water_s_cnt = water_s_cnt - 1;
					water_s_text.setText("×" + water_s_cnt + " ");
					// At 8 the final burger is scored again with bonus_num or 8, and stages 0 and
					// 2 stop the timers and open the score dialog; other stages go on until the
					// clock ends.
					if (num_cnt == 8) {
						if (bonus_flag == 1) {
							sc = calc.command_calc(stage,
									bonus_num, sc);
						} else {
							sc = calc.command_calc(stage, num_cnt, sc);
						}

						if (stage == 0 || stage == 2) {
							hum_cnt1.setImageResource(R.drawable.image_a);
							canc();
							command_ok_flag = 1;
							sco_flg = 1;
							if (back_flg == 0) {

								showDialog(command_game.this, null,
										"go to score view");
							}
						}
					}
				}
			}
		});

		// Andhi Anime Start
		handler.postDelayed(this, 0);
	}

	/**
	 * Draws slots 4 to 7 always, slot 3 from num_cnt 3, slot 2 from 5 and slot 1 from 7, blanking
	 * the rest, so the shown slots match the steps onKeyDown() expects; once use_water_s is 1,
	 * slots 1 to 3 stay blank.
	 */
	public void image() {

		// Stage 0 shows every arrow normal, stage 2 every arrow reversed, and other stages choose
		// per slot by the parity of calc.random().
		if (stage == 0) {
			for (int cnt = 0; cnt < I; cnt++) {
				command_in[cnt] = command[cnt];
			}
		} else {
			for (int cnt = 0; cnt < I; cnt++) {
				rand = calc.random();
				if (stage == 2 || rand % 2 == 0){
					command_in[cnt] = r_command[cnt];
				} else {
					command_in[cnt] = command[cnt];
				}
			}
		}

		arrowButton7 = (ImageView) findViewById(R.id.image_button7);
		arrowButton7.setBackgroundResource(arrow[command_in[6]]);

		arrowButton6 = (ImageView) findViewById(R.id.image_button6);
		arrowButton6.setBackgroundResource(arrow[command_in[5]]);

		arrowButton5 = (ImageView) findViewById(R.id.image_button5);
		arrowButton5.setBackgroundResource(arrow[command_in[4]]);

		arrowButton4 = (ImageView) findViewById(R.id.image_button4);
		arrowButton4.setBackgroundResource(arrow[command_in[3]]);

		if ((2 < num_cnt) && use_water_s == 0) {

			arrowButton3 = (ImageView) findViewById(R.id.image_button3);
			arrowButton3.setBackgroundResource(arrow[command_in[2]]);
			if ((4 < num_cnt) && use_water_s == 0) {
				arrowButton2 = (ImageView) findViewById(R.id.image_button2);
				arrowButton2.setBackgroundResource(arrow[command_in[1]]);

				if ((6 < num_cnt) && use_water_s == 0) {
					arrowButton1 = (ImageView) findViewById(R.id.image_button1);
					arrowButton1.setBackgroundResource(arrow[command_in[0]]);

				} else {

					arrowButton1 = (ImageView) findViewById(R.id.image_button1);
					arrowButton1.setBackgroundResource(R.drawable.image_a);
				}
			} else {
				arrowButton2 = (ImageView) findViewById(R.id.image_button2);
				arrowButton2.setBackgroundResource(R.drawable.image_a);

				arrowButton1 = (ImageView) findViewById(R.id.image_button1);
				arrowButton1.setBackgroundResource(R.drawable.image_a);
			}

		} else {

			arrowButton3 = (ImageView) findViewById(R.id.image_button3);
			arrowButton3.setBackgroundResource(R.drawable.image_a);
			arrowButton2 = (ImageView) findViewById(R.id.image_button2);
			arrowButton2.setBackgroundResource(R.drawable.image_a);

			arrowButton1 = (ImageView) findViewById(R.id.image_button1);
			arrowButton1.setBackgroundResource(R.drawable.image_a);

		}
	}

	/**
	 * Fills one new random sequence. command holds the normal arrow index, r_command the reversed
	 * index drawn opposite to it, and key the expected key code. The reversed arrays are left
	 * unchanged in stage 0.
	 */
	public void comm() {
		// Arrows Location select
		int j = 0;
		for (int i = 0; i < I; i++) {
			j = calc.random();
			// key[i] always holds the keycode of command[i], so the expected key follows the
			// normal direction even when image() draws r_command[i].
			if ((j % 4) == 0) {
				command[i] = UP;
				if(stage!=0){
					r_command[i] = R_DOWN;
				}
				key[i] = KeyEvent.KEYCODE_DPAD_UP;
			} else if ((j % 4) == 1) {
				command[i] = DOWN;
				if(stage!=0){
					r_command[i] = R_UP;
				}
				key[i] = KeyEvent.KEYCODE_DPAD_DOWN;
			} else if ((j % 4) == 2) {
				command[i] = LEFT;
				if(stage!=0){
					r_command[i] = R_RIGHT;
				}
				key[i] = KeyEvent.KEYCODE_DPAD_LEFT;
			} else if ((j % 4) == 3) {
				command[i] = RIGHT;
				if(stage!=0){
					r_command[i] = R_LEFT;
				}
				key[i] = KeyEvent.KEYCODE_DPAD_RIGHT;
			}
		}
	}

	/**
	 * Stops both timers and calls the static reset methods of rival and andhi_fan; timer and
	 * timer2 must already exist, which timer_mana() in onCreate ensures.
	 */
	public void canc() {
		timer.cancel();
		timer2.cancel();
        rival.reset();
        andhi_fan.home_reset();
	}

	/**
	 * Creates a fresh pair from st_time without starting it; callers start them. A new pair is
	 * needed because a CountDownTimer's length is fixed when it is built and start() begins again
	 * from that length.
	 */
	public void timer_mana() {

		// Runs 1 ms longer than timer, so it can still react to e_flg in the final ticks.
		timer2 = new CountDownTimer(st_time+1, 50) {
			@Override
			public void onTick(long millisUntilFinished) {

				if (((millisUntilFinished / 1000) % 3) == 0) {
					if (e_flg == 1) {

						canc();

					}
				}
			}

			@Override
			public void onFinish() {
			}

		};

		timer = new CountDownTimer(st_time, 50) {

			@Override
			public void onTick(long millisUntilFinished) {

				// Shows seconds and tenths, e.g. 12345 ms gives "12.3".
				time_cnt.setText((millisUntilFinished / 1000) + "." + ((millisUntilFinished / 100) % 10));
				now_time = millisUntilFinished;
				nc = (millisUntilFinished / 10);
				// The bonus window is about 100 ms, so at 50 ms ticks at most two ticks set the
				// flag. Finishing inside it scores with bonus_num instead of num_cnt.
				if (33300 < millisUntilFinished && millisUntilFinished <= 33399) {
					bonus_flag = 1;
				} else {
					bonus_flag = 0;
				}
				// Runs on every 50 ms tick of each second whose whole seconds divide by 3, e.g.
				// all ticks from 45999 down to 45000 ms, so the rival check and the cup relocation
				// repeat many times within such a second.
				if (((millisUntilFinished / 1000) % 3) == 0) {
					if (stage < 3) {
						if (end_flg == 0) {

							// The rival check runs only while end_flg is 0; a true rival.flg()
							// ends the stage as lost unless sco_flg is 1, which the completion
							// paths of stages 0 and 2 set.
							rivalMessage = rival.riv_dis(stage, riv_ran);
							new_flg = rival.flg();
							if(new_flg){
								if (sco_flg == 0) {
									end_flg = 1;
									e_flg = 1;
									
									if (back_flg == 0) {
										showDialog(command_game.this, null, "game over!");
									}
								} 
							}
						}

						TextView riv_text3 = (TextView) findViewById(R.id.riv_text3);
						riv_text3.setText(rivalMessage);

					}
					// Blanks the previous cup and clears all stocks before placing a new one, so
					// an item not collected in time is lost.
					item_dis = (ImageView) findViewById(item_button[random_place]);
					item_dis.setImageResource(R.drawable.image_a);
					water_stock = 0;
					water_g_stock = 0;
					water_s_stock = 0;
					water_zan_stock = 0;

					cup_flag[random_place] = 0;

					// The parity of calc.random() picks the cup type, and calc.random10() modulo 8
					// picks which of the eight cups shows it.
					random_num = calc.random() % 2;
					random_place = calc.random10() % 8;
					cup_flag[random_place] = 1;

					// Type 0 shows water_g2 on every 5th pick and water2 otherwise; type 1 shows
					// water_s2 on every 8th and water_zan2 otherwise. Water, water_g and water_s
					// stocks are granted only while their count is below 3, while the zan stock is
					// always armed.
					switch (random_num) {
					case 0:
						item_water_g_cnt = item_water_g_cnt + 1;
						if (item_water_g_cnt == 5) {
							item_water_g_cnt = 0;

							item_dis = (ImageView) findViewById(item_button[random_place]);
							item_dis.setImageResource(R.drawable.water_g2);

							if (water_g_cnt < 3) {
								water_g_stock = 1;
							}

						} else {
							item_dis = (ImageView) findViewById(item_button[random_place]);
							item_dis.setImageResource(R.drawable.water2);

							if (water_cnt < 3) {
								water_stock = 1;
							}
						}

						break;
					case 1:
						item_water_s_cnt = item_water_s_cnt + 1;
						if (item_water_s_cnt == 8) {
							item_water_s_cnt = 0;
							item_dis = (ImageView) findViewById(item_button[random_place]);
							item_dis.setImageResource(R.drawable.water_s2);

							if (water_s_cnt < 3) {
								water_s_stock = 1;
							}
						} else {
							item_dis = (ImageView) findViewById(item_button[random_place]);
							item_dis.setImageResource(R.drawable.water_zan2);
							water_zan_stock = 1;
						}
						break;
					}
					item_dis.startAnimation(anim);
				}
			}

			@Override
			public void onFinish() {
				// Stages 0 and 2 end well only if the last burger was done; otherwise they end
				// lost with new_flg forced true, so the dialog leads to gameover. Other stages
				// always end with a score.
				if (stage == 0 || stage == 2) {
					if (command_ok_flag == 1) {

						time_cnt.setText("0.0");

						if (back_flg == 0) {
							showDialog(command_game.this, null, "game finish!");
						}
					} else {

						end_flg = 1;
						time_cnt.setText("0.0");
						if (back_flg == 0) {
                            new_flg = true;
							showDialog(command_game.this, null, "game over!");
						}
					}

				} else {
					command_ok_flag = 1;
					time_cnt.setText("0.0");
					if (back_flg == 0) {
						showDialog(command_game.this, null, "game finish!");
					}

				}

			}

		};

	}

	/**
	 * Ignores every key, Back included, while hardandhi_flag is 1. Otherwise it compares keyCode
	 * with the key for step code_cnt; a wrong key changes nothing and the step stays. It returns
	 * false for every key, so none is reported as handled.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Keys are ignored while Andhi is slained
		if (hardandhi_flag == 0) {
			// A roll of 55 from random10() starts the slowed state, but the key pressed now is
			// still matched below.
			random_temp = calc.random10();

			if (random_temp == 55) {
				hardandhi_flag = 1;
				anim_count = 0;
				andhi_move_type = 1;

			}

			// Steps 1 to 3 only mark their slot; steps 4, 5 and 6 either close the burger, when
			// num_cnt says the sequence is that short, or mark the slot and go on.
			switch (code_cnt) {
			case 1:

				if (key[I - 1] == keyCode) {
					arrowButton7.setBackgroundResource(R.drawable.image1);
					code_cnt++;
				}
				break;
			case 2:

				if (key[I - 2] == keyCode) {
					arrowButton6.setBackgroundResource(R.drawable.image1);
					code_cnt++;
				}
				break;
			case 3:

				if (key[I - 3] == keyCode) {
					arrowButton5.setBackgroundResource(R.drawable.image1);
					code_cnt++;
				}
				break;
			case 4:

				if (key[I - 4] == keyCode) {
					// Closes at step 4 for burgers 1 and 2, or for every burger once water_s has
					// been used.
					if (num_cnt == 1 || num_cnt == 2 || use_water_s == 1) {

						code_cnt = 1;

						// Scores with num_cnt before it is incremented, then draws a new sequence;
						// image() reads the new num_cnt to decide how many slots to show.
						sc = calc.command_calc(stage, num_cnt, sc);
						num_cnt++;
						comm();
						image();
						if (stage == 4) {
							sound_mana(1);
						} else {
							if (num_cnt != 8) {
								sound_mana(1);
							}
						}
						// After the increment, num_cnt n hides hum_cnt(9 - n), e.g. 2 hides
						// hum_cnt7 and 8 hides hum_cnt1; reaching 8 here is possible only after
						// water_s and runs the final scoring.
						if (num_cnt == 2) {
							hum_cnt7.setImageResource(R.drawable.image_a);
						} else {
							if (num_cnt == 3) {
								hum_cnt6.setImageResource(R.drawable.image_a);

							} else {
								if (num_cnt == 4) {
									hum_cnt5.setImageResource(R.drawable.image_a);
								} else {
									if (num_cnt == 5) {
										hum_cnt4.setImageResource(R.drawable.image_a);
									} else {
										if (num_cnt == 6) {
											hum_cnt3.setImageResource(R.drawable.image_a);
										} else {
											if (num_cnt == 7) {
												hum_cnt2.setImageResource(R.drawable.image_a);
											} else {
												if (num_cnt == 8) {
													hum_cnt1.setImageResource(R.drawable.image_a);
													if (bonus_flag == 1) {
														sc = calc
																.command_calc(
																		stage,
																		bonus_num,
																		sc);
													} else {
														sc = calc
																.command_calc(
																		stage,
																		num_cnt, sc);
													}

													if (stage == 0 || stage == 2) {
														hum_cnt7.setImageResource(R.drawable.image_a);
														sc = calc
																.time_calc(nc, sc);
														canc();
														command_ok_flag = 1;
														sco_flg = 1;
														if (back_flg == 0) {
															showDialog(command_game.this,null,"go to score view");
														}
													}

												}
											}
										}
									}
								}
							}
						}
					} else {
						arrowButton4.setBackgroundResource(R.drawable.image1);
						code_cnt++;
					}
				}

				break;
			case 5:

				if (key[I - 5] == keyCode) {

					// Closes at step 5 for burgers 3 and 4, e.g. num_cnt 3 scores with 3, becomes
					// 4 and hides hum_cnt5.
					if (num_cnt == 3 || num_cnt == 4) {

						code_cnt = 1;
						sc = calc.command_calc(stage, num_cnt, sc);
						num_cnt++;
						comm();
						image();
						sound_mana(1);
						if (num_cnt == 4) {
							hum_cnt5.setImageResource(R.drawable.image_a);
						} else {
							if (num_cnt == 5) {
								hum_cnt4.setImageResource(R.drawable.image_a);
							}
						}
					} else {
						arrowButton3.setBackgroundResource(R.drawable.image1);
						code_cnt++;
					}
				}

				break;
			case 6:

				if (key[I - 6] == keyCode) {
					// Closes at step 6 for burgers 5 and 6, e.g. num_cnt 6 scores with 6, becomes
					// 7 and hides hum_cnt2.
					if (num_cnt == 5 || num_cnt == 6) {

						code_cnt = 1;
						sc = calc.command_calc(stage, num_cnt, sc);
						num_cnt++;
						comm();
						image();
						sound_mana(1);
						if (num_cnt == 6) {
							hum_cnt3.setImageResource(R.drawable.image_a);
						} else {
							if (num_cnt == 7) {
								hum_cnt2.setImageResource(R.drawable.image_a);
							}
						}
					} else {
						arrowButton2.setBackgroundResource(R.drawable.image1);
						code_cnt++;
					}
				}

				break;
			case 7:

				// Step 7 closes every burger from the seventh on and scores bonus_num while
				// bonus_flag is set; in stages other than 0 and 2 the count keeps growing past 8
				// until the clock ends.
				if (key[I - 7] == keyCode) {
					arrowButton1.setBackgroundResource(R.drawable.image1);
					code_cnt = 1;
					if (bonus_flag == 1) {
						sc = calc.command_calc(stage, bonus_num, sc);
					} else {
						sc = calc.command_calc(stage, num_cnt, sc);
					}

					num_cnt++;
					comm();
					image();
					if (stage == 4) {
						sound_mana(1);
					}
					// Only stages 0 and 2 end when a seven-step burger is done.
					if (stage == 0 || stage == 2) {
						hum_cnt1.setImageResource(R.drawable.image_a);
						sc = calc.time_calc(nc, sc);
						canc();
						command_ok_flag = 1;
						sco_flg = 1;
						if (back_flg == 0) {
							showDialog(command_game.this, null, "go to score view");
						}
					}
				}

				break;
			}

			// To Get Result Text
			point_text.setText("count : " + (num_cnt - 1) + "\t" + "point : " + sc);
			point_text.setTextSize(18);

			// Back is checked after the switch, so a Back press also passes through the arrow
			// matching first.
			if (keyCode == KeyEvent.KEYCODE_BACK) {

				back_flg = 1;

				// After a scored end, Back does what the dialog's OK would do without waiting for
				// it; before that, it pauses the timers and asks whether to quit.
				if (command_ok_flag == 1) {

					// A lost stage goes to gameover with the count lowered to the burgers
					// finished.
					if (end_flg == 1) {
						num_cnt = num_cnt - 1;
						Intent intent = new Intent(this, gameover.class);
						intent.putExtra("flg", clr_flg);

						intent.putExtra("score", sc);
						intent.putExtra("stage", stage);
						intent.putExtra("number", num_cnt);
						intent.putExtra("end", end_flg);

						intent.putExtra("rival", rival_no);

						startActivity(intent);
						canc();
						game_flg = 1;
						back_flg = 0;
						sound_mana(2);
						finish();

					} else {
						stage = stage + 1;
						// As in the dialog path: passing stage 2 clears the run, and the count is
						// lowered to the last finished burger.
						if (stage == 3) {
							end_flg = 1;
							clr_flg = 1;
						}
						num_cnt = num_cnt - 1;
						Intent intent = new Intent(this, game_sub.class);
						intent.putExtra("flg", clr_flg);

						intent.putExtra("score", sc);
						intent.putExtra("stage", stage);
						intent.putExtra("number", num_cnt);
						intent.putExtra("end", end_flg);

						intent.putExtra("rival", rival_no);

						startActivity(intent);
						canc();
						game_flg = 1;
						back_flg = 0;
						sound_mana(2);
						finish();
					}
				} else {
					// Cancelling both timers freezes the clock at now_time while the question is
					// open.
					timer.cancel();
					timer2.cancel();
					AlertDialog.Builder finishDlg = new AlertDialog.Builder(this);
					finishDlg.setMessage(R.string.finish_dialog_title);
					finishDlg.setPositiveButton(R.string.dialog_yes,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									back_flg = 0;
									Intent intent = new Intent(command_game.this,
											fec_menu.class);
									startActivity(intent);
									canc();
									game_flg = 1;
									sound_mana(2);
									finish();
								}
							});

					finishDlg.setNegativeButton(R.string.dialog_no,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									back_flg = 0;
									// Declining rebuilds the timer pair from the saved remaining
									// time, since starting a cancelled timer again would begin
									// from its full length.
									st_time = now_time;
									timer_mana();
									timer.start();
									timer2.start();
								}
							});

					finishDlg.setCancelable(false);

					AlertDialog alertDialog = finishDlg.create();
					alertDialog.show();

				}

			}
		}

		return false;

	}

	/**
	 * Shows a modal result dialog whose OK moves to gameover or to game_sub for the next stage.
	 * Opening it sets back_flg, releases the BGM and, while pause_flg is 0, releases hum_snd and
	 * plays the clear sound. After a scored end inside the bonus window, the given title and text
	 * are replaced by the bonus message.
	 */
	private void showDialog(Activity activity, String title, String text) {
		AlertDialog.Builder ad = new AlertDialog.Builder(activity);
		back_flg = 1;

		game_flg = 0;

		if (bonus_flag == 1) {
			if (command_ok_flag == 1) {
				title = "You got bonus score！！";
				text = "You cleared at the bonus time.It presents you the bonus score.";
			}
		}

		ad.setTitle(title);
		ad.setMessage(text);
		ad.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				activity.setResult(RESULT_OK);

				// Lowers the count to the burgers finished before it is sent, e.g. num_cnt 8 after
				// a full stage sends 7.
				num_cnt = num_cnt - 1;
				// Lost stages with new_flg true go to gameover; this path sends no rival extra.
				if (end_flg == 1 && new_flg ) {

					Intent intent = new Intent(command_game.this,
							gameover.class);
					intent.putExtra("flg", clr_flg);
					intent.putExtra("score", sc);
					intent.putExtra("stage", stage);
					intent.putExtra("number", num_cnt);
					intent.putExtra("end", end_flg);

					startActivity(intent);

					canc();
					sound_mana(2);
					back_flg = 0;

					game_flg = 1;
					finish();

				} else {
					// go to next stage
					stage = stage + 1;
					game_flg = 1;
					if (stage == 3) {
						end_flg = 1;
						clr_flg = 1;
					}

					Intent intent = new Intent(command_game.this,
							game_sub.class);
					intent.putExtra("flg", clr_flg);
					intent.putExtra("score", sc);
					intent.putExtra("stage", stage);
					intent.putExtra("number", num_cnt);
					intent.putExtra("end", end_flg);

					intent.putExtra("rival", rival_no);

					// Finishing stage 2 against rival 5 while Db.getCFlg is below 6 stores 6 and
					// shows an extra notice, whose OK then starts the same game_sub intent.
					if (rival_no == 5 && stage == 3
							&& Db.getCFlg(getApplicationContext()) < 6) {

						Db.update(6, getApplicationContext());

						game_flg = 0;
						

						AlertDialog.Builder rivalDlg = new AlertDialog.Builder(
								command_game.this);
						rivalDlg.setMessage("New rival appeared !!");
						rivalDlg.setPositiveButton("OK",
	                          new DialogInterface.OnClickListener(){
	                              public void onClick(DialogInterface dialog , int whichButton){
	                            	  	setResult(RESULT_OK);
	                            	  	game_flg = 1;
	                            	  	startActivity(intent);
										canc();
										sound_mana(2);
										back_flg = 0;
										finish();
	                            	  
	                              }
	                          });
						
						
			              rivalDlg.setCancelable(false);
			              rivalDlg.create();
			              rivalDlg.show();
			             
			                       
						
					} else {
						
						startActivity(intent);
						canc();
						sound_mana(2);
						back_flg = 0;
						finish();

					}

				}

			}
		});

		// If the dialog is cancelled, the listener chosen here opens a dialog of the same kind
		// again; when none of these cases holds, no cancel listener is set.
		if (end_flg == 1 && sco_flg == 0) {
			ad.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {

					showDialog(command_game.this, null, "game over!");
					back_flg = 0;
				}
			});
		} else if (sco_flg == 1 && end_flg == 0) {
			ad.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {

					showDialog(command_game.this, null, "go to score view");
					back_flg = 0;
				}
			});
		} else if (command_ok_flag == 1) {
			ad.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {

					showDialog(command_game.this, null, "game finish!");
					back_flg = 0;
				}
			});
		}

		sound_mana(2);
		if (pause_flg == 0) {
			hum_snd.release();
			sound_mana(3);
		}
		ad.setCancelable(false);
		ad.create();
		ad.show();

	}

	// andhi anime
	public void run() {

		// Each active branch posts itself again every 300 ms, until onDestroy removes it. Callers
		// set anim_count to 0 before they change andhi_move_type so the frame index stays in range.
		if (andhi_move_type == 0) {

			eatandhi.setImageResource(eat_andhi[anim_count]);
			anim_count++;

			if (andhi_eat_anim <= anim_count) {
				anim_count = 0;
			}
			handler.postDelayed(this, DELAY_TIME);
		}
		// The branches are checked in the order 0, 1, 2, and a branch only ever switches to 0,
		// whose check has already passed, so each run() posts itself once.
		if (andhi_move_type == 1) {
			hardandhi.setImageResource(hard_andhi[anim_count]);
			anim_count++;

			if (andhi_hard_anim <= anim_count) {
				anim_count = 0;
			}
			reco_cnt = reco_cnt + 1;
			// After 15 slowed frames, about 4.5 s at DELAY_TIME, hardandhi_flag is cleared and
			// onKeyDown() accepts keys again.
			if (reco_cnt == 15) {
				reco_cnt = 0;
				hardandhi_flag = 0;
				anim_count = 0;
				andhi_move_type = 0;
			}
			handler.postDelayed(this, DELAY_TIME);
		}

		if (andhi_move_type == 2) {
			waterandhi.setImageResource(water_andhi[anim_count]);
			anim_count++;

			// The water frames play once, and the eating loop resumes on the next run().
			if (andhi_water_anim <= anim_count) {
				anim_count = 0;
				andhi_move_type = 0;
			}
			handler.postDelayed(this, DELAY_TIME);

		}

	}

	/**
	 * Turns the stocks armed by the last cup placement into counts and labels, or starts the
	 * slowed state for the zan cup; each stock is cleared as it is used, so a second tap on the
	 * same cup gives nothing.
	 */
	public void item() {

		if (water_stock == 1) {
			water_cnt = water_cnt + 1;
			water_stock = 0;
			water_text.setText("×" + water_cnt + " ");
		}

		if (water_g_stock == 1) {
			water_g_cnt = water_g_cnt + 1;
			water_g_stock = 0;
			water_g_text.setText("×" + water_g_cnt + " ");
		}

		if (water_s_stock == 1) {
			water_s_cnt = water_s_cnt + 1;
			water_s_stock = 0;
			water_s_text.setText("×" + water_s_cnt + " ");
		}

		if (water_zan_stock == 1) {
			hardandhi_flag = 1;
			anim_count = 0;
			andhi_move_type = 1;
			water_zan_stock = 0;
		}

	}

	/**
	 * Adds CLOSE with id 0 and TITLE with id 1; onMenuItemSelected switches on these ids.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 0, 0, "CLOSE").setIcon(R.drawable.tomato);
		menu.add(0, 1, 0, "TITLE").setIcon(R.drawable.tomato);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Item 0 is consumed without any action; item 1 asks whether to quit to the menu.
	 */
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		boolean ret = true;
		switch (item.getItemId()) {
		case 0:
			break;
		case 1:
			finishDlg(this);
			break;
		default:
			ret = super.onMenuItemSelected(featureId, item);
			break;
		}
		return ret;
	}

	/**
	 * Pauses both timers and sets back_flg before asking; Yes leaves for fec_menu, and No rebuilds
	 * the timers from now_time and restarts them.
	 */
	private void finishDlg(Activity activity) {

		AlertDialog.Builder finishDlg = new AlertDialog.Builder(this);
		finishDlg.setMessage(R.string.finish_dialog_title);
		timer.cancel();
		timer2.cancel();
		back_flg = 1;

		finishDlg.setPositiveButton(R.string.dialog_yes,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						canc();
						game_flg = 1;
						back_flg = 0;
						sound_mana(2);
						Intent intent = new Intent(command_game.this,
								fec_menu.class);
						startActivity(intent);

						finish();

					}
				});

		finishDlg.setNegativeButton(R.string.dialog_no,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						st_time = now_time;
						timer_mana();
						timer.start();
						timer2.start();
						back_flg = 0;

						dialog.dismiss();

					}
				});

		finishDlg.setCancelable(false);
		AlertDialog alertDialog = finishDlg.create();
		alertDialog.show();
	}

	/**
	 * Codes: 0 starts the looping BGM, 1 replays hum_snd from the start unless back_flg is 1, 2
	 * releases the BGM, and any other value plays clear. Every branch depends on the sound setting
	 * read in onCreate matching "ON".
	 */
	private void sound_mana(int num) {

		if (sound == "ON") {
			if (num == 0) {
				game_bgm = MediaPlayer.create(command_game.this, R.raw.game_bgm);
				game_bgm.start();
				game_bgm.setLooping(true);
				m_flg = 1;
			} else if (num == 1) {

				if (back_flg != 1) {
					hum_snd.seekTo(0);
					hum_snd.start();
					m_flg = 1;

				}
			} else if (num == 2) {
				game_bgm.release();
				m_flg = 0;
			} else {
				clear.start();
				m_flg = 1;
			}
		}

	}

	/**
	 * While game_flg is 0 (the stage is not leaving for another screen) it stops the BGM and marks
	 * r_flg and pause_flg; in every case it stores the remaining time in st_time and cancels both
	 * timers.
	 */
	public void onPause() {
		super.onPause();

		if (game_flg == 0) {
			sound_mana(2);
			r_flg = 1;
			pause_flg = 1;
		}
		st_time = now_time;
		timer.cancel();
		timer2.cancel();
	}

	/**
	 * Restarts the BGM only after a pause in an unfinished stage, then rebuilds the timers from
	 * now_time and starts them only when back_flg is 0, so a pending dialog keeps the clock
	 * stopped.
	 */
	public void onResume() {
		super.onResume();

		if (sound == "ON") {
			if (game_flg == 0 && r_flg == 1 && end_flg != 1 && sco_flg != 1
					&& clr_flg != 1 && command_ok_flag != 1) {

				sound_mana(0);
				r_flg = 0;
			}
		}
		st_time = now_time;

		timer_mana();
		if (back_flg == 0) {
			timer.start();
			timer2.start();
		}

	}

	/**
	 * Ends the animation with the screen and releases the burger and clear sounds.
	 */
	public void onDestroy() {
		super.onDestroy();
		// run() reposts itself on every frame, so it must be removed here to stop it from touching
		// the views after the activity ends.
		handler.removeCallbacks(this);
		hum_snd.release();
		clear.release();
	}

}
