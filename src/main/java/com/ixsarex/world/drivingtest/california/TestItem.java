/*
 * Holds one finished test's start time, its count of right answers and its time taken in
 * milliseconds, as the past-test list shows them.
 */
package com.ixsarex.world.drivingtest.california;

import java.util.Date;

/**
 * One finished test, as DriverTestResultSQLHelper.getTestResult reads it.
 */
public class TestItem {
	public Date createdTime;
	public int correctCount;
	public long timeSpend;
}
