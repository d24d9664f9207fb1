/*
 * Builds a text summary from the question and result tables, and one list row per finished test.
 * Each row gives the test's time, its score out of QUESTION_PER_TEST, pass or fail, and the time
 * taken. The loaded tests stay in a field so that a tap can map the row position back to its test,
 * whose start time opens the review screen.
 */
package com.ixsarex.world.drivingtest.california;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.Vector;

/**
 * Sums up the answer history and lists the past tests. A tap on one shows its questions with the
 * answers that were given.
 */
public class DrivingTestShowPastTestActivity extends ListActivity {

	/**
	 * Kept in the same order as the list rows, because onListItemClick indexes it by row position.
	 */
	private Vector<TestItem> tests;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pasttest);

		Context ctx = getApplicationContext();
		DriverTestTableQuestionSQLHelper questionDb = DriverTestTableQuestionSQLHelper.getInstance(ctx);
		DriverTestResultSQLHelper resultDb = DriverTestResultSQLHelper.getInstance(ctx);
		((TextView) findViewById(R.id.pastTestSummary)).setText("Tests taken: " + resultDb.getNumberOfTest(ctx)
				+ "\nQuestions answered right: " + questionDb.getCorrectQuestionCount()
				+ "\nQuestions answered wrong: " + questionDb.getIncorrectQuestionCount()
				+ "\nQuestions not attempted: " + questionDb.getNonAttemptedQuestionCount(ctx));

		tests = resultDb.getTestResult();
		String[] rows = new String[tests.size()];
		DateFormat format = DateFormat.getDateTimeInstance();
		for (int i = 0; i < rows.length; i++) {
			TestItem test = tests.get(i);
			// timeSpend is in milliseconds: 125000 becomes 125 s and shows as 2:05.
			long seconds = test.timeSpend / 1000;
			rows[i] = format.format(test.createdTime)
					+ "\nScore: " + test.correctCount + "/" + Constants.QUESTION_PER_TEST + ", "
					+ (test.correctCount >= Constants.PASSINGMark ? "Passed" : "Failed")
					+ "\nTime: " + String.format("%d:%02d", seconds / 60, seconds % 60);
		}
		setListAdapter(new ArrayAdapter<String>(this, R.layout.showallquestiontypeitem, rows));

		findViewById(R.id.homebtn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent intent = new Intent(this, DrivingTestShowQuestionByTypeActivity.class);
		intent.putExtra(Constants.REVIEW_TEST, true);
		// This start time is the key that DrivingTestResult saved the answers under, so it must
		// match to the millisecond.
		intent.putExtra(Constants.TEST_START_TIME, tests.get(position).createdTime.getTime());
		startActivity(intent);
	}
}
