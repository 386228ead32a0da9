/*
 * Shows the game-over screen. It reads score, stage and count from the extras, plays the game-over
 * sound and tries to add the score to the ranking through Db.insert. The boolean from Db.insert
 * picks the layout: gameover, with the count, the score and a record button leading to Recode, or
 * gameout. The title button and the TITLE menu item both play the button sound, release the
 * game-over player, call andhi_fan.home_reset() and return to fec_menu. The sound setting is read
 * once in onCreate, and both players are released in onDestroy.
 */
package jp.co.welsaza.fec_menu;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class gameover extends Activity {
	private String sound;
	private MediaPlayer game_over; /* オブジェクト作成 */
	private MediaPlayer btn; /* オブジェクト作成 */
	/**
	 * Filled from the extras, using the keys defined in game_sub.
	 */
	int	 score,stage,number; /* スコア、ステージ、個数 */
	private Button record; /* レコードボタン */
	private Button title; /* タイトルボタン */
	private fec_menu fec = new fec_menu(); /* fec_menu型オブジェクト作成 */
	public static int pause_flg=0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/* 前ステージからスコアを取得 */
		Bundle extras = getIntent().getExtras();
		score = extras.getInt(game_sub.Score);
		stage = extras.getInt(game_sub.Stage);
		number = extras.getInt(game_sub.Number);
		/* 効果音 */
		sound = fec.sound_setting();
		game_over = MediaPlayer.create(this, R.raw.over); /* サウンドリソース */
		btn = MediaPlayer.create(this, R.raw.btn); /* サウンドリソース */
		// Plays the game-over sound as soon as the screen opens.
		sound_mana(0);
		/* ランキングに登録出来た場合 */
		if(Db.insert(0, score, 1,stage,getApplicationContext()))
		{
			// Db.insert is given flag 0 and count 1 whatever number was passed; number is only
			// used in the text shown.
			setContentView(R.layout.gameover); /* スコアの表示 */
			TextView tv2 = (TextView) findViewById(R.id.num_text);
			tv2.setText("×" + number);
			TextView tv1 = (TextView) findViewById(R.id.new_text1);
			tv1.setText("POINTS :" + score);
	        /* ランキング確認ボタンが押された場合 */
			record = (Button)findViewById(R.id.btn1);
			record.setBackgroundResource(R.drawable.reco_button);
			record.setOnClickListener(new View.OnClickListener() {
						public void onClick(View e) {
							//ボタン押下音
							sound_mana(3);
							sound_mana(1);
							Intent i = new Intent(gameover.this, Recode.class); /* ランク画面へ遷移 */
							i.putExtra(game_sub.Score, score);
							startActivity(i);
							finish();
						}
						});
		} 

		else {
			/*ランキング未登録*/
			sound_mana(0);
			// Gameout shows no score and no record button; it is used when Db.insert returns
			// false.
			setContentView(R.layout.gameout); /* ゲーム画面固有画面設定 */
		}
		/* タイトルボタンが押された場合 */
		title = (Button)findViewById(R.id.btn2);
		title.setBackgroundResource(R.drawable.title_button);
		title.setOnClickListener(new View.OnClickListener() {
					public void onClick(View e) {
						//ボタン押下音
						sound_mana(3);
						sound_mana(1);
						andhi_fan.home_reset();
						Intent i = new Intent(gameover.this, fec_menu.class); /* メニュー画面へ戻る */
						startActivity(i);
						finish();
					}
					});
	}
	/* キー無効化 */
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		// Consumes only ACTION_DOWN of the D-pad keys and back, so they do nothing on this screen.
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
				return true; 
			}
		}

		return super.dispatchKeyEvent(event);
	}
	/* メニュー */
	public boolean onCreateOptionsMenu(Menu menu) {
		/* 選択項目の追加 */
		menu.add(Menu.NONE, Menu.NONE, Menu.NONE, "CLOSE").setIcon(R.drawable.tomato);
		// The menu items are added every time, unlike game_sub, which checks menuflag first.
		menu.add(Menu.NONE, Menu.NONE+1, Menu.NONE,"TITLE").setIcon(R.drawable.tomato);
	    	return super.onCreateOptionsMenu(menu);
	}
	/* 選択メニュー */
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
	    // Id 0 (CLOSE) only returns true; id 1 (TITLE) follows the same steps as the title button.
	    switch (item.getItemId()) {
	        case Menu.NONE:
	        break;
	        /* タイトルへ遷移する場合 */
	        case Menu.NONE+1:
	        	sound_mana(3);
				sound_mana(1);
				andhi_fan.home_reset();
				Intent i = new Intent(gameover.this, fec_menu.class); /* メニュー画面へ戻る */
				startActivity(i);
				finish();
	    	break;

	    default:
	        return super.onMenuItemSelected(featureId, item);
	    }
	    return true;
	}
	/**
	 * When the setting is "ON": 0 starts game_over, 1 releases it, and any other number starts
	 * btn.
	 */
	private void sound_mana(int num)
	{
		if( sound == "ON" ){
			if(num == 0)
			game_over.start();
			else if(num == 1)
			game_over.release();
			else
			btn.start();
		}
	}
	@Override
	public void onStop() {
		super.onStop();
		// Marks that the activity has left the foreground.
		pause_flg=1;
	}
	@Override
	public void onDestroy() {
		// Releases both players, even if sound_mana(1) has already released game_over.
		super.onDestroy();
		/* サウンドリソース解放 */
		game_over.release();
		btn.release();
	}
}
