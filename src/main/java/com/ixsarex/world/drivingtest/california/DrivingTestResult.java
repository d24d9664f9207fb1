/*
 * Ends a test. It reads the counts and start time that the test screen put in its Intent and shows
 * Passed or Failed with the score. It then stores each question's given answer under the test's
 * start time and drops the question set. Either button returns RESULT_OK with a boolean that tells
 * the caller whether to start another test.
 */
package com.ixsarex.world.drivingtest.california;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

/**
 * Shows the score of a finished test, saves its answers and ends the test in progress.
 */
public class DrivingTestResult extends Activity implements OnClickListener {

	private Button tryAgainButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.result);

		Intent intent = getIntent();
		// Missing extras count as 0, so a result opened without them shows Failed with 0 right.
		int correct = intent.getIntExtra(Constants.CORRECT_ANSWER_COUNT, 0);
		int wrong = intent.getIntExtra(Constants.WRONG_ANSWER_COUNT, 0);
		long createdTime = intent.getLongExtra(Constants.TEST_START_TIME, 0);

		TextView title = (TextView) findViewById(R.id.resultTitle);
		// Passing needs at least PASSINGMark right; the tests trace 19 of 23 as Passed and 18 of
		// 23 as Failed.
		if (correct >= Constants.PASSINGMark) {
			title.setText("Passed");
			title.setTextColor(Color.rgb(0, 89, 0));
		} else {
			title.setText("Failed");
			title.setTextColor(Color.RED);
		}
		((TextView) findViewById(R.id.resultCount)).setText("Correct: " + correct + "/" + Constants.QUESTION_PER_TEST
				+ "\nWrong: " + wrong + "/" + Constants.QUESTION_PER_TEST);

		SharedPreferences mPrefs = getSharedPreferences(Constants.PREFS_NAME, MODE_PRIVATE);
		int[] answers = new int[Constants.QUESTION_PER_TEST];
		for (int i = 0; i < answers.length; i++) {
			// Answers sit under the keys Ans0, Ans1 and so on as 1-based button numbers; 0 means
			// no answer was stored, and the review screen shows that as a dash.
			answers[i] = mPrefs.getInt("Ans" + i, 0);
		}
		// This must run before removeQuestionSet, which drops the selection that saveData pairs
		// with the answers. The start time becomes the key that the past-test review looks them up
		// by.
		DriverTestPerQuestionResultSQLHelper.getInstance(getApplicationContext()).saveData(
				DrivingTestQuestion.getQuestionSelection(this), answers, createdTime);
		DrivingTestQuestion.removeQuestionSet(this);

		tryAgainButton = (Button) findViewById(R.id.tryagainbtn);
		tryAgainButton.setOnClickListener(this);
		findViewById(R.id.donebtn).setOnClickListener(this);

		// Counts this test; the tests see the review dialog only after the
		// DrivingTestAskReviewInterval-th test.
		if (DrivingTestActivity.incrementTestandCheckNeedReview(this)) {
			Constants.createReviewDialog(this).show();
		}
	}

	@Override
	public void onClick(View v) {
		Intent data = new Intent();
		// True only for the try-again button; the done button sends false.
		data.putExtra(Constants.TestResult_TryAgain_Intent, v == tryAgainButton);
		setResult(RESULT_OK, data);
		finish();
	}
}
