/*
 * Starts the activity for the intent action named by the "action" string extra, logs its own task
 * id, then finishes itself.
 */
package com.torsazo.sanping.phone.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class ActionActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		startActivity(new Intent(getIntent().getStringExtra("action")));
		
		Log.d("GGGGGGGGG", getClass().getName() + "=" + getTaskId());
		
		finish();
	}
}
