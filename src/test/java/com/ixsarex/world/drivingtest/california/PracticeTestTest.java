/*
 * Plays practice tests through the test screen and its result screen. It covers a scored test
 * followed by try again, and the answer and explanation steps of a wrong answer on a seeded test.
 * It also covers resuming a test that was left, the mode that draws missed questions, and when the
 * review dialog first appears.
 */
package com.ixsarex.world.drivingtest.california;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashSet;
import java.util.Set;

public class PracticeTestTest extends AppTestBase {

	private final Context ctx = RuntimeEnvironment.getApplication();

	/**
	 * Clicks a result button, then passes the result code and data on to the test screen, which
	 * uses the try-again flag to decide whether to restart or finish.
	 */
	private static void leaveResult(DrivingTestQuestion test, DrivingTestResult result, int button) {
		result.findViewById(button).performClick();
		shadowOf(test).receiveResult(result.getIntent(), shadowOf(result).getResultCode(), shadowOf(result).getResultIntent());
	}

	@Test
	public void aWholeTestIsScoredAndRecordedAndTryAgainStartsAFreshOne() {
		DrivingTestQuestion test = open(startMenu(), R.id.starttest, DrivingTestQuestion.class).get();
		assertEquals("Q:1/23", text(test.getWindow().getDecorView(), R.id.questionProgressText));
		// 19 right, exactly the pass mark, gives Passed with 4 wrong.
		DrivingTestResult result = finishTest(test, Constants.PASSINGMark).get();
		assertEquals("Passed", text(result.getWindow().getDecorView(), R.id.resultTitle));
		assertEquals("Correct: 19/23\nWrong: 4/23", text(result.getWindow().getDecorView(), R.id.resultCount));
		assertEquals(1, DriverTestResultSQLHelper.getInstance(ctx).getNumberOfTest(ctx));
		long created = DriverTestResultSQLHelper.getInstance(ctx).getTestResult().get(0).createdTime.getTime();
		// All 23 answers are stored under the test's start time, the same key that the result
		// table holds.
		assertEquals(23, DriverTestPerQuestionResultSQLHelper.getInstance(ctx).getTestResult(created, ctx).size());

		leaveResult(test, result, R.id.tryagainbtn);
		// Try again restarts at question 1 on the same screen.
		assertEquals("Q:1/23", text(test.getWindow().getDecorView(), R.id.questionProgressText));
		result = finishTest(test, Constants.PASSINGMark - 1).get();
		assertEquals("Failed", text(result.getWindow().getDecorView(), R.id.resultTitle));
		assertEquals("Correct: 18/23\nWrong: 5/23", text(result.getWindow().getDecorView(), R.id.resultCount));
		leaveResult(test, result, R.id.donebtn);
		// Done finishes the test screen as well.
		assertTrue(test.isFinishing());
	}

	@Test
	public void aWrongAnswerShowsTheAnswerThenTheExplanationAndTwoChoiceQuestionsHideCAndD() {
		// a test in progress whose first question is the two-choice question 10
		SharedPreferences.Editor prefs = ctx.getSharedPreferences(Constants.PREFS_NAME, 0).edit();
		// The session flag, together with keys 0 to 22 holding question ids, makes the test screen
		// resume this set: ids 10 to 32 in order.
		prefs.putBoolean(Constants.DrivingTestSession, true);
		for (int i = 0; i < Constants.QUESTION_PER_TEST; i++) {
			prefs.putInt(Integer.toString(i), i + 10);
		}
		prefs.commit();
		DrivingTestQuestion test = open(startMenu(), R.id.starttest, DrivingTestQuestion.class).get();
		View screen = test.getWindow().getDecorView();
		QuestionItem q = currentQuestion(test);
		assertEquals(10, q.id);
		// Question 10 has two choices, so buttons c and d are hidden.
		assertEquals(View.GONE, test.answerBtn[2].getVisibility());
		assertEquals(View.GONE, test.answerBtn[3].getVisibility());

		// answerIdx % 2 is the 0-based index of the other one of buttons a and b, so this answer
		// is always wrong.
		test.answerBtn[q.answerIdx % 2].performClick();
		assertEquals("No, the correct answer is:\n" + q.getCorrectAnswer(), text(screen, R.id.correctAnswer));
		assertEquals("0", text(screen, R.id.correctCount));
		assertEquals("1", text(screen, R.id.wrongCount));
		// The first tap after a wrong answer shows the explanation; the second tap moves on.
		test.findViewById(R.id.nextquestion).performClick();
		assertEquals(q.explain, text(screen, R.id.explainText));
		test.findViewById(R.id.nextquestion).performClick();
		assertEquals("Q:2/23", text(screen, R.id.questionProgressText));
		// The next question brings button c back, so hiding is set per question.
		assertEquals(View.VISIBLE, test.answerBtn[2].getVisibility());
	}

	@Test
	public void anUnfinishedTestResumesAtTheNextQuestionWithItsCounts() {
		DrivingTestQuestion test = open(startMenu(), R.id.starttest, DrivingTestQuestion.class).get();
		answer(test, true);
		answer(test, true);
		answer(test, false);
		// Leaving by the home button keeps the session, so the next start resumes at question 4.
		test.findViewById(R.id.homebtn).performClick();

		test = open(startMenu(), R.id.starttest, DrivingTestQuestion.class).get();
		assertEquals("Q:4/23", text(test.getWindow().getDecorView(), R.id.questionProgressText));
		// Answering the resumed question right shows 3 right and the 1 wrong kept from before.
		test.answerBtn[currentQuestion(test).answerIdx - 1].performClick();
		assertEquals("3", text(test.getWindow().getDecorView(), R.id.correctCount));
		assertEquals("1", text(test.getWindow().getDecorView(), R.id.wrongCount));
	}

	@Test
	public void incorrectModeDrawsMissedQuestionsOrRandomWhenTooFewWereMissed() {
		DrivingTestActivity.setDrivingTestMode(ctx, DriverTestMode.Incorrect);
		// nothing missed yet: drawn at random instead of waiting for missed questions forever
		DrivingTestQuestion test = open(startMenu(), R.id.starttest, DrivingTestQuestion.class).get();
		Set<Integer> missed = new HashSet<Integer>();
		for (QuestionItem q : DrivingTestQuestion.getQuestionSelection(ctx)) {
			missed.add(q.id);
		}
		// All 23 are answered wrong, so exactly this set is now marked as missed.
		DrivingTestResult result = finishTest(test, 0).get();

		// Try again in Incorrect mode must then draw those same 23 ids.
		leaveResult(test, result, R.id.tryagainbtn);
		Set<Integer> drawn = new HashSet<Integer>();
		for (QuestionItem q : DrivingTestQuestion.getQuestionSelection(ctx)) {
			drawn.add(q.id);
		}
		assertEquals(missed, drawn);
	}

	@Test
	public void theReviewDialogComesAfterTheFourthTest() {
		for (int n = 1; n <= Constants.DrivingTestAskReviewInterval; n++) {
			DrivingTestQuestion test = open(startMenu(), R.id.starttest, DrivingTestQuestion.class).get();
			DrivingTestResult result = finishTest(test, 20).get();
			// Only the last pass of the loop, the DrivingTestAskReviewInterval-th test, may show a
			// dialog; before that getLatestAlertDialog stays null.
			assertEquals(n == Constants.DrivingTestAskReviewInterval, ShadowAlertDialog.getLatestAlertDialog() != null);
			leaveResult(test, result, R.id.donebtn);
		}
		// Showing the dialog does not count as a review.
		assertFalse(Constants.isReviewed(ctx));
	}
}
