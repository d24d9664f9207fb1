/*
 * Fills a vertical list with one inflated row per question. The questions come from one section of
 * the bank or, when REVIEW_TEST is set, from a past test found by its start time, and then the
 * given answers are shown too. The list is rebuilt on each resume, and each row checks
 * Constants.canShown. A row that was locked before a review therefore turns into a full question
 * once the screen comes back.
 */
package com.ixsarex.world.drivingtest.california;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Vector;

/**
 * Lists the questions of one section with their answers and explanations, or, with REVIEW_TEST,
 * the questions of a past test with the answers that were given. Locked questions open the review
 * dialog.
 */
public class DrivingTestShowQuestionByTypeActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.showquestionbytype);
		findViewById(R.id.homebtn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// rebuilt on every resume, so questions unlocked by a review show on return
		showQuestions();
	}

	private void showQuestions() {
		Context ctx = getApplicationContext();
		Intent intent = getIntent();
		TextView title = (TextView) findViewById(R.id.questionTypeTitle);
		Vector<QuestionItem> questions;
		// Stays null in section mode, which is how the row loop knows to skip the given answers.
		int[] given = null;
		if (intent.getBooleanExtra(Constants.REVIEW_TEST, false)) {
			long time = intent.getLongExtra(Constants.TEST_START_TIME, 0);
			DriverTestPerQuestionResultSQLHelper db = DriverTestPerQuestionResultSQLHelper.getInstance(ctx);
			questions = db.getTestResult(time, ctx);
			given = db.getTestResultAnswer(time, ctx);
			title.setText("Your answers");
		} else {
			CharSequence section = intent.getCharSequenceExtra(Constants.QUESTION_TYPE);
			// Section mode needs the QUESTION_TYPE extra, since toString is called on it.
			questions = DriverTestTableQuestionSQLHelper.getInstance(ctx).getQuestions(section.toString());
			title.setText(section);
		}
		// Picture rows get a height scaled from the screen height; the tests trace 480 to 80, 600
		// to 120, and 800 or 1080 to 136.
		int imageHeight = Constants.getQuestionHeight(getWindowManager().getDefaultDisplay().getHeight());

		LinearLayout list = (LinearLayout) findViewById(R.id.questionlist);
		// Needed because onResume calls this method again; without it every return would append a
		// second copy of the rows.
		list.removeAllViews();
		for (int i = 0; i < questions.size(); i++) {
			QuestionItem q = questions.get(i);
			View item = View.inflate(this, R.layout.questionitem, null);
			TextView text = (TextView) item.findViewById(R.id.itemquestion);
			// A locked row keeps its number but gets no answer or explanation, and a tap on it
			// offers the review dialog instead.
			if (!Constants.canShown(ctx, q)) {
				text.setText((i + 1) + ". Locked: leave a review to unlock all questions");
				item.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Constants.createReviewDialog(DrivingTestShowQuestionByTypeActivity.this).show();
					}
				});
				list.addView(item);
				continue;
			}
			// A question with no text is a picture question: the row shows only its number and the
			// image.
			if (q.question != null && q.question.length() > 0) {
				text.setText((i + 1) + ". " + q.question);
			} else {
				text.setText((i + 1) + ".");
				ImageView image = (ImageView) item.findViewById(R.id.itemimage);
				image.getLayoutParams().height = imageHeight;
				image.setImageURI(Constants.convertToImageUrl(q.imagePath));
				image.setVisibility(View.VISIBLE);
			}
			String answer = "Answer: " + q.getCorrectAnswer();
			if (given != null) {
				// given holds 1-based button numbers, with 0 for no answer. A given value of 2
				// shows answers[1], and it counts as right only if it equals answerIdx.
				String yours = given[i] > 0 ? q.answers[given[i] - 1] : "-";
				answer = (given[i] == q.answerIdx ? "Right" : "Wrong") + ", your answer: " + yours + "\n" + answer;
			}
			((TextView) item.findViewById(R.id.itemanswer)).setText(answer);
			((TextView) item.findViewById(R.id.itemexplain)).setText(q.explain);
			list.addView(item);
		}
	}
}
