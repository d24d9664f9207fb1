/*
 * Shows the stored test mode as the checked radio button with its description. A new mode is
 * stored as soon as another button is checked, with no save step. The reset button wipes the
 * answer history and the test in progress.
 */
package com.ixsarex.world.drivingtest.california;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Picks how the next test draws its questions, and clears the answer history.
 */
public class DrivingTestSetting extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting);

		final TextView description = (TextView) findViewById(R.id.modeDescription);
		RadioGroup group = (RadioGroup) findViewById(R.id.radio_mode);
		DriverTestMode mode = DrivingTestActivity.getTestMode(this);
		// getIndex must be the radio button's view id, since check and toEnum both work with ids;
		// the tests trace toEnum(0) to Random.
		group.check(mode.getIndex());
		description.setText(mode.getDescription());
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				DriverTestMode mode = DriverTestMode.toEnum(checkedId);
				DrivingTestActivity.setDrivingTestMode(DrivingTestSetting.this, mode);
				description.setText(mode.getDescription());
			}
		});

		findViewById(R.id.resethistorybtn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				DriverTestTableQuestionSQLHelper.getInstance(getApplicationContext()).resetHistory(getApplicationContext());
				// Also drops the test in progress, so the next start draws a new set rather than
				// resuming the old one.
				DrivingTestQuestion.removeOnGoingTest(DrivingTestSetting.this);
				Toast.makeText(DrivingTestSetting.this, "History cleared", Toast.LENGTH_SHORT).show();
			}
		});

		findViewById(R.id.homebtn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
