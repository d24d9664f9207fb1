/*
 * Seeds and reads a small SQLite table of question section names. On first creation, onCreate
 * builds the table and inserts one row per entry of sections; getQuestionsType later reads every
 * name in alphabetical order and returns them as an array. The database file and the table share
 * one name.
 */
package com.ixsarex.world.drivingtest.california;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Vector;

public class DriverTestTableSectionSQLHelper extends SQLiteOpenHelper{
	private static final String DICTIONARY_TABLE_CREATE =
	        "CREATE TABLE "+DriverTestTableSectionSQLHelper.QUESTION_TABLE_NAME+" (name TEXT primary key , total integer);"; 
	private static final String QUESTION_TABLE_NAME = "questiontype_california";
	/**
	 * Each entry is {name, total}; the name is placed inside single quotes in the SQL, so it must
	 * not contain one, and the total goes in unquoted, so it must stay numeric.
	 */
	private String[][] sections = {{"Accidents", "5"}, {"Alcohol/Drugs", "5"}, 
		{"Common Signs", "5"}, {"Guide Signs", "5"}, {"Intersection", "5"}, {"Lane change", "5"},
		{"Lights", "5"}, {"Other", "5"}, 
		{"Parking", "5"}, {"Regulation", "5"}, {"Regulatory Signs", "5"}, {"Signal", "5"}, 
		{"Speed", "5"},	{"Temporary Condition Signs", "5"}, {"Traffic", "5"}, {"Vehicle Control", "5"}, 
		{"Vehicle Lights", "5"}, {"Warning Signs", "5"}};
	/**
	 * onUpgrade does nothing, so raising this keeps an existing table as it is; edits to sections
	 * only reach fresh installs.
	 */
	private static final int VERSION = 2;
	
	public DriverTestTableSectionSQLHelper(Context context) {
		super(context, QUESTION_TABLE_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		 db.execSQL(DICTIONARY_TABLE_CREATE);
		 for(int i=0; i<sections.length; i++){
			 db.execSQL("insert into "+ QUESTION_TABLE_NAME +" values('"+sections[i][0]+"',"+sections[i][1]+")");
		 }
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		//Dont need upgrade for this version
	}
	
	public String[] getQuestionsType(){
		Vector<String> result = new Vector<String>();
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cur = db.rawQuery("select * from "+ QUESTION_TABLE_NAME +" order by name", null);
		while (cur.moveToNext()) {
			// Column 0 is name, because the table declares it first.
			result.add(cur.getString(0));
		}
		
		cur.close();
		// The database is closed after each read, so every call reopens it.
		db.close();
		String[] realResult = new String[result.size()];
		return result.toArray(realResult);
	}

}
