/*
 * Lets the user edit two preference strings, pullOffset and pushOffset. onCreate copies the stored
 * values into two EditTexts, and onPause writes their current text back. This means edits are
 * saved whenever the screen leaves the foreground, including empty text.
 */
package com.torsazo.sanping.phone.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;

import com.torsazo.ivideo.commom.PreferencesService;
import com.torsazo.sanping.phone.R;

public class ConfigActivity extends Activity {
	private EditText mEtPush;
	private EditText mEtPull;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.config);

		mEtPush = (EditText) findViewById(R.id.etPush);
		mEtPull = (EditText) findViewById(R.id.etPull);

		mEtPull.setText(PreferencesService.getString("pullOffset"));
		mEtPush.setText(PreferencesService.getString("pushOffset"));
	}

	@Override
	protected void onPause() {
		super.onPause();

		PreferencesService.putString("pullOffset", mEtPull.getText().toString());
		PreferencesService.putString("pushOffset", mEtPush.getText().toString());
	}
}
