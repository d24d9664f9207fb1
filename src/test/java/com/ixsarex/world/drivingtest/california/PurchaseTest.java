/*
 * Runs the remove-ads purchase against the IabHelper test switch. With the switch off, the
 * purchase fails and the banner, the button and the lock all stay. With it on, the purchase is
 * thanked and the banner goes after a pause and resume. With it on at startup, the purchase is
 * restored without a tap.
 */
package com.ixsarex.world.drivingtest.california;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.ixsarex.world.drivingtest.util.IabHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class PurchaseTest extends AppTestBase {

	@Test
	public void unpaidPurchaseFailsAndKeepsBannerAndLock() {
		DrivingTestActivity menu = startMenu();
		assertTrue(hasBanner(menu));
		String message = purchase(menu);
		// A failed purchase shows the cannot-process alert and stores nothing.
		assertTrue(message, message.startsWith("Cannot process purcahse"));
		assertFalse(Constants.isPurchased(menu));
		assertTrue(hasBanner(menu));
		assertEquals(View.VISIBLE, menu.findViewById(R.id.purchasebtn).getVisibility());
		// Without a purchase or a review, id 50 is locked and id 49 is not.
		assertFalse(Constants.canShown(menu, question(50)));
		assertTrue(Constants.canShown(menu, question(49)));
	}

	@Test
	public void paidPurchaseThanksAndRemovesBannerOnResume() {
		// startMenu() builds the menu the same way; the controller is kept to pause and resume it
		ActivityController<DrivingTestActivity> controller = Robolectric.buildActivity(DrivingTestActivity.class).setup();
		DrivingTestActivity menu = controller.get();
		assertFalse(Constants.isPurchased(menu));
		IabHelper.setPaidForTest(Constants.SKU_DRIVINGTEST_INAPP, true);
		assertEquals("Thank you for purchasing!", purchase(menu));
		assertTrue(Constants.isPurchased(menu));
		// The banner goes only when the menu resumes, not at the moment the purchase completes.
		controller.pause().resume();
		assertFalse(hasBanner(menu));
	}

	@Test
	public void startupInventoryRestoresEarlierPurchase() {
		IabHelper.setPaidForTest(Constants.SKU_DRIVINGTEST_INAPP, true);
		DrivingTestActivity menu = startMenu();
		assertTrue(Constants.isPurchased(menu));
		assertFalse(hasBanner(menu));
		// A restored purchase also hides the button and unlocks id 50.
		assertEquals(View.GONE, menu.findViewById(R.id.purchasebtn).getVisibility());
		assertTrue(Constants.canShown(menu, question(50)));
	}

	/** Taps "Remove ads" and returns the message of the alert it shows. */
	private static String purchase(Activity menu) {
		menu.findViewById(R.id.purchasebtn).performClick();
		// Runs what the click posted to the main looper, so the alert exists before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull("no alert shown", dialog);
		return shadowOf(dialog).getMessage().toString();
	}

	private static boolean hasBanner(Activity menu) {
		ViewGroup panel = menu.findViewById(R.id.questionmainpanel);
		for (int i = 0; i < panel.getChildCount(); i++) {
			if (panel.getChildAt(i) instanceof AdView) {
				return true;
			}
		}
		return false;
	}

	private static QuestionItem question(int id) {
		// Only the id is set, and that is all canShown is traced with here.
		QuestionItem q = new QuestionItem();
		q.id = id;
		return q;
	}
}
