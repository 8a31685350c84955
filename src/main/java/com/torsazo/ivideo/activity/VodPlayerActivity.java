package com.torsazo.ivideo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;

import com.torsazo.ivideo.datacore.absclass.AbsBaseActvity;

/**
 * 点播播放器。mVodActivity为正在运行的实例，直播播放器打开时用它关闭点播界面。
 */
public class VodPlayerActivity extends AbsBaseActvity {

	public static Activity mVodActivity = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mVodActivity = this;
	}

	@Override
	protected void onDestroy() {
		if (mVodActivity == this) {
			mVodActivity = null;
		}
		super.onDestroy();
	}

	@Override
	public void handleMessage(Message msg) {
	}
}
