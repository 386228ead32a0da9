/*
 * Shows the screen between stages of the game, picked in onCreate from the Stage and End extras.
 * The branches are rival selection (stage 0, end 0), a start screen for stage 4, a result screen
 * for stage 5, and clear or all-clear screens for stages 1 to 3. Any other combination sets no
 * layout. Each branch wires buttons whose listeners play a sound through sound(), fill an Intent
 * with the Score, Stage and Rival keys, start the next activity and finish this one. The three
 * MediaPlayers are created in onCreate, played or released by sound(), and released again in
 * onDestroy; menuflag decides whether the options menu gets items.
 */
package jp.co.welsaza.fec_menu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

public class game_sub extends Activity {
	/**
	 * Holds the sound setting string, read again from fec.sound_setting() on every sound() call.
	 */
	private String sound;
	private MediaPlayer game_clear; /* オブジェクト作成 */
	private MediaPlayer stage_clear; /* オブジェクト作成 */
	private MediaPlayer btn; /* オブジェクト作成 */
	/**
	 * Intent extra keys shared by the screens in this package; gameover reads its extras through
	 * game_sub.Score, game_sub.Stage and game_sub.Number.
	 */
	static public final String Score = "score"; /* スコア */
	static public final String Time = "time"; /* 時間 */
	static public final String Stage = "stage"; /* ステージ */
	static public final String Number = "number"; /* 個数 */
	static public final String Flg = "flg"; /* フラグ */
	static public final String End = "end"; /* エンドフラグ */
	static public final String Rival = "rival"; /* ライバルフラグ */
	private ImageButton item_help; /* アイテム使用方法ボタン */
	/**
	 * Set to 1 in onStop; nothing in this class sets it back.
	 */
	public static int pause_flg=0;
	ImageView TAMA;
    ImageView SHIRO;
    ImageView Michelle;
    ImageView Kathy;
    ImageView Brian;
    ImageView Ohama;
	RadioGroup radioGroup;
	private Button next; /* ネクストボタン */
	private Button game_start; /* スタートボタン */
	private Button record; /* レコードボタン */
	private Button title; /* タイトルボタン */
	/**
	 * Copied from the extras in onCreate; getInt returns 0 for any key the caller did not put, so
	 * a caller that sends only Score and Stage leaves the rest at 0.
	 */
	private	int score,stage,number,clr_flg,end_flg,rival_no; /* 前ステージからのデータ */
	fec_menu fec = new fec_menu(); /* fec_menuのオブジェクト作成 */
	/**
	 * 1 only on the rival selection and stage 4 screens; onCreateOptionsMenu adds its items only
	 * then.
	 */
	private int menuflag = 0; /* メニューフラグ */
	/**
	 * Set to 1 when a locked rival is picked; the start listener launches the game only while it
	 * is not 1.
	 */
	private int error_flg = 0; /* エラーフラグ */
	/**
	 * Value from Db.getCFlg compared with 4, 5 and 6 to decide whether rivals 4, 5 and 6 can be
	 * chosen.
	 */
	private int riv_no = 0; /* 取得ライバル番号 */
	/**
	 * Index i stands for rival number i + 1, the same numbering passed as the Rival extra and to
	 * Db.update_sel.
	 */
	RadioButton radio[] = new RadioButton[6]; /* RadioButton配列 */
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/* 前ステージからのデータを取得 */
		Bundle extras = getIntent().getExtras();
		// Each getInt gives 0 when the key is absent, so stage 0 and end_flg 0 also result from an
		// Intent that carries neither key.
		score = extras.getInt(Score);
		stage = extras.getInt(Stage);
		number = extras.getInt(Number);
		clr_flg = extras.getInt(Flg);
		end_flg = extras.getInt(End);
		rival_no = extras.getInt(Rival);

		// Created once per activity; sound() starts or releases them, and onDestroy releases all
		// three.
		game_clear = MediaPlayer.create(this, R.raw.game_clear); /* サウンドリソース */
		stage_clear = MediaPlayer.create(this, R.raw.stage_clear); /* サウンドリソース */
		btn = MediaPlayer.create(this, R.raw.btn); /* サウンドリソース */

		/* ライバル選択 */
		if(stage == 0 && end_flg == 0)
		{ 
			/* 解放済みライバル番号をDBより取得 */
			riv_no = Db.getCFlg(getApplicationContext());
			// Rival selection screen. rival_Dialog restarts this activity with Stage 0 and no End
			// extra, so it comes back here.
			setContentView(R.layout.prep_start); /* 画面設定 */
	       	TAMA = (ImageView) findViewById(R.id.TAMA); /* タマ部分の画像 */
	       	SHIRO = (ImageView) findViewById(R.id.SHIRO); /* シロ部分の画像 */
	       	Ohama = (ImageView) findViewById(R.id.Ohama); /* オハマ部分の画像 */
	    	// Each locked rival shows the humei image instead of its own. For example, riv_no 5
	    	// shows TAMA and SHIRO, while Ohama stays humei.
	    	if(riv_no >= 4){
	    		TAMA.setBackgroundResource(R.drawable.tama); /* 解放されているので表画像を表示 */
	    	} else {
	    		TAMA.setBackgroundResource(R.drawable.humei); /* 解放されていないので無画像を表示 */
	    	} if(riv_no >= 5){
	    		SHIRO.setBackgroundResource(R.drawable.neko); /* 解放されているので表画像を表示 */
	    	} else {
	    		SHIRO.setBackgroundResource(R.drawable.humei); /* 解放されていないので無画像を表示 */
	    	} if(riv_no >= 6){
	    		Ohama.setBackgroundResource(R.drawable.oha); /* 解放されているので表画像を表示 */
	    	} else {
	    		Ohama.setBackgroundResource(R.drawable.humei); /* 解放されていないので無画像を表示 */
	    	}
	        // The radio order must match the rival numbers: radio[k] is rival k+1, and the
	        // preselection below subtracts 1 from the stored rival number to find its button.
	        radio[0] = (RadioButton) findViewById(R.id.radio_Miche); /* ラジオボタン関連付け */
	        radio[1] = (RadioButton) findViewById(R.id.radio_Kathy); /* ラジオボタン関連付け */
	        radio[2] = (RadioButton) findViewById(R.id.radio_Brian); /* ラジオボタン関連付け */
	        radio[3] = (RadioButton) findViewById(R.id.radio_TAMA); /* ラジオボタン関連付け */
	        radio[4] = (RadioButton) findViewById(R.id.radio_SHIRO); /* ラジオボタン関連付け */
	        radio[5] = (RadioButton) findViewById(R.id.radio_Ohama); /* ラジオボタン関連付け */
	        /* 前回選択されたライバルのチェック */
	        radio[Db.getRival(getApplicationContext())-1].setChecked(true);
	
	        menuflag = 1; /* メニューフラグ */
			/* スタートボタン押下時 */
			game_start = (Button)findViewById(R.id.btn1); 
			game_start.setBackgroundResource(R.drawable.pre_bt); /* スタートボタンを設定 */
			// Score and Stage are reset to 0, and the rival comes from the first checked radio.
			// Rivals 1 to 3 are always accepted; rival k from 4 to 6 is accepted only when riv_no
			// >= k. For example, riv_no 4 with radio[4] checked fails 4 >= 5, so the dialog opens
			// and the game is not started.
			game_start.setOnClickListener(new View.OnClickListener() {
				public void onClick(View e) {
					sound(0); /* 効果音 */
					Intent i = new Intent(game_sub.this, command_game.class);
					/* 選択されたステージ情報を格納 */
					i.putExtra(Score, 0);
					// Stage 0 is sent to command_game.
					i.putExtra(Stage, 0);
					/* 選択されたライバルを判断 */
					if(radio[0].isChecked()){
						i.putExtra(Rival, 1);
						// Db.update_sel stores the pick, which Db.getRival later returns to
						// preselect the same radio button.
						Db.update_sel(1,getApplicationContext());
					} else if(radio[1].isChecked()) {
						i.putExtra(Rival, 2);
						Db.update_sel(2,getApplicationContext());
					} else if(radio[2].isChecked()) {
						i.putExtra(Rival, 3);
						Db.update_sel(3,getApplicationContext());
					} else if(radio[3].isChecked()){
	
						if(riv_no >= 4){
							i.putExtra(Rival, 4);
							Db.update_sel(4,getApplicationContext());
						} else {
							// error_flg is never set back to 0. After one locked pick, the start
							// button on this instance will never launch the game. rival_Dialog
							// reopens this screen to recover from that.
							error_flg = 1;
							rival_Dialog("You cannot yet choose this character!!");	
						}
					} 
					else if(radio[4].isChecked()) {
						if(riv_no >= 5){
							i.putExtra(Rival, 5);
							Db.update_sel(5,getApplicationContext());
						} else {
							error_flg = 1;
							rival_Dialog("You cannot yet choose this character!!");	
						}
					} else if(radio[5].isChecked())
					{
						if(riv_no >= 6){
							i.putExtra(Rival, 6);
							Db.update_sel(6,getApplicationContext());
						} else {
							error_flg = 1;
							rival_Dialog("You cannot yet choose this character!!");	
						}
					}
					/* ゲーム画面へ遷移 */
					if(error_flg != 1)
					{
					// If no radio is checked, no branch runs and error_flg stays 0, so the game
					// starts with no Rival extra.
					startActivity(i);
					finish(); }
				}
			});

			item_help = (ImageButton)findViewById(R.id.item_help); /* アイテム説明画面ボタンを設定 */
			item_help.setBackgroundResource(R.drawable.help);
			item_help.setOnClickListener(new View.OnClickListener() {
		            public void onClick(View v) {
		            	// The dialog is final so that the OK listener can dismiss it.
		            	final Dialog dialog = new Dialog(game_sub.this);
		                dialog.setContentView(R.layout.dialog_layout);
		                dialog.setTitle("◆ＨＥＬＰ");
		                dialog.findViewById(R.id.OK).setOnClickListener(new View.OnClickListener(){
		    				public void onClick(View arg0) {
		    						dialog.dismiss();
		    				}
		                });
		                dialog.show();
		            }
			});
		}
		/* ベイビーステージトランジション */
		else if(stage == 4)
		{
			// Stage 4 start screen. The button sends Score 0 and Stage 4 to command_game with no
			// Rival extra.
			setContentView(R.layout.sec_start);
			menuflag = 1;
			/* スタートボタン押下時 */
			game_start = (Button)findViewById(R.id.btn1);
			game_start.setBackgroundResource(R.drawable.pre_bt2);
			game_start.setOnClickListener(new View.OnClickListener() {
						public void onClick(View e) {
							//ボタン押下音
							sound(0);
							/* ゲーム画面へ遷移 */
							Intent i = new Intent(game_sub.this, command_game.class);
							i.putExtra(Score, 0);
							i.putExtra(Stage, 4);
							startActivity(i);
							finish();
						}
						});
		}
		/* ロングステージトランジション */
		else if(stage == 5)
		{
			// Stage 5 result screen, showing the count and the score with the game_clear sound.
			setContentView(R.layout.game_sub2);
	        LinearLayout back = (LinearLayout)findViewById(R.id.sub2_back);
	        back.setBackgroundResource(R.drawable.secc_back);
			/* 選択された個数を設定 */
			TextView tv2 = (TextView) findViewById(R.id.num_text);
			tv2.setText("×" + number);
			/* ハイスコア表示 */
			TextView tv1 = (TextView) findViewById(R.id.new_text1);
			tv1.setText("POINTS :" + score);
			sound(3);
			/* 未解放ライバルが存在し、個数15以上だった場合、ライバル解放 */
			if((Db.getCFlg(getApplicationContext()) < 5 ) && (number >= 15))
			{
				// Runs when Db.getCFlg is below 5 and number is 15 or more. For example, number 15
				// calls Db.update(5,...) and shows the dialog, while 14 does not. The selection
				// screen compares Db.getCFlg with 5 to allow rival 5.
				Db.update(5,getApplicationContext());
				AlertDialog.Builder ad = new AlertDialog.Builder(this);
				ad.setMessage("New rival appeared !!");
				ad.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
						setResult(RESULT_OK);
						}
						});
					// With cancelable false, the back key cannot close the dialog; only OK can.
					ad.setCancelable(false);
					ad.create();
					ad.show();
			}
			/* タイトルボタン押下時 */
			title = (Button)findViewById(R.id.btn2);
			title.setBackgroundResource(R.drawable.title_button);
			title.setOnClickListener(new View.OnClickListener() {
						public void onClick(View e) {
							//ボタン押下音
							sound(0);
							// sound(4) reaches the final else in sound(), which releases
							// game_clear.
							sound(4);
							andhi_fan.home_reset();
							Intent i = new Intent(game_sub.this, fec_menu.class);
							startActivity(i);
							finish();
						}
						});
		}
		/* 通常ステージ / 全ステージクリア */
		else if(stage == 1 || stage == 2 || stage == 3)
		{
			// All-clear case. The boolean from Db.insert picks the layout: true gives game_sub
			// with a record button that leads to Recode, false gives game_sub2 with only the title
			// button.
			if(end_flg == 1 && stage == 3)
			{
				/* 全ステージクリア時（スコアランク登録） */
				if(Db.insert(clr_flg, score, number, stage,getApplicationContext()))
				{
					setContentView(R.layout.game_sub);
			        LinearLayout clr_lay = (LinearLayout)findViewById(R.id.clr_lay);
				    clr_lay.setBackgroundResource(R.drawable.c_back);

					/* 選択された個数を設定 */
					TextView tv2 = (TextView) findViewById(R.id.num_text);
					tv2.setText("×" + number);
					/* ハイスコア表示 */
					TextView tv1 = (TextView) findViewById(R.id.new_text1);
					tv1.setText("POINTS :" + score);
					sound(3);
					/* ランキング確認ボタン押下時 */
					record = (Button)findViewById(R.id.btn1);
					record.setBackgroundResource(R.drawable.reco_button);
					record.setOnClickListener(new View.OnClickListener() {
								public void onClick(View e) {
									//ボタン押下音
									sound(0);
									sound(4);
									/* ランキング画面へ遷移 */
									Intent i = new Intent(game_sub.this, Recode.class);
									// Recode receives only the score.
									i.putExtra(Score, score);
									startActivity(i);
									finish();
								}
								});
				} else {
					setContentView(R.layout.game_sub2);
					sound(3);
					/* 選択された個数を設定 */
					TextView tv2 = (TextView) findViewById(R.id.num_text);
					tv2.setText("×" + number);
					/* ハイスコア表示 */
					TextView tv1 = (TextView) findViewById(R.id.new_text1);
					tv1.setText("POINTS :" + score);

				}
			} else {

				// Ordinary stage clear. Only stages 1 and 2 with end_flg 0 give the next button a
				// listener; stage 3 with end_flg 0, or any other end_flg, leaves it without one.
				setContentView(R.layout.game_sub);
				/* ネクストボタン押下時 */
				next = (Button)findViewById(R.id.btn1);
				next.setBackgroundResource(R.drawable.next);
				/* イーストステージをクリアした場合 */
				if(end_flg == 0 && stage == 1)
				{
					sound(1);
					// number is overwritten before the text below reads it. After stage 1 the count
					// shown is always 7, and after stage 2 it is always 5, not the value passed
					// in.
					number = 7;
					// Stage 1 goes on to click_game with the same stage, score and rival. sound(2)
					// releases stage_clear rather than playing it.
					next.setOnClickListener(new View.OnClickListener() {
								public void onClick(View e) {
									//ボタン押下音
									sound(2);
									/* 次ステージへ遷移 */
									Intent i = new Intent(game_sub.this, click_game.class);
									i.putExtra(Score, score);
									i.putExtra(Stage, stage);
									i.putExtra(Rival, rival_no);
									startActivity(i);
									finish();
								}
								});
				/* ベイビーステージクリアし、ウエストステージへ */
				} else if(end_flg ==0 && stage == 2)
				{
					sound(1);
					number = 5;
					next.setOnClickListener(new View.OnClickListener() {
								public void onClick(View e) {
									//ボタン押下音
									sound(2);
									/* ロングステージトランジション画面へ遷移 */
									Intent i = new Intent(game_sub.this, command_game.class);
									i.putExtra(Score, score);
									i.putExtra(Stage, 2);
									i.putExtra(Rival, rival_no);
									startActivity(i);
									finish();
								}
								});
				}
				
				/* 選択された個数を設定 */
				TextView tv2 = (TextView) findViewById(R.id.num_text);
				tv2.setText("×" + number);
				/* ハイスコア表示 */
				TextView tv1 = (TextView) findViewById(R.id.new_text1);
				tv1.setText("POINTS : " + score);
			}
			/* タイトルボタン押下時 */
			title = (Button)findViewById(R.id.btn2);
			title.setBackgroundResource(R.drawable.title_button);
			title.setOnClickListener(new View.OnClickListener() {
						public void onClick(View e) {
							//ボタン押下音
							sound(0);
							sound(4);
							andhi_fan.home_reset();
							Intent i = new Intent(game_sub.this, fec_menu.class);
							startActivity(i);
							finish();
						}
						});
		}
	}
	/* キー無効化 */
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		// Only ACTION_DOWN of the D-pad keys and back is consumed; returning true stops the event,
		// so back does not close the screen. Other keys and all ACTION_UP events go to super.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_DPAD_CENTER:
				return true; 
			case KeyEvent.KEYCODE_DPAD_UP:
				return true;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				return true;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				return true;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				return true;
			case KeyEvent.KEYCODE_BACK:
				return true; //戻るボタンを無効に
			}
		}

		return super.dispatchKeyEvent(event);
	}
	/* メニューセットアップ */
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids are Menu.NONE (0) for CLOSE and Menu.NONE+1 (1) for TITLE; onMenuItemSelected
		// switches on these ids.
		if(menuflag==1){ 
			/* メニュー表示(閉じる) */
			menu.add(Menu.NONE, Menu.NONE, Menu.NONE, "CLOSE").setIcon(R.drawable.tomato);
			/* メニュー表示(タイトルへ戻る) */
			menu.add(Menu.NONE, Menu.NONE+1, Menu.NONE,"TITLE").setIcon(R.drawable.tomato);
		}
    	return super.onCreateOptionsMenu(menu);
	}
	/* メニュー選択 */
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
	    // CLOSE returns true without doing anything else; TITLE plays the button sound, releases
	    // game_clear, calls andhi_fan.home_reset() and opens fec_menu.
	    switch (item.getItemId()) {
	        case Menu.NONE:
	        break;
	        /* タイトルメニュー押下時 */
	        case Menu.NONE+1:
			//ボタン音
			sound(0);
			sound(4);
			andhi_fan.home_reset();
			Intent i = new Intent(game_sub.this, fec_menu.class);
			startActivity(i);
			finish();
			break;
	    default:
	        return super.onMenuItemSelected(featureId, item);
	    }
	    return true;
	}
	/* 未解放ライバル選択時のダイアログ */
	private void rival_Dialog(String Message){
		// OK restarts this activity with Score 0 and Stage 0. The new instance takes the rival
		// selection branch with its own error_flg at 0.
		AlertDialog.Builder ad = new AlertDialog.Builder(this);
		ad.setMessage(Message);
		ad.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,
					int whichButton) {
				setResult(RESULT_OK);
				Intent i = new Intent(game_sub.this, game_sub.class);
				i.putExtra(Score, 0);
				i.putExtra(Stage, 0);
				startActivity(i);
				finish();
				}
				});
			ad.setCancelable(false);
			ad.create();
			ad.show();
	}
	/**
	 * When the setting is "ON": 0 starts btn, 1 starts stage_clear, 2 releases stage_clear, 3
	 * starts game_clear, and any other number releases game_clear.
	 */
	public void sound(int num)
	{
		/* 効果音周り */
		sound = fec.sound_setting(); /* サウンド設定取得 */
		if( sound == "ON" ){ /* サウンドON時 */
			if(num == 0)
				btn.start();
			else if(num == 1)
				stage_clear.start();
			else if(num == 2)
				stage_clear.release();
			else if(num == 3)
				game_clear.start();
			else
				game_clear.release();
		}
	}
	//終了処理
	@Override
	public void onStop() {
		super.onStop();
		// Marks that the activity has left the foreground.
		pause_flg=1;
	}
	@Override
	public void onDestroy() {
		// Releases all three players, including any that sound() has already released.
		super.onDestroy();
		/* サウンドリソース解放 */
		game_clear.release();
		stage_clear.release();
		btn.release();
	}
}
