/*
 * Keeps a running rival score in static fields and turns it into a string of stars. Each riv_dis
 * call advances the shared counter cnt through the rivalN function for the chosen rival. That
 * function scales cnt by a multiplier for the stage, and riv_dis then draws fewer stars as rival /
 * riv_h grows. When the quotient goes past the star range, riv_dis returns an empty string and
 * sets overflow, which flg() reports. All state is static, so reset() is the only thing that
 * clears it between games.
 */
package jp.co.welsaza.fec_menu;

public class rival {
	static andhi_fan rng = new andhi_fan();
	static int point = 0;
	static int num = 0;
	/**
	 * One counter is shared by all six rivalN functions and grows by 0, 1 or 2 per call.
	 */
	static int cnt = 0;
	static int rival = 0;
	static boolean overflow = false;
	static int R1 = 1;
	static int R2 = 2;
	static int R3 = 3;
	static int R4 = 4;
	static int R5 = 5;
	static int R6 = 6;
	/**
	 * The divisor for the star count: 600 once riv_dis has run for stage 1, and back to 500 only
	 * through reset().
	 */
	static int riv_h = 500;
	
	public static int riv_no = 0;
	public static int riv_rank = 0;
	
	public static void setRival(int no){
		riv_no = no;
	}
	
	public static int getRival(){
		return riv_no;
	}
	/* ライバルランク表示 */
	public static String riv_dis(int stage, int riv_no){
		String st ="";
		/* ライバルランク計算 */
			if(riv_no == R1){
				rival = rival1(stage, rival);
			} else if(riv_no == R2){
				rival = rival2(stage, rival);
			} else if(riv_no == R3){
				rival = rival3(stage, rival);
			} else if(riv_no == R4){
				rival = rival4(stage, rival);
			} else if(riv_no == R5){
				rival = rival5(stage, rival);
			} else if(riv_no == R6){
				rival = rival6(stage, rival);
			}
		if(stage == 1)
		riv_h = 600;
		
		/* ステージごとにライバル表示 */
		if(((rival / riv_h) <= 6) && ((stage == 0) || (stage == 2))){
			for(int c=6;c >= 0;c--){ 
				if(c - (rival / riv_h) >= 0)
				st = st + "★";
			}
		}
		else if(((rival / riv_h) <= 4) && (stage == 1)){
			for(int c=4;c >= 0;c--){ 
				if(c - (rival / riv_h) >= 0)
				st = st + "★";
			}
		}
		else
		overflow = true; /* ★の設定の範囲を超えた場合 */	
		return st;
	}
	
	/* ライバル関数 */
	public static int rival1(int stage,int p){
		cnt++;
		if(rng.random()%4 == 0)
			cnt++;
		else if(rng.random()%5 == 0)
			cnt--;
		
		if(stage == 0)
			p = cnt*20;
		else if(stage == 1)
			p = cnt*15;
		else if(stage == 2)
			p = cnt*20;
	
		return p;
	}
	/**
	 * Same as rival1 with larger multipliers. For example, at stage 0 rival6 gives 60 per count,
	 * so with riv_h 500 the first star is lost once cnt reaches 9 (540 / 500 = 1).
	 */
	public static int rival2(int stage,int p){
		cnt++;
		if(rng.random()%4 == 0)
			cnt++;
		else if(rng.random()%5 == 0)
			cnt--;
		
		if(stage == 0)
			p = cnt*35;
		else if(stage == 1)
			p = cnt*25;
		else if(stage == 2)
			p = cnt*30;
	
		return p;
	}
	public static int rival3(int stage,int p){
		cnt++;
		if(rng.random()%4 == 0)
			cnt++;
		else if(rng.random()%5 == 0)
			cnt--;
		
		if(stage == 0)
			p = cnt*40;
		else if(stage == 1)
			p = cnt*30;
		else if(stage == 2)
			p = cnt*40;
	
		return p;
	}
	public static int rival4(int stage,int p){
		cnt++;
		if(rng.random()%4 == 0)
			cnt++;
		else if(rng.random()%5 == 0)
			cnt--;
		
		if(stage == 0)
			p = cnt*45;
		else if(stage == 1)
			p = cnt*35;
		else if(stage == 2)
			p = cnt*40;
	
		return p;
	}
	public static int rival5(int stage,int p){
		cnt++;
		if(rng.random()%4 == 0)
			cnt++;
		else if(rng.random()%5 == 0)
			cnt--;
		
		if(stage == 0)
			p = cnt*50;
		else if(stage == 1)
			p = cnt*40;
		else if(stage == 2)
			p = cnt*45;
	
		return p;
	}
	
	public static int rival6(int stage,int p){
		cnt++;
		if(rng.random()%4 == 0)
			cnt++;
		else if(rng.random()%5 == 0)
			cnt--;
		
		if(stage == 0)
			p = cnt*60;
		else if(stage == 1)
			p = cnt*50;
		else if(stage == 2)
			p = cnt*60;
	
		return p;
	}
	/**
	 * Reports whether riv_dis has gone past the star range since the last reset().
	 */
	public static boolean flg(){
		return overflow;
	}
	
	/* 変数リセット */
	public static void reset(){
		// Clears the per-game state and restores riv_h to 500; riv_no and riv_rank are left as
		// they are.
		point = 0;
		num = 0;
		cnt = 0;
		rival = 0;
		overflow = false;
		riv_h = 500;
	}
}
