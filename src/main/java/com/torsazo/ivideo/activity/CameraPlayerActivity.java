/*
 * Plays a single video in the app-wide SumaVideoView, which is attached inside the flPlayer
 * layout. The URL comes from the starting intent's "url" extra and the title from its "name"
 * extra. Player callbacks only post message codes to mHandler, and handleMessage acts on them:
 * prepared hides the loading panel and completion closes the screen. A player error shows a toast
 * and closes the screen at once. Tapping the video toggles the header bar, while the footer stays
 * hidden. onDestroy stops and detaches the view, drops the error listener, stops LocalServer and
 * clears the "top" cache entry.
 */
package com.torsazo.ivideo.activity;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torsazo.hlsdownloader.localserver.LocalServer;
import com.torsazo.ivideo.R;
import com.torsazo.ivideo.data.PlayDTO;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.absclass.AbsBaseActvity;
import com.torsazo.mediaplayer.SumaVideoView;

public class CameraPlayerActivity extends AbsBaseActvity {
	
	/**
	 * Codes are offsets from MSG_BASE: prepared is 0x00030001 and complete is 0x00030002, and
	 * handleMessage matches these exact values and ignores any other.
	 */
	private static final int MSG_BASE = 0x00030000;
	private static final int MSG_PLAYER_PREPARED = MSG_BASE + 1;
	private static final int MSG_PLAYER_COMPLETE = MSG_BASE + 2;
	
	private SumaVideoView mVideoView;
	private Activity mContext;
	private RelativeLayout mFlPlayer;
	String path;
	String programName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.video_view);
		mContext = this;
		// Registers this screen under the "top" cache key; onDestroy resets that entry to null.
		DataManager.getInstance().setCacheData("top", "com.torsazo.sanping.cameraVideo");
		PlayDTO.getInstance().setType(5);
		findViewById(R.id.llProgress).setVisibility(View.VISIBLE);
		mFlPlayer = (RelativeLayout) findViewById(R.id.flPlayer);
		
		// The view is a shared instance built on the application context, so it is attached to
		// this layout here and detached again in stopSumaVideoView.
		mVideoView = SumaVideoView.getInstance(this.getApplicationContext());
		mVideoView.addSumaVideoView(mFlPlayer,  new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));

		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			
			@Override
			public void onPrepared(MediaPlayer mp) {
				mHandler.sendEmptyMessage(MSG_PLAYER_PREPARED);
			}
		});
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				mHandler.sendEmptyMessage(MSG_PLAYER_COMPLETE);
			}
		});
		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// The toast uses the activity as its context, then finish closes the screen
				// without waiting for the completion message.
				Toast.makeText(mContext, getString(R.string.msg_media_error),Toast.LENGTH_SHORT).show();
				finish();
				return false;
			}
		});
		((Button) findViewById(R.id.btnBack)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		// Either extra is null when absent, and the path goes to setVideoURI without a check.
		path = getIntent().getStringExtra("url");
		programName = getIntent().getStringExtra("name");
		((TextView) findViewById(R.id.tvName)).setText(programName);
		
		mVideoView.setVideoURI(path);
		mVideoView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Each tap flips the header between VISIBLE and GONE; the header is never left
				// INVISIBLE by this listener.
				if (findViewById(R.id.playerControllerHeader).getVisibility() == View.VISIBLE) {
					findViewById(R.id.playerControllerHeader).setVisibility(View.GONE);
				}else{
					findViewById(R.id.playerControllerHeader).setVisibility(View.VISIBLE);
				}
			}
		});
		findViewById(R.id.playerControllerFooter).setVisibility(View.GONE);
	}
    
    public String getInnerSDCardPath() {  
        return Environment.getExternalStorageDirectory().getPath();  
    }  
    
    
	@Override
	protected void onResume() {
		super.onResume();
		// Restarts playback that onPause paused; the null check guards the case where onCreate did
		// not get as far as creating the view.
		if (mVideoView != null) {			
			mVideoView.resume();
		}
		// Passing false clears both the fullscreen and the no-limits window flags, so the status
		// bar is shown while playing.
		showTitleBar(false);
		showVirtualKey(true);
	}
	@Override
	protected void onPause() {
		super.onPause();
		if (mVideoView != null && mVideoView.isPlaying()) {
			mVideoView.pause();
		}
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_PLAYER_PREPARED:
			findViewById(R.id.llProgress).setVisibility(View.GONE);
			break;
		case MSG_PLAYER_COMPLETE:
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The view is stopped and removed before its error listener is cleared.
		stopSumaVideoView();
		mVideoView.setOnErrorListener((MediaPlayer.OnErrorListener) null);
		// LocalServer is stopped together with playback when the screen goes away.
		LocalServer.stopLocalServer();
		DataManager.getInstance().setCacheData("top", null);
	}

	private void stopSumaVideoView() {
		if(null != mVideoView) {
			mVideoView.pause();
			mVideoView.stop();
			mVideoView.removeVideoView();
		}
	}
	
	/**
	 * true adds FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS to the window; false removes both,
	 * writing the first through setAttributes and the second through clearFlags.
	 */
	private void showTitleBar(boolean flag) {
		if (flag) {
			android.view.WindowManager.LayoutParams attr = getWindow()
					.getAttributes();
			attr.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(attr);
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		} else {
			android.view.WindowManager.LayoutParams attr = getWindow()
					.getAttributes();
			attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setAttributes(attr);
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
		
	}
}
