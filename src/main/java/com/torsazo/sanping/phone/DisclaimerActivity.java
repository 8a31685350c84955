/*
 * Shows the disclaimer text and closes itself, returning RESULT_OK when the accept view is clicked
 * or RESULT_CANCELED when the deny view is clicked.
 */
package com.torsazo.sanping.phone;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class DisclaimerActivity extends Activity implements View.OnClickListener {
	TextView mAccept, mDeny, mInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_disclaimer);

		mAccept = (TextView) findViewById(R.id.tv_accept);
		mDeny = (TextView) findViewById(R.id.tv_deny);
		mInfo = (TextView) findViewById(R.id.tv_info);
		mInfo.setText(R.string.declaimer);
		mAccept.setOnClickListener(this);
		mDeny.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
			// Only mAccept and mDeny have this listener, so exactly one branch sets the result
			// before finish.
			if (v.getId() == mDeny.getId()) {
				setResult(RESULT_CANCELED);
			}
			if(v.getId()==mAccept.getId()){
				setResult(RESULT_OK);
			}
			finish();
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		setResult(RESULT_CANCELED);
	}
}
