/*
 * Title screen that plays a looping BGM and offers buttons to game_sub (score 0, stage 0), to
 * rule, and to Recode (score 0). It also provides an exit dialog, a sound toggle and, when
 * Db.sec_flg is 1, a secret button that starts game_sub at stage 4. The static sound string is
 * shared with other screens through sound_setting. The static pause flags read by andhi_fan.home
 * decide whether a new instance shows itself or finishes at once. game_flg marks a move to another
 * screen, m_flg that title_bgm is playing, and dialog_flag and dialog_flag2 that the exit or rival
 * dialog is open; onPause and onResume use these to stop, restart or finish.
 */
package jp.co.welsaza.fec_menu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

public class fec_menu extends Activity {
	int cnt = 0;

	/**
	 * Stage sent to game_sub by the secret button; set to 4 when that button is shown.
	 */
	int stage = 0;

	private Button start;							//スタートボタン
	private Button recode;							//レコードボタン
	private Button rule;							//ルールボタン
	private Button end;								//終わるボタン
	private Button secret;							//secret
	private ImageButton sound_button;
	/**
	 * Static, so the ON/OFF choice survives leaving and re-creating this screen and is what Recode
	 * reads through sound_setting.
	 */
	protected static String sound = "ON";		//音を設定

	/**
	 * Read by andhi_fan.home along with the other screens' flags; cleared by home_reset and by
	 * onResume after restarting the music.
	 */
	public static int pause_flg = 0;			//menuから帰るため

	//画面遷移のスペシャルテクニック
	private int game_flg = 0;				//フラッグ初期化（BGMをかどうかに設定）
	/**
	 * 1 while title_bgm is playing; it prevents a second looping player and also blocks
	 * sound_btn_start.
	 */
	private int m_flg = 0;					//BGMのスタートストップ
	/**
	 * Must be 1, together with the other conditions, for the first restart case in onResume.
	 */
	private int r_flg = 0;					//detchkeyでのBGMの設定

	private MediaPlayer btn;				//ボタン音
	private MediaPlayer title_bgm;			//メニューのBGM

	private int game_end_flg = 0;			//終了フラッグ

	/**
	 * Both start at 3 and are set to 1 while the exit dialog (dialog_flag) or the rival dialog
	 * (dialog_flag2) is up, then back to 0 on NO or OK; onPause keeps the activity alive while
	 * either one is 1.
	 */
	private int dialog_flag = 3;
	private int dialog_flag2 = 3;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		//--------------
		// dialog解除用
		//--------------
		if(dialog_flag == 1){
			andhi_fan.home_reset();
			finish();
		}else if(dialog_flag2 == 1){
			andhi_fan.home_reset();
			finish();
		}else if(andhi_fan.home() == true){
			//---------------------------------
			//  画面遷移のスペシャルテクニック
			//---------------------------------
			//---------------------------------------
			//   敵，クリックをやられてきた場合
			//---------------------------------------
			andhi_fan.home_reset();
			// Some screen's pause flag was set, so the flags are cleared and this instance closes
			// without building the menu.
			finish();
		}else{
			/**---------------------------------------------------------
			    通常時
			 ---------------------------------------------------------*/

			game_end_flg = 0;	//ダイアログYEsの場合閉じる
			game_flg = 0;		//フラッグ初期化

			//---------------------------------
			//       サウンド設定
			//---------------------------------
			sound_button = (ImageButton)findViewById(R.id.snd_button);
			// Music starts here only when sound is ON and no BGM runs yet, and the toggle shows
			// the on image only in that case.
			if(sound == "ON" && m_flg == 0){
				sound_bgm_start();
				sound_button.setImageResource(R.drawable.on);
			}else{
				sound_button.setImageResource(R.drawable.off);
			}

			sound_button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					// Order matters in both branches: sound becomes ON before sound_bgm_start, and
					// sound_stop runs before sound becomes OFF, because both helpers act only
					// while sound reads ON.
					if(sound == "OFF") {
						sound_button.setImageResource(R.drawable.on);
						sound = "ON";
						sound_bgm_start();
					}else{
						sound_button.setImageResource(R.drawable.off);
						sound_stop();
						sound = "OFF";
					}
				}
			});

			//---------------------------------
			//       スタートボタン設定
			//---------------------------------
			start = (Button)findViewById(R.id.start_button);
			start.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					// Set first so the onPause caused by finish skips its teardown; sound_stop
					// runs before sound_btn_start because the button sound plays only while m_flg
					// is 0.
					game_flg = 1;
					sound_stop();
					sound_btn_start();
					//--------------
					//  データ送る
					//--------------

					Intent intent = new Intent(fec_menu.this, game_sub.class);
					// game_sub gets a fresh run with score 0 and stage 0.
					intent.putExtra("score",0); //初期はスコアは0

					intent.putExtra("stage",0); //初期はステージは0

					startActivity(intent);
					finish();		//本アプリ終了
				}
			});

			//---------------------------------
			//       ルールボタン設定
			//---------------------------------
			rule = (Button)findViewById(R.id.rule_button);
			rule.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					game_flg = 1;
					sound_stop();
					sound_btn_start();
					//--------------
					//  データ送る
					//--------------

					Intent intent = new Intent(fec_menu.this, rule.class);
					startActivity(intent);
					finish();		//本アプリ終了
				}
			});

			//---------------------------------
			//       レコードボタン設定
			//---------------------------------
			recode = (Button)findViewById(R.id.recode_button);
			recode.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					game_flg = 1;
					sound_stop();
					sound_btn_start();
					//--------------
					//  データ送る
					//--------------

					Intent intent = new Intent(fec_menu.this, Recode.class);
					// With score 0 passed, Recode colours any row that scored 0.
					intent.putExtra("score",0);//レコードまで0を送る

					startActivity(intent);
					finish();		//本アプリ終了
				}
			});

			//---------------------------------
			//       終わるボタン設定
			//---------------------------------
			end = (Button)findViewById(R.id.end_button);
			end.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					// The title is null, so the dialog shows only the message.
					showDialog(fec_menu.this,null,
							"Do you finish the game?");
				}
			});

			//---------------------------------
			//       データベース設定
			//---------------------------------

			Db.insert(0, 0, -1, 0, getApplicationContext());
			// A sec_flg of 1 reveals the secret button; otherwise the button keeps the layout's
			// look and gets no listener.
			if(Db.sec_flg == 1){
				//---------------------------------------
				//    4回敵をクリアした場合 SECRET
				//---------------------------------------

				if(Db.getCFlg(getApplicationContext()) < 4){

					//敵を倒した回数を設定
					Db.update(4,getApplicationContext());
					dialog_flag2 = 1;

					AlertDialog.Builder ad = new AlertDialog.Builder(this);  //AlertDialogオブジェクトの作成

					ad.setMessage("New rival appeared !!"); //message
					ad.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							setResult(RESULT_OK);//RESULTコードを送る

							dialog_flag2 = 0;

							game_end_flg = 0;	//ダイアログYEsの場合閉じる
						}
					});

					// Not cancelable, so OK, which clears dialog_flag2, is the only way to close
					// it.
					ad.setCancelable(false);//キャンセルできないようにする
					ad.create();//AlertDialogの作成
					ad.show();//AlertDialogの表示
				}

				stage = 4; //SECRET STAGEの設定


				secret = (Button)findViewById(R.id.secret_button);
				secret.setBackgroundResource(R.drawable.secret);
				secret.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						game_flg = 1;
						sound_stop();
						sound_btn_start();
						//--------------
						//  データ送る
						//--------------

						Intent intent = new Intent(fec_menu.this, game_sub.class);
						intent.putExtra("score",0); //初期はスコアは0

						// Sends the secret stage 4 instead of 0.
						intent.putExtra("stage",stage); //SECRET STAGEに飛ばす

						startActivity(intent);
						finish();		//本アプリ終了
					}
				});
			}

		}
	}
	//-----------------------------------------------------------------
	//	ユーザーの決定によってダイアログを戻す
	//	@param 
	//	@return
	//-----------------------------------------------------------------
	private void showDialog(final Activity activity, String title, String text) {
		AlertDialog.Builder ad = new AlertDialog.Builder(activity);
		ad.setTitle(title);
		ad.setMessage(text);

		//--------------------------
		//    終わらせる場合
		//--------------------------
		dialog_flag = 1;
		// dialog_flag was set to 1 before the dialog appears, so an onPause while it is up keeps
		// the activity alive; YES clears every pause flag and finishes, while NO clears
		// dialog_flag.
		ad.setPositiveButton("YES", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				activity.setResult(RESULT_OK);//RESULTコードを送る
				game_end_flg = 1;	//ダイアログYEsの場合閉じる
				game_flg = 0;			//apに戻れるように
				andhi_fan.home_reset();
				finish();
			}
		});

		//--------------------------
		//    終わらせない場合
		//--------------------------
		ad.setNegativeButton("NO", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				activity.setResult(RESULT_OK);//RESULTコードを送る
				game_flg = 0;					//apに戻れるように
				dialog_flag = 0;
			}
		});

		ad.create();//AlertDialogの作成
		ad.show();//AlertDialogの表示
	}


	//-----------------------------------------------------------------
	//	Event
	//	@param Event not_used
	//	@return boolean
	//-----------------------------------------------------------------
	@Override
	public boolean dispatchKeyEvent(KeyEvent event){	//ボタン処理
		// Consumes key-down events of the D-pad keys, as in Recode.
		if (event.getAction() == KeyEvent.ACTION_DOWN)	//ボタンが押された
		{
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_DPAD_UP:
			case KeyEvent.KEYCODE_DPAD_DOWN:
			case KeyEvent.KEYCODE_DPAD_LEFT:
			case KeyEvent.KEYCODE_DPAD_RIGHT:
			case KeyEvent.KEYCODE_DPAD_CENTER:
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}//ボタン処理


	//-----------------------------------------------------------------
	//	Event
	//	@param Event not_used
	//	@return boolean
	//-----------------------------------------------------------------
	@Override			//keyevent
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
		if(keyCode == KeyEvent.KEYCODE_BACK){

			//-------------------------------------
			//       keycode == KEYCODE_BACK
			//-------------------------------------

			AlertDialog.Builder finishDlg = new AlertDialog.Builder(this);
			// Back shows a non-cancelable exit question instead of closing, with the flags handled
			// as in showDialog.
			finishDlg.setMessage(R.string.finish_dialog_title);						//**終了処理

			dialog_flag = 1;
			finishDlg.setPositiveButton(R.string.dialog_yes, new DialogInterface.OnClickListener() {	//ＯＫが押されたら
				public void onClick(DialogInterface dialog, int which) {				//プログラムを終了

					game_end_flg = 1;	//ダイアログYEsの場合閉じる
					game_flg = 0;			//apに戻れるように
					andhi_fan.home_reset();
					finish();

				}
			});

			finishDlg.setNegativeButton(R.string.dialog_no, new DialogInterface.OnClickListener(){	//キャンセルが押されたら
				public void onClick(DialogInterface dialog, int which){				//なにもせずにダイアログを閉じる
					game_flg = 0;					//apに戻れるように
					dialog_flag = 0;
				}
			});
			finishDlg.setCancelable(false);

			AlertDialog alertDialog = finishDlg.create();
			alertDialog.show();

		}
		// Returns false for every key, Back included.
		return false;
	}   

	//-----------------------------------------------------------------
	//	ミニマイズ
	//-----------------------------------------------------------------
	@Override        //アプリにホームボタンを押したら
	public void onPause(){
		super.onPause();
		// game_flg is 0 when the pause does not come from one of this screen's buttons, such as
		// the Home key. In that case the music stops and, unless a dialog is marked open, the
		// flags are cleared and the screen finishes. Example: Home with no dialog finishes the
		// menu, while Home with the exit dialog up leaves it alive.
		if(game_flg == 0){
			sound_stop();

			game_end_flg = 1;

			//dialogがでたら有効
			if(dialog_flag !=1 && dialog_flag2 != 1){
				andhi_fan.home_reset();
				finish();
			}
		}
	}


	//-----------------------------------------------------------------
	//	リロード
	//-----------------------------------------------------------------
	@Override        //再びアプリを起動したら
	public void onResume(){
		super.onResume();
		// && binds tighter than ||, so three cases are joined: the full five-part check, sound ON
		// with dialog_flag at 1, or sound ON with dialog_flag2 at 1. In the dialog cases the music
		// may still be playing, and then sound_bgm_start does nothing because m_flg is 1.
		if(sound == "ON" && game_flg == 0 && m_flg == 0 && r_flg == 1 && pause_flg == 1 || sound == "ON" && dialog_flag == 1 || sound == "ON" && dialog_flag2 == 1){
			sound_bgm_start();	//メインのBGMのスタート
			r_flg = 0;			//0に戻す.無限BGMを再生を防ぐ
			pause_flg = 0;		//続きを再開する
		}
	}

	//-----------------------------------------------------------------
	//	 押された際の音
	//-----------------------------------------------------------------
	public void sound_btn_start(){
		// Plays only when sound is ON and the BGM is not running, which is why callers stop the
		// BGM first.
		if (sound == "ON" && m_flg == 0){
			// Makes a new player on every press and replaces the last reference; onDestroy
			// releases it.
			btn = MediaPlayer.create(this,R.raw.btn);	//BGMのファイル設定
			btn.start();								//BGM再生
		}
	}
	//-----------------------------------------------------------------
	// 他の画面にいっている時に，bgmが再生されているか否かを設定
	//-----------------------------------------------------------------
	public void sound_bgm_start(){
		if (sound == "ON" && m_flg == 0){
			title_bgm = MediaPlayer.create(this,R.raw.title_bgm);	//BGMのファイル設定
			title_bgm.start();										//BGM再生
			// m_flg set to 1 below keeps a later call from creating another looping player on top
			// of this one.
			title_bgm.setLooping(true);								//無限再生
			m_flg = 1;												//フラッグ ONの場合
		}
	}
	//-----------------------------------------------------------------
	//		音を消すときにしよう
	//-----------------------------------------------------------------
	public void sound_stop(){
		// Acts only while sound reads ON; the player is released, so the next sound_bgm_start must
		// create a new one, which m_flg back at 0 allows.
		if (sound == "ON") {
			title_bgm.stop();											//BGM停止
			title_bgm.release();										//BGMクローズ
			m_flg = 0;													//フラッグ OFFの場合
		}
	}
	//-----------------------------------------------------------------
	//		音の設定を他のクラスでつかいたいとき
	//	@param 
	//	@return
	//-----------------------------------------------------------------
	public String sound_setting(){
		// Returns the static field, so any instance, even one made with new as in Recode, gives
		// the current setting.
		return sound;
	}
	//-----------------------------------------------------------------
	//		破棄
	//-----------------------------------------------------------------
	@Override
	public void onDestroy(){
		super.onDestroy();
		// btn exists only once a button was pressed with the sound on.
		if(btn != null){
			btn.release();						//ボタン音クローズ
		}
	}
}
