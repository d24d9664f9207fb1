/*
 * Checks the section list and the question screen it opens. The listed sections must cover the
 * whole bank, and a section must show every question with its answer and explanation in bank
 * order. Picture questions show their image, and rows from id 50 stay locked until the review
 * dialog's Review button is pressed. Sections are opened by tapping their row, so the screen gets
 * its extras from a real click.
 */
package com.ixsarex.world.drivingtest.california;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Vector;

public class QuestionsBySectionTest extends AppTestBase {

	@Test
	public void sectionsCoverTheBankAndATapShowsTheSectionWithAnswersAndExplanations() {
		DrivingTestPickQuestionTypeActivity pick = openSectionList();
		ArrayAdapter<?> sections = (ArrayAdapter<?>) pick.getListAdapter();
		// 18 sections, each with at least one question.
		assertEquals(18, sections.getCount());
		DriverTestTableQuestionSQLHelper bank = DriverTestTableQuestionSQLHelper.getInstance(pick);
		int reachable = 0;
		for (int i = 0; i < sections.getCount(); i++) {
			int size = bank.getQuestions(sections.getItem(i).toString()).size();
			assertTrue("no question in section " + sections.getItem(i), size > 0);
			reachable += size;
		}
		// Each question has one section, so section sizes that add up to the bank size show that
		// none is left out.
		assertEquals("every question belongs to a listed section", bank.getQuestionSize(), reachable);

		DrivingTestShowQuestionByTypeActivity shown = openSection(pick, "Guide Signs").get();
		assertEquals("Guide Signs", text(shown.getWindow().getDecorView(), R.id.questionTypeTitle));
		Vector<QuestionItem> expected = bank.getQuestions("Guide Signs");
		assertEquals(expected.size(), rows(shown).getChildCount());
		for (int i = 0; i < expected.size(); i++) {
			QuestionItem q = expected.get(i);
			View row = rows(shown).getChildAt(i);
			// A text question shows its number, a dot, a space and its text, and its answer line
			// starts with Answer:.
			assertEquals((i + 1) + ". " + q.question, text(row, R.id.itemquestion));
			assertEquals("Answer: " + q.getCorrectAnswer(), text(row, R.id.itemanswer));
			assertEquals(q.explain, text(row, R.id.itemexplain));
		}
	}

	@Test
	public void imageOnlyQuestionsShowTheirPicture() {
		DrivingTestPickQuestionTypeActivity pick = openSectionList();
		assertPicture(rows(openSection(pick, "Common Signs").get()).getChildAt(0), 1); // id 5, 2_Stop.png
		assertPicture(rows(openSection(pick, "Regulatory Signs").get()).getChildAt(1), 2); // id 17, 4_Yield.png
	}

	@Test
	public void questionsFromId50AreLockedUntilAReview() {
		ActivityController<DrivingTestShowQuestionByTypeActivity> controller = openSection(openSectionList(), "Accidents"); // ids 1, 20, 50
		DrivingTestShowQuestionByTypeActivity shown = controller.get();
		// Only the third row, id 50, is locked.
		assertLocked(shown, false, false, true);

		tapRowAndAnswerDialog(shown, 2, DialogInterface.BUTTON_NEGATIVE); // "Later"
		// Later starts nothing and leaves the row locked, even after a resume.
		assertNull(shadowOf(shown).getNextStartedActivity());
		controller.pause().resume();
		assertLocked(shown, false, false, true);

		tapRowAndAnswerDialog(shown, 2, DialogInterface.BUTTON_POSITIVE); // "Review"
		// Review stores the flag and opens the store page.
		assertTrue("review flag stored", Constants.isReviewed(shown));
		Intent store = shadowOf(shown).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=" + shown.getPackageName(), store.getDataString());
		// The resume rebuilds the rows, and with the flag set id 50 is now shown.
		controller.pause().resume();
		assertLocked(shown, false, false, false);
	}

	private DrivingTestPickQuestionTypeActivity openSectionList() {
		return open(startMenu(), R.id.startquestion, DrivingTestPickQuestionTypeActivity.class).get();
	}

	@SuppressWarnings("unchecked")
	private ActivityController<DrivingTestShowQuestionByTypeActivity> openSection(DrivingTestPickQuestionTypeActivity pick, String section) {
		ListView list = pick.getListView();
		// getPosition uses equals, so the name must match the adapter's entry exactly.
		int position = ((ArrayAdapter<String>) list.getAdapter()).getPosition(section);
		// A real row view is passed so that the click takes the same path as a user's tap.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		return startNext(pick, DrivingTestShowQuestionByTypeActivity.class);
	}

	private void assertPicture(View row, int number) {
		assertEquals(number + ".", text(row, R.id.itemquestion));
		ImageView image = row.findViewById(R.id.itemimage);
		assertEquals(View.VISIBLE, image.getVisibility());
		// The image must be visible and carry a drawable loaded from its resource path.
		assertNotNull("no picture for question " + number, image.getDrawable());
	}

	private void assertLocked(DrivingTestShowQuestionByTypeActivity shown, boolean... locked) {
		assertEquals(locked.length, rows(shown).getChildCount());
		for (int i = 0; i < locked.length; i++) {
			View row = rows(shown).getChildAt(i);
			assertEquals("row " + (i + 1), locked[i], text(row, R.id.itemquestion).contains("Locked"));
			// A locked row is the one with Locked in its text and an empty answer.
			assertEquals("answer of row " + (i + 1), locked[i], text(row, R.id.itemanswer).isEmpty());
		}
	}

	private void tapRowAndAnswerDialog(DrivingTestShowQuestionByTypeActivity shown, int index, int button) {
		rows(shown).getChildAt(index).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// Runs what the dialog button posted, so the flag and the started Intent are in place
		// before the asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static LinearLayout rows(DrivingTestShowQuestionByTypeActivity shown) {
		return shown.findViewById(R.id.questionlist);
	}
}
