/*
 * Keeps one row per finished test: its creation time in milliseconds as the primary key, the
 * number of correct answers, and the time spent. createTest adds a row, getTestResult lists the
 * rows oldest first as TestItem objects, and getNumberOfTest counts them.
 */
package com.ixsarex.world.drivingtest.california;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Date;
import java.util.Vector;

public class DriverTestResultSQLHelper extends SQLiteOpenHelper {

	public static   DriverTestResultSQLHelper instance_;
	private final static String QUESTION_TABLE_NAME = "result";
	private final static int VERSION = 10;
	private String[] data;
	private static final String DICTIONARY_TABLE_CREATE ="CREATE TABLE " +
			QUESTION_TABLE_NAME + 
	" (createdtime integer primary key , correct integer, timespend integer);";

	/**
	 * The single instance is built from the first context passed in. The constructor is private,
	 * so this is the only way to get a helper.
	 */
	public static DriverTestResultSQLHelper getInstance(Context ctx){
		if(instance_==null){
			instance_ = new DriverTestResultSQLHelper(ctx);
		}
		return instance_;
		
	}
	
	private DriverTestResultSQLHelper(Context context) {
		super(context, QUESTION_TABLE_NAME, null, VERSION);
		data = new String[]{};
	}


	/**
	 * time is the primary key, so saving two tests with the same time makes execSQL throw to the
	 * caller.
	 */
	public void createTest(long time,  int correctAnswerCount, long timespan) {
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL("insert into result values("+time+","+correctAnswerCount+","+timespan+")");
		db.close();

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(DICTIONARY_TABLE_CREATE);
		for (int i = 0; i < data.length; i++) {
			try {
				db.execSQL(data[i]);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void resetHistory() {
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL("delete from result");
		db.close();
	}

	/**
	 * Columns are read by position: 0 is the creation time, turned into a Date, 1 is the correct
	 * count and 2 is the time spent.
	 */
	public Vector<TestItem> getTestResult() {
		SQLiteDatabase db = getReadableDatabase();
		Vector<TestItem> result = new Vector<TestItem>();
		Cursor cur = db.rawQuery("select * from result order by createdtime", null);
		while (cur.moveToNext()) {
			TestItem item = new TestItem();
			item.createdTime=new Date(cur.getLong(0));
			item.correctCount=cur.getInt(1);
			item.timeSpend=cur.getLong(2);
			result.add(item);
		}
		cur.close();

		db.close();	
		return result;
		
	}


	public int getNumberOfTest(Context ctx) {
		SQLiteDatabase db = getReadableDatabase();
		int result=0;
		Cursor cur = db.rawQuery("select count(*) from result", null);
		// A count query yields one row, so the loop runs once.
		while (cur.moveToNext()) {
			result=cur.getInt(0);
		}
		cur.close();
		db.close();
		return result;
	}
	

}
