package com.torsazo.ivideo.activity;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.torsazo.hlsdownloader.DownloadConstants;
import com.torsazo.hlsdownloader.localserver.LocalServer;
import com.torsazo.ivideo.R;
import com.torsazo.ivideo.data.PlayDTO;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.absclass.AbsBaseActvity;
import com.torsazo.ivideo.widget.SumaPlayerController;
import com.torsazo.mediaplayer.SumaVideoView;

public class LocalPlayerActivity extends AbsBaseActvity{
	private SumaVideoView mVideoView;
	private Activity mContext;
	private SumaPlayerController mPlayerController;
	/**
	 * Message codes are offset from 0x30000, so prepared is 0x30001 and complete is 0x30002.
	 */
	private final static int MSG_BASE = 0x30000;
	private final static int MSG_PLAYER_PREPARED = MSG_BASE + 1;
	private final static int MSG_PLAYER_COMPLETE = MSG_BASE +2;
	private RelativeLayout mFlPlayer;
    /**
     * Set when the user leaves through a back action. onPause then only stops seekbar updates
     * instead of saving the position and pausing the controller.
     */
    private boolean isBackPress = false;
    String path,programName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.video_view);
		mContext = this;
		// The "top" cache entry is set here and set back to null on both back paths and in
		// onDestroy.
		DataManager.getInstance().setCacheData("top", "com.torsazo.sanping.dalian.LOCALPLAYER");//更改top Activity包命
		PlayDTO.getInstance().setType(PlayDTO.TYPE_LOCAL);
		// The progress view stays visible until MSG_PLAYER_PREPARED hides it.
		findViewById(R.id.llProgress).setVisibility(View.VISIBLE);
		mFlPlayer = (RelativeLayout) findViewById(R.id.flPlayer);
		// A shared instance is attached to this layout and is detached again in stopSumaVideoView.
		mVideoView = SumaVideoView.getInstance(getApplicationContext());
		mVideoView.addSumaVideoView(mFlPlayer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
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
				Toast.makeText(mContext, getString(R.string.msg_media_error), Toast.LENGTH_SHORT).show();
				finish();
				return false;
			}
		});
		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DataManager.getInstance().setCacheData("top", null);//清空top Opt包命
				PlayDTO.getInstance().reset();//清空PlayDTO
				isBackPress = true;
				finish();
			}
		});
        // A live recording is served from the root path given in the intent; anything else is
        // served from the download root.
        boolean isLiveRecord =getIntent().getBooleanExtra("liverecord", false);
        if(isLiveRecord){
            String rootPath = getIntent().getStringExtra("rootpath");
            LocalServer.startLocalServer(rootPath);
        }else{
            LocalServer.startLocalServer(DownloadConstants.ROOT_PATH);
        }
        path = getIntent().getStringExtra("path");
        programName = getIntent().getStringExtra("programName");
        // The path is relative to the root the local server was started on.
        mVideoView.setVideoURI("http://127.0.0.1:1935/"+path);
		showVirtualKey(false);
		
	}
	
	public String getInnerSDCardPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        if (mVideoView != null) {
            mVideoView.resume();
        }
    }
	@Override
	protected void onPause() {
		super.onPause();
		if(mVideoView != null && mVideoView.isPlaying()) {
			mVideoView.pause();
		}
		// When leaving without a back action, the playback position is saved in PlayDTO and the
		// controller is paused.
		if(!isBackPress) {
			if(mVideoView != null) {
				PlayDTO.getInstance().setLastPlayTime(mVideoView.getCurrentPosition());
			}
			if(mPlayerController != null) {
				mPlayerController.pause();
			}
			PlayDTO.getInstance().setDestorySurface(false);
		} else {
			if(mPlayerController != null) {
				mPlayerController.stopUpdateSeekbar();
			}
		}
	}
   @Override
    public void handleMessage(Message msg) {
        switch(msg.what) {
        case MSG_PLAYER_PREPARED:
            if (mVideoView != null) {
                // The controller exists only after the player is prepared, which is why other
                // methods check it for null.
                mPlayerController = new SumaPlayerController(this, mVideoView, mHandler);
                findViewById(R.id.llProgress).setVisibility(View.GONE);
                mPlayerController.initLocal(programName);
            } 
            break;
        case MSG_PLAYER_COMPLETE: {
            finish();
            break;
        }
        
        }
        
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPlayerController != null) {
            mPlayerController.stopUpdateSeekbar();
            mPlayerController.unregisterDataManagerListener();
        }
        stopSumaVideoView();
        mVideoView.setOnErrorListener((MediaPlayer.OnErrorListener) null);
        // Stops the server started in onCreate.
        LocalServer.stopLocalServer();
        DataManager.getInstance().setCacheData("top", null);
    }
    
    private void stopSumaVideoView() {
        if (mVideoView != null) {
            mVideoView.pause();
            mVideoView.stop();
            mVideoView.removeVideoView();
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isSupport = true;
        // Volume keys step the controller's sound by 1 in either direction. They return true even
        // before the controller exists; all other keys fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            if (mPlayerController != null) {
                mPlayerController.onSoundChange(-1);
            }
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            if (mPlayerController != null) {
                mPlayerController.onSoundChange(1);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return isSupport;
    }

    
    @Override
    public void onBackPressed() {
        // Clears the same state as the back button before the activity finishes.
        DataManager.getInstance().setCacheData("top", null);//清空top Opt包命
        PlayDTO.getInstance().reset();//清空PlayDTO
        super.onBackPressed();
        isBackPress = true;
        finish();
    }
    
}
