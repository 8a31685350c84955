/*
 * Finds the header view and title text in the activity's current layout once, for
 * SumaPlayerController to show, hide and retitle.
 */
package com.torsazo.ivideo.widget;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.torsazo.ivideo.R;

/**
 * 播放控制栏的头部（布局中的playerControllerHeader）：节目名称
 */
public class PlayerControllerHeader {

	public View mView;

	public TextView mTvTitle;

	public PlayerControllerHeader(Activity activity) {
		mView = activity.findViewById(R.id.playerControllerHeader);
		mTvTitle = (TextView) activity.findViewById(R.id.tvPlayName);
	}
}
