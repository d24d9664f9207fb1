/*
 * Walks the app the way a user does: start the menu, click a view, then build the screen the click
 * started from the very Intent it sent. The answering helpers read the current question from the
 * progress text and the static question selection, so they work on any test, seeded or random.
 * After each test the static singletons, the selection, the test count and the paid flag are
 * reset, because static fields outlive Robolectric's fresh application.
 */
package com.ixsarex.world.drivingtest.california;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ixsarex.world.drivingtest.util.IabHelper;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

/**
 * Starts the app's screens as a user reaches them, and clears the static state that outlives a
 * Robolectric test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	@After
	public void clearStaticState() throws Exception {
		// Cleared so that the next test's getInstance builds helpers for its own application
		// instead of reusing this test's.
		clear(DriverTestTableQuestionSQLHelper.class, "instance_");
		clear(DriverTestResultSQLHelper.class, "instance_");
		clear(DriverTestPerQuestionResultSQLHelper.class, "instance_");
		clear(DrivingTestQuestion.class, "questionSelection");
		// Resets the test count that decides when the review dialog appears.
		DrivingTestActivity.testPerformed_ = 0;
		IabHelper.setPaidForTest(Constants.SKU_DRIVINGTEST_INAPP, false);
	}

	private static void clear(Class<?> owner, String name) throws Exception {
		Field field = owner.getDeclaredField(name);
		// Only static fields work here, since set is given null as the object.
		field.setAccessible(true);
		field.set(null, null);
	}

	protected DrivingTestActivity startMenu() {
		return Robolectric.buildActivity(DrivingTestActivity.class).setup().get();
	}

	/** Clicks the view and starts the screen that the click asked for, which must be of type cls. */
	protected <T extends Activity> ActivityController<T> open(Activity from, int viewId, Class<T> cls) {
		from.findViewById(viewId).performClick();
		return startNext(from, cls);
	}

	protected <T extends Activity> ActivityController<T> startNext(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// A click that started nothing fails here as well, because the Intent is then null.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		// Building from the captured Intent carries its extras over; setup runs create, start and
		// resume.
		return Robolectric.buildActivity(cls, intent).setup();
	}

	/** The question on screen. */
	protected QuestionItem currentQuestion(DrivingTestQuestion test) {
		return DrivingTestQuestion.getQuestionSelection(test)[currentQuestionIndex(test)];
	}

	/** Answers the question on screen, right or wrong, and moves on. */
	protected void answer(DrivingTestQuestion test, boolean right) {
		QuestionItem q = currentQuestion(test);
		// buttons a) and b) always show, so a wrong answer takes one of them
		test.answerBtn[(right ? q.answerIdx : q.answerIdx % 2 + 1) - 1].performClick();
		// A wrong answer needs one more tap on the same button, which first shows the explanation.
		if (!right) {
			test.findViewById(R.id.nextquestion).performClick(); // "Explain"
		}
		test.findViewById(R.id.nextquestion).performClick();
	}

	/** Answers the rest of the test on screen, the first `right` of them correctly, and opens its result. */
	protected ActivityController<DrivingTestResult> finishTest(DrivingTestQuestion test, int right) {
		int first = currentQuestionIndex(test);
		for (int i = first; i < Constants.QUESTION_PER_TEST; i++) {
			// Starting on question 1 with right set to 19, questions 1 to 19 are answered right
			// and 20 to 23 wrong.
			answer(test, i - first < right);
		}
		return startNext(test, DrivingTestResult.class);
	}

	/** The text of the TextView with that id inside the view. */
	protected static String text(View in, int id) {
		return ((TextView) in.findViewById(id)).getText().toString();
	}

	/** The position of the question on screen, read from the progress text "Q:n/23". */
	protected int currentQuestionIndex(DrivingTestQuestion test) {
		String progress = text(test.getWindow().getDecorView(), R.id.questionProgressText);
		// For Q:4/23, the digits between index 2 and the slash give 4, so the index is 3.
		return Integer.parseInt(progress.substring(2, progress.indexOf('/'))) - 1;
	}
}
