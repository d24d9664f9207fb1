/*
 * Lists the question sections and opens the question list for the one tapped. The names are read
 * from the database once per process and kept in the static QUESTION_TYPE, so later instances
 * reuse them without a query. A tap passes the row's text as an extra under
 * Constants.QUESTION_TYPE and shows it in a toast. The home button simply finishes the screen.
 */
package com.ixsarex.world.drivingtest.california;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

public class DrivingTestPickQuestionTypeActivity extends ListActivity {
	/**
	 * Null until the first onCreate fills it. An empty table gives an empty array, not null, so
	 * the query still runs only once.
	 */
	public static String[] QUESTION_TYPE;
	private AdView adView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        if(QUESTION_TYPE == null){
	        DriverTestTableSectionSQLHelper db = new DriverTestTableSectionSQLHelper(getApplicationContext());
	        QUESTION_TYPE = db.getQuestionsType();
        }
        
        setListAdapter(new ArrayAdapter<String>(this,
                R.layout.showallquestiontypeitem, QUESTION_TYPE));
        this.setContentView(R.layout.showallquestiontype);
        ListView lv = getListView();
        lv.setTextFilterEnabled(true);

        lv.setOnItemClickListener(new OnItemClickListener() {
          public void onItemClick(AdapterView<?> parent, View view,
              int position, long id) {          
              // Go to question list activity!
            Intent intent = new Intent(DrivingTestPickQuestionTypeActivity.this, DrivingTestShowQuestionByTypeActivity.class);
            intent.setAction("haha");
            // The cast holds because this ArrayAdapter constructor needs each row layout to be a
            // TextView. The text is put into the intent as a CharSequence extra.
            intent.putExtra(Constants.QUESTION_TYPE, ((TextView) view).getText());
            startActivity(intent);
              
        	  Toast.makeText(getApplicationContext(),
                ((TextView) view).getText(), Toast.LENGTH_SHORT).show();
          }
        });
        
        //setup home button listener
        Button butHome = (Button) findViewById(R.id.homebtn);
        butHome.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	            // Finishing returns to the screen below on the back stack.
	            finish();
	        }
        });
        
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN); 

	}
    

	@Override
	public void onResume(){
		super.onResume();
		LinearLayout layout = (LinearLayout) this.findViewById(R.id.questionmainpanel);
		// The returned view replaces the field, so onDestroy destroys the latest one.
		adView = Constants.createAdView(layout, this, adView);
	}
	
	@Override 
	public void onDestroy(){
		if(adView != null){
			adView.destroy();
		}
		super.onDestroy();
	}
}
