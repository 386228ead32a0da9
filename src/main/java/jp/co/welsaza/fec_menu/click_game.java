/*
 * Runs one timed stage of a clicking game in which presses of the main button fill a ten-cell
 * gauge, and each full gauge completes one of five burgers. The first two burgers take 10 clicks
 * each, the next two 20 and the last 30. Two CountDownTimers drive the clock, the rival check and
 * the item cups, while the activity re-posts itself on a Handler to animate the character. Waters
 * collected from the cups let the player skip burgers or calm the character. Every ending goes
 * through one dialog whose OK button starts the next screen with score, stage and progress extras.
 */
package jp.co.welsaza.fec_menu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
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
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Implements Runnable so the activity itself is the animation task posted to handler, and run
 * shares the fields below with the listeners and timer callbacks, all on the UI thread.
 */
public class click_game extends Activity implements Runnable {

	/**
	 * Gauge cells, filled from gauge10 upward as count grows; setWhite clears all ten when a
	 * burger is done.
	 */
	private ImageButton gauge1,gauge2,gauge3,gauge4,gauge5,gauge6,gauge7,gauge8,gauge9,gauge10;
	private Button button;
	private TextView point_text,time_cnt;
	/**
	 * Used only for its sound_setting value in onCreate.
	 */
	private fec_menu fec = new fec_menu();
	/**
	 * Supplies click and time scores and random numbers; canc calls its static home_reset.
	 */
	private andhi_fan calc = new andhi_fan();
	private rival ri = new rival();
	Animation anim;
//Sound
	private ImageView hum_cnt1,hum_cnt2,hum_cnt3,hum_cnt4,hum_cnt5;
	private MediaPlayer hum_snd,game_bgm,clear;
	/**
	 * Read once in onCreate; nothing plays or restarts unless it holds "ON".
	 */
	private String sound;
//AnimationSetting
	private Handler handler = new Handler();
	private static final int DELAY_TIME = 300;
	/**
	 * The three frame counts equal the lengths of the arrays below, and run wraps anim_count at
	 * them.
	 */
	private static final int andhi_eat_anim = 5;
	private static final int andhi_hard_anim = 2;
	private static final int andhi_water_anim = 2;
	private ImageView eatandhi;
	private ImageView hardandhi;
	private ImageView waterandhi;
/*****************************/
	private int count = 1;
	/**
	 * Number of the burger being eaten, 1 to 5; 6 means all five are done, and flag - 1 is the
	 * count shown in point_text.
	 */
	private int flag = 1;
	/**
	 * 1 while the character is in the hard state, during which the main button ignores clicks;
	 * cleared by run after 15 frames or by a plain water press.
	 */
	private int hardandhi_flag = 0;
	private int[] eat_andhi = new int[andhi_eat_anim];
	private int[] hard_andhi = new int[andhi_hard_anim];
	private int[] water_andhi = new int[andhi_water_anim];
	/**
	 * Index into the current state's frame array; every change of andhi_move_type resets it to 0,
	 * so a shorter array is never read past its end.
	 */
	private int anim_count;
	/**
	 * 0 is the eating loop, 1 the hard state, 2 drinking water.
	 */
	private int andhi_move_type = 0;
	private int random_temp = 0;
	/**
	 * Set by the first water_s press and not reset in this class; while it is 1 the main button
	 * uses the ten-click branch whatever flag is.
	 */
	private int use_water_s = 0;
	/**
	 * Taken from the score extra, replaced by each calc call, and sent on as the score extra.
	 */
	private int sc = 0;
	private int stage = 1;
	/**
	 * 1 once the round is lost or stage 3 is reached; it stops further rival checks.
	 */
	private int end_flg = 0;
	private int sco_flg = 0;	//	1:完クリ
	private int clr_flg = 0;	//	1:ゲームクリア
	private int clear_flg = 0;
	private String rivalMessage = "";
	/**
	 * Set together with end_flg when the rival check ends the game, so timer2 then cancels both
	 * clocks.
	 */
	private int e_flg = 0;
	/**
	 * 1 to 6 from the rival extra, or 0 when the extra matches none of them.
	 */
	private int riv_ran = 0;
	private CountDownTimer timer = null;
	private CountDownTimer timer2 = null;
	/**
	 * 1 only while the clock is inside a narrow window; a round finished then earns an extra
	 * click_calc with 100.
	 */
	private int bonus_flag =0;
	/**
	 * 1 once all five burgers are done; it keeps the stage 1 timeout from counting as a loss.
	 */
	private int click_ok_flag = 0;
	/**
	 * Remaining time in hundredths of a second, passed to time_calc.
	 */
	private long nc = 0;
	private int rival_no =0;
	/**
	 * Length in ms of the next pair of timers; set to now_time before every rebuild, so a resumed
	 * round continues where it stopped.
	 */
	private long st_time = 50000;	//タイマースタートインターバル
	private long now_time = 50000;
    /*****************************/
//アイテム宣言
	private int[] item_button ={R.id.item_button1,R.id.item_button2,R.id.item_button3,R.id.item_button4
			,R.id.item_button2_1,R.id.item_button2_2,R.id.item_button2_3,R.id.item_button2_4};
	/**
	 * Slot 0 to 7 of the cup that holds the current item.
	 */
	private int random_place = 0;
	private int random_num = 0;
	private ImageButton item_dis =null;

	private ImageButton water1,water_g,water_s;
	/**
	 * The four stocks describe the item in the current cup; item() turns each 1 into a gain, and
	 * the next spawn clears them all.
	 */
	private int water_stock = 0;
	private int water_s_stock = 0;
	private int water_zan_stock =0;
	private int water_g_stock =0;
	private TextView water_text,water_g_text,water_s_text;

	/**
	 * Waters held; spawns grant no more once 3 are held, and each button acts only for counts 1 to
	 * 3.
	 */
	private int water_cnt =0;
	private int water_s_cnt =0;
	private int water_g_cnt =0;

	/**
	 * Only indices 0 to 7 are filled and used, one for each entry of item_button.
	 */
	private ImageView[] item_click =new ImageView[15];
	/**
	 * 1 only at random_place, so only the cup holding the current item reacts to a click.
	 */
	private int[] cup_flag = new int[15];


/**アイテム宣言ここまで**/
	private int reco_cnt =0;
	/**
	 * Spawn counters: every fifth type-0 spawn gives water_g and every eighth type-1 spawn gives
	 * water_s.
	 */
	private int item_water_g_cnt =0;
	private int item_water_s_cnt =0;

	/**
	 * 1 once a dialog has sent the player to another screen; while it is 0, onPause and onResume
	 * treat the round as live.
	 */
	private int game_flg=0;

	/**
	 * Static, so its value outlives this activity; only onPause sets it, always to 1.
	 */
	public static int pause_flg=0;
	private int m_flg=0;
	private int r_flg=0;

	/**
	 * 1 while a dialog is open; it mutes the click sound, stops the game paths from raising result
	 * dialogs, and keeps onResume from starting the timers.
	 */
	private int back_flg=0;

	/**
	 * True when the round is lost; together with end_flg it sends OK to the gameover screen.
	 */
	private boolean new_flg = false;


	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.click_game);

	    // The starting intent must carry extras; score, stage and rival read as 0 when absent.
	    Bundle extras = getIntent().getExtras();
	    sc = extras.getInt("score");
	    stage = extras.getInt("stage");
	    rival_no = extras.getInt("rival");

//Sound
	    sound = fec.sound_setting();
	    hum_snd = MediaPlayer.create(this, R.raw.humberger);
	    game_bgm = MediaPlayer.create(this, R.raw.game_bgm);
	    clear = MediaPlayer.create(this,R.raw.clear);


		button = (Button) findViewById(R.id.test_button);

		gauge1 = (ImageButton) findViewById(R.id.image_button1);
		gauge1.setBackgroundResource(R.drawable.white);
		gauge2 = (ImageButton) findViewById(R.id.image_button2);
		gauge2.setBackgroundResource(R.drawable.white);
		gauge3 = (ImageButton) findViewById(R.id.image_button3);
		gauge3.setBackgroundResource(R.drawable.white);
		gauge4 = (ImageButton) findViewById(R.id.image_button4);
		gauge4.setBackgroundResource(R.drawable.white);
		gauge5 = (ImageButton) findViewById(R.id.image_button5);
		gauge5.setBackgroundResource(R.drawable.white);
		gauge6 = (ImageButton) findViewById(R.id.image_button6);
		gauge6.setBackgroundResource(R.drawable.white);
		gauge7 = (ImageButton) findViewById(R.id.image_button7);
		gauge7.setBackgroundResource(R.drawable.white);
		gauge8 = (ImageButton) findViewById(R.id.image_button8);
		gauge8.setBackgroundResource(R.drawable.white);
		gauge9 = (ImageButton) findViewById(R.id.image_button9);
		gauge9.setBackgroundResource(R.drawable.white);
		gauge10 = (ImageButton) findViewById(R.id.image_button10);
		gauge10.setBackgroundResource(R.drawable.white);
		hum_cnt1 = (ImageView) findViewById(R.id.humberger1);
		hum_cnt2 = (ImageView) findViewById(R.id.humberger2);
		hum_cnt3 = (ImageView) findViewById(R.id.humberger3);
		hum_cnt4 = (ImageView) findViewById(R.id.humberger4);
		hum_cnt5 = (ImageView) findViewById(R.id.humberger5);
		water1 = (ImageButton) findViewById(R.id.water1);
		water_g = (ImageButton)findViewById(R.id.water_g);
		water_s = (ImageButton)findViewById(R.id.water_s);

		//アイテムボタン宣言
		for(int i=0;i<8;i++){
			item_click[i]=(ImageButton)findViewById(item_button[i]);
		}
		// All three fields look up the same id, so every animation state draws on one ImageView.
		eatandhi= (ImageView)findViewById(R.id.andhi);
		hardandhi= (ImageView)findViewById(R.id.andhi);
		waterandhi= (ImageView)findViewById(R.id.andhi);
		point_text = (TextView)findViewById(R.id.num_text);

		anim = AnimationUtils.loadAnimation(this, R.layout.anim);

		// Eating frames in play order; andhi_9 is listed twice, so the loop shows 1, 2, 9, 10, 9
		// and repeats.
		eat_andhi[0]=R.drawable.andhi_1;
		eat_andhi[1]=R.drawable.andhi_2;
		eat_andhi[2]=R.drawable.andhi_9;
		eat_andhi[3]=R.drawable.andhi_10;
		eat_andhi[4]=R.drawable.andhi_9;

		hard_andhi[0]=R.drawable.andhi_4;
		hard_andhi[1]=R.drawable.andhi_5;

		water_andhi[0]=R.drawable.andhi_7;
		water_andhi[1]=R.drawable.andhi_8;

		// rival_no picks the face, the name and the riv_ran value passed to the rival check; any
		// other value keeps the layout's defaults and riv_ran 0.
		if(rival_no ==1){
			((ImageView)findViewById(R.id.rival_face)).setImageResource(R.drawable.rai_m);
			((TextView)findViewById(R.id.riv_text)).setText(R.string.mic);
			riv_ran = 1;
		}else if(rival_no==2){
			((ImageView)findViewById(R.id.rival_face)).setImageResource(R.drawable.rai_c);
			((TextView)findViewById(R.id.riv_text)).setText(R.string.kat);
			riv_ran = 2;
		}else if(rival_no ==3){
			((ImageView)findViewById(R.id.rival_face)).setImageResource(R.drawable.rai_b);
			((TextView)findViewById(R.id.riv_text)).setText(R.string.bri);
			riv_ran = 3;
		}else if(rival_no ==4){
			((ImageView)findViewById(R.id.rival_face)).setImageResource(R.drawable.tama);
			((TextView)findViewById(R.id.riv_text)).setText(R.string.neko);
			riv_ran = 4;
		}else if(rival_no ==5){
			((ImageView)findViewById(R.id.rival_face)).setImageResource(R.drawable.neko);
			((TextView)findViewById(R.id.riv_text)).setText(R.string.shiro);
			riv_ran = 5;
		}else if(rival_no ==6){
			((ImageView)findViewById(R.id.rival_face)).setImageResource(R.drawable.oha);
			((TextView)findViewById(R.id.riv_text)).setText(R.string.oha);
			riv_ran = 6;
		}
		// Starts the looping music when sound is on, releasing and replacing the player created
		// above.
		sound_mana(0);


//カウントダウンタイマー用
		time_cnt = (TextView) findViewById(R.id.time);
		time_cnt.setTextSize(18);
		// The timers built here are never started; onResume rebuilds them and starts the new ones.
		timer_mana();
//ウォータータブ
		water1.setImageResource(R.drawable.water);
		water_g.setImageResource(R.drawable.water_g);
		water_s.setImageResource(R.drawable.water_s);
		water_text = (TextView) findViewById(R.id.water_text);
		water_text.setTextColor(Color.rgb(0,0,128));
		water_text.setText("×0 ");

		water_g_text = (TextView) findViewById(R.id.water_g_text);
		water_g_text.setTextColor(Color.rgb(0, 0, 128));
		water_g_text.setText("×0 ");

		water_s_text = (TextView) findViewById(R.id.water_s_text);
		water_s_text.setTextColor(Color.rgb(0, 0, 128));
		water_s_text.setText("×0 ");
//アイテム取得ボタン
		item_click[0].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

					if(cup_flag[0]==1){
						item();
					}
			}
		});

		item_click[1].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

					if(cup_flag[1]==1){
						item();
					}
			}
		});

		item_click[2].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

					if(cup_flag[2]==1){
						item();
					}
			}
		});

		item_click[3].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

					if(cup_flag[3]==1){
						item();
					}
			}
		});

		item_click[4].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

					if(cup_flag[4]==1){
						item();
					}
			}
		});

		item_click[5].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

					if(cup_flag[5]==1){
						item();
					}
			}
		});

		item_click[6].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

					if(cup_flag[6]==1){
						item();
					}
			}
		});

		item_click[7].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

					if(cup_flag[7]==1){
						item();
					}
			}
		});

		water1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Water ends the hard state at once, clears its frame counter and plays the two
				// water frames.
				if(water_cnt>=1 && water_cnt <=3){
					anim_count=0;
					hardandhi_flag = 0;
					reco_cnt = 0;
					andhi_move_type = 2;
					water_cnt--;
					water_text.setText("×"+water_cnt+" ");
				}
			}
		});

		water_g.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				if(water_g_cnt >=1 && water_g_cnt <=3){

					// The switch starts at the current burger and falls through, so it clears that
					// burger's marker and the next one, as command_game does. Reaching case 5
					// finishes the round exactly as the normal 30-click path does.
					switch (flag) {
					case 1:
						hum_cnt5.setImageResource(R.drawable.image_a);
					case 2:
						hum_cnt4.setImageResource(R.drawable.image_a);
						if(flag!=2){break;}
					case 3:
						hum_cnt3.setImageResource(R.drawable.image_a);
						if(flag!=3){break;}
					case 4:
						hum_cnt2.setImageResource(R.drawable.image_a);
						if(flag!=4){break;}
					case 5:
						hum_cnt1.setImageResource(R.drawable.image_a);
						if(bonus_flag==1){
							sc = calc.click_calc(stage,100,sc);
						}
						sc = calc.time_calc(nc,sc);
						canc();
						timer2.cancel();
						click_ok_flag=1;
						sco_flg = 1;
						if(back_flg == 0){
							showDialog(click_game.this,null, "go to score view");
						}
					}
					water_g_cnt--;
					water_g_text.setText("×"+water_g_cnt+" ");
//ポイント計算
					if(flag <=5){
						sc = calc.click_calc(stage,flag,sc);
						flag++;
						if(flag<6){
							sc = calc.click_calc(stage,flag,sc);
							flag++;
						}
					}
					point_text.setText("count : "+(flag-1)+"\tpoint : "+sc);
					// count is left at 0 without the usual increment, so the next burger needs one
					// more click than its branch states.
					count=0;
					setWhite();
					sound_mana(1);

			}
		}});

		water_s.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(water_s_cnt>=1 && water_s_cnt <=3){
				// From here on the main button uses the ten-click branch for every burger.
				use_water_s=1;
					switch (flag) {
					case 1:
						hum_cnt5.setImageResource(R.drawable.image_a);
						break;
					case 2:
						hum_cnt4.setImageResource(R.drawable.image_a);
						break;
					case 3:
						hum_cnt3.setImageResource(R.drawable.image_a);
						break;
					case 4:
						hum_cnt2.setImageResource(R.drawable.image_a);
						break;
					case 5:
						hum_cnt1.setImageResource(R.drawable.image_a);
						break;
				}
				// Scores only the current burger; at flag 5 the round ends with time_calc, but
				// with no bonus_flag check.
				sc = calc.click_calc(stage,flag,sc);
					if(flag==5){
						sc = calc.time_calc(nc,sc);
						canc();
						click_ok_flag=1;
						sco_flg = 1;
						if(back_flg == 0){
							showDialog(click_game.this,null, "go to score view");
						}
					}
					water_s_cnt--;
					water_s_text.setText("×"+water_s_cnt+" ");
					flag++;
					count=0;
					setWhite();
					sound_mana(1);
					point_text.setText("count : "+(flag-1)+"\tpoint : "+sc);
			}}
		});

//Humberger bt.
		handler.postDelayed(this, 0);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(hardandhi_flag==0){
					// A result of 55 puts the character in the hard state after this click, which
					// still counts.
					random_temp = calc.random10();
					if(random_temp ==55){
						hardandhi_flag=1;
						anim_count=0;
						andhi_move_type = 1;
					}
					// Ten clicks per burger. Example: at count 4, gauge10 to gauge7 are filled; at
					// count 10 the burger is scored, the gauge cleared and flag advanced.
					if(flag==1 || flag==2 || use_water_s ==1){
						if(count >=1){gauge10.setBackgroundResource(R.drawable.humberger);}
						if(count >=2){gauge9.setBackgroundResource(R.drawable.humberger);}
						if(count >=3){gauge8.setBackgroundResource(R.drawable.humberger);}
						if(count >=4){gauge7.setBackgroundResource(R.drawable.humberger);}
						if(count >=5){gauge6.setBackgroundResource(R.drawable.humberger);}
						if(count >=6){gauge5.setBackgroundResource(R.drawable.humberger);}
						if(count >=7){gauge4.setBackgroundResource(R.drawable.humberger);}
						if(count >=8){gauge3.setBackgroundResource(R.drawable.humberger);}
						if(count >=9){gauge2.setBackgroundResource(R.drawable.humberger);}
						if(count>=10){
							sc = calc.click_calc(stage,flag,sc);
							setWhite();
							flag++;
							count=0;
							// The click sound is skipped on the fifth completion, where the result
							// dialog takes over.
							if(flag!=6){	sound_mana(1);}
							// Markers count down from hum_cnt5: after burger n, hum_cnt(6 - n)
							// changes.
							if(flag==2){
								hum_cnt5.setImageResource(R.drawable.image_a);
							}else if(flag==3){
								hum_cnt4.setImageResource(R.drawable.image_a);
							}else if(flag==4){
								hum_cnt3.setImageResource(R.drawable.image_a);
							}else if(flag==5){
								hum_cnt2.setImageResource(R.drawable.image_a);
							}else if(flag==6){
								hum_cnt1.setImageResource(R.drawable.image_a);
								if(bonus_flag==1){
								sc = calc.click_calc(stage,100,sc);
								}
								sc = calc.time_calc(nc,sc);
								canc();
								click_ok_flag=1;
								sco_flg = 1;
								if(back_flg == 0){
									showDialog(click_game.this,null, "go to score view");
								}
							}
						}
					}else if(flag==3 || flag ==4){
						if(count >=2){gauge10.setBackgroundResource(R.drawable.humberger);}
						if(count >=4){gauge9.setBackgroundResource(R.drawable.humberger);}
						if(count >=6){gauge8.setBackgroundResource(R.drawable.humberger);}
						if(count >=8){gauge7.setBackgroundResource(R.drawable.humberger);}
						if(count >=10){gauge6.setBackgroundResource(R.drawable.humberger);}
						if(count >=12){gauge5.setBackgroundResource(R.drawable.humberger);}
						if(count >=14){gauge4.setBackgroundResource(R.drawable.humberger);}
						if(count >=16){gauge3.setBackgroundResource(R.drawable.humberger);}
						if(count >=18){gauge2.setBackgroundResource(R.drawable.humberger);}
						if(count >=20){
							gauge1.setBackgroundResource(R.drawable.humberger);
							sc = calc.click_calc(stage,flag,sc);
							setWhite();
							flag++;
							count=0;
							sound_mana(1);
							if(flag==4){
								hum_cnt3.setImageResource(R.drawable.image_a);
							}else if(flag==5){
								hum_cnt2.setImageResource(R.drawable.image_a);
							}
						}

					}else if(flag >=5){
						if(count >=3){gauge10.setBackgroundResource(R.drawable.humberger);}
						if(count >=6){gauge9.setBackgroundResource(R.drawable.humberger);}
						if(count >=9){gauge8.setBackgroundResource(R.drawable.humberger);}
						if(count >=12){gauge7.setBackgroundResource(R.drawable.humberger);}
						if(count >=15){gauge6.setBackgroundResource(R.drawable.humberger);}
						if(count >=18){gauge5.setBackgroundResource(R.drawable.humberger);}
						if(count >=21){gauge4.setBackgroundResource(R.drawable.humberger);}
						if(count >=24){gauge3.setBackgroundResource(R.drawable.humberger);}
						if(count >=27){gauge2.setBackgroundResource(R.drawable.humberger);}
						if(count ==30){
							gauge1.setBackgroundResource(R.drawable.humberger);
							sc = calc.click_calc(stage,flag,sc);
							hum_cnt1.setImageResource(R.drawable.image_a);
							setWhite();
							flag++;
							if(bonus_flag==1){
								sc = calc.click_calc(stage,100,sc);
								}
								sc = calc.time_calc(nc,sc);
								canc();
								click_ok_flag=1;
								sco_flg = 1;
								if(back_flg == 0){
									showDialog(click_game.this,null, "go to score view");
								}
						}
					}

					// count rises after the checks, so a completing click leaves it at 1.
					point_text.setText("count : "+(flag-1)+"\tpoint : "+sc);
					count++;

				}
			}
		});

    }

//時間管理タイマー
	public void timer_mana(){
		// timer2 runs 1 ms longer and only watches e_flg: once the rival has ended the game, its
		// first tick in a whole second divisible by 3 cancels both clocks.
		timer2 = new CountDownTimer(st_time+1,50) {
			@Override
			public void onTick(long millisUntilFinished) {
				if(millisUntilFinished/1000%3==0 && e_flg == 1){
					canc();
				}
			}

			@Override
			public void onFinish() {
			}
		};

		timer = new CountDownTimer(st_time, 50){

			public void onTick(long millisUntilFinished) {
				// Shows seconds and tenths, e.g. 12345 ms remaining gives "12.3".
				time_cnt.setText(millisUntilFinished/1000+"."+millisUntilFinished/100%10);
				now_time =millisUntilFinished;
				nc=millisUntilFinished/10;
				// With 50 ms ticks this window, 34500 < ms <= 34599, lasts about two ticks.
				if(millisUntilFinished>34500&&millisUntilFinished<=34599){
					bonus_flag =1;
				}else{
					bonus_flag =0;
				}
				// This holds on every tick within such a second, e.g. from 45999 down to 45000 ms,
				// so the rival check and the cup change below repeat about twenty times in a row.
				if(millisUntilFinished/1000%3==0){
					// The rival is consulted only while the round is neither lost nor finished.
					if(end_flg ==0 && sco_flg ==0){
					rivalMessage = ri.riv_dis(stage,riv_ran);
					new_flg = rival.flg();
						if(new_flg){
							ri.reset();
		    				end_flg = 1;
		    				e_flg = 1;
		    				if(back_flg ==0){
		    					showDialog(click_game.this,null, "game over!");
		    				}
						}
					}
					TextView riv_text3 = (TextView) findViewById(R.id.riv_text3);
				    riv_text3.setText(rivalMessage);
					// The old cup is blanked and its flag and all stocks cleared before a new slot
					// and item type are drawn.
					item_dis = (ImageButton)findViewById(item_button[random_place]);
				    item_dis.setImageResource(R.drawable.image_a);
				    water_stock = 0;
					water_g_stock = 0;
					water_s_stock = 0;
					water_zan_stock = 0;
					cup_flag[random_place]=0;

				    // Only random_num 0 and 1 place an item; for 2 and 3 no case runs, the new
				    // slot gets cup_flag 1 with no stock, and the animation plays on the cup just
				    // blanked.
				    random_num = calc.random()%4;
				    random_place= calc.random10()%8;
				    cup_flag[random_place]=1;
					switch(random_num){
					  case 0:
						item_water_g_cnt++;
						// The image is shown either way, but the stock is set only while fewer
						// than three are held.
						if(item_water_g_cnt==5){
							item_water_g_cnt=0;
							item_dis = (ImageButton)findViewById(item_button[random_place]);
						    item_dis.setImageResource(R.drawable.water_g);
							if(water_g_cnt<3){
							    water_g_stock = 1;
							} //if
						}else{
							item_dis = (ImageButton)findViewById(item_button[random_place]);
						    item_dis.setImageResource(R.drawable.water);
							if(water_cnt<3){
							    water_stock =1;
							}//if
						}
						break;
					  case 1:
						item_water_s_cnt++;
						if(item_water_s_cnt ==8){
							item_water_s_cnt=0;
							item_dis = (ImageButton)findViewById(item_button[random_place]);
						    item_dis.setImageResource(R.drawable.water_s);
							if(water_s_cnt<3){
							    water_s_stock =1;
							}
						}else{
							item_dis = (ImageButton)findViewById(item_button[random_place]);
						    item_dis.setImageResource(R.drawable.water_zan);
							water_zan_stock =1;
							}
						break;
					}
					item_dis.startAnimation(anim);
				}
			}

			// On time out: in stage 1 an unfinished round is a loss, a finished round sets
			// clear_flg, and an unfinished round in a later stage does nothing.
			public void onFinish() {
				if(sco_flg == 0){
					if(stage ==1){
			        if(click_ok_flag !=1){
			    		end_flg = 1;
						new_flg = true;
						if(back_flg ==0){
							showDialog(click_game.this,null, "game over!");
						}
			           }
					}
				}else{
					clear_flg =1;
					if(back_flg ==0){
						showDialog(click_game.this,null, "game over!");
					}
				}

		     }

		};

	}

    /**
     * Marks a dialog as open and stops the music; by end_flg and new_flg, OK then goes either to
     * gameover or to game_sub.
     */
    private void showDialog(Activity activity, String title, String text) {
        AlertDialog.Builder ad = new AlertDialog.Builder(activity);
        back_flg =1;
        game_flg =0;
        ad.setTitle(title);
        ad.setMessage(text);

        ad.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            	activity.setResult(Activity.RESULT_OK);
            	if(end_flg ==1  &&new_flg){
            		game_flg=1;
            		// Turns flag into the number of finished burgers for the number extra.
            		flag = flag -1;
            		Intent it = new Intent(click_game.this, gameover.class);
                    it.putExtra("flg",clr_flg);
                    it.putExtra("score",sc);
                    it.putExtra("stage",stage);
                    it.putExtra("number",flag);
                    it.putExtra("end",end_flg);
                    it.putExtra("rival",rival_no);
                    startActivity(it);
                    canc();
                	sound_mana(2);
                	back_flg=0;
                    finish();

            	}else{
            		// Any other result advances the stage, and reaching 3 ends the run. Example:
            		// after five burgers flag is 6, and at stage 3 it becomes 1 with clr_flg set.
            		stage++;
            		game_flg=1;
            		if(stage ==3){

            			flag = flag - 5;
            			end_flg = 1;
            			clr_flg = 1;
            			}
	            	Intent it = new Intent(click_game.this, game_sub.class);
	                it.putExtra("flg",clr_flg);
	                it.putExtra("score",sc);
	                it.putExtra("stage",stage);
	                it.putExtra("number",flag);
	                it.putExtra("end",end_flg);
	                it.putExtra("rival",rival_no);
	                startActivity(it);
	                canc();
	                sound_mana(2);
	                back_flg=0;
	                finish();
            	}
            }
        }) ;

        // The cancel listener re-shows the dialog with text chosen by state: a loss, a finish
        // found at time out, or a finish during play.
        if(end_flg ==1 &&sco_flg==0){
            ad.setOnCancelListener(new OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                	back_flg=0;
            		showDialog(click_game.this,null, "game over!");
                }
              });
        }else{
          if(clear_flg ==1){
              ad.setOnCancelListener(new OnCancelListener() {
                  @Override
                  public void onCancel(DialogInterface dialog) {
            		showDialog(click_game.this,null, "game clear!");
                	back_flg=0;
                  }
                });
          }else{
              ad.setOnCancelListener(new OnCancelListener() {
                  @Override
                  public void onCancel(DialogInterface dialog) {
            		showDialog(click_game.this,null, "go to score view");
                	back_flg=0;
                  }
                });
          }

        }
    	sound_mana(2);

    	// pause_flg never returns to 0, so after any pause in a live round, later dialogs keep the
    	// click player and skip the clear jingle.
    	if(pause_flg==0){
    		hum_snd.release();
    		sound_mana(3);
    	}
        ad.setCancelable(false);
        ad.create();
        ad.show();

      }
	
	
	/**
	 * Called on each burger completion so the next burger starts from an empty gauge.
	 */
	public void setWhite(){
		gauge1.setBackgroundResource(R.drawable.white);
		gauge2.setBackgroundResource(R.drawable.white);
		gauge3.setBackgroundResource(R.drawable.white);
		gauge4.setBackgroundResource(R.drawable.white);
		gauge5.setBackgroundResource(R.drawable.white);
		gauge6.setBackgroundResource(R.drawable.white);
		gauge7.setBackgroundResource(R.drawable.white);
		gauge8.setBackgroundResource(R.drawable.white);
		gauge9.setBackgroundResource(R.drawable.white);
		gauge10.setBackgroundResource(R.drawable.white);
	}

	/**
	 * Re-posts itself every 300 ms until onDestroy removes it. Exactly one branch runs per call, and
	 * each branch that ends a state returns to type 0 with anim_count 0.
	 */
	public void run() {
		if(andhi_move_type ==0){
			eatandhi.setImageResource(eat_andhi[anim_count]);
			anim_count++;
			// Wraps after the fifth frame so the eating loop repeats.
			if(andhi_eat_anim<= anim_count){
			anim_count=0;
			}
			handler.postDelayed(this, DELAY_TIME);
		}//end_if

		if(andhi_move_type ==1){
			hardandhi.setImageResource(hard_andhi[anim_count]);
			anim_count++;
			if( andhi_hard_anim<= anim_count){
				anim_count = 0;
			}
				// Counts hard frames; at 15, about 4.5 s at 300 ms each, the hard state ends and
				// clicks are accepted again.
				reco_cnt ++;
		if(reco_cnt ==15){
			reco_cnt =0;
			hardandhi_flag = 0;
			anim_count = 0;
			andhi_move_type =0;

		}
			handler.postDelayed(this, DELAY_TIME);
		}//end_if




		if(andhi_move_type ==2){
			waterandhi.setImageResource(water_andhi[anim_count]);
			anim_count++;
			// The two water frames play once, about 600 ms, and then the eating loop resumes.
			if( andhi_water_anim<= anim_count){

				anim_count = 0;
				andhi_move_type =0;
			}
			handler.postDelayed(this, DELAY_TIME);
		}//end_if
	}//end_run
	
	
	
    /**
     * Claims the current cup's item: each stock that is set adds one to its counter, and water_zan
     * starts the hard state. Stocks are zeroed, so a second click on the same cup changes nothing.
     */
    public void item(){
    	if(water_stock ==1){
    		water_cnt ++;
			water_stock=0;
				water_text.setText("×"+water_cnt+" ");
    	}
    	if(water_g_stock ==1){
    		water_g_cnt++;
			water_g_stock=0;
				water_g_text.setText("×"+water_g_cnt+" ");
		}if(water_s_stock == 1){
			water_s_cnt++;
			water_s_stock =0;
			water_s_text.setText("×"+water_s_cnt+" ");
		}
		if(water_zan_stock ==1){
			hardandhi_flag =1;
			anim_count=0;
			andhi_move_type = 1;
			water_zan_stock=0;
		}
    }

	/**
	 * Stops both clocks and calls the static resets of rival and andhi_fan; the finishing paths
	 * and every exit to another screen call it.
	 */
	public void canc(){
		timer.cancel();
		timer2.cancel();
		rival.reset();
		andhi_fan.home_reset();
	}


    /**
     * メニューの生成時に呼ばれる
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Item 0 does nothing when chosen; item 1 opens the quit dialog.
        menu.add(0, 0, 0, "CLOSE").setIcon(R.drawable.tomato);
        menu.add(0, 1, 0, "TITLE").setIcon(R.drawable.tomato);

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * メニューでアイテムが選択されたときに呼ばれる
     */
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        boolean ret = true;
        switch(item.getItemId()) {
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
	 * Pauses the round behind a yes/no dialog. Yes returns to fec_menu; no rebuilds both timers
	 * from now_time, because CountDownTimer.start would restart from the full length.
	 */
	private void finishDlg(Activity activity) {

		AlertDialog.Builder finishDlg = new AlertDialog.Builder(this);
		finishDlg.setMessage(R.string.finish_dialog_title);
	    timer.cancel();
	    timer2.cancel();
		back_flg=1;

		finishDlg.setPositiveButton(R.string.dialog_yes,
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(click_game.this,fec_menu.class);
					startActivity(intent);
					canc();
					game_flg=1;
		            back_flg=0;
					sound_mana(2);
					finish();
				}
			});

		finishDlg.setNegativeButton(R.string.dialog_no,
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
		            back_flg=0;
		            st_time =now_time;
		    		timer_mana();
		    		timer.start();
		    		timer2.start();

				}
			});

		finishDlg.setCancelable(false);
		AlertDialog alertDialog = finishDlg.create();
		alertDialog.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){

		// Back opens the same quit dialog as the TITLE item; every key returns false, and
		// super.onKeyDown is never called.
		if(keyCode == KeyEvent.KEYCODE_BACK){
		    timer.cancel();
		    timer2.cancel();
			back_flg =1;
			AlertDialog.Builder finishDlg = new AlertDialog.Builder(this);
			finishDlg.setMessage(R.string.finish_dialog_title);
			finishDlg.setPositiveButton(R.string.dialog_yes,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(click_game.this,fec_menu.class);
							startActivity(intent);
							canc();
							game_flg=1;
				            back_flg=0;
							sound_mana(2);
							finish();
						}
					});

				finishDlg.setNegativeButton(R.string.dialog_no,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
				            st_time =now_time;
							back_flg=0;
				    		timer_mana();
				    		timer.start();
				    		timer2.start();

						}
					});

				finishDlg.setCancelable(false);
				AlertDialog alertDialog = finishDlg.create();
				alertDialog.show();
		}//end_if

		return false;
	}
	/**
	 * num 0 starts looping background music in place of the last player, 1 replays the click sound,
	 * 2 releases the music, and anything else plays the clear jingle. Nothing plays unless sound
	 * holds "ON".
	 */
	private void sound_mana(int num){
	    if(sound=="ON"){
		    	if(num ==0){
		    		game_bgm.release();
		    		game_bgm = MediaPlayer.create(this, R.raw.game_bgm);
		    		game_bgm.start();
		    		game_bgm.setLooping(true);
			    	m_flg =1;
		    	}else if(num==1){
		    		// The click sound stays silent while a dialog is open.
		    		if(back_flg !=1){
		    		hum_snd.seekTo(0);
		    		hum_snd.start();
			    	m_flg =1;
		    		}
		    	}else if(num ==2){
		    		game_bgm.release();
			    	m_flg =0;
		    	}else{
		    		clear.start();
			    	m_flg =1;
		    	}
	    }
	}

	@Override
	public void onPause()
	{
	    super.onPause();
	    // Only a live round releases the music and sets r_flg, so that onResume restarts it.
	    if(game_flg ==0){
		    sound_mana(2);
		    r_flg=1;
		    pause_flg =1;
	    }

	   // Saves the remaining time, because the cancelled timers are rebuilt from it on resume.
	   st_time = now_time;
	   timer.cancel();
	   timer2.cancel();


	}
	@Override
	public void onResume(){
	    super.onResume();
           // Music restarts only if this pause released it and the round has neither ended nor
           // been scored.
           if(sound=="ON" && game_flg ==0 && r_flg ==1){
	        	   if(end_flg ==1 || sco_flg==1 ||clr_flg ==1){
	        	   }else {
	        		   sound_mana(0);	r_flg =0;
	        	   }
           }
	   // This also runs right after onCreate, so it is where the timers first start; while a
	   // dialog is open they are built but not started.
	   st_time =now_time;
	   timer_mana();
       if(back_flg ==0){	timer.start();	timer2.start();}
	}
	@Override
	public void onDestroy(){
	    super.onDestroy();
	    // The animation ends with the screen, and its players are released.
	    handler.removeCallbacks(this);
	    hum_snd.release();
	    clear.release();
	    game_bgm.release();
	}
}
