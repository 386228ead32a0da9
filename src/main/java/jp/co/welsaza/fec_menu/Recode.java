/*
 * Shows up to five ranking rows built from the list that Db.select5 returns. A row gets a star
 * prefix when its getFlg equals 1, and it turns red when its score equals the int "score" extra of
 * the starting intent. The back button, the TITLE menu item and the Back key all lead the same
 * way: they clear every screen's pause flag through andhi_fan.home_reset, start fec_menu and
 * finish this screen. onStop sets the static pause_flg, which andhi_fan.home reads when fec_menu
 * is next created. The click sound plays only while fec_menu's shared sound setting reads "ON".
 */
package jp.co.welsaza.fec_menu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

public class Recode extends Activity implements View.OnClickListener {

	/**
	 * Bound to the view with id back_button; onClick matches the clicked view against this
	 * reference.
	 */
	private Button record_button;//ボタンの定義

	/**
	 * Used only to call sound_setting, which returns fec_menu's static sound field, so this
	 * instance reports the menu's current setting.
	 */
	fec_menu fec = new fec_menu(); //fec_menuクラスのインスタンス化

	//----------------------
	//      レコード用
	//----------------------
	private int cnt = 0;       //配置位置調整用
	/**
	 * Counts how many records in a row repeated the previous score; reset to 0 when the score
	 * changes.
	 */
	private int i = 0;         //個数カウント用
	/**
	 * Number of records seen so far; the values 1 to 5 pick which text view is filled, so a sixth
	 * record and any later ones change no view.
	 */
	private int j = 0;         //スコアカウント用
	/**
	 * Score of the previous record; it starts at 0, so a first record scoring 0 is counted as a
	 * repeat.
	 */
	private int num1 = 0;      //スコア取得用

	/**
	 * Flag value that earns a record the star.
	 */
	private int flg_check = 1; //☆確認用
	/**
	 * Prefix for the row text; reset to two tabs for each record so a star never carries over to
	 * the next row.
	 */
	private String star = "\t\t";       //☆を持つ情報


	/**
	 * The score to highlight; fec_menu passes 0 here, so when opened from the menu any row scoring
	 * 0 is drawn red.
	 */
	private int score = 0;      //スコア取得用

	//-----------------------------
	//              Sound
	//-----------------------------
	private MediaPlayer btn;
	private String sound;


	//--------------------
	//	  メニュー用
	//--------------------
	public static int pause_flg = 0;


	//-----------------------------------------------------------------
	//	    onCreate
	//-----------------------------------------------------------------
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recode);

		//-----------------------
		//		サウンド設定
		//-----------------------
		btn = MediaPlayer.create(this,R.raw.btn);

		//-----------------------
		//	データベース設定
		//-----------------------
		Db tdb=new Db();
		// Opened before select5 and closed with CloseDB only after the loop has read every record.
		tdb.OpenDB(getApplicationContext());
		ArrayList<Db> dblist=tdb.select5();//全ての数列を持ってくる


		record_button = (Button)findViewById(R.id.back_button);	//レイアウトID登録
		record_button.setBackgroundResource(R.drawable.title_button);//背景の設定
		record_button.setOnClickListener(this);					//ボタンを押されたか判断

		//------------------
		//データ受取
		//------------------
		// Every caller is expected to put an int "score" extra. getExtras() is null when the
		// intent has no extras at all.
		score = getIntent().getExtras().getInt("score");       //スコアの取得


		//-----------------------------
		//        レコード処理
		//-----------------------------
		for (Db toki : dblist) {        //表示
			star = "\t\t";		//☆をいれる空白

			// Example with scores 500, 500, 300: the first 500 takes the else branch with j still
			// 0 and skips it, the second raises i to 1, and 300 adds i plus one to cnt and resets
			// i, so with the +1 per row cnt ends at 5.
			if(num1 == toki.getScore()){
				i++;        //個数のカウント
			}else{
				if(j != 0){ //初期値
					cnt += i; //個数分追加
					cnt ++;	  //一個配置するごとに+1
					i = 0;	  //個数0
				}
			}

			// Stored after the comparison above so that the next record is compared with this one.
			num1 = toki.getScore();	 //スコアの取得

			//☆を確認
			if(flg_check == toki.getFlg()){
				// A full star plus a space replaces the two tabs.
				star = "★ ";
			}

			j++;            //スコアカウント

			//-------------
			//1~5を配置
			//-------------
			if(j == 1){
				TextView text1 = (TextView)findViewById(R.id.rec_text1);
				// Compares against the score passed in, so ties highlight every matching row, not
				// just one.
				if(num1 == score){
					text1.setTextColor(Color.RED); //スコアが1致した場合表示をかえる
				}
				cnt += 1;
				// Produces text such as "★ No.1   1200".
				text1.setText(star+"No.1"+"   "+num1);
			}else if(j == 2){
				TextView text2 = (TextView)findViewById(R.id.rec_text2);
				if(num1 == score){
					text2.setTextColor(Color.RED); //スコアが1致した場合表示をかえる
				}
				cnt += 1;
				text2.setText(star+"No.2"+"   "+num1);
			}else if(j == 3){
				TextView text3 = (TextView)findViewById(R.id.rec_text3);
				if(num1 == score){
					text3.setTextColor(Color.RED); //スコアが1致した場合表示をかえる
				}
				cnt += 1;
				text3.setText(star+"No.3"+"   "+num1);
			}else if(j == 4){
				TextView text4 = (TextView)findViewById(R.id.rec_text4);
				if(num1 == score){
					text4.setTextColor(Color.RED); //スコアが1致した場合表示をかえる
				}
				cnt += 1;
				text4.setText(star+"No.4"+"   "+num1);
			}else if(j == 5){
				TextView text5 = (TextView)findViewById(R.id.rec_text5);
				if(num1 == score){
					text5.setTextColor(Color.RED); //スコアが1致した場合表示をかえる
				}
				cnt += 1;
				text5.setText(star+"No.5"+"   "+num1);
			}
		}

		//データベース終了
		tdb.CloseDB();
	}



	//-----------------------------------------------------------------
	//	onClick
	//	@param v
	//-----------------------------------------------------------------
	public void onClick(View v){
		if(v == record_button){
			sound();//サウンド設定with
			// Cleared before starting fec_menu, because fec_menu.onCreate finishes itself at once
			// when andhi_fan.home finds any pause flag set.
			andhi_fan.home_reset();
			Intent intent = new Intent(this, fec_menu.class);
			startActivity(intent);
			// Finishing here means Back from the new menu does not return to this screen.
			finish();        //本アプリを終了させる
		}
	}

	//-----------------------------------------------------------------
	//	ボタン処理
	//	@param Event not_used
	//	@return boolean
	//-----------------------------------------------------------------
	@Override
	public boolean dispatchKeyEvent(KeyEvent event){	//ボタン処理
		// Only key-down events of the five D-pad keys are consumed by returning true, so focus
		// cannot move between views; key-ups and every other key go to the default dispatch.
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


	//-----------------
	//	 Event
	//-----------------
	public boolean onKeyDown(int keycode, KeyEvent event) {
		//-------------------------------------
		//       keycode == KEYCODE_BACK
		//-------------------------------------

		if (keycode == KeyEvent.KEYCODE_BACK){
			// Same steps as the back button, minus the click sound.
			andhi_fan.home_reset();
			Intent intent = new Intent(this, fec_menu.class);
			startActivity(intent);
			finish();//activity消去
		}
		// Returns false for every key, Back included, even after starting the menu.
		return false;
	};


	//-----------------------------------------------------------------
	//	Menu
	//	@param menu not_used
	//	@return boolean
	//-----------------------------------------------------------------
	@Override               //menuの表示・設定
	public boolean onCreateOptionsMenu(Menu menu){
		// Item ids 0 and 1 are the values matched in onMenuItemSelected.
		menu.add(0,0,0,"CLOSE").setIcon(R.drawable.tomato);
		menu.add(0,1,0,"TITLE").setIcon(R.drawable.tomato);
		return super.onCreateOptionsMenu(menu);
	}

	//-----------------------------------------------------------------
	//	押した場合の処理
	//	@param int_featureld,MenuItem_item
	//	@return boolean
	//-----------------------------------------------------------------
	@Override                //item（meuの操作）の変化
	public boolean onMenuItemSelected(int featureId, MenuItem item){
		boolean ret = true;
		switch(item.getItemId()){
		// CLOSE does nothing but still returns true, marking the selection as handled.
		case 0:
			//---------------------------
			//　       終わる場合
			//---------------------------

			break;

		case 1:
			//---------------------------
			//　        最初へ戻る
			//---------------------------

			sound();
			andhi_fan.home_reset();

			Intent intent = new Intent(this, fec_menu.class);
			startActivity(intent);
			finish();        //本アプリを終了させる
			break;

		default:
			// Any other id falls back to the platform handling.
			ret = super.onMenuItemSelected(featureId, item);
			break;
		}
		return ret;
	}

	//-----------------------------------------------------------------
	//	サウンド
	//-----------------------------------------------------------------
	public void sound(){
		sound = fec.sound_setting();
		// Plays the player created in onCreate only when the setting reads ON.
		if (sound == "ON"){
			btn.start();
		}
	}

	//-----------------------------------------------------------------
	//	終了
	//-----------------------------------------------------------------
	@Override
	public void onStop(){
		super.onStop();
		// Marks this screen as stopped; andhi_fan.home reports it until home_reset clears it.
		pause_flg = 1;
	}

	//-----------------------------------------------------------------
	//	破棄
	//-----------------------------------------------------------------
	@Override
	public void onDestroy(){
		super.onDestroy();
		// Frees the player made in onCreate, so sound() must not run after this.
		btn.release();
	}

}
