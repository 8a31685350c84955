/*
 * Shows a swipeable gallery of local image files, taken from the "imagePaths" entry of the
 * DataManager cache, with a detail view of the selected picture. It pushes that picture to the
 * set-top box through StbManager as an HTTP URL built from the phone's Wi-Fi address and port
 * 9876. Each selection change updates pathIndex and path, reloads the detail image and reschedules
 * autoPushTask, which pushes only while mAutoPush is on. A self-rescheduling Handler message runs
 * a slideshow while the control bar is hidden. Touches, Back or the idle-gesture callback show the
 * bar again, which stops both the slideshow and any pending push.
 */
package com.torsazo.sanping.phone.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torsazo.ivideo.commom.AndroidSystem;
import com.torsazo.ivideo.commom.DateUtil;
import com.torsazo.ivideo.commom.ImageLoader;
import com.torsazo.ivideo.commom.PhoneFileSystem;
import com.torsazo.ivideo.commom.StringUtil;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.SkinManager;
import com.torsazo.ivideo.playercore.baseclass.BaseSumaGesture;
import com.torsazo.ivideo.playercore.callback.OnSumaGestureListener;
import com.torsazo.ivideo.stb.AbsCommand;
import com.torsazo.ivideo.stb.StbManager;
import com.torsazo.ivideo.stb.command.MiddleAppCommand;
import com.torsazo.ivideo.stb.dto.ImageDTO;
import com.torsazo.ivideo.widget.BtnCustom;
import com.torsazo.sanping.phone.R;
import com.torsazo.sanping.phone.ui.adpter.ImageAdapter;
import com.torsazo.sanping.phone.widget.MyGallery;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片浏览
 * 
 */
public class MediaPhotosActivity extends Activity implements
        OnSumaGestureListener {
    /**
     * Message code for one slideshow tick; DELAY_TIME is the gap between ticks in milliseconds.
     */
    private static final int MSG_SLIDE_SHOW = 0x550001;
    private static final long DELAY_TIME = 5000;
    private MyGallery mGallery;
    private ImageAdapter mImageAdapter;
    /**
     * The same list object is given to ImageAdapter, and onActivityResult later inserts into it
     * before calling notifyDataSetChanged.
     */
    private List<String> paths;
    private RelativeLayout.LayoutParams layoutParams;

    private BtnCustom mBtnHelp;
    private BtnCustom mBtnPush;
    private BtnCustom mBtnAuto;
    private ImageButton mBtnBack;
    private Button mBtnSlideshow;
    private ImageView mIvDetail;
    private ImageView mIvHelp;
    private TextView mTvIndex;

    /**
     * Tracks the gallery's selected position, while path holds the file that is currently shown
     * and would be pushed.
     */
    private int pathIndex = 0;
    private boolean isMeasured = false;
    /**
     * Starts as a folder name and is replaced in onCreate by the PhoneFileSystem path. pushPhoto
     * strips it from URLs, and takePhotos uses it as the parent of new captures.
     */
    private String root = "DCIM";
    private String path;
    /**
     * Time of the last push that was sent, used to allow at most one push per second.
     */
    private long lastPushTime = 0L;
    private LinearLayout llSwitch;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each tick reschedules itself first, so the loop only ends when removeMessages runs
            // in slideshowEvent(VISIBLE) or onPause.
            switch (msg.what) {
            case MSG_SLIDE_SHOW:
                mHandler.sendEmptyMessageDelayed(MSG_SLIDE_SHOW, DELAY_TIME);
                // The first tick, sent while the bar is still visible, only hides the controls.
                // Later ticks advance the picture.
                if (llSwitch.isShown()) {
                    slideshowEvent(View.GONE);
                } else {
                    pathIndex++;
                    mGallery.startAnimation(AnimationUtils.loadAnimation(
                            getApplicationContext(), R.anim.right_in));
                    // Wraps around the list: with 3 paths and pathIndex 2, the increment gives 3,
                    // which is not below 3, so selection goes back to 0.
                    if (pathIndex < paths.size()) {
                        mGallery.setSelection(pathIndex);
                    } else {
                        pathIndex = 0;
                        mGallery.setSelection(pathIndex);
                    }
                }
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.media_image);
        // Relaxes the main-thread policy so the bitmap loads and push calls made on the UI thread
        // are not rejected for disk or network access.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                .permitDiskReads().permitDiskWrites().permitNetwork().build());
        root = PhoneFileSystem.getPath(root);
        init();
        // Needs init to have set llSwitch and layoutParams first.
        getWidth();
        setSkin();
        BaseSumaGesture.getInstance().setGestureListener(this);
    }

    private void init() {
        mBtnHelp = (BtnCustom) findViewById(R.id.btnHelp); // 帮助按钮
        mBtnPush = (BtnCustom) findViewById(R.id.btnPush); // 推送按钮
        mBtnAuto = (BtnCustom) findViewById(R.id.btnAuto); // 自动推送
        mTvIndex = (TextView) findViewById(R.id.tvIndex); // 图片编号
        mBtnBack = (ImageButton) findViewById(R.id.btnBack); // 返回按钮
        mBtnSlideshow = (Button) findViewById(R.id.btnSlideshow); // 幻灯片

        mIvDetail = (ImageView) findViewById(R.id.ivDetail);

        mGallery = (MyGallery) findViewById(R.id.gallery1);// 幻灯片所在的控件
        llSwitch = (LinearLayout) findViewById(R.id.llSwitch);// 所有正常状态下的按钮
        mIvHelp = (ImageView) findViewById(R.id.ivInfo);// 正常状态下的按钮介绍图片

        mBtnHelp.setOnClickListener(clickListener);
        mBtnPush.setOnClickListener(clickListener);
        mBtnAuto.setOnClickListener(clickListener);
        mBtnBack.setOnClickListener(clickListener);
        mBtnSlideshow.setOnClickListener(clickListener);

        // Holds the bar's own params object, so getWidth's writes fix the bar's size directly.
        layoutParams = (RelativeLayout.LayoutParams) llSwitch
                .getLayoutParams();

        // The intent must carry extras, otherwise getExtras() is null here. This path is replaced
        // below when the cached list covers pathIndex.
        path = getIntent().getExtras().getString("path");
        if (!StringUtil.isEmpty(path)) {
            mIvDetail.setImageBitmap(ImageLoader.loadLocalBitmap(path,
                    384000));
        }

        // Bundle.getInt gives 0 when "pathIndex" is absent.
        pathIndex = getIntent().getExtras().getInt("pathIndex");
        paths = (List<String>) DataManager.getInstance().getCacheData(
                "imagePaths");
        // An absent cache entry becomes an empty list, so the adapter and the later size checks
        // always get a list.
        if (paths == null) {
            paths = new ArrayList<String>();
        }
        if (paths != null && paths.size() > pathIndex)
            path = paths.get(pathIndex);
        mImageAdapter = new ImageAdapter(paths, this);
        mGallery.setAdapter(mImageAdapter);
        mGallery.setSelection(pathIndex);

        // Any gallery touch first restores the controls, which cancels the slideshow and pending
        // pushes. The gesture detector's result then decides whether the event is consumed.
        mGallery.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                slideshowEvent(View.VISIBLE);
                return BaseSumaGesture.getInstance().onTouchEvent(event);
            }
        });

        mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                    int position, long id) {
                pathIndex = position;
                if (paths != null) {
                    // Shown 1-based: position 0 of 5 pictures reads "1/5".
                    mTvIndex.setText(pathIndex + 1 + "/" + paths.size());
                }
                path = paths.get(pathIndex);
                if (!StringUtil.isEmpty(path)) {
                    mIvDetail.setImageBitmap(ImageLoader.loadLocalBitmap(path,
                            384000));

                    // Keeps at most one pending auto push. With the bar visible it waits 2000 ms,
                    // so a selection replaced within that time cancels the earlier push. During
                    // the slideshow it pushes at once.
                    mHandler.removeCallbacks(autoPushTask);
                    if (llSwitch.isShown()) {
                        mHandler.postDelayed(autoPushTask, 2000);
                    } else {
                        mHandler.postDelayed(autoPushTask, 0);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Schedules the first auto push. It does nothing unless mAutoPush has been switched on by
        // then.
        mHandler.removeCallbacks(autoPushTask);
        mHandler.postDelayed(autoPushTask, 2000);
        BaseSumaGesture.getInstance().setGestureListener(this);
    }

    /**
     * Marks the push as automatic in the shared cache. A manual push vibrates and removes the flag
     * instead.
     */
    private void pushPhoto(boolean isAuto) {
        DataManager.getInstance().setCacheData("isAutoImage", isAuto);
        if (!isAuto) {
            AndroidSystem.viberate();
            DataManager.getInstance().removeCacheData("isAutoImage");
        } else {
            DataManager.getInstance().setCacheData("isAutoImage", true);
        }
        // Pushes accepted less than 1000 ms after the last sent one are dropped, though the cache
        // flag above has already been changed.
        if (System.currentTimeMillis() - lastPushTime >= 1 * 1000) {
            lastPushTime = System.currentTimeMillis();
            String src = path;
            if (path.toLowerCase().startsWith(root.toLowerCase())) {
                src = path.substring(root.length());
            }
            // The query is the time modulo 10000 (0 to 9999), so repeated pushes of one file
            // usually produce different URLs.
            src = "http://" + getLocalIpAddress() + ":9876" + src + "?"
                    + System.currentTimeMillis() % 10000;
            ImageDTO imageDTO = new ImageDTO("1", "center", "top", src);
            AbsCommand command = new MiddleAppCommand(imageDTO);
            StbManager.getInstance().push(command);
        }
    }

    /**
     * Hides the help image. It takes a View, matching the signature of a click handler.
     */
    public void onIvInfoClick(View view) {
        mIvHelp.setVisibility(View.GONE);
    }

    private void onTvHelpCilck() {
        if (mIvHelp.isShown()) {
            mIvHelp.setVisibility(View.GONE);
        } else {
            mIvHelp.setVisibility(View.VISIBLE);
        }
    }

    View.OnClickListener clickListener = new View.OnClickListener() { // 点击事件
        @Override
        public void onClick(View v) {
            // Buttons are told apart by identity against the fields set in init.
            if (v == mBtnBack) {
                finish();
            } else if (v == mBtnPush) { // 推送
                pushPhoto(false);
            } else if (v == mBtnHelp) { // 帮助按钮
                onTvHelpCilck();
            } else if (v == mBtnAuto) {
                // 获取自动推送信息，并设置textview
                if (mAutoPush) {
                    mBtnAuto.setSelect(true);
                    mBtnAuto.setTextStr(getString(R.string.switch_manual));
                } else {
                    mBtnAuto.setSelect(false);
                    mBtnAuto.setTextStr(getString(R.string.switch_auto));
                }
                mAutoPush = !mAutoPush;
            } else if (v == mBtnSlideshow) {
                // 开始幻灯片
                mHandler.sendEmptyMessage(MSG_SLIDE_SHOW);
            }
        }
    };
    /**
     * Read by autoPushTask. It starts off, so nothing is pushed automatically until mBtnAuto is
     * clicked.
     */
    private boolean mAutoPush = false;

    /**
     * 获取本机ip地址
     * 
     * @return 本机ip地址
     */
    public String getLocalIpAddress() {
        // If the Wi-Fi lookup throws, ip stays null and is returned as is.
        String ip = null;
        try {
            WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            int ipAddress = wifiInfo.getIpAddress();
            ip = intToIp(ipAddress);
        } catch (Exception ex) {
        }
        return ip;
    }

    private String intToIp(int i) {
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF)
                + "." + (i >> 24 & 0xFF);
    }

    private void getWidth() {
        ViewTreeObserver vto = llSwitch.getViewTreeObserver();
        // On each pre-draw until measured, copies the bar's current size into its layout params. A
        // height above 10 counts as measured. The listener stays attached but does nothing
        // afterwards, and returning true lets drawing proceed.
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                if (!isMeasured) {
                    layoutParams.height = llSwitch.getHeight();
                    layoutParams.width = llSwitch.getWidth();
                    if (layoutParams.height > 10) {
                        isMeasured = true;
                    }
                }
                return true;
            }
        });
    }

    private void setSkin() {
        // Applies colours and drawables from SkinManager to the title bar, background, index text
        // and buttons.
        mBtnBack.setImageDrawable(SkinManager.getManager().getImageDrawable(
                R.drawable.commen_button_back));
        mBtnSlideshow.setBackgroundResource(R.drawable.ml_button_slideshow);
        mBtnSlideshow.setTextColor(SkinManager.getManager().getColor(
                R.color.textcolor_4));
        mTvIndex.setTextColor(SkinManager.getManager().getColor(
                R.color.textcolor_1));
        findViewById(R.id.RelativeLayout1).setBackgroundColor(
                SkinManager.getManager().getColor(R.color.bgcolor_1));
        findViewById(R.id.RelativeLayout2).setBackgroundDrawable(
                SkinManager.getManager().getImageDrawable(
                        R.drawable.commen_head_titlebg));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that reach the activity also feed the shared gesture detector, which calls back
        // into the listener methods below.
        BaseSumaGesture.getInstance().onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDestroy() {
        // Unregisters from the singleton so it no longer calls this finished activity, and clears
        // the auto-push flag.
        BaseSumaGesture.getInstance().setGestureListener(null);
        DataManager.getInstance().removeCacheData("isAutoImage");
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the slideshow and any pending push. Nothing restarts the slideshow on resume.
        mHandler.removeMessages(MSG_SLIDE_SHOW);
        mHandler.removeCallbacks(autoPushTask);
    }

    private void slideshowEvent(int visibility) {
        // VISIBLE shows the bar and title, cancels pending pushes and slideshow ticks, and lets
        // the screen sleep. Any other value hides them and keeps the screen on.
        llSwitch.setVisibility(visibility);
        findViewById(R.id.RelativeLayout2).setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            mHandler.removeCallbacks(autoPushTask);
            mHandler.removeMessages(MSG_SLIDE_SHOW);
        }
        if (visibility == View.VISIBLE) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void onBackPressed() {
        // While the slideshow hides the bar, Back only brings the controls back instead of closing
        // the activity.
        if (llSwitch != null && !llSwitch.isShown()) {
            slideshowEvent(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Posted from selection changes and init. It checks mAutoPush when it runs, not when it is
     * posted.
     */
    Runnable autoPushTask = new Runnable() {
        @Override
        public void run() {
            if (mAutoPush) {
                pushPhoto(true);
            }
        }
    };

    public void takePhotos() {
        // Sets path before launching, because onActivityResult reads it as the new file. The
        // timestamp includes milliseconds, and request code 1 identifies this capture.
        path = root + "/camera/IMG_"
                + DateUtil.getNowTime("yyyyMMdd_HHmmssSSS") + ".jpg";
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1 is the capture started by takePhotos. The new file goes
        // to the front unless it is already first, and the gallery then selects it.
        if (requestCode == 1 && resultCode == RESULT_OK && paths != null) {
            if (paths.size() > 0) {
                if (!path.equals(paths.get(0))) {
                    paths.add(0, path);
                }
            } else {
                paths.add(0, path);
            }

            mImageAdapter.notifyDataSetChanged();
            pathIndex = 0;
            mGallery.setSelection(pathIndex);
        }
    }

    @Override
    public void onNoActionTouch() {
        // The gesture detector's idle touch restores the controls.
        slideshowEvent(View.VISIBLE);
    }

    @Override
    public void onFlingLeftListener() {

    }

    @Override
    public void onFlingRightListener() {

    }

    @Override
    public void onFlingUpListener() {
        // An upward fling pushes with the automatic flag and no vibration, whether or not auto
        // mode is on.
        pushPhoto(true);
    }

    @Override
    public void onFlingDownListener() {

    }

    /**
     * These remaining callbacks do nothing, so the matching gestures have no effect on this
     * screen.
     */
    @Override
    public void onScrollListener(float e1, float e2) {

    }

    @Override
    public void onScrollSlowFastForwardOrRewindListener(float distanceX,
            float distanceY) {

    }

    @Override
    public void onScrollMediumFastForwardOrRewindListener(float distanceX,
            float distanceY) {

    }

    @Override
    public void onScrollHighFastForwardOrRewindListener(float distanceX,
            float distanceY) {

    }

    @Override
    public void onScrollBrightnessListener(float distanceX, float distanceY) {

    }

    @Override
    public void onScrollVolumeListener(float distanceX, float distanceY) {

    }

    @Override
    public void onScrollOutSideListener() {

    }

    @Override
    public void onScrollStopListener() {

    }

}
