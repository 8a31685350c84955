/*
 * Looks up the footer views once, in the constructor, from the activity's current layout and
 * exposes them as public fields that SumaPlayerController wires and updates; the content view must
 * already be set, or the fields are null.
 */
package com.torsazo.ivideo.widget;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torsazo.ivideo.R;

/**
 * 播放控制栏的底部（布局中的playerControllerFooter）：播放/暂停、进度条和两端的时间
 */
public class PlayerControllerFooter {

	public View mView;

	public ImageButton mBtnPlay;

	public SeekBar mSeekBar;

	public TextView mTvLeftTime;

	public TextView mTvRightTime;

	public PlayerControllerFooter(Activity activity) {
		mView = activity.findViewById(R.id.playerControllerFooter);
		mBtnPlay = (ImageButton) activity.findViewById(R.id.Imgbtn_play);
		mSeekBar = (SeekBar) activity.findViewById(R.id.seekBar1);
		mTvLeftTime = (TextView) activity.findViewById(R.id.tvLeftTime);
		mTvRightTime = (TextView) activity.findViewById(R.id.tvRightTime);
	}
}
