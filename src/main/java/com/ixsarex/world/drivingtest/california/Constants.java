/*
 * Holds the app's shared keys, test limits and helpers that every screen can call statically.
 * Unlock state lives in the PREFS_NAME preferences: a review flag and a purchase flag. isReviewed
 * treats either one as unlocked, and canShown uses that to gate questions by id. The other helpers
 * map image names to drawable URIs, choose a question height from the screen height, swap the
 * banner ad in a layout, and build the dialog that asks for a store review and sets the review
 * flag.
 */
package com.ixsarex.world.drivingtest.california;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class Constants {

	public final static int DrivingTestAskReviewInterval=4;
	public static   String    PREFS_NAME="DrivingTest_Data";

	public final static String DB_POSTFIX = "_california";
	public final static String DrivingTestIsReviewed="DrivingTest_IsReviewed";
	public final static String DrivingTestStartTime = "DrivingTest_Start_time";
	public final static String DrivingTestQuestionSelectionMode = "DrivingTest_QuestionSelectionMode";
	public final static String DrivingTestQuestionNumberOfTestDone = "DrivingTest_NumberOfTestDone";
	public final static String INAPP_KEY="DrivingTestInAPpKey";
	protected final static String QUESTION_TYPE="Question_Type";
	public final static String QUESTION_ID   ="QuestionId";
	protected final static String SKU_DRIVINGTEST_INAPP="drivingtestinapp";
	public static       String    TestResult_TryAgain_Intent     ="TstResultTryAgain";
	/**
	 * Sizes the array that getTestResultAnswer fills, so it must be at least the number of answers
	 * saved for one test.
	 */
	public static int        QUESTION_PER_TEST=23;
	public static int    PASSINGMark=19;
	public static final int ANSWER_COUNT = 4;
	public final static String DrivingTestSession="DrivingTest_Session";
	public static       String   CORRECT_ANSWER_COUNT= "CorrectAnswerCount";
	public static       String   WRONG_ANSWER_COUNT= "WrongAnswerCount";
	public static String ANSWER_SET ="AnswerSet";
	public final static String TEST_START_TIME ="DrivingTest_CREATEDTIME";
	public final static String REVIEW_TEST ="DrivingTest_ReviewTest";
	public final static String AD_ID="ca-app-pub-0000000000000000/0000000000";


	/**
	 * Each row is {questionHeight, maxScreenHeight}, and the rows are in ascending screen-height
	 * order, which getQuestionHeight relies on when it returns the first match.
	 */
	public static  int[][]    questionHeightPerResolution={
		{80 ,480},
		{120,720},
		{136,800}				  
	};
	
	/**
	 * Builds an android.resource URI into this package's drawables. A leading digit group is
	 * spelled out so the name begins with a letter, as Android resource names must. Only the
	 * original prefix is tested, so at most one rewrite applies. For example, "tn_4_Stop.png"
	 * becomes "tn_four_Stop.png", then "tn_four_stop".
	 */
	public static Uri convertToImageUrl(String imagePath){
		
		String finalPath = imagePath;
		// Map the "2_" prefix to "two_"
		if(imagePath.startsWith("2_")){
			finalPath = "two_"+imagePath.substring(2);
		}
		if(imagePath.startsWith("tn_2_")){
			finalPath = "tn_two_"+imagePath.substring(5);
		}
		// Map the "4_" prefix to "four_"
		if(imagePath.startsWith("4_")){
			finalPath = "four_"+imagePath.substring(2);
		}
		if(imagePath.startsWith("tn_4_")){
			finalPath = "tn_four_"+imagePath.substring(5);
		}
		// lower case and remove ".png" 
		finalPath = finalPath.toLowerCase();
		// Runs after lowercasing, so ".PNG" is stripped as well. The dot is escaped because
		// replaceAll takes a regex.
		finalPath = finalPath.replaceAll("\\.png", "");
		String uri = "android.resource://"+Constants.class.getPackage().getName()+"/drawable/"+finalPath;
		return Uri.parse(uri);
	}
	
	/**
	 * Returns the height from the first row whose screen height is at least the given one. A
	 * screen height of 600 skips 480 and matches 720, giving 120. A screen height of 1080 matches
	 * no row and falls through to 136.
	 */
	public static int getQuestionHeight(int screenHeight){
		
		for(int i=0;i<questionHeightPerResolution.length;i++){
			if(questionHeightPerResolution[i][1]>=screenHeight){
				return questionHeightPerResolution[i][0];
			}
		}
		// if nothing is found, return the last question height
		return questionHeightPerResolution[questionHeightPerResolution.length-1][0];
		
	}
	
	public static boolean isPurchased(Context ctx){
		return ctx.getSharedPreferences(PREFS_NAME, 0).getBoolean(INAPP_KEY, false);
	}

	public  static void setReviewed(Context ctx) {
		SharedPreferences mPrefs = ctx.getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor temp = mPrefs.edit();
		temp.putBoolean(DrivingTestIsReviewed, true);
		// commit writes synchronously, so an isReviewed call made right after this one already
		// sees the flag.
		temp.commit();
	}

	
	
   public  static void reSetReviewed(Context ctx) {
		SharedPreferences mPrefs = ctx.getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor temp = mPrefs.edit();
		temp.putBoolean(DrivingTestIsReviewed, false);
		temp.commit();
	}
	
	public  static void makePurchase(Context ctx,boolean isPurchase){
		SharedPreferences mPrefs = ctx.getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor temp = mPrefs.edit();
		temp.putBoolean(INAPP_KEY, isPurchase);
		temp.commit();
	}
	
	public static int NON_PURCHASE_COUNT=50;
	
	/**
	 * Questions with ids below NON_PURCHASE_COUNT are always shown. With the limit at 50, id 49 is
	 * shown, but id 50 is shown only once the app is reviewed or purchased.
	 */
	public static boolean canShown(Context ctx, QuestionItem qi){
		return ((qi.id<NON_PURCHASE_COUNT)||isReviewed(ctx));
	}

	/**
	 * Returns true for either unlock path, so a purchase also counts as reviewed.
	 */
	public static boolean isReviewed(Context ctx) {
		SharedPreferences mPrefs = ctx.getSharedPreferences(PREFS_NAME, 0);
		return mPrefs.getBoolean(DrivingTestIsReviewed, false)||mPrefs.getBoolean(INAPP_KEY, false);
	}
	
	/**
	 * Creates and starts loading a new banner in root, replacing oldAdView. The caller should keep
	 * the returned view and pass it to the next call or to removeAdView, because that reference is
	 * the only way the banner gets destroyed.
	 */
	public static AdView createAdView(LinearLayout root, final Context ctx,AdView oldAdView) {
		
		
		AdView adView = new AdView(ctx);
	    adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId(AD_ID);

		// replace the previous banner, if any
		if(oldAdView != null) {
			// The old banner is destroyed before it is detached, so a reused root never holds two
			// banners.
			oldAdView.destroy();
			root.removeView(oldAdView);
		}
		LinearLayout.LayoutParams layoutParams = new  LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		layoutParams.topMargin = 0;
		adView.setLayoutParams(layoutParams);		
		root.addView(adView);		
		AdRequest adRequest = new AdRequest.Builder()
		.build();
		adView.setAdListener(new ToastAdListener(ctx));
		adView.loadAd(adRequest);
		return adView;
	}	
	
	/**
	 * Does nothing if either argument is null, so it can be called before any banner exists.
	 */
	public static void removeAdView(LinearLayout root, AdView adView) {
		if((root!=null) && (adView != null)) {
			adView.destroy();
			root.removeView(adView);
		}
	}
	
	
	/**
	 * The dialog cannot be dismissed by tapping outside it. Choosing "Later" just closes it and
	 * leaves the flags as they are.
	 */
	public static AlertDialog createReviewDialog(final Activity ctx){
			AlertDialog dialog = new AlertDialog.Builder(ctx).setTitle("Thank you for choosing this application.")
		        .setMessage("In order to access for ALL questions for FREE, please kindly leave a five stars review for this application. Do you want to review it now?")
		        .setPositiveButton("Review", new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int whichButton){
		    		final Intent intent = new Intent(Intent.ACTION_VIEW);
		            intent.setData(Uri.parse("market://details?id=" + ctx.getPackageName()));
		    		try {
		    			// The flag is set before the launch, so it stays set even when the store
		    			// app is missing and the web page is opened instead. If that fallback
		    			// launch also throws, the exception leaves onClick.
		    			setReviewed(ctx);
		                ctx.startActivity(intent);
		    		}catch (Exception e){
		                // no market app installed, fall back to the web store
		                intent.setData(Uri.parse("http://play.google.com/store/apps/details?id=" + ctx.getPackageName()));
		                ctx.startActivity(intent);
		    		}
		   
		        }
		        }).setNegativeButton("Later", new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int whichButton){
		        }
		        } ).create();
			dialog.setCanceledOnTouchOutside(false);
			return dialog;
		
	}
	
	

}
