/*
 * Walks the past-test screen twice: with no tests, and with two finished tests, one just below the
 * pass mark and one at it. The expected summary counts are rebuilt from the question ids each test
 * drew. The review of the second test is checked row by row against the answers that AppTestBase
 * gave.
 */
package com.ixsarex.world.drivingtest.california;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;

import java.util.HashSet;
import java.util.Set;

public class PastTestsTest extends AppTestBase {

	@Test
	public void withNoTestTakenTheScreenSaysSo() {
		DrivingTestShowPastTestActivity past = open(startMenu(), R.id.startinfo, DrivingTestShowPastTestActivity.class).get();
		// With no rows, the list shows the layout's empty view and its text.
		assertEquals(0, past.getListAdapter().getCount());
		TextView empty = past.findViewById(android.R.id.empty);
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals("No test taken yet", empty.getText().toString());
		// without a review only the 49 questions below id 50 can be drawn
		assertEquals("Tests taken: 0\nQuestions answered right: 0\nQuestions answered wrong: 0"
				+ "\nQuestions not attempted: 49", text(past.getWindow().getDecorView(), R.id.pastTestSummary));
	}

	@Test
	public void finishedTestsAreListedSummedUpAndReviewedWithTheAnswersGiven() {
		Set<Integer> right = new HashSet<Integer>();
		Set<Integer> wrong = new HashSet<Integer>();
		takeTest(18, right, wrong); // one below the pass mark
		QuestionItem[] second = takeTest(19, right, wrong); // the pass mark exactly
		right.removeAll(wrong); // a wrong answer is never overwritten by a right one

		DrivingTestShowPastTestActivity past = open(startMenu(), R.id.startinfo, DrivingTestShowPastTestActivity.class).get();
		ListAdapter rows = past.getListAdapter();
		assertEquals(2, rows.getCount());
		// Rows come oldest first: the failed test, taken first, is row 0.
		assertTrue(rows.getItem(0).toString(), rows.getItem(0).toString().contains("\nScore: 18/23, Failed\n"));
		assertTrue(rows.getItem(1).toString(), rows.getItem(1).toString().contains("\nScore: 19/23, Passed\n"));
		assertEquals(View.GONE, past.findViewById(android.R.id.empty).getVisibility());
		Set<Integer> attempted = new HashSet<Integer>(right);
		attempted.addAll(wrong);
		// A question missed in either test counts as wrong, and every drawn id counts as
		// attempted, out of the 49 that can be drawn.
		assertEquals("Tests taken: 2\nQuestions answered right: " + right.size()
				+ "\nQuestions answered wrong: " + wrong.size()
				+ "\nQuestions not attempted: " + (49 - attempted.size()), text(past.getWindow().getDecorView(), R.id.pastTestSummary));

		// Taps the row of the second test, whose start time opens the review.
		shadowOf(past.getListView()).performItemClick(1);
		DrivingTestShowQuestionByTypeActivity review = startNext(past, DrivingTestShowQuestionByTypeActivity.class).get();
		assertEquals("Your answers", text(review.getWindow().getDecorView(), R.id.questionTypeTitle));
		LinearLayout list = review.findViewById(R.id.questionlist);
		assertEquals(Constants.QUESTION_PER_TEST, list.getChildCount());
		for (int i = 0; i < Constants.QUESTION_PER_TEST; i++) {
			QuestionItem q = second[i];
			View row = list.getChildAt(i);
			assertTrue(text(row, R.id.itemquestion).startsWith((i + 1) + "."));
			// Rows 1 to 19 were answered right. The rest took button answerIdx % 2 + 1, which is
			// answers[answerIdx % 2].
			String given = i < 19 ? "Right, your answer: " + q.getCorrectAnswer()
					: "Wrong, your answer: " + q.answers[q.answerIdx % 2]; // the button AppTestBase takes
			assertEquals("row " + (i + 1), given + "\nAnswer: " + q.getCorrectAnswer(), text(row, R.id.itemanswer));
		}
	}

	/** Takes a whole test from a new menu, the first `rightCount` answers right, and closes its result. */
	private QuestionItem[] takeTest(int rightCount, Set<Integer> right, Set<Integer> wrong) {
		DrivingTestQuestion test = open(startMenu(), R.id.starttest, DrivingTestQuestion.class).get();
		// Cloned before finishing, since the result screen removes the question set that this
		// array came from.
		QuestionItem[] questions = DrivingTestQuestion.getQuestionSelection(test).clone();
		DrivingTestResult result = finishTest(test, rightCount).get();
		// Done closes the result, and the next call starts again from a new menu.
		result.findViewById(R.id.donebtn).performClick();
		assertTrue(result.isFinishing());
		for (int i = 0; i < questions.length; i++) {
			(i < rightCount ? right : wrong).add(questions[i].id);
		}
		return questions;
	}
}
