/*
 * Ties each quiz question-selection mode to the id of its radio button and a text shown to the
 * user. getIndex and toEnum convert between a mode and its id.
 */
package com.ixsarex.world.drivingtest.california;

public enum DriverTestMode {
   
	Random(R.id.radio_random, "The questions will be randomly chosen for the quiz."),
	NotAttempted(R.id.radio_notatt, "The questions that you have not attempted before will be randomly chosen for the quiz."),
	Incorrect(R.id.radio_incorrect, "The questions that you have answered incorrectly will be randomly chosen for the quiz.");
		
	int idx_;
	String desp_;
	DriverTestMode(int idx,String desp)
	{
		idx_=idx;
		desp_=desp;		
	}
	public int getIndex(){	return idx_;  }
	
	/**
	 * Any id other than the three radio ids maps to Random, so an unknown selection still gives a
	 * valid mode.
	 */
	public static DriverTestMode toEnum(int idx) {
        switch(idx){
        case R.id.radio_random:return	DriverTestMode.Random;
        case R.id.radio_incorrect:return DriverTestMode.Incorrect;
        case R.id.radio_notatt:return DriverTestMode.NotAttempted;
        }
        return DriverTestMode.Random;
    }
	
	public CharSequence getDescription() {return desp_;}	
	
	
	

}
