/*
 * Remote-control keypad page: a RemoteButtonViewPager fills remote_container with its own key
 * pages, while the mute and volume ImageViews outside it send fixed key codes through
 * sendClickCommand from RemoteBaseActivity. currentMode is set to "button" on create and again on
 * each resume.
 */
package com.torsazo.sanping.phone.ui.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torsazo.ivideo.stb.RemoteConstants;
import com.torsazo.sanping.phone.remote.R;
import com.torsazo.sanping.phone.ui.widget.RemoteButtonViewPager;

/**
 * 遥控器-按键
 */
public class RemoteButtonActivity extends RemoteBaseActivity implements View.OnClickListener {
    /****************
     * 各个指令按钮
     *****************/
    private ImageView mBtnVolUp;
    private ImageView mBtnVolDown;
    private ImageView mBtnMute; // 静音
    private LinearLayout remoteContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.remote_button);
        mContext = this;
        currentMode = "button";
        initMenu();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set again on every resume, so the mode is "button" whenever this page comes back to the
        // front, whatever changed it in between.
        currentMode = "button";
    }

    private void initView() {
        setRemoteTitle((String) getText(R.string.remote_menu_button));

        remoteContainer = (LinearLayout) findViewById(R.id.remote_container);
        // The pager is used only here and is not kept in a field once startViewPager has run.
        RemoteButtonViewPager remotePager = new RemoteButtonViewPager(this, remoteContainer);
        remotePager.startViewPager();

        mBtnMute = (ImageView) findViewById(R.id.btnRemoteMute);
        mBtnMute.setOnClickListener(this);
        mBtnVolUp = (ImageView) findViewById(R.id.btnRemoteVolUp);
        mBtnVolUp.setOnClickListener(this);
        mBtnVolDown = (ImageView) findViewById(R.id.btnRemoteVolDown);
        mBtnVolDown.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Each button passes a fixed RemoteConstants key code to sendClickCommand. The codes must
        // stay paired with these view ids.
        if (v.getId() == R.id.btnRemoteMute) {
            sendClickCommand(RemoteConstants.ROC_IRKEY_MUTE);
        } else if (v.getId() == R.id.btnRemoteVolUp) {
            sendClickCommand(RemoteConstants.ROC_IRKEY_VOL_UP);
        } else if (v.getId() == R.id.btnRemoteVolDown) {
            sendClickCommand(RemoteConstants.ROC_IRKEY_VOL_DOWN);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means no options menu is shown for this page.
        return false;
    }


}
