/*
 * Keeps game scores and two character values in a local SQLite database, and offers static helpers
 * that each open the database, read or write, then close it again. Each helper builds a Db, calls
 * OpenDB to set the shared static mDb, runs its query or update through mDb, and then calls
 * CloseDB. Any query must therefore come between OpenDB and CloseDB. dbHelper creates both tables
 * with seed rows on first open and rebuilds them when the version changes. Db instances also act
 * as plain row holders, which select5 fills from the fec table.
 */
package jp.co.welsaza.fec_menu;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

//データベース用クラス
public class Db {
	 /**
	  * Row fields: select5 fills them from one fec row, so each Db in its list is one row.
	  */
	 protected int flg= 0;
	 protected int score= 0;
	 protected int num= 0;
	 protected int stage= 0;
	 
	 protected int charctor=0;
	 
	 private static final String DB ="fasteatingver0.db";
	 private static final int DB_VERSION = 1;
	 private static final String TABLE_D = "fec";
	 private static final String TABLE_R = "fec_r";
	 
	 private static final String TAG 	= TABLE_D;
	 private static final String TAG_R	 	= TABLE_R;

	 private static final String FLG="flg";
	 private static final String SCORE="score";
	 private static final String NUM ="num";
	 private static final String STAGE ="stage";
	 
	 private static final String CHARCTOR="charctor";
	 private static final String ID ="id";

	 private static final String CREATE_TABLE =
			 "create table "+TABLE_D+" ("+FLG+" integer,"
	 															+SCORE+" integer not null,"
	 															+NUM+" integer,"
	 															+STAGE+" integer"
	 															+")";

	 private static final String CREATE_TABLE_R =
			 "create table "+TABLE_R+" ("+CHARCTOR+" integer,"
	 															+ID+" integer"
	 															+")";


	 private static final String DROP_TABLE = "drop table if exists "+TABLE_D;
	 private static final String DROP_TABLE_R = "drop table if exists "+TABLE_R;
	 
	 /**
	  * One handle shared by every instance and helper; the last OpenDB call sets it and CloseDB
	  * closes it.
	  */
	 private static SQLiteDatabase mDb;
	 
	 /**
	  * insert sets this to 1 when a top-five score it reads is 10000 or more; nothing here resets
	  * it to 0.
	  */
	 static public int sec_flg =0;
	 
	 //セッター・ゲッター
	 public void setFlg(int i){
		 flg=i;
	 }
	 public int getFlg(){
		 return flg;
	 }
	 public void setScore(int s){
		 score=s;
	 }
	 public int getScore(){
		 return score;
	 }
	 public void setStage(int g){
		 stage=g;
	 }
	 public int getStage(){
		 return stage;
	 }
	 public void setNum(int i){
		 num=i;
	 }
	 public int getNum(){
		 return num;
	 }

	 public void setCharctor(int i){
			 charctor= i;
		 }
		 public int getCharctor(){
			 return charctor;
		 }

	 /**
	  * If getWritableDatabase throws, the error is logged and the handle comes from
	  * getReadableDatabase instead.
	  */
	 protected void OpenDB(Context ctx){
	  Log.v(TAG, "OpenMessiDB called");
	  dbHelper helper = new dbHelper(ctx);
			 try {
			   mDb = helper.getWritableDatabase();
			  } catch (SQLiteException e) {
			   Log.e(TAG, e.toString());
			   mDb = helper.getReadableDatabase();
			  }
			 }

	 protected static void CloseDB(){
	  Log.v(TAG, "CloseMessiDB called");
	  mDb.close();
	 }

	 /**
	  * Both tables are dropped and recreated empty, with none of the seed rows from onCreate, so
	  * getCFlg and getRival then return 0.
	  */
	 protected void DropDB(){
	  Log.v(TAG, "DropMessiDB called");
	  mDb.execSQL(DROP_TABLE);
	  mDb.execSQL(CREATE_TABLE);
	  mDb.execSQL(DROP_TABLE_R);
	  mDb.execSQL(CREATE_TABLE_R);
	 }

	 public static class dbHelper extends SQLiteOpenHelper{
	  
	  public dbHelper(Context context){
	   super(context, DB, null, DB_VERSION);
	  }
	  
	  /**
	   * Seeds fec with five rows scored 5 down to 1, and fec_r with (charctor 0, id 0) and
	   * (charctor 2, id 1). One ContentValues is reused, and each put overwrites the previous
	   * value before the next insert.
	   */
	  @Override
	  public void onCreate(SQLiteDatabase db){
		  //データベース作成
		  db.execSQL(CREATE_TABLE);
		  //初期データ挿入
		  ContentValues values = new ContentValues();
		  values.put(Db.FLG,1);
		  values.put(Db.SCORE,5);
		  values.put(Db.STAGE,3);
		  values.put(Db.NUM,10);
		  db.insert(TABLE_D,null,values);
		  values.put(Db.FLG,1);
		  values.put(Db.SCORE,4);
		  values.put(Db.STAGE,3);
		  values.put(Db.NUM,6);
		  db.insert(TABLE_D,null,values);
		  values.put(Db.FLG,0);
		  values.put(Db.SCORE,3);
		  values.put(Db.STAGE,2);
		  values.put(Db.NUM,0);
		  db.insert(TABLE_D,null,values);
		  values.put(Db.FLG,0);
		  values.put(Db.SCORE,2);
		  values.put(Db.STAGE,1);
		  values.put(Db.NUM,0);
		  db.insert(TABLE_D,null,values);
		  values.put(Db.FLG,0);
		  values.put(Db.SCORE,1);
		  values.put(Db.STAGE,0);
		  values.put(Db.NUM,0);
		  db.insert(TABLE_D,null,values);
 
		  ContentValues values_r = new ContentValues();
		  db.execSQL(CREATE_TABLE_R);
		  values_r.put(Db.CHARCTOR,0);
		  values_r.put(Db.ID,0);
		  db.insert(TABLE_R,null,values_r);
		  values_r.put(Db.CHARCTOR,2);
		  values_r.put(Db.ID,1);
		  db.insert(TABLE_R,null,values_r);
	  }
	  
	  @Override
	  public void onUpgrade(SQLiteDatabase db,int oldVersion,int newVersion){
	   // Both tables are dropped here before onCreate creates them again.
	   Log.w(TAG, "Version mismatch :"+oldVersion+" to "+newVersion);
	   db.execSQL(DROP_TABLE);
	   db.execSQL(DROP_TABLE_R);
	   onCreate(db);
	  }
	  
	 }
	  
	  //スコア登録 上位5件に入れば登録（同じスコアが既にあれば登録しない）
	 //return 上位5件に入ったか
	 static boolean insert(int flg,int score,int num,int stage,Context ctx){
		 // cnt ends as the 1-based rank the new score would take. Example: with top scores
		 // 9,7,5,3,1 and score 6, the loop passes 9 and 7, then breaks at 5 with cnt 3, so the row
		 // is inserted and true is returned. With score 0, cnt reaches 6 and false is returned.
		 // With fewer than five rows, any score qualifies. An equal score found before the break
		 // blocks the insert, but true is still returned.
		 Db	fec= new Db();
		 fec.OpenDB(ctx);
		 int cnt=1;
		 int eve=0;
		 ArrayList<Db> dblist = fec.select5();
		 for(Db tk:dblist){
			 // Only rows visited before the break are checked.
			 if(tk.getScore()>=10000){
				 sec_flg =1;
			 }
			 if(tk.getScore()==score){
				 eve =1;
			 }
			 if(tk.getScore()<score){
				 break;
			 }
			 cnt++;
		 }
		 if(cnt<=5){
			 if(eve==0){
		   ContentValues values = new ContentValues();
		   values.put(SCORE, score);
		   values.put(FLG, flg);
		   values.put(NUM, num);
		   values.put(STAGE, stage);
		   mDb.insert(TABLE_D, null, values);
			 }
		   CloseDB();
		   return true;
		   }else{
			   CloseDB();
		   return false;
		  }
	 }
	 
		//上位5件のみ取得
	 protected ArrayList<Db> select5(){
		 ArrayList<Db> list= new ArrayList<Db>();
		 // The rows come in descending score order, at most 5. Columns are read by position in the
		 // order they were created: flg, score, num, stage.
		 Cursor			c = mDb.query(false, TABLE_D, null, null, null, null, null, SCORE+" DESC", "5");
		try{
		  // On an empty table, getInt throws and the exception is swallowed, so the list comes
		  // back empty.
		  c.moveToFirst();
		  do{
			  Db fec= new Db();
		fec.setFlg(c.getInt(0));
	  		fec.setScore(c.getInt(1));
	  		fec.setNum(c.getInt(2));
	  		fec.setStage(c.getInt(3));
		   list.add(fec);
		  }while(c.moveToNext());
		  c.close();
		 }catch(Exception e){
		 }
		return list;
	  }
	  
	 /**
	  * cnt and eve never change, so the fec_r row with id 0 always gets char_flg and the method
	  * returns true.
	  */
	 static boolean update(int char_flg,Context ctx){
		 Db fec= new Db();
		 fec.OpenDB(ctx);
		 int cnt=1;
		 int eve=0;
		 if(cnt<=5){
			 if(eve==0){
		   ContentValues values = new ContentValues();
		   values.put(CHARCTOR, char_flg);
		   values.put(ID, 0);
		   String where = "id=0";
		   mDb.update(TABLE_R, values, where, null);
			 }
		   CloseDB();
		   return true;
		   }else{
			   CloseDB();
		   return false;
		  }
	 }
	 
	 /**
	  * Writes char_sel into the fec_r row with id 1.
	  */
	 static boolean update_sel(int char_sel,Context ctx){
		 Db fec= new Db();
		 fec.OpenDB(ctx);
		   ContentValues values = new ContentValues();
		   values.put(CHARCTOR, char_sel);
		   values.put(ID, 1);
		   String where = "id=1";
		   mDb.update(TABLE_R, values, where, null);
		   CloseDB();
		   return true;
	 }
	 
	 static int getCFlg(Context ctx){
		 //データベースインスタンス
		 Db fec= new Db();
		 //データベースオープン
		 fec.OpenDB(ctx);
		 
		 int c_flg = 0;
		 // Returns column 0 (charctor) of the single row the query gives back, or 0 when the table
		 // is empty.
		 Cursor c = mDb.query(false,TABLE_R, null, null, null, null, null,null, "1");
		 try{
			  c.moveToFirst();
			  do{
				  c_flg=c.getInt(0);
			  }while(c.moveToNext());
			  c.close();
			 }catch(Exception e){
			 }
		 //データベースクローズ
			fec.CloseDB();

		 return c_flg;
	 }
	 
	 static int getRival(Context ctx){
		 //データベースインスタンス
		 Db fec= new Db();
		 //データベースオープン
		 fec.OpenDB(ctx);
		 
		 int rival = 0;
		 // With limit 2 the loop keeps the last value read. The result is charctor of the second
		 // row returned, of the only row if there is just one, or 0 if there are none.
		 Cursor c = mDb.query(false,TABLE_R, null, null, null, null, null,null, "2");
		 try{
			  c.moveToFirst();
			  do{
				  rival=c.getInt(0);
			  }while(c.moveToNext());
			  c.close();
			 }catch(Exception e){
			 }
		 fec.CloseDB();
		 return rival;
	 }
}
