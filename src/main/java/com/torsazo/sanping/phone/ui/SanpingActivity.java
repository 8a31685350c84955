/*
 * Passes the CHANNEL_ID and DATE extras of its own launch intent on to MainActivity and finishes
 * at once, so it leaves no screen of its own on the back stack.
 */
package com.torsazo.sanping.phone.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.torsazo.sanping.phone.MainActivity;

/**
 * 节目提醒通知的入口：把CHANNEL_ID、DATE原样交给启动页MainActivity，由它加载数据后进入首页并播放提醒的频道。
 */
public class SanpingActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent it = new Intent(this, MainActivity.class);
		// An extra that is missing is passed on as null.
		it.putExtra("CHANNEL_ID", getIntent().getStringExtra("CHANNEL_ID"));
		it.putExtra("DATE", getIntent().getStringExtra("DATE"));
		startActivity(it);
		finish();
	}
}
