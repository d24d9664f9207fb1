/*
 * Shows the error code of a failed banner load in a short toast, using the Context it was built
 * with; every other ad event keeps AdListener's default.
 */
package com.ixsarex.world.drivingtest.california;

import android.content.Context;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;

/**
 * Tells the user with a toast when a banner fails to load.
 */
public class ToastAdListener extends AdListener {
	private final Context ctx;

	public ToastAdListener(Context ctx) {
		this.ctx = ctx;
	}

	@Override
	public void onAdFailedToLoad(int errorCode) {
		Toast.makeText(ctx, "Ad failed to load: " + errorCode, Toast.LENGTH_SHORT).show();
	}
}
