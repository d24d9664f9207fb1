package com.ixsarex.world.drivingtest.california;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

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
		clear(DriverTestTableQuestionSQLHelper.class, "instance_");
		clear(DriverTestResultSQLHelper.class, "instance_");
		clear(DriverTestPerQuestionResultSQLHelper.class, "instance_");
		clear(DrivingTestQuestion.class, "questionSelection");
		DrivingTestActivity.testPerformed_ = 0;
		IabHelper.setPaidForTest(Constants.SKU_DRIVINGTEST_INAPP, false);
	}

	private static void clear(Class<?> owner, String name) throws Exception {
		Field field = owner.getDeclaredField(name);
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
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup();
	}
}
