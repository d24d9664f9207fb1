// Stand-in for the ad library's AdRequest: there is no ad network here.
package com.google.android.gms.ads;

public final class AdRequest {
	/** The code every stand-in load reports: no network to reach. */
	public static final int ERROR_CODE_NETWORK_ERROR = 2;

	private AdRequest() {
	}

	public static final class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
