/*
 * Holds one question with its choices and its correct choice, and measures in milliseconds how
 * long it was on screen, from two calls made in order.
 */
package com.ixsarex.world.drivingtest.california;

import java.util.Date;

/**
 * One question of the bank. answerIdx is 1-based, like the answer buttons.
 */
public class QuestionItem {
	public int id;
	public String question;
	public String[] answers;
	public String imagePath;
	public String section;
	public int answerIdx;
	public String explain;
	public long endTime;
	public long timeSpend;
	private long startTime;

	public void startRecordQuestionTime() {
		startTime = new Date().getTime();
	}

	/**
	 * Must follow startRecordQuestionTime; otherwise startTime is still 0 and timeSpend becomes
	 * the whole epoch time.
	 */
	public void calculateTimeSpend() {
		endTime = new Date().getTime();
		timeSpend = endTime - startTime;
	}

	public String getCorrectAnswer() {
		// answerIdx must lie in 1..answers.length; 0 throws ArrayIndexOutOfBoundsException.
		return answers[answerIdx - 1];
	}
}
