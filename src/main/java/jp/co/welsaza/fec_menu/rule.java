/*
 * Shows a three-tab rules screen: one layout is inflated into the tab host, and the rule-book
 * image is picked by a locale string. The back button, the back key and the TITLE menu item each
 * call andhi_fan.home_reset(), start fec_menu and finish this activity. The button and TITLE paths
 * also play a click sound, but only when fec.sound_setting() returns "ON". The MediaPlayer is
 * created in onCreate and released in onDestroy.
 */
package jp.co.welsaza.fec_menu;

import android.app.TabActivity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TabHost;

public class rule extends TabActivity implements View.OnClickListener {

	/**
	 * Static, so any code can read rule.pause_flg; this class only ever sets it to 1 and never
	 * clears it.
	 */
	public static int pause_flg = 0;

	/**
	 * Static and overwritten on every onCreate from the string resource.
	 */
	public static String currentLocale;

	////////////////////////////////////////////////////
	//////////////////	　部品宣言	/////////
	////////////////////////////////////////////////////
	private ImageView img;

	////////////////////////////////////////////////////
	//////////////////	　部品宣言	/////////
	////////////////////////////////////////////////////
	private Button rule_button;

	////////////////////////////////////////////////////
	//////////////////	効果音の読み込み	/////////
	////////////////////////////////////////////////////
	private MediaPlayer btn ;

	/**
	 * Plain instance made with new; this class uses it only to call sound_setting().
	 */
	fec_menu fec = new fec_menu();
	private String sound;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		////////////////////////////////////////////////////
		//////////////////	　効果音の準備	/////////
		////////////////////////////////////////////////////
		btn = MediaPlayer.create(this,R.raw.btn);

		super.onCreate(savedInstanceState);
		//タイトルバー削除
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		/*　レイアウトファイルの設定　*/
		final TabHost tabHost = getTabHost();
		// attachToRoot true puts view1, view2 and view3 inside the tab content frame, so the
		// setContent ids below resolve.
		LayoutInflater.from(this).inflate(R.layout.rule,
				tabHost.getTabContentView(), true);

		/*　各タブを追加していく　*/
		tabHost.addTab(tabHost.newTabSpec("tab1")
				.setIndicator("RULE BOOK")
				.setContent(R.id.view1));
		tabHost.addTab(tabHost.newTabSpec("tab2")
				.setIndicator("ITEMS")
				.setContent(R.id.view2));
		tabHost.addTab(tabHost.newTabSpec("tab3")
				.setIndicator("CHARACTERS")
				.setContent(R.id.view3));

		
		rule_button = (Button) findViewById(R.id.back_button);
		rule_button.setBackgroundResource(R.drawable.title_button);
		rule_button.setOnClickListener(this);

		/*　ルールブックの設定　*/
		currentLocale = getString(R.string.currentlocale);
		img = (ImageView)findViewById(R.id.rule_v);
		// Only an exact "ja" gets rule_make; any other value, such as "en", falls to rule_make2.
		if(currentLocale.equals("ja")){
			img.setImageResource(R.drawable.rule_make);
		}else{
			img.setImageResource(R.drawable.rule_make2);
		}

	}

	public void onClick(View v){
		// Reference comparison; this activity registers itself only on the back button.
		if (v == rule_button){
			//効果音
			sound();

			andhi_fan.home_reset();
			Intent intent = new Intent(this, fec_menu.class);
			startActivity(intent);
			finish();
		}

	}

	//////////////////////////////////////////////////////////
	//	エンターキーで選択できない
	//////////////////////////////////////////////////////////
	public boolean dispatchKeyEvent(KeyEvent event){
		// Swallows only the key-down of DPAD center by returning true; key-up and all other keys
		// go on to super.
		if(event.getAction()==KeyEvent.ACTION_DOWN) {
			switch(event.getKeyCode()) {
			case KeyEvent.KEYCODE_DPAD_CENTER:
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	//////////////////////////////////////////////////////////
	//	タイトル画面に遷移（バックキー）
	//////////////////////////////////////////////////////////
	public boolean onKeyDown(int keycode,KeyEvent event){
		// Leaves without playing the sound, unlike the button and TITLE paths.
		if(keycode==KeyEvent.KEYCODE_BACK){
			andhi_fan.home_reset();
			Intent intent = new Intent(this,fec_menu.class);
			startActivity(intent);
			finish();
		}
		// Returns false for every key and never calls super.onKeyDown.
		return false;
	}

	/*　メニューキー　*/
	//////////////////////////////////////////////////////////
	//	メニュー項目の作成
	//////////////////////////////////////////////////////////
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids 0 and 1 are the cases matched in onMenuItemSelected.
		menu.add(0,0,0,"CLOSE").setIcon(R.drawable.tomato);
		menu.add(0,1,0,"TITLE").setIcon(R.drawable.tomato);
		return super.onCreateOptionsMenu(menu);
	}

	//////////////////////////////////////////////////////////
	//	メニュー項目が選択されたときの動作
	//////////////////////////////////////////////////////////	
	public boolean onMenuItemSelected(int featureId, MenuItem item) {	
		boolean ret = true;
		switch(item.getItemId()) {
		// CLOSE does nothing but still returns true, marking the item as handled.
		case 0:
			break;
		case 1:
			//効果音
			sound();

			andhi_fan.home_reset();
			Intent intent = new Intent(this, fec_menu.class);
			startActivity(intent);
			finish();
			break;

		default:
			ret = super.onMenuItemSelected(featureId, item);
			break;
		}
		return ret;
	}

	//////////////////////////////////////////////////////////
	//				効果音のクラスを呼び出します
	//////////////////////////////////////////////////////////
	public void sound(){
		sound = fec.sound_setting();
		// Literal first, so a null setting yields false instead of throwing.
		if("ON".equals(sound)){
		btn.start();

		}

	}

	//////////////////////////////////////////////////////////
	//				停止時にフラグを立てる
	//////////////////////////////////////////////////////////	
	@Override
	public void onStop(){
		super.onStop();

		//フラグを1にセットする
		pause_flg = 1;

	}

	//////////////////////////////////////////////////////////
	//				破棄時に効果音を解放する
	//////////////////////////////////////////////////////////
	@Override
	public void onDestroy(){
		super.onDestroy();
		// The player must not be used after this release.
		btn.release();
	}
}
