/*
 * Scoring helpers plus static checks over the pause_flg fields of seven screens: home reports
 * whether any of them is 1, and home_reset sets all of them back to 0.
 */
package jp.co.welsaza.fec_menu;

public class andhi_fan {

	//ランダム
	public int random(){
		// Returns 0 to 9; random10 returns 0 to 99.
		return (int) (Math.random() * 10);
	}

	//ランダム
	public int random10(){
		return (int) (Math.random() * 100);
	}

	//-------------------
	//     クリック	
	//-------------------
	public int click_calc(int stage,int num,int point){
		// In stage 1 the bonus depends on num, and a num not listed, such as 6, leaves point
		// unchanged; any other stage adds a flat 500.
		if(stage == 1){
			if(num==1 || num==2){	//200点加算
				point += 200;
			}else if(num==3 || num==4){ //300点加算
				point += 300;
			}else if(num==5){ //400点加算
				point += 400;
			}else if(num==100){ //10000点加算
				point += 10000;
			}else if(num==200){ //200点引かれる
				point -= 200;
			}
		}else{
			point += 500;
		}
		return point;
	}

	//---------------------
	//     コマンド	
	//---------------------
	public int command_calc(int stage,int num,int point){
		// Stage 0 scales with num, stage 2 adds 300, and every other stage adds 500.
		if(stage == 0){
			if(num==1 || num==2){ //100点加算
				point += 100;
			}else if(num==3 || num==4){ //200点加算
				point += 200;
			}else if(num==5 || num==6){ //300点加算
				point += 300;
			}else if(num==7 || num==8){ //400点加算
				point += 400;
			}else if(num==100){ //10000点加算
				point += 10000;
			}
		}else if(stage == 2){
			point += 300;
		}else{
			point += 500;
		}
		return point;
	}	

	//----------------------
	//       タイム
	//----------------------
	public int time_calc(long time,int point){
		// Rounds time down to whole hundreds, so a time of 1234 adds 1200.
		point += (int)(time/100) * 100;
		return point;
	}


	public static boolean home(){
		boolean check = false;
		if(command_game.pause_flg == 1 || click_game.pause_flg == 1 || fec_menu.pause_flg == 1 || game_sub.pause_flg == 1 || gameover.pause_flg == 1 || Recode.pause_flg == 1 || rule.pause_flg == 1){
			check = true;
		}
		return  check;
	}

	public static void home_reset(){
		fec_menu.pause_flg = 0;
		command_game.pause_flg = 0;
		click_game.pause_flg = 0;
		game_sub.pause_flg = 0;
		gameover.pause_flg = 0;
		Recode.pause_flg = 0;
		rule.pause_flg = 0;
	}

}
