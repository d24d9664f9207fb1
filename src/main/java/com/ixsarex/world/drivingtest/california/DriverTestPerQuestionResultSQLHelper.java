/*
 * Stores one row per question of each finished test, keyed by the test's creation time and the
 * question's position. saveData writes the rows. getTestResult rebuilds the question list through
 * the question-bank helper's cached items, and getTestResultAnswer returns the stored answers.
 * Every method opens the database and closes it before returning.
 */
package com.ixsarex.world.drivingtest.california;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.Vector;

public class DriverTestPerQuestionResultSQLHelper extends SQLiteOpenHelper {
	
	public static   DriverTestPerQuestionResultSQLHelper instance_;
	private final static String QUESTION_TABLE_NAME = "questionresult"+Constants.DB_POSTFIX;
	private final static int VERSION = 2;
	private String[] data;
	private static final String DICTIONARY_TABLE_CREATE ="CREATE TABLE " +
			QUESTION_TABLE_NAME + 
	" (createdtime integer  , questionPosition integer,qid integer, answer integer, timespend integer, PRIMARY KEY(createdtime,questionPosition));";

	public DriverTestPerQuestionResultSQLHelper(Context context) {
		super(context, QUESTION_TABLE_NAME, null, VERSION);
		data = new String[]{};
	}

	


	/**
	 * The single instance is built from the first context passed in, and later contexts are
	 * ignored.
	 */
	public static DriverTestPerQuestionResultSQLHelper getInstance(Context ctx){
		
		
		if(instance_==null){
			instance_ = new DriverTestPerQuestionResultSQLHelper(ctx);
		}
		return instance_;
	}


	public void recordAllQuestionAnswerForTest(long time) {
		
		
		
		
	}




	public void resetHistory() {
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL("delete from "+QUESTION_TABLE_NAME);
		db.close();
	}


	/**
	 * Inserts row i as (dateTimeCreated, i, question id, answer[i], 0), so answer needs at least
	 * questionIDs.length entries. There is no transaction: a failure, such as a duplicate (time,
	 * position) key, stops the loop and keeps the rows already inserted.
	 */
	public void saveData(QuestionItem[] questionIDs, int[] answer, long dateTimeCreated) {
		SQLiteDatabase db = getWritableDatabase();
		try{
			for(int i=0;i<questionIDs.length;i++){
				db.execSQL("insert into "+QUESTION_TABLE_NAME+" values("+dateTimeCreated+","+i+","
						+questionIDs[i].id+","+answer[i]+",0)");
			}
		}catch(Exception e){
			// stop at the first failed insert
			Log.e("DriverTestPerQuestionResult", e.getMessage());
		}
		db.close();
		
	}


	




	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(DICTIONARY_TABLE_CREATE);
		// data is empty, so only the table is created.
		for (int i = 0; i < data.length; i++) {
            try {
                db.execSQL(data[i]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }		
	}


	/**
	 * Column 2 is qid. Each id is resolved against the question helper's in-memory list, and ids
	 * it cannot find are dropped, so the result can be shorter than the stored rows.
	 */
	public Vector<QuestionItem> getTestResult(long createdTime,Context ctx) {
		SQLiteDatabase db = getReadableDatabase();
		Vector<QuestionItem> result = new Vector<QuestionItem>();
		Cursor cur = db.rawQuery("select * from "+QUESTION_TABLE_NAME+" where createdtime="+createdTime+" order by questionPosition", null);
		QuestionItem item;
		while (cur.moveToNext()) {
			item =  DriverTestTableQuestionSQLHelper.getInstance(ctx).getQuestion(ctx,cur.getInt(2));
			if(item!=null){
				result.add(item);
			}
		}
		cur.close();
		db.close();
		return result;
		
	}


	/**
	 * Reads column 3, the answer, into a fixed array of QUESTION_PER_TEST entries. Slots beyond
	 * the stored rows stay 0.
	 */
	public int[] getTestResultAnswer(long createdTime,Context ctx) {
		SQLiteDatabase db = getReadableDatabase();
		int[] result = new int[Constants.QUESTION_PER_TEST];
		Cursor cur = db.rawQuery("select * from "+QUESTION_TABLE_NAME+" where createdtime="+createdTime+" order by createdtime", null);
		int count=0;
		while (cur.moveToNext()) {
			
			result[count++] = cur.getInt(3);
		}
		cur.close();
		db.close();
		
		return result;
	}


	
	



	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		// Upgrading drops the table, so all stored per-question history is lost.
		db.execSQL("drop table "+QUESTION_TABLE_NAME);
		db.execSQL(DICTIONARY_TABLE_CREATE);

	}

}
