/*
 * Holds the question bank in SQLite and caches every row in memory on first access. On creation or
 * upgrade the table is refilled from a raw text resource of SQL statements. The notattempted
 * column stores each question's status: 0 not attempted, 2 correct, 3 incorrect. The mark methods
 * and the counting methods read and write that column, and resetHistory clears it along with both
 * result stores.
 */
package com.ixsarex.world.drivingtest.california;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

public class DriverTestTableQuestionSQLHelper extends SQLiteOpenHelper {

	private static   DriverTestTableQuestionSQLHelper instance_;
	private final static String QUESTION_TABLE_NAME = "question"+Constants.DB_POSTFIX;
	private final static int VERSION = 64;
	private final static String DICTIONARY_TABLE_CREATE ="CREATE TABLE " +
			QUESTION_TABLE_NAME + 
			" (id integer primary key , question TEXT, a1 TEXT, a2 TEXT, a3 TEXT, a4 TEXT, correctanswer integer,notattempted integer," +
			"imageurl TEXT, section String, province String, explain String);";
	private Vector<QuestionItem> questions;
	private final String state="ca";


	private volatile int code = -1;
	
	private DriverTestTableQuestionSQLHelper(Context context) {
		super(context, QUESTION_TABLE_NAME, null, VERSION);
	}

	/**
	 * The first call builds the helper and runs initQuestion, which loads the table if needed and
	 * then snapshots all rows. getQuestion and getQuestionSize read only that snapshot.
	 */
	public static DriverTestTableQuestionSQLHelper getInstance(Context ctx){

		if(instance_==null){
			instance_= new DriverTestTableQuestionSQLHelper(ctx);	
			instance_.initQuestion(ctx);
		}
		return instance_;
	}
	
	public void initQuestion(Context ctx) {
		this.loadDatabaseQuestionIfNecessary(ctx);
		this.questions = this.getQuestions();
	}
	
	/**
	 * Sets every status back to 0 and empties both result tables, clearing all history in one
	 * call.
	 */
	public void resetHistory(Context ctx) {
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL("update "+QUESTION_TABLE_NAME+" set notattempted=0");
		db.close();
		DriverTestPerQuestionResultSQLHelper.getInstance(ctx).resetHistory();
		DriverTestResultSQLHelper.getInstance(ctx).resetHistory();
	}

	public static    int ANSWER_NOTATTEMPT=0;
	public static    int ANSWER_CORRECTLY=2;
	public static    int ANSWER_INCORRECTLY=3;

	/**
	 * The notattempted<>3 condition means a correct answer never overwrites an incorrect mark. A
	 * question marked incorrect stays in the incorrect set until resetHistory runs.
	 */
	public void markAnsweredCorrectly(QuestionItem q) {
		int id=q.id;
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL("update "+QUESTION_TABLE_NAME+" set notattempted="+ANSWER_CORRECTLY+" where id="+id+" and " +
				"notattempted<>"+ANSWER_INCORRECTLY);
		db.close();
	}

	public void markAnsweredIncorrectly(QuestionItem q) {
		int id=q.id;
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL("update "+QUESTION_TABLE_NAME+" set notattempted="+ANSWER_INCORRECTLY+" where id="+id);
		db.close();
	}



	/**
	 * Returns 0 when the id does not exist, the same as "not attempted".
	 */
	public int getQuestionStatus(int id) {
		int result=0;
		SQLiteDatabase db = getReadableDatabase();
		Cursor cur = db.rawQuery("select notattempted from "+QUESTION_TABLE_NAME+" where  id="+id, null);
		while (cur.moveToNext()) {
			result=cur.getInt(0);
		}
		cur.close();
		db.close();
		return result;
	}


	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Set by the open helper inside getWritableDatabase and read by
		// loadDatabaseQuestionIfNecessary to trigger the reload.
		isCreated = true;
		db.execSQL(DICTIONARY_TABLE_CREATE);
	}
	
	

	private static boolean isCreated = false;
	
	private static boolean isModified = false;

	public void loadDatabaseQuestionIfNecessary(Context ctx) {
		// Opening the database here is what runs onCreate or onUpgrade, so the flags checked next
		// are already set on a first install or a version change.
		SQLiteDatabase db = getWritableDatabase();
		// reload the bundled questions after the table was created or upgraded
		if(isCreated || isModified){
			Toast.makeText(ctx, "Loading"+"raw/"+state, Toast.LENGTH_SHORT).show();
			BufferedReader buf=new BufferedReader(new InputStreamReader(ctx.getResources().
					openRawResource(ctx.getResources().getIdentifier("raw/"+state, "raw", ctx.getPackageName()))));
			try {
				// Existing rows are deleted first, so a reload never mixes old and new questions.
				db.execSQL("delete from "+QUESTION_TABLE_NAME);
				String line =buf.readLine();
				while(line!=null){
					try{
						// Each line is one SQL statement using the placeholder table name
						// "question_allstates". A failing line is logged and skipped, and loading
						// goes on with the next line.
						db.execSQL(line.replace("question_allstates", QUESTION_TABLE_NAME));
					}catch(Exception e){
						System.err.println("Index : "+line);
						e.printStackTrace();
					}
					line = buf.readLine();
				}
				buf.close();	
				
				
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Both flags are cleared, so later calls skip the reload until the next create or
			// upgrade.
			isModified = false;
			isCreated = false;
		}
		
		db.close();
	}
	
	

	public int getIncorrectQuestionCount() {
		int result=0;
		SQLiteDatabase db = getReadableDatabase();
		Cursor cur = db.rawQuery("select count(*) from "+QUESTION_TABLE_NAME+" where  notattempted="+ANSWER_INCORRECTLY, null);
		while (cur.moveToNext()) {
			result=cur.getInt(0);
		}
		cur.close();
		db.close();
		return result;
	}

	public int getCorrectQuestionCount() {
		int result=0;
		SQLiteDatabase db = getReadableDatabase();
		Cursor cur = db.rawQuery("select count(*) from "+QUESTION_TABLE_NAME+" where  notattempted="+ANSWER_CORRECTLY, null);
		while (cur.moveToNext()) {
			result=cur.getInt(0);
		}
		cur.close();
		db.close();
		return result;
	}

	/**
	 * Without a review or purchase, only ids below NON_PURCHASE_COUNT are counted.
	 */
	public int getNonAttemptedQuestionCount(Context ctx) {
		int result=0;
		SQLiteDatabase db = getReadableDatabase();
		Cursor cur;
		// isReviewed is also true after a purchase, so either unlock counts every not-attempted
		// question.
		if(Constants.isReviewed(ctx)){
			cur = db.rawQuery("select count(*) from "+QUESTION_TABLE_NAME+" where  notattempted=0", null);
		}else{
			cur = db.rawQuery("select count(*) from "+QUESTION_TABLE_NAME+" where  notattempted=0 and id<"+Constants.NON_PURCHASE_COUNT, null);
		}
		while (cur.moveToNext()) {
			result=cur.getInt(0);
		}
		cur.close();
		db.close();
		return result;
	}



	/**
	 * A null or empty section returns every question by reading the database again rather than the
	 * cache. Otherwise only rows whose section matches are returned, ordered by id.
	 */
	public Vector<QuestionItem> getQuestions(String section) {
		Vector<QuestionItem> result;
		if((section==null)||(section.length()==0)){
			result=getQuestions();
		}else{
			SQLiteDatabase db = getReadableDatabase();
			result = new Vector<QuestionItem>();
			Cursor cur = db.rawQuery("select * from "+QUESTION_TABLE_NAME+" where section=? order by id", new String[]{section});
			QuestionItem item;
			while (cur.moveToNext()) {
				item = new QuestionItem();
				item.id= cur.getInt(0);
				item.question = cur.getString(1);
				item.answers = new String[Constants.ANSWER_COUNT];
				for(int i=0;i<item.answers.length;i++){
					item.answers[i] =  cur.getString(2+i);
				}
				// The image name is lowercased. Columns 7 (status) and 10 (province) are not
				// copied into the item.
				item.imagePath = cur.getString(8).toLowerCase();
				item.section =cur.getString(9);
				item.answerIdx=cur.getInt(6);
				item.explain=cur.getString(11);
				result.add(item);
			}
			cur.close();
			db.close();
		}
		return result;
	}


	protected Vector<QuestionItem> getQuestions() {

		SQLiteDatabase db = getReadableDatabase();
		Vector<QuestionItem> result = new Vector<QuestionItem>();
		Cursor cur = db.rawQuery("select * from "+QUESTION_TABLE_NAME+" order by id", null);
		QuestionItem item ;
		while (cur.moveToNext()) {
			item = new QuestionItem();
			item.id= cur.getInt(0);
			item.question = cur.getString(1);
			item.answers = new String[Constants.ANSWER_COUNT];
			for(int i=0;i<item.answers.length;i++){
				item.answers[i] =  cur.getString(2+i);
			}
			item.imagePath = cur.getString(8).toLowerCase();
			item.section =cur.getString(9);
			item.answerIdx=cur.getInt(6);
			item.explain=cur.getString(11);
			result.add(item);
		}
		
		cur.close();
		db.close();
		
		return result;
	}


	/**
	 * Sets the reload flag and recreates an empty table. Because statuses live in this table, an
	 * upgrade also clears every question's status.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		isModified  = true;
		db.execSQL("drop table if exists "+ QUESTION_TABLE_NAME);
		db.execSQL(DICTIONARY_TABLE_CREATE);
	}
	
	/**
	 * A negative id is replaced with 1 after a warning toast. The method then scans the cached
	 * list linearly. An id it cannot find shows a toast and returns null, which callers must
	 * handle.
	 */
	public QuestionItem getQuestion(Context ctx, int i) {
		if(i<0){
			Toast.makeText(ctx, "Invalid question id:"+i, Toast.LENGTH_LONG).show();
			i=1;
		}
		for(QuestionItem q :questions){
			if(q.id==i){
				return q;
			}
		}
		Toast.makeText(ctx, "Invalid question id:"+i, Toast.LENGTH_LONG).show();
			
		return null;
	}

	/**
	 * Counts the snapshot taken at initialisation, not the current table.
	 */
	public int getQuestionSize() {
		return questions.size();
	}
	
	
}
