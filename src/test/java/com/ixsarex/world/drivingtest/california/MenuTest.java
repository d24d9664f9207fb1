/*
 * Checks the main menu and the static helpers it relies on. Each menu image starts its own screen,
 * with the banner last in the panel. The question bank is loaded when the first test opens, and
 * the course screen loads a web page and then closes. The image, height and mode conversions give
 * their traced results.
 */
package com.ixsarex.world.drivingtest.california;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Vector;

public class MenuTest extends AppTestBase {

	@Test
	public void eachMenuImageOpensItsScreenUnderTheBanner() {
		DrivingTestActivity menu = startMenu();
		LinearLayout panel = (LinearLayout) menu.findViewById(R.id.questionmainpanel);
		// The banner must be the panel's last child.
		assertTrue(panel.getChildAt(panel.getChildCount() - 1) instanceof AdView);

		int[] images = {R.id.starttest, R.id.startsetting, R.id.startquestion, R.id.startinfo, R.id.link};
		Class<?>[] screens = {DrivingTestQuestion.class, DrivingTestSetting.class,
				DrivingTestPickQuestionTypeActivity.class, DrivingTestShowPastTestActivity.class, DrivingTestCourse.class};
		// All clicks come from one menu; startNext takes the started Intents one at a time, in
		// click order.
		for (int i = 0; i < images.length; i++) {
			Activity screen = open(menu, images[i], screens[i].asSubclass(Activity.class)).get();
			assertEquals(screens[i], screen.getClass());
		}
	}

	@Test
	public void questionBankLoadsOnFirstStartAndGivesASectionInIdOrder() {
		open(startMenu(), R.id.starttest, DrivingTestQuestion.class);
		Context ctx = RuntimeEnvironment.getApplication();
		DriverTestTableQuestionSQLHelper db = DriverTestTableQuestionSQLHelper.getInstance(ctx);
		// The bank holds 60 questions once the first test screen has opened it.
		assertEquals(60, db.getQuestionSize());

		Vector<QuestionItem> section = db.getQuestions("Warning Signs");
		assertTrue(section.size() >= 3);
		for (int i = 0; i < section.size(); i++) {
			assertEquals("Warning Signs", section.get(i).section);
			// Ids must rise strictly within a section.
			assertTrue(i == 0 || section.get(i - 1).id < section.get(i).id);
		}
	}

	@Test
	public void courseLoadsItsPageAndExitFinishesIt() {
		DrivingTestCourse course = open(startMenu(), R.id.link, DrivingTestCourse.class).get();
		WebView web = (WebView) course.findViewById(R.id.webview);
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http"));
		course.findViewById(R.id.exitbtn).performClick();
		assertTrue(course.isFinishing());
	}

	@Test
	public void imagePathsHeightsAndModesFollowTheirRules() {
		String drawables = "android.resource://com.ixsarex.world.drivingtest.california/drawable/";
		// The digit becomes its word, the name is lowered and .png is dropped: 2_Stop.png becomes
		// two_stop and tn_2_A.png becomes tn_two_a.
		assertEquals(drawables + "two_stop", Constants.convertToImageUrl("2_Stop.png").toString());
		assertEquals(drawables + "four_yield", Constants.convertToImageUrl("4_Yield.png").toString());
		assertEquals(drawables + "tn_two_a", Constants.convertToImageUrl("tn_2_A.png").toString());
		assertEquals(drawables + "tn_four_a", Constants.convertToImageUrl("tn_4_A.png").toString());
		assertEquals(drawables + "sign", Constants.convertToImageUrl("Sign.png").toString());

		assertEquals(80, Constants.getQuestionHeight(480));
		assertEquals(120, Constants.getQuestionHeight(600));
		// Both 800 and 1080 give 136.
		assertEquals(136, Constants.getQuestionHeight(800));
		assertEquals(136, Constants.getQuestionHeight(1080));

		assertEquals(DriverTestMode.NotAttempted, DriverTestMode.toEnum(R.id.radio_notatt));
		// An id that belongs to no mode's radio button falls back to Random.
		assertEquals(DriverTestMode.Random, DriverTestMode.toEnum(0));
	}
}
