/*
 * Runs the main menu. It sizes five image buttons and styles their captions, sends their clicks to
 * the other screens, and links the purchase state to the ads and the purchase button. onCreate
 * loads the stored test count into the static testPerformed_, builds the view and starts an
 * asynchronous inventory query; its listener may record the purchase and hide the button. Purchase
 * state lives in Constants, and every onResume reads it again to add or remove the ad view. The
 * static helpers read and write the same preferences file that onCreate reads.
 */
package com.ixsarex.world.drivingtest.california;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.ixsarex.world.drivingtest.util.IabHelper;
import com.ixsarex.world.drivingtest.util.IabResult;
import com.ixsarex.world.drivingtest.util.Inventory;
import com.ixsarex.world.drivingtest.util.Purchase;

import org.json.JSONException;
import org.json.JSONObject;

public class DrivingTestActivity extends Activity implements View.OnClickListener{

	static final String TAG = "DrivingTest";
	private AdView adView;
	public final static String ANALYTICS_TEST_WRITTEN = "Test_Written";
	public final static String ANALYTICS_REVIEW = "Test_Review";
	/**
	 * Width-to-height ratios for adjustImageSize. For example, with a screen 1000 pixels high,
	 * each button is 100 high, the menu buttons are 250 wide and the info button is 100 wide.
	 */
	private static double MENU_BUTTON_WIDTH_FACTOR = 2.5;
	private static double INFO_BUTTON_WIDTH_FACTOR = 1;
	static final int RC_REQUEST = 10000;
	/**
	 * Shared count of finished practice tests. onCreate loads it from preferences, and
	 * incrementTestandCheckNeedReview raises it.
	 */
	public static int testPerformed_;
	private IabHelper mHelper;
	

	public static void changeFontForWidget(Typeface tf, TextView tv) {	
		tv.setTypeface(tf, Typeface.NORMAL);
	}
	
	public static void changeFontForWidget(Typeface tf, Button b) {	
		changeFontForWidget(tf, b, Gravity.CENTER_VERTICAL|Gravity.LEFT);
	}
	
	public static void changeFontForWidget(Typeface tf, Button b, int gravity) {	
		b.setTypeface(tf, Typeface.NORMAL);
		b.setGravity(gravity);
	}
	
	public static DriverTestMode getTestMode(Context ctx){
		SharedPreferences mPrefs = ctx.getSharedPreferences(Constants.PREFS_NAME,0);
		// If no mode is stored yet, R.id.radio_random is passed to DriverTestMode.toEnum as the
		// default.
		return DriverTestMode.toEnum(mPrefs.getInt(Constants.DrivingTestQuestionSelectionMode, R.id.radio_random));
	}
	
	public static void setDrivingTestMode(Context ctx, DriverTestMode mode){
		SharedPreferences mPrefs = ctx.getSharedPreferences(Constants.PREFS_NAME,0);
		SharedPreferences.Editor temp = mPrefs.edit();
		temp.putInt(Constants.DrivingTestQuestionSelectionMode, mode.getIndex());
		// commit writes synchronously, so a read right after this sees the new mode.
		temp.commit();
	}

	/**
	 * Raises the count in memory and in preferences, then asks for a review once at least four
	 * tests are done and none is recorded. For example, a stored 3 becomes 4 and returns true
	 * until Constants.isReviewed says otherwise.
	 */
	public static boolean incrementTestandCheckNeedReview(Context context){
		SharedPreferences mPrefs = context.getSharedPreferences(Constants.PREFS_NAME,0);
		SharedPreferences.Editor temp = mPrefs.edit();
		testPerformed_++;
		temp.putInt("DrivingTest_NumberOfTestDone", testPerformed_);
		temp.commit();
		return testPerformed_ >= 4 && !Constants.isReviewed(context);		
	}
	
	public static void sendTaplyticData(String key){
		JSONObject object = new JSONObject();
		try {
			object.put(key, 1);
		} catch (JSONException e) {
			Log.e("Citizenship analytics", e.getMessage());
		}
	}
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	Context context = this.getApplicationContext();
        super.onCreate(savedInstanceState);
        
        // retrieve number of practice test performed
        testPerformed_ = this.getSharedPreferences(Constants.PREFS_NAME, 0)
    			.getInt("DrivingTest_NumberOfTestDone", 0); 
        
        // requestWindowFeature must run before setContentView, or Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
        setContentView(R.layout.main);
            
        //resize all the icons
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE); 
    	Display display = wm.getDefaultDisplay();  
    	// One tenth of the screen height becomes the height of every menu button.
    	int height = display.getHeight()/10; 
    	
    	//change the font typeface
		TextView tf = (TextView)this.findViewById(R.id.starttesttext);
		// The font is loaded from assets once and reused for all five captions.
		Typeface font = Typeface.createFromAsset(this.getAssets(), "helvetica.ttf");
		tf.setTypeface(font);
		tf = (TextView)this.findViewById(R.id.startquestiontext);
		tf.setTypeface(font);
		tf = (TextView)this.findViewById(R.id.infotext);
		tf.setTypeface(font);
		tf = (TextView)this.findViewById(R.id.settingtext);
		tf.setTypeface(font);
		tf = (TextView)this.findViewById(R.id.linktext);
		tf.setTypeface(font);
		
    	adjustImageSize(R.id.starttest, height, MENU_BUTTON_WIDTH_FACTOR);
    	adjustImageSize(R.id.startsetting, height, MENU_BUTTON_WIDTH_FACTOR);
    	adjustImageSize(R.id.startquestion, height, MENU_BUTTON_WIDTH_FACTOR);
    	adjustImageSize(R.id.startinfo, height, INFO_BUTTON_WIDTH_FACTOR);
    	adjustImageSize(R.id.link, height, MENU_BUTTON_WIDTH_FACTOR);
		
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);		

		// Hides the button at once from the stored flag, without waiting for the store query.
		if(Constants.isPurchased(this.getApplicationContext())){
			setShowPuchaseBtn(false);
		}
		findViewById(R.id.purchasebtn).setOnClickListener(this);
		// restore an earlier purchase from the store
		mHelper = new IabHelper(this);
		// The answer arrives later in mGotInventoryListener, which may hide the button again.
		mHelper.queryInventoryAsync(mGotInventoryListener);
    }
    
    /**
     * Logs the message, then shows it to the user in a dialog.
     */
    void complain(String message) {
        Log.e(TAG, "**** TrivialDrive Error: " + message);
        alert(message);
    }
    
    void alert(String message) {
        android.app.AlertDialog.Builder bld = new android.app.AlertDialog.Builder(this);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        Log.d(TAG, "Showing alert dialog: " + message);
        bld.create().show();
    }
    
    void setWaitScreen(boolean set) {
    	
    }
    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        // On failure the user gets a message and nothing is stored. On success, only the
        // "drivingtestinapp" SKU sets the purchase flag, and onResume removes the ads the next
        // time it runs.
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) 
        {
            Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);         
            if (result.isFailure()) {
                complain("Cannot process purcahse throgh Goole Play Store, please make sure you device have network connection.");
                setWaitScreen(false);
                return;
            }
            Log.d(TAG, "Purchase successful.");
            
            if (purchase.getSku().equals("drivingtestinapp")) {
                Log.d(TAG, "Purchase is premium upgrade. Congratulating user.");
                alert("Thank you for purchasing!");
                Constants.makePurchase(getApplicationContext(), true);
            }
        }
    };


    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
      // A failed query shows a message only when neither context has a stored purchase. This
      // listener never clears a stored purchase; it only sets one when the inventory holds
      // "drivingtestinapp".
      public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
             	
        Log.d(TAG, "Query inventory finished.");
        if (result.isFailure()) { 
        	if(!Constants.isPurchased(DrivingTestActivity.this) && !Constants.isPurchased(getApplicationContext())) {
        		complain("Fail to connect to Google Play Store for querying previous purchase record");
        	}
        }
        
        Log.d(TAG, "Query inventory was successful.");
        
        //Check whether the premium upgrade was purchased
        boolean mIsPremium = inventory.hasPurchase("drivingtestinapp");
        Log.d(TAG, "User is " + (mIsPremium ? "PREMIUM" : "NOT PREMIUM"));
        //The premium upgrade was purchased
        if(mIsPremium){
        	Constants.makePurchase(getApplicationContext(), true);
        	DrivingTestActivity.this.setShowPuchaseBtn(false);
        }
        
        Log.d(TAG, "Initial inventory query finished; enabling main UI.");
     }
    };
    
    
    void setShowPuchaseBtn(boolean set) {
    	// GONE, not INVISIBLE, so the hidden button takes no space in the layout.
    	findViewById(R.id.purchasebtn).setVisibility(set ? View.VISIBLE : View.GONE);
    }
    
    /**
     * Simple method to adjust image size of the button in the main screen
     */
    private void adjustImageSize(int id, int height, double widthfactor){
    	// Makes this activity the image's click listener, so every sized button goes through
    	// onClick. The width is the height times widthfactor, cut to an int.
    	ImageView iv = (ImageView)findViewById(id);
    	iv.setOnClickListener(this);
    	
        iv.setAdjustViewBounds(true);
        // With adjusted bounds, CENTER_INSIDE keeps the image's aspect ratio inside the new frame.
        iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        ViewGroup.LayoutParams frame = iv.getLayoutParams();
        frame.height = height;
        frame.width = (int) (frame.height*widthfactor);
        iv.setLayoutParams(frame);   	
    }

	@Override
	public void onClick(View v) {
		// Views are matched by identity against findViewById, so each id must be unique in the
		// layout; a click on any other view does nothing.
		if(v == this.findViewById(R.id.starttest)){
	        Intent intent = new Intent(this, DrivingTestQuestion.class);
	        intent.setAction("haha");
	        startActivity(intent);
	        
		}else if(v == this.findViewById(R.id.startsetting)){
	        Intent intent = new Intent(this, DrivingTestSetting.class);
	        intent.setAction("haha");
	        startActivity(intent);
			
		}else if(v == this.findViewById(R.id.startquestion)){
            Intent intent = new Intent(this, DrivingTestPickQuestionTypeActivity.class);
            intent.setAction("haha");
            startActivity(intent);
			
		}else if(v == this.findViewById(R.id.startinfo)){
            Intent intent = new Intent(this, DrivingTestShowPastTestActivity.class);
            intent.setAction("haha");
            startActivity(intent);
		}else if(v == this.findViewById(R.id.link)){
            Intent intent = new Intent(this, DrivingTestCourse.class);
            intent.setAction("haha");
            startActivity(intent);
		}else if(v == this.findViewById(R.id.purchasebtn)){
			// The result comes back in mPurchaseFinishedListener; RC_REQUEST is the request code.
			mHelper.launchPurchaseFlow(this, Constants.SKU_DRIVINGTEST_INAPP, RC_REQUEST, mPurchaseFinishedListener);
		}
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
    }
    
	@Override
	public void onResume(){
		super.onResume();
		LinearLayout layout = (LinearLayout) this.findViewById(R.id.questionmainpanel);
		// Checked on every resume, so a purchase made on this screen removes the ad when the user
		// comes back.
		if(!Constants.isPurchased(this)){
			// The old view is passed in, and the returned one replaces the field so onDestroy can
			// release it.
			adView = Constants.createAdView(layout, this, adView);
		}else{
			Constants.removeAdView(layout, adView);
			adView = null;
		}
	}
	
	@Override 
	public void onDestroy(){
		// adView is null after a purchase removed it, or when none was made.
		if(adView != null){
			adView.destroy();
		}
		super.onDestroy();
	}
}
