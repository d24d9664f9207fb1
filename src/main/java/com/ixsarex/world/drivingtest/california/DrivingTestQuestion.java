/*
 * Runs one timed multiple-choice driving test: it draws a set of question ids from the question
 * database, shows each question with its answers, grades the tapped answer, and swaps answer,
 * result and explanation panels inside one area. The chosen ids, each answer with its time, and
 * the start time are written to shared preferences as the test goes. That lets onCreate rebuild an
 * unfinished test and its counts after the activity is recreated. The question set lives in a
 * static array that other code reads through getQuestionSelection. After the last question an
 * interstitial ad may appear, then the score is stored once and a result activity starts; its
 * reply either restarts the test or closes this screen.
 */
package com.ixsarex.world.drivingtest.california;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Date;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

/**
 * Also its own click listener: the four answer buttons and both next buttons go to onClick, which
 * tells them apart by reference.
 */
public class DrivingTestQuestion extends Activity implements OnClickListener {
	

	/**
	 * Static, so it outlives one instance of this activity and is shared with callers of
	 * getQuestionSelection; createQuestionSet and loadTestInProgress overwrite its
	 * QUESTION_PER_TEST slots in place.
	 */
	private static QuestionItem[] questionSelection ;
	public static Vector<QuestionItem> questions;

	/**
	 * True while questionText is the child of contentArea, false while questionImage is; the two
	 * show methods swap views only when this flag says the other one is attached.
	 */
	boolean showingTextViewForQuestion = true;
	
	private AdView adView;
	private InterstitialAd mInterstitialAd;
	/**
	 * Set by the ad listener when a load fails and cleared on each new request; onClick uses it to
	 * ask for a fresh ad before going straight to the results.
	 */
	private boolean adFailToLoad;

	private void requestNewInterstitial() {
		adFailToLoad = false;
	    AdRequest adRequest = new AdRequest.Builder().
		 build();

	    mInterstitialAd.loadAd(adRequest);
	  }

	/**
	 * Epoch milliseconds when the set was drawn; it is kept in prefs so a resumed test keeps its
	 * original start.
	 */
	private long startTime;
	/**
	 * The result of loadTestInProgress is not checked, so after a failed load the freshly created
	 * array is returned with null slots from the failing position onward.
	 */
	public static QuestionItem[] getQuestionSelection(Context ctx){
		
		if(questionSelection==null){
			loadTestInProgress(ctx);
		}
		return questionSelection;
		
	}
	/**
	 * Draws a new test, replaces the stored one in prefs, and resets position and the once-only
	 * result guard. The TreeSet drops duplicate draws and iterates in ascending order, so
	 * questions appear sorted by id, not in draw order.
	 */
	public void createQuestionSet(){
		
		if(questionSelection == null)questionSelection = new QuestionItem[Constants.QUESTION_PER_TEST];
		Set<Integer> questionSet = new TreeSet<Integer>();
		Context ctx = this.getApplicationContext();
		int questionSize;
		if(Constants.isReviewed(ctx)){
			questionSize = DriverTestTableQuestionSQLHelper.getInstance(ctx).getQuestionSize();
		}else{
			questionSize = Constants.NON_PURCHASE_COUNT - 1;
		}
		DriverTestMode mode = DrivingTestActivity.getTestMode(this);
		// Loops until QUESTION_PER_TEST distinct ids are collected. In NotAttempted or Incorrect
		// mode that needs at least that many questions with the matching status, so with fewer the
		// test is drawn as Random.
		DriverTestTableQuestionSQLHelper db = DriverTestTableQuestionSQLHelper.getInstance(ctx);
		if((mode==DriverTestMode.NotAttempted && db.getNonAttemptedQuestionCount(ctx)<Constants.QUESTION_PER_TEST)
				|| (mode==DriverTestMode.Incorrect && db.getIncorrectQuestionCount()<Constants.QUESTION_PER_TEST)){
			mode = DriverTestMode.Random;
		}
		while(questionSet.size()<Constants.QUESTION_PER_TEST)
		{
			// Ids come out in 1..questionSize, each as likely as the others.
			int idx =(int)( Math.random() * questionSize) + 1;
			if(idx==0){
				idx = 1;
			}
			if(mode==DriverTestMode.Random ){
				questionSet.add(idx);
				continue;
			}
			// Outside Random mode, a drawn id without the wanted status is dropped and the loop
			// draws again, so each draw costs one status lookup.
			int answerStatus = db.getQuestionStatus(idx);
			if(mode==DriverTestMode.NotAttempted && answerStatus == DriverTestTableQuestionSQLHelper.ANSWER_NOTATTEMPT){
				questionSet.add(idx);
			}
			if(mode==DriverTestMode.Incorrect && answerStatus == DriverTestTableQuestionSQLHelper.ANSWER_INCORRECTLY){
				questionSet.add(idx);
			}
		}
		Iterator<Integer> iter = questionSet.iterator();
		int count = 0;
			// The previous test's ids and answers go first, so none of them is read as this test's.
			removeOnGoingTest(ctx);
			// Key layout: the position as a decimal string maps to the question id, "Ans"+position
			// to the chosen button number, and "AnsTime"+position to that question's end time.
			SharedPreferences mPrefs = this.getSharedPreferences(Constants.PREFS_NAME, MODE_PRIVATE);
			SharedPreferences.Editor editor = mPrefs.edit();
			editor.putBoolean(Constants.DrivingTestSession, true);
			while(iter.hasNext()){
				 int qIdx = iter.next();
				 // Slots fill in ascending id order, and count ends at exactly QUESTION_PER_TEST
				 // because the set holds that many ids.
				 questionSelection[count] = DriverTestTableQuestionSQLHelper.getInstance(ctx).getQuestion(ctx,qIdx);
				 editor.putInt(Integer.toString(count), qIdx);
				 count ++;
				
			}
			this.startTime = new Date().getTime();
			editor.putLong(Constants.DrivingTestStartTime, startTime);
			// commit writes synchronously, so the new set is stored before the first question
			// appears.
			editor.commit();
			// -1 because displayQuestion increments before reading, so the first question shown
			// is index 0.
			questIdx = -1;
			isTestResultCreated = false;
		
	}
	
	/**
	 * Persists each answer at once so an interrupted test can resume with it; qIdx is the 0-based
	 * position and answer the 1-based button number from getButtonIndex. calculateTimeSpend runs
	 * before endTime is read, so the stored value is the one it leaves.
	 */
	public void recordQuestionAnswer(int qIdx, int answer){
		SharedPreferences mPrefs = this.getSharedPreferences(Constants.PREFS_NAME, MODE_PRIVATE);
		SharedPreferences.Editor editor = mPrefs.edit();
		editor.putInt("Ans"+qIdx, answer);
		this.questionSelection[qIdx].calculateTimeSpend();
		editor.putLong("AnsTime"+qIdx, questionSelection[qIdx].endTime);
		editor.commit();

		
	}

	/**
	 * Reset the prefs to not have an in progress test
	 */
	public static void removeQuestionSet(Context ctx){
		SharedPreferences mPrefs = ctx.getSharedPreferences(Constants.PREFS_NAME, MODE_PRIVATE);
		// Unlike removeOnGoingTest, this clears position and answer keys up to the full question
		// count rather than one test's length; the "AnsTime" keys and the start time are left in
		// place.
		int questionSize = DriverTestTableQuestionSQLHelper.getInstance(ctx).getQuestionSize();
		SharedPreferences.Editor editor = mPrefs.edit();
		editor.remove(Constants.DrivingTestSession);
		for(int count = 0;count < questionSize ;count ++ ){
			editor.remove(Integer.toString(count));
			editor.remove("Ans"+count);
		}
		editor.commit();
	}

	/**
	 * Same as removeQuestionSet, but only for the QUESTION_PER_TEST positions of one test.
	 */
	public static void removeOnGoingTest(Context ctx){
		SharedPreferences mPrefs = ctx.getSharedPreferences(Constants.PREFS_NAME, MODE_PRIVATE);
		int questionSize = Constants.QUESTION_PER_TEST;
		SharedPreferences.Editor editor = mPrefs.edit();
		editor.remove(Constants.DrivingTestSession);
		for(int count = 0;count < questionSize ;count ++ ){
			editor.remove(Integer.toString(count));
			editor.remove("Ans"+count);
		}
		editor.commit();
	}

	ImageView questionImage;
	TextView questionSectionTxt;
	private TextView questionText;
	LinearLayout contentArea;
	LinearLayout answerArea;
	LinearLayout answerPanel;
	LinearLayout resultPanel;
	TextView progressTxt;
	LinearLayout explainPanel;
	private Button nextQuestionButton;
	private Button nextQuestionButtonFromExplain;
	/**
	 * True while answerPanel is attached to answerArea; false while resultPanel or explainPanel
	 * is.
	 */
	private boolean isShowingAnswerNow;
	/**
	 * Set after a wrong answer; it tells showAnswerPanel that explainPanel, not resultPanel, is
	 * the view to detach.
	 */
	private boolean needShowExplain;
	Button answerBtn[];
	TextView correctCountTxt;
	TextView wrongCountTxt;
	/**
	 * 0-based position of the question on screen; -1 before the first, since displayQuestion
	 * increments before reading.
	 */
	private int questIdx = -1;
	private int correctCount = 0;
	private int wrongCount = 0;
	/**
	 * Guards showResultSummary so one finished test writes one result row even if the summary is
	 * reached more than once.
	 */
	private boolean isTestResultCreated = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The listener ends the test on close: it loads the next ad and then opens the result
		// screen, so when an ad is shown it always comes before the summary.
		mInterstitialAd = new InterstitialAd(this);
	    mInterstitialAd.setAdUnitId(Constants.AD_ID);
	    mInterstitialAd.setAdListener(new AdListener() {
	        @Override
	        public void onAdClosed() {
	        	requestNewInterstitial();
	        	showResultSummary();
	        }
	        @Override
		    public void onAdFailedToLoad(int errorCode) {
		        	adFailToLoad = true;
		    }
	    });

	    requestNewInterstitial();

		SharedPreferences mPrefs=this.getSharedPreferences(Constants.PREFS_NAME, MODE_PRIVATE);
		Context context = getApplicationContext();
		DriverTestTableQuestionSQLHelper.getInstance(context);
		// The session flag means a test was under way when the activity last went away. A failed
		// restore falls back to a fresh set, whose cleared answer keys make the count loop below
		// add nothing.
		if (mPrefs.contains(Constants.DrivingTestSession)) {
			if(!loadTestInProgress(context)) {
				createQuestionSet();
			}
			
			// restore counts and position from the answers already given
			try {
				// Rebuilds the counts by comparing each stored answer with answerIdx, and leaves
				// questIdx on the last answered index, so displayQuestion resumes at the next
				// one. Example: answers stored at 0..4 give questIdx 4 and resume at question 6.
				for (int i = 0; i < Constants.QUESTION_PER_TEST; i++) {
					if (mPrefs.contains("Ans" + i)) {
						int answer = mPrefs.getInt("Ans" + i, -1);
						if (questionSelection[i].answerIdx == answer) {
							correctCount++;
						} else {
							wrongCount++;
						}
						questIdx = i;
					}
				}
				startTime = mPrefs.getLong(Constants.DrivingTestStartTime, 0);
			} catch (Exception e) {

			}
			isTestResultCreated = false;
		} else {
			createQuestionSet();
		}
	
		// requestWindowFeature must run before setContentView; Android throws if a feature is
		// requested after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.question);
		Typeface font = Typeface.createFromAsset(getAssets(), "helvetica.ttf");		
		TextView tvTitle = (TextView) findViewById(R.id.questionmainpanelTitleText);
        DrivingTestActivity.changeFontForWidget(font, tvTitle);

		progressTxt = (TextView) this.findViewById(R.id.questionProgressText);
        DrivingTestActivity.changeFontForWidget(font, progressTxt);

		contentArea = (LinearLayout) this.findViewById(R.id.questionmainpanelContent);
		answerArea = (LinearLayout) this.findViewById(R.id.questionmainpanelAnswer);

		// The answer panel is attached now; resultPanel and explainPanel below are inflated but
		// stay detached until the show methods swap them in.
		answerPanel = new LinearLayout(this.getApplicationContext());
		answerPanel.setLayoutParams(new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		View.inflate(context, R.layout.questioncontent, answerPanel);
		answerArea.addView(answerPanel);
		this.isShowingAnswerNow = true;
		

		// Slot i holds the button for answer i+1, matching the 1-based numbers getButtonIndex
		// returns.
		answerBtn = new Button[Constants.ANSWER_COUNT];
		Button buf = (Button) answerPanel.findViewById(R.id.answer1);		
		answerBtn[0]=buf;
	    DrivingTestActivity.changeFontForWidget(font, buf);
		buf.setOnClickListener(this);
		buf = (Button) answerPanel.findViewById(R.id.answer2);
		answerBtn[1]=buf;
		DrivingTestActivity.changeFontForWidget(font, buf);
		buf.setOnClickListener(this);
		buf = (Button) answerPanel.findViewById(R.id.answer3);
		answerBtn[2]=buf;
		DrivingTestActivity.changeFontForWidget(font, buf);
		buf.setOnClickListener(this);
		buf = (Button) answerPanel.findViewById(R.id.answer4);
		answerBtn[3]=buf;
		buf.setOnClickListener(this);
		DrivingTestActivity.changeFontForWidget(font, buf);
		
		resultPanel = new LinearLayout(this.getApplicationContext());
		resultPanel.setLayoutParams(new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		View.inflate(context, R.layout.questionanswer, resultPanel);
		
		explainPanel = new LinearLayout(this.getApplicationContext());
		explainPanel.setLayoutParams(new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		View.inflate(context, R.layout.questionexplain, explainPanel);
		
		((ImageView) resultPanel.findViewById(R.id.correctsign)).setImageResource(R.drawable.white_checkmark);
		((ImageView) resultPanel.findViewById(R.id.correctsign)).setAdjustViewBounds(true);
		((ImageView) resultPanel.findViewById(R.id.wrongsign)).setImageResource(R.drawable.white_x);
		((ImageView) resultPanel.findViewById(R.id.wrongsign)).setAdjustViewBounds(true);
		// The result and explanation panels each contain a view with id nextquestion; scoping each
		// lookup to its panel gives the two fields different buttons.
		nextQuestionButton = (Button) resultPanel.findViewById(R.id.nextquestion);
		DrivingTestActivity.changeFontForWidget(font, nextQuestionButton, Gravity.CENTER);
		nextQuestionButton.setOnClickListener(this);

		correctCountTxt = (TextView) resultPanel.findViewById(R.id.correctCount);
		wrongCountTxt = (TextView) resultPanel.findViewById(R.id.wrongCount);
		
		TextView secText = (TextView) resultPanel.findViewById(R.id.questionSectionTitle);
		DrivingTestActivity.changeFontForWidget(font, secText);
		questionSectionTxt =  (TextView) resultPanel.findViewById(R.id.questionSectionTxt);
		DrivingTestActivity.changeFontForWidget(font, questionSectionTxt);
	    
		
		// Created in code and left unattached; showQuestionImage puts it in place of questionText
		// when a question has no text.
		questionImage = new ImageView(this.getApplicationContext());
		questionText = (TextView) contentArea.findViewById(R.id.questiondisplay);
		DrivingTestActivity.changeFontForWidget(font, questionText);

		questionImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
	
		// Home only finishes the activity; the session flag stays in prefs, so reopening this
		// screen resumes the same test.
		Button butHome = (Button) findViewById(R.id.homebtn);
		butHome.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {				
             finish();
			}
		});

		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		nextQuestionButtonFromExplain = (Button) explainPanel.findViewById(R.id.nextquestion);
		DrivingTestActivity.changeFontForWidget(font, nextQuestionButtonFromExplain, Gravity.CENTER);
		nextQuestionButtonFromExplain.setOnClickListener(this);

		// After a restore, questIdx points at the last answered position, so this shows the next
		// one; if every position was answered it passes the end and startAnotherTest draws a fresh
		// test.
		displayQuestion();
	}

	/**
	 * Rebuilds the static set from the ids stored under "0" up to QUESTION_PER_TEST-1. It returns
	 * false at the first position with no question, or on any exception, with earlier positions
	 * already replaced; onCreate then draws a new set.
	 */
	private static boolean loadTestInProgress(Context ctx) {
		try {
			if(questionSelection==null)questionSelection = new QuestionItem[Constants.QUESTION_PER_TEST];
			SharedPreferences mPrefs = ctx.getSharedPreferences(
					Constants.PREFS_NAME, MODE_PRIVATE);
			for (int i = 0; i < Constants.QUESTION_PER_TEST; i++) {
				questionSelection[i] = DriverTestTableQuestionSQLHelper
						.getInstance(ctx).getQuestion(ctx, mPrefs.getInt(i + "", -1));
				if(questionSelection[i] ==null){
					Log.e("Dirvinig Test", "Test record is wrong at index:");
					return false;
				}
				// Restores per-question end times written by recordQuestionAnswer. Unanswered
				// positions get 0.
				questionSelection[i].endTime = (mPrefs.getLong("AnsTime" + i, 0));
			}
			return true;
		} catch (Exception e) {
			Log.e("Dirvinig Text", "unknown exception", e);
		}
		return false;
	}

	/**
	 * Counts are cleared here because createQuestionSet leaves them alone; showAnswerPanel runs
	 * before displayQuestion so the answer buttons are attached again.
	 */
	public void startAnotherTest() {
		correctCount = 0;
		wrongCount = 0;
		createQuestionSet();
		showAnswerPanel();
		displayQuestion();
		
	}

	/**
	 * userAnswer is 1-based, and -1 for a view that is not an answer button, which returns without
	 * grading. Example: tapping answer3 gives 3, which is correct when answerIdx is 3. A wrong
	 * answer relabels the next button "Explain", so the next tap opens the explanation instead of
	 * advancing.
	 */
	public void displayCorrectQuestion(int userAnswer) {
		QuestionItem item = questionSelection[questIdx];
		if(userAnswer == -1) {
			return;
		}
		TextView tv = (TextView) resultPanel.findViewById(R.id.correctAnswer);
		// Create the fonts
		Typeface font = Typeface.createFromAsset(getAssets(), "helvetica.ttf");
		DrivingTestActivity.changeFontForWidget(font, tv);
		
		DriverTestTableQuestionSQLHelper db = DriverTestTableQuestionSQLHelper.getInstance(this);
		if(item.answerIdx == userAnswer){
			tv.setTextColor(Color.rgb(0, 89, 0));			
			tv.setText("Yes, you're right! The answer is:\n" + item.getCorrectAnswer());
			db.markAnsweredCorrectly(item);
			needShowExplain = false;
			this.correctCount ++;
		} else {
			tv.setTextColor(Color.RED);
			tv.setText("No, the correct answer is:\n" + item.getCorrectAnswer());
			db.markAnsweredIncorrectly(item);
			nextQuestionButton.setText("Explain");
			needShowExplain = true;
			this.wrongCount ++;
		}
		displayCount();		
	}

	public void displayCount() {
		this.correctCountTxt.setText(Integer.toString(correctCount));
		this.wrongCountTxt.setText(Integer.toString(wrongCount));
	}
	
	/**
	 * The view swap happens only while the text view is attached, so consecutive image questions
	 * keep one child. Any failure while loading is rethrown as a RuntimeException carrying the
	 * path.
	 */
	public void showQuestionImage(QuestionItem item){
		String path = item.imagePath;
		if(this.showingTextViewForQuestion){
			this.contentArea.removeView(this.questionText);
			this.contentArea.addView(this.questionImage);
			this.showingTextViewForQuestion = false;
		}
		
	     Uri imageUri = Constants.convertToImageUrl(path);
		 
		try {
			
			this.questionImage.setImageDrawable(null);
			this.questionImage.setImageURI(imageUri);
		} catch (Throwable e) {
		throw new RuntimeException("Error showing image : " + path, e);
			
		}
	}
	
	public void showQuestionText(String text){
		if(!this.showingTextViewForQuestion){
			this.contentArea.removeView(this.questionImage);
			this.contentArea.addView(this.questionText);
			this.showingTextViewForQuestion = true;
		}
		
		this.questionText.setText(text);
	}
	
	private static final int SHOW_RESULT_CODE = 89;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == SHOW_RESULT_CODE &&resultCode == RESULT_OK && data!= null){
			boolean tryAnother = data.getExtras().getBoolean(Constants.TestResult_TryAgain_Intent);
			if(tryAnother){
			  startAnotherTest();
			}
			else{
				finish();
			}
		}
		else {
			this.finish();
		}
	}
	
	/**
	 * Moves to the next position and fills the progress label, answer buttons, section and
	 * question. A null slot is logged with every slot's value and thrown as a RuntimeException.
	 * Example: questIdx 0 shows "Q:1/" followed by the test length.
	 */
	public void displayQuestion() {
		questIdx++;
		if(questIdx >= Constants.QUESTION_PER_TEST){
			startAnotherTest(); 
		}
		else{
			progressTxt.setText("Q:" + (questIdx + 1) + "/" + Constants.QUESTION_PER_TEST);
			QuestionItem item = questionSelection[questIdx];
			if(item==null) {
				StringBuilder buf = new StringBuilder();
				for(int i = 0; i< this.questionSelection.length;i++){
					buf.append(this.questionSelection[i]).append(",");
				}
				Log.e("DriverTestQuestion", this.questIdx+ " [" +buf.toString());
				throw new RuntimeException (this.questIdx + " [" +buf.toString());
			}
			
			// Marks the start of this question's timing, paired with the calculateTimeSpend call
			// in recordQuestionAnswer.
			item.startRecordQuestionTime();
			
			Button buf = (Button) answerPanel.findViewById(R.id.answer1);
			buf.setText("a) " + item.answers[0]);
			buf = (Button) answerPanel.findViewById(R.id.answer2);
			buf.setText("b) " + item.answers[1]);
			buf = (Button) answerPanel.findViewById(R.id.answer3);
			// The third and fourth buttons are hidden when their answer is null or empty, so a
			// two-answer question shows only a) and b).
			if (item.answers[2] != null && item.answers[2].length() > 0) {
				buf.setText("c) " + item.answers[2]);
				buf.setVisibility(View.VISIBLE);
			} else {
				buf.setVisibility(View.GONE);
			}
			buf = (Button) answerPanel.findViewById(R.id.answer4);
			if (item.answers[3] != null && item.answers[3].length() > 0) {
				buf.setText("d) " + item.answers[3]);
				buf.setVisibility(View.VISIBLE);
			} else {
				buf.setVisibility(View.GONE);
			}
			questionSectionTxt.setText(item.section);
			// Text takes precedence; the image path is used only when the question text is null or
			// empty.
			if(item.question!=null && item.question.length() > 0){
				this.showQuestionText(item.question);
			}
			else{
				this.showQuestionImage(item);
			}
		}

	}
	
	/**
	 * Passes the counts and start time to the result screen and waits for its reply in
	 * onActivityResult. The stored duration is now minus startTime, so a resumed test includes
	 * time before the restart.
	 */
	private void showResultSummary() {
		// record the test once and show the result screen

		Intent intent = new Intent(this, DrivingTestResult.class);
		intent.setAction("haha");
		intent.putExtra(Constants.CORRECT_ANSWER_COUNT, this.correctCount);
		intent.putExtra(Constants.WRONG_ANSWER_COUNT, this.wrongCount);
		intent.putExtra(Constants.TEST_START_TIME, this.startTime);	
		// The flag is cleared only by createQuestionSet and onCreate, so the database write
		// happens once per drawn test.
		synchronized(this){
			if(!this.isTestResultCreated){
				DriverTestResultSQLHelper.getInstance(getApplicationContext()).createTest(this.startTime,
						this.correctCount,
						(new Date()).getTime() - this.startTime);
			}
			isTestResultCreated = true;
		}
		this.startActivityForResult(intent,  DrivingTestQuestion.SHOW_RESULT_CODE);
	}

	@Override
	public void onClick(View v) {
		if (v == nextQuestionButton || v == nextQuestionButtonFromExplain) {
			if(!nextQuestionButton.getText().equals("Next")){
				nextQuestionButton.setText("Next");
				showExplainPanel();
			}
			else{
				// On the last question, the result screen comes either after the ad closes,
				// through the listener, or straight away when no ad is loaded, including while one
				// is still loading.
				if (questIdx + 1 >= Constants.QUESTION_PER_TEST) {
					
					if (mInterstitialAd.isLoaded()) {
						mInterstitialAd.show();
					} else {
						if(adFailToLoad){
							requestNewInterstitial();
						}
						showResultSummary();
					}

					Log.e("ANALYTICS", "written");
					DrivingTestActivity.sendTaplyticData(DrivingTestActivity.ANALYTICS_TEST_WRITTEN);
					
				} else {
					this.showAnswerPanel();
					this.displayQuestion();
				}
			}
		} else {
			this.showResultPanel();
			// The answer is saved to prefs before displayCorrectQuestion updates the counts and
			// the question's database status.
			this.recordQuestionAnswer(questIdx, this.getButtonIndex(v));
			this.displayCorrectQuestion(this.getButtonIndex(v));
		}

	}
	
	
	/**
	 * Acts only while the result panel is attached and replaces it with the explanation;
	 * isShowingAnswerNow stays false, and needShowExplain tells showAnswerPanel which panel to
	 * remove.
	 */
	public void showExplainPanel() {
		if (!isShowingAnswerNow) {
			answerArea.removeView(resultPanel);
			answerArea.addView(explainPanel);
	        QuestionItem item = questionSelection[questIdx];
			((TextView) (explainPanel.findViewById(R.id.explainText))).setText(item.explain);
		}		
	}
	/**
	 * Detaches whichever of the explanation or result panel is attached, chosen by
	 * needShowExplain, then puts the answer buttons back.
	 */
	public void showAnswerPanel() {
		if (!isShowingAnswerNow) {
			if(this.needShowExplain){
				answerArea.removeView(explainPanel);
				needShowExplain = false;
			}
			else {
			   answerArea.removeView(resultPanel);
			}
			answerArea.addView(answerPanel);
			isShowingAnswerNow = true;
		}		
	}

	/**
	 * Guarded by the flag so resultPanel is added only while the answer panel is the attached one.
	 */
	public void showResultPanel() {
		if (isShowingAnswerNow) {
			answerArea.removeView(answerPanel);
			answerArea.addView(resultPanel);
			isShowingAnswerNow = false;
		}		
	}
	
	/**
	 * Matches by reference. Example: answerBtn[2], the answer3 button, returns 3; the next buttons
	 * return -1.
	 */
	public int getButtonIndex(View view) {
		int result = -1;
		for (int i = 0; i < answerBtn.length; i++) {
			if (view == answerBtn[i]) {
				result = i + 1;
				break;
			}
		}
		return result;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		LinearLayout layout = (LinearLayout) findViewById(R.id.questionmainpanel);	
		// The current adView is passed in, and whatever createAdView returns replaces it on every
		// resume.
		adView = Constants.createAdView(layout, this, adView);	
	} 
	
	@Override
	public void onDestroy() {
		  // adView stays null if onResume never ran.
		  if( adView!=null) {
			  adView.destroy();
		  }
		super.onDestroy();
	}
}
