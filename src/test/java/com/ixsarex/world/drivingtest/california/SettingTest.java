/*
 * Robolectric tests of the settings screen, opened from the start menu through the open,
 * startMenu, finishTest and answer helpers inherited from AppTestBase. The first checks that the
 * random mode starts checked, and that clicking the Incorrect mode both stores it where
 * DrivingTestActivity.getTestMode reads it and shows that mode's description. The second builds up
 * history, presses reset, and then checks the question counts, the stored results and the saved
 * session preference.
 */
package com.ixsarex.world.drivingtest.california;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class SettingTest extends AppTestBase {

	/**
	 * The application context reaches the same databases and preferences the activities write to,
	 * so the asserts read what the screens stored.
	 */
	private final Context ctx = RuntimeEnvironment.getApplication();

	@Test
	public void checkingAModeStoresItAndShowsItsDescription() {
		DrivingTestSetting setting = open(startMenu(), R.id.startsetting, DrivingTestSetting.class).get();
		assertEquals(R.id.radio_random, ((RadioGroup) setting.findViewById(R.id.radio_mode)).getCheckedRadioButtonId());

		setting.findViewById(R.id.radio_incorrect).performClick();
		assertEquals(DriverTestMode.Incorrect, DrivingTestActivity.getTestMode(ctx));
		assertEquals(DriverTestMode.Incorrect.getDescription(),
				((TextView) setting.findViewById(R.id.modeDescription)).getText().toString());
	}

	@Test
	public void resetHistoryClearsAnswersPastTestsAndTheTestInProgress() {
		DrivingTestQuestion test = open(startMenu(), R.id.starttest, DrivingTestQuestion.class).get();
		// One finished test leaves a stored result, and a second test with one answered question
		// leaves a session in progress, so the reset has all three kinds of data to clear.
		finishTest(test, 10);
		test = open(startMenu(), R.id.starttest, DrivingTestQuestion.class).get();
		answer(test, true);

		DrivingTestSetting setting = open(startMenu(), R.id.startsetting, DrivingTestSetting.class).get();
		setting.findViewById(R.id.resethistorybtn).performClick();
		assertEquals("History cleared", ShadowToast.getTextOfLatestToast());

		DriverTestTableQuestionSQLHelper db = DriverTestTableQuestionSQLHelper.getInstance(ctx);
		assertEquals(0, db.getCorrectQuestionCount());
		assertEquals(0, db.getIncorrectQuestionCount());
		// before a review only the ids below NON_PURCHASE_COUNT count, as only they are drawn
		assertEquals(Constants.NON_PURCHASE_COUNT - 1, db.getNonAttemptedQuestionCount(ctx));
		assertEquals(0, DriverTestResultSQLHelper.getInstance(ctx).getNumberOfTest(ctx));
		assertFalse(ctx.getSharedPreferences(Constants.PREFS_NAME, 0).contains(Constants.DrivingTestSession));
	}
}
