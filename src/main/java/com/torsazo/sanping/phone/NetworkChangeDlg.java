/*
 * Shows the network hint layout until OK is pressed; the static isTop is true from onCreate until
 * onPause, and NetWorkChangeReceiver reads it to avoid opening a second copy.
 */
package com.torsazo.sanping.phone;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class NetworkChangeDlg extends Activity {
	public static boolean isTop = false;
	Button mOK;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_network_hint);
		isTop = true;
		mOK = (Button) findViewById(R.id.btnOk);
		mOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		isTop = false;
	}
}
