// Stand-in for the store's purchase record: there is no store here.
package com.ixsarex.world.drivingtest.util;

public class Purchase {
	private final String sku;

	Purchase(String sku) {
		this.sku = sku;
	}

	public String getSku() {
		return sku;
	}
}
