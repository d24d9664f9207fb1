/*
 * Shows a web course page in a WebView, with exit, back, forward and reload buttons and a title
 * line. onCreate wires the buttons and turns on JavaScript. It then sets up WebView clients that
 * keep followed links inside the view and copy each finished page's title into the title view.
 * Every resume adds an ad view to the panel, and onDestroy releases it.
 */
package com.ixsarex.world.drivingtest.california;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

public class DrivingTestCourse extends Activity{
	
	private AdView adView;
    private SharedPreferences mPrefs;
    private WebView webview;
    private TextView title;
    
    
	@Override 
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		
        this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
        
		this.setContentView(R.layout.takecourse);
		Button b = (Button) this.findViewById(R.id.exitbtn);
		b.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
		        // Returns RESULT_OK with no data to the screen that started this one.
		        DrivingTestCourse.this.setResult(Activity.RESULT_OK, null);
			    DrivingTestCourse.this.finish(); 				
			}
			
		});
		b = (Button) this.findViewById(R.id.forwardbtn);
		b.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// The check makes forward do nothing at the end of the history; back is guarded
				// the same way at the start.
				if (webview.canGoForward()) {
			        webview.goForward();
			    }				
			}
			
		});
		b = (Button) this.findViewById(R.id.backbtn);
		b.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				if (webview.canGoBack()) {
			        webview.goBack();
			    }
			}
			
		});
		b = (Button) this.findViewById(R.id.reloadbtn);
		b.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				webview.reload();
			}
			
		});
		
		// The button listeners use webview only when clicked, after this line has set it, so
		// wiring them first works.
		webview = (WebView) this.findViewById(R.id.webview);
		title = (TextView) this.findViewById(R.id.webview_title);
		webview.getSettings().setJavaScriptEnabled(true); // enable javascript

	    webview.setWebViewClient(new WebViewClient() {
	        @Override
	        public boolean shouldOverrideUrlLoading(WebView view, String url) {
	            view.loadUrl(url);
	            return false;
	        }
	    });
	    webview.loadUrl("http://driversedhub.com/california-drivers-ed/");
	    
	    webview.setWebViewClient(new WebViewClient() {
	        @Override
	        public void onPageFinished(WebView view, String url) {
	        	// getTitle returns the title of the page that just finished loading.
	        	title.setText(view.getTitle());
	        }
	    });				
		
	}

	@Override
	public void onResume(){
		super.onResume();
		LinearLayout layout = (LinearLayout) this.findViewById(R.id.questionmainpanel);
		// The returned view replaces the field, so onDestroy releases the current one.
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
