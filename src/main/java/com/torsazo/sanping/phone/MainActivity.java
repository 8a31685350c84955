/*
 * Runs the app's startup screen: it shows locally cached boot pictures as a paged slideshow with a
 * seconds countdown, and meanwhile moves through a chain of server requests. The chain runs
 * disclaimer, portal address, device location, city choice if needed, app update check, then one
 * base-data request per callback through initData. Every DataManager and PortalManager reply comes
 * back through onDataSaveCompletion or onDataLoaderError, which advance the chain.
 * mSetLocationFlag and mUpdateflag must both be true before initOtherData starts base data, and
 * loadFinish waits for the countdown to reach zero. It then opens the home screen, a cached
 * screen, or a pushed resource, at most once.
 */
package com.torsazo.sanping.phone;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.os.StrictMode;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.torsazo.ivideo.ConnectionUtils;
import com.torsazo.ivideo.commom.AndroidSystem;
import com.torsazo.ivideo.commom.DateUtil;
import com.torsazo.ivideo.commom.ImageLoader;
import com.torsazo.ivideo.commom.PreferencesService;
import com.torsazo.ivideo.commom.StringUtil;
import com.torsazo.ivideo.commom.UITool;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.PortalManager;
import com.torsazo.ivideo.datacore.absclass.AbsBaseActvity;
import com.torsazo.ivideo.datacore.beans.BeanBootPicture;
import com.torsazo.ivideo.datacore.beans.BeanDeviceSupportInfo;
import com.torsazo.ivideo.datacore.beans.BeanUserInfo;
import com.torsazo.ivideo.datacore.callback.OnDataManagerListener;
import com.torsazo.ivideo.datacore.datastructure.DChannelInfoList;
import com.torsazo.ivideo.datacore.datastructure.DConfig;
import com.torsazo.ivideo.datacore.datastructure.DDeviceSupportInfo;
import com.torsazo.ivideo.datacore.datastructure.DGetAdvertisementsInfos;
import com.torsazo.ivideo.datacore.datastructure.DGetWelcomeListInfos;
import com.torsazo.ivideo.datacore.datastructure.DLiveCategoryList;
import com.torsazo.ivideo.datacore.datastructure.DLocation;
import com.torsazo.ivideo.datacore.datastructure.DLogin;
import com.torsazo.ivideo.datacore.datastructure.DPortalServerIP;
import com.torsazo.ivideo.datacore.datastructure.DResolution;
import com.torsazo.ivideo.datacore.datastructure.DServerTime;
import com.torsazo.ivideo.datacore.datastructure.DTableBootPictures;
import com.torsazo.ivideo.datacore.datastructure.DTableHistory;
import com.torsazo.ivideo.datacore.datastructure.DTableLiveFavorite;
import com.torsazo.ivideo.datacore.datastructure.DTableRemind;
import com.torsazo.ivideo.datacore.datastructure.DTableVodFavorite;
import com.torsazo.ivideo.datacore.datastructure.DTerminalConfig;
import com.torsazo.ivideo.datacore.datastructure.DTerminalStatistics;
import com.torsazo.ivideo.datacore.datastructure.DUpdateInfo;
import com.torsazo.ivideo.datacore.datastructure.DUserInfo;
import com.torsazo.ivideo.lbs.LocationUtils;
import com.torsazo.ivideo.notification.NotificationType;
import com.torsazo.ivideo.notification.NotifyItem;
import com.torsazo.ivideo.notification.NotifyQueue;
import com.torsazo.ivideo.stb.DlnaDeviceInfo;
import com.torsazo.ivideo.stb.DlnaDeviceManager;
import com.torsazo.ivideo.stb.StbManager;
import com.torsazo.ivideo.teleplayremind.TeleplayRemind;
import com.torsazo.ivideo.widget.CustomAlertDialog;
import com.torsazo.ivideo.widget.SanpingToast;
import com.torsazo.mediaplayer.CompatibilityUtil;
import com.torsazo.sanping.phone.asmack.XMPPIQReceiverService;
import com.torsazo.sanping.phone.msgpush.MsgPush;
import com.torsazo.sanping.phone.msgpush.MsgPushCallBack;
import com.torsazo.sanping.phone.ui.ActivityTaskManager;
import com.torsazo.sanping.phone.widget.SelectCity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.util.Base64;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 功能：广告栏
 */
public class MainActivity extends AbsBaseActvity implements SelectCity.onCitySelectListener, OnDataManagerListener {
    /**
     * Adapter serving the prebuilt picture views in mListViews; created in initView only when
     * there is at least one picture.
     */
    private MyPagerAdapter myAdapter;

    private ViewPager myViewPager;

    /**
     * One full-screen ImageView per available boot picture, in the same order as imageBitmaps and
     * mDots.
     */
    private List<View> mListViews;

    /**
     * Page indicator dots; the dot of the current page is the only disabled one.
     */
    private ImageView[] mDots;

    private ProgressBar progressBar1;

    private Button mBtnEnter;

    private TextView mTvAdvTime;

    private LinearLayout mLlDot;

    /**
     * Set once a location is settled, either by the location reply or by a city picked in the
     * dialog; initOtherData does nothing until it and mUpdateflag are both true.
     */
    private boolean mSetLocationFlag = false;

    /**
     * Set after the update check passes, or restored in onResume from the cached "updateFlag" that
     * loadFinish stores, so a later return skips the update step.
     */
    private boolean mUpdateflag = false;

    /**
     * Makes the config branch of onDataSaveCompletion run its user-data or auto-login work at most
     * once, even if config replies arrive again.
     */
    private boolean mAutoLogin = false;

    /**
     * Number of MSG_GET_LOC polls made while waiting for the device location; polling stops at 10.
     */
    private int LOC_TIME = 0;

    private int selectIndex = 0;

    private boolean isADVClicked = false; // 是否点击广告，防止多次触发点击

    /**
     * Seconds left on the picture countdown; loadFinish only proceeds when this is zero or less,
     * so every path that skips the pictures sets it to 0.
     */
    private int mIntAdvTime = 3;

    private boolean mIsLoadFinished = false; // 基础数据（欢迎页...）是否已经获取成功

    private boolean mNeedDelOldVer = false; // 是否需要删除之前的版本

    /**
     * Each of these "request sent" flags lets initData send its request only once, because
     * initData is called again after every reply, including replies to unrelated requests.
     */
    private boolean isDWelcomeList = false;

    private boolean isDResolution = false;

    private boolean isDChannelInfoList = false;

    private boolean isDLiveCategoryList = false;

    private boolean isDConfig = false;

    private boolean isDTerminalConfig = false;

    private boolean isDServerTime = false;

    private boolean isDGetAdvertisementsInfosFinish = false;

    private BroadcastReceiver mBroadcastReceiver;

    /**
     * Decoded boot pictures, indexed like the list built in MSG_DISPLAYADV; filled before initView
     * reads them.
     */
    private Bitmap[] imageBitmaps;

    /**
     * Count of boot pictures that passed isAdvAvailable; initView and the page listener use it for
     * the dots and the last page.
     */
    private int size;

    /**
     * Channel id from the launching intent, or "" when absent; it is passed unchanged to the home
     * screen.
     */
    private String remindChannelId;

    /**
     * Date extra from the launching intent, or "" when absent; forwarded with the channel id.
     */
    private String date;

    private static String TAG = "MainActivity";

    private static final String DISCLAIMER_KEY = "keyDisclaimer";

    /**
     * Offset that keeps the two picture message codes apart from the small codes 1 to 3.
     */
    private static final int MSG_BASE = 0x400000;

    private static final int MSG_SHOW_DIALOG = 1;

    private static final int MSG_CONFIRM_DIALOG = 2;

    private static final int MSG_GET_LOC = 3;

    private static final int MSG_DISPLAYADV = MSG_BASE + 2;

    private static final int MSG_ADV_TIME = MSG_BASE + 3;

    /**
     * When false, initData sends the device-support request once and then sets it true; it is also
     * forced true once the compatibility notice has been stored.
     */
    private boolean hasFetchedCompability = true;

    /**
     * While false, initData returns false after all base data is present, which holds back
     * loadFinish until the dialog is confirmed or the support info is acceptable.
     */
    private boolean hasConfirmedCompabilityDialog = true;

    /**
     * Handles the push server's reply to the resource lookup sent from loadFinish, opening a
     * screen for the pushed item.
     */
    private MsgPushCallBack mCb = new MsgPushCallBack() {

        @Override
        public void onMsgBack(String method, String msg) {
            // Only replies to the resource lookup are handled; other methods are ignored.
            if ("getPushResource".equals(method)) {
                if (!"error".equals(msg)) {
                    try {
                        // Type "1" opens the detail screen with the "pid" and "aid" values, type
                        // "3" opens the page given by "templateUrl"; both return without finishing
                        // this activity.
                        JSONObject jContent = new JSONObject(msg).getJSONObject("content");
                        String type = jContent.getString("type");
                        if ("1".equals(type)) {
                            String providerId = jContent.getString("pid");
                            String assertId = jContent.getString("aid");
                            Intent it = new Intent();
                            it.putExtra("providerId", providerId);
                            it.putExtra("assertId", assertId);
                            it.setAction("com.torsazo.sanping.phone.VODDETAIL");
                            startActivity(it);
                            return;
                        } else if ("3".equals(type)) {
                            String url = jContent.getString("templateUrl");
                            Intent it = new Intent();
                            it.putExtra("url", url);
                            it.setAction("com.torsazo.sanping.phone.LIFE");
                            startActivity(it);
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Reached on an "error" reply, any other type, or a JSON parse failure: the home
                // screen opens with the reminder extras and this activity finishes.
                Intent it = new Intent("com.torsazo.sanping.phone.HOME");
                it.putExtra("CHANNEL_ID", remindChannelId);
                it.putExtra("DATE", date);
                startActivity(it);
                finish();
            }
        }
    };

    // 缓存的数据
    private void initUserData() {
        // Loads the four local tables through DataManager, with this activity as the listener for
        // the results.
        initLiveFav();
        initVodFav();
        initVodHis();
        initRemind();

        // Starts the TeleplayRemind service after the cached tables are requested.
        Intent it = new Intent();
        it.setClass(this, TeleplayRemind.class);
        startService(it);

        PreferencesService.putBoolean("isFavClicked", false);
    }

    /**
     * Queries the VOD favourites table; the result arrives through the data-manager callbacks.
     */
    private void initVodFav() {
        DataManager.getInstance().query(this, DTableVodFavorite.class);
    }

    /**
     * Queries the live favourites table.
     */
    private void initLiveFav() {
        DataManager.getInstance().query(this, DTableLiveFavorite.class);
    }

    /**
     * Queries the playback history table.
     */
    private void initVodHis() {
        DataManager.getInstance().query(this, DTableHistory.class);
    }

    /**
     * Queries the reminders table.
     */
    private void initRemind() {
        DataManager.getInstance().query(this, DTableRemind.class);
    }

    /**
     * 自动登陆
     */
    private void autoLogin() {
        // Does nothing unless the AutoLogin preference is true; the login reply arrives as DLogin
        // in onDataSaveCompletion, which then requests user info and loads the cached user data.
        boolean bisAutoLogin = PreferencesService.getBoolean("AutoLogin");
        if (bisAutoLogin) {
            // 登陆服务器
            String user = PreferencesService.getString("UserName");
            String password = PreferencesService.getString("UserPassword");

            // Stored user name and password are sent with "protected" set to "1".
            JSONObject vars = new JSONObject();
            try {
                vars.put("user", user);
                vars.put("password", password);
                vars.put("protected", "1");
                DataManager.getInstance().setData(MainActivity.this, "login", DLogin.class, vars, 1, 5000);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // 初始化组件
    @SuppressWarnings("deprecation")
    protected void onCreate(Bundle savedInstanceState) {
        // Sets global app switches, stores screen size, clears the saved set-top box address,
        // reads the launch extras, then starts the network, disclaimer and picture steps.
        super.onCreate(savedInstanceState);
        ActivityTaskManager.getInstance().putActivity(this.getClass().getName(), this);
        setContentView(R.layout.main);
        AppApplication.isStart = true;
        mContext = this;
        com.torsazo.ivideo.AppConfig.isShandong = true;
        com.torsazo.ivideo.AppConfig.XMPP_OPEN = true;

        com.torsazo.ivideo.AppConfig.VOD_DOWNLOAD = true;
        com.torsazo.ivideo.AppConfig.VOD_SHARE = true;
        com.torsazo.ivideo.AppConfig.VERSION = com.torsazo.ivideo.AppConfig.VERSION_SHANDONG;

        AppApplication.screenWidth = UITool.getScreenWidth(this);
        AppApplication.screenHeight = UITool.getScreenHeight(this);
        PreferencesService.putInt("screenWidth", AppApplication.screenWidth);
        PreferencesService.putInt("screenHeiht", AppApplication.screenHeight);
        PreferencesService.putString("stb_ip", "");
        PreferencesService.putBoolean("stb_remind", false);
        PreferencesService.putString("Compatibility_SAVED_SERVION", this.getVersionCode(mContext));
        // Null extras become empty strings so every later intent carries a non-null value.
        remindChannelId = getIntent().getStringExtra("CHANNEL_ID");
        if (remindChannelId == null)
            remindChannelId = "";
        date = getIntent().getStringExtra("DATE");
        if (date == null)
            date = "";
        Log.d(TAG, "remindChannelId = " + remindChannelId);
        /* 加入全平台的解码兼容 */
        boolean isUseHardwareDecode = false;// 是否使用硬解码.默认为软解码
        // Builds "BRAND_MODEL" for this device and compares it case-insensitively with each listed
        // device id, skipping null entries.
        if (CompatibilityUtil.USE_SOFTDECODE_DEVIDS != null) {
            String currentDevice = Build.BRAND + "_" + Build.MODEL;
            for (int idx = 0; idx < CompatibilityUtil.USE_SOFTDECODE_DEVIDS.length; idx++) {
                String softDevice = CompatibilityUtil.USE_SOFTDECODE_DEVIDS[idx];
                if (softDevice != null) {
                    if (currentDevice.equalsIgnoreCase(softDevice)) {
                        isUseHardwareDecode = false;
                        break;
                    }
                }
            }
        }
        // The decode preference is written only on the first launch, marked by storing "SAVED"
        // under the init key, so later launches keep whatever value is stored.
        if (StringUtil.isEmpty(PreferencesService.getString("player.decode.hard.init.20160331"))) {
            PreferencesService.putBoolean("player.decode.hard\u300220160331", isUseHardwareDecode);
            PreferencesService.putString("player.decode.hard.init.20160331", "SAVED");
        }
        // Without Wi-Fi, when Wi-Fi is required, only a toast is shown and loadFinish is called;
        // no disclaimer, portal or picture step starts.
        if ((!(AppApplication.getInstance().checkWifiStatus())) && AppApplication.IS_WIFI_NECESSARY) {
            SanpingToast.postShow(getString(R.string.network_invalid_tip));
            loadFinish();
        } else {
            // The current Wi-Fi SSID and type "1" are stored in DataManager's universal vars.
            WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            String ssid = wifiInfo.getSSID();
            DataManager.getInstance().getUniversalVars().setSsid(ssid);
            DataManager.getInstance().getUniversalVars().setType("1");
            // A disclaimer accepted earlier goes straight to the portal check; otherwise
            // DisclaimerActivity opens with request code 1234 and onActivityResult continues.
            boolean disclaimed = PreferencesService.getBoolean(DISCLAIMER_KEY);
            if (disclaimed) {
                checkPortalIp();
            } else {
                Intent it = new Intent(this, DisclaimerActivity.class);
                startActivityForResult(it, 1234);
            }
            // Thread policy permits disk and network access on this thread and only logs; the VM
            // policy ends the process when a leaked SQLite object is detected.
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitDiskReads().permitDiskWrites().permitNetwork().penaltyLog().build());
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath().build());
            // Starts the device location lookup that MSG_GET_LOC later polls through
            // LocationUtils.mGetLocFinished.
            LocationUtils.getTerminalAddress(this);
            // locID must be read before MSG_DISPLAYADV runs, because isAdvAvailable compares each
            // picture's location id with it.
            locID = PreferencesService.getString("current.location.code");
            // Picture loading is posted 100 ms later rather than run inside onCreate.
            mHandler.sendEmptyMessageDelayed(MSG_DISPLAYADV, 100L);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both results call checkPortalIp, so startup goes on either way; only the stored flag
        // differs, and a declined disclaimer is shown again on the next launch.
        if (requestCode == 1234) {
            if (resultCode == RESULT_OK) {
                PreferencesService.putBoolean(DISCLAIMER_KEY, true);
                checkPortalIp();
            } else {
                PreferencesService.putBoolean(DISCLAIMER_KEY, false);
                checkPortalIp();
            }
        }
    }

    /**
     * Asks for the portal server address; the reply is handled in the DPortalServerIP branch of
     * onDataSaveCompletion.
     */
    private void checkPortalIp() {
        // 检验Portal
        DataManager.getInstance().setData(MainActivity.this, "getPortalServerIP", DPortalServerIP.class, null);
    }

    /**
     * Host, port and path parsed from the portal reply; kept until the location reply so they can
     * be saved, and host is set to "" to mean no new host is pending.
     */
    String host;

    String port;

    String vars;

    /**
     * isPersistent value from the portal reply; only "true" lets the location reply save the new
     * host.
     */
    String tmpPersistent;

    private void checkLocation() {
        // The reply arrives as DLocation in onDataSaveCompletion, or in onDataLoaderError on
        // failure; statistics are sent at the same time.
        PortalManager.getInstance().getLocation(this);
        // 上传终端统计
        sendTerminalStatistics();
    }

    private void sendTerminalStatistics() {
        // Sends model and the province, city and district known to LocationUtils at this moment;
        // after a polling timeout these may not be set yet, and JSONObject.put drops a key whose
        // value is null.
        JSONObject vars = new JSONObject();
        try {
            vars.put("mode", Build.MODEL);
            vars.put("province", LocationUtils.pProvince);
            vars.put("city", LocationUtils.pCity);
            vars.put("county", LocationUtils.pDistrict);
            DataManager.getInstance().setData(this, "terminalStatistics", DTerminalStatistics.class, vars);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Location code saved from an earlier city choice, used to filter boot pictures by region.
     */
    private String locID;

    private Context mContext;

    /**
     * Branches on the message codes defined above, the same codes this class posts through
     * mHandler.
     */
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case MSG_SHOW_DIALOG:
            // Skipped while the activity is finishing so no dialog is shown on a closing window.
            if (!isFinishing()) {
                showCompabilityDialog();
            }
            break;
        case MSG_CONFIRM_DIALOG:
            // Resumes the data chain once the compatibility dialog is confirmed.
            initOtherData();
            break;
        case MSG_DISPLAYADV:
            try {
                // Reloads the picture table and keeps only pictures that are in date and match
                // locID; isAdvAvailable deletes the others from the table as it goes.
                DTableBootPictures.getInstance().init();
                List<BeanBootPicture> lst = DTableBootPictures.getInstance().getLocalBootPicsList();
                ArrayList<BeanBootPicture> availableList = new ArrayList<BeanBootPicture>();
                for (int i = 0; i < lst.size(); i++) {
                    if (isAdvAvailable(lst.get(i))) {
                        availableList.add(lst.get(i));
                    }
                }
                // With no usable picture the countdown is zeroed and base data starts at once, so
                // loadFinish is not held back.
                if ((availableList == null) || (availableList.size() == 0)) {
                    mIntAdvTime = 0;
                    initOtherData();
                    return;
                }

                try {
                    // The first picture's duration sets the countdown for the whole slideshow; for
                    // example "5" gives five seconds, and a value that does not parse falls back
                    // to 3.
                    mIntAdvTime = Integer.valueOf(availableList.get(0).getDuration());
                } catch (Exception e) {
                    mIntAdvTime = 3;
                }
                size = availableList.size();
                Log.d("tian", "adv size is " + size);
                String fileName[] = new String[size];
                imageBitmaps = new Bitmap[size];
                Bitmap imageBitmap;
                boolean needReloadAdv = false;
                // A file that is missing, empty or fails to decode has its row deleted and the
                // loop stops; MSG_DISPLAYADV is then posted again so the list is rebuilt without
                // it, repeating until every file loads or none remain.
                for (int i = 0; i < size; i++) {
                    fileName[i] = ImageLoader.getLocalImagePath(availableList.get(i).getImageUrl());
                    File bmp = new File(fileName[i]);
                    if (!bmp.exists()) {
                        DTableBootPictures.getInstance().deleteBean(availableList.get(i));
                        needReloadAdv = true;
                        break;
                    }
                    if (bmp.length() == 0) {
                        DTableBootPictures.getInstance().deleteBean(availableList.get(i));
                        needReloadAdv = true;
                        break;
                    }
                    try {
                        imageBitmap = BitmapFactory.decodeFile(fileName[i]);
                    } catch (Exception e) {
                        DTableBootPictures.getInstance().deleteBean(availableList.get(i));
                        needReloadAdv = true;
                        break;
                    }
                    imageBitmaps[i] = imageBitmap;
                }
                if (needReloadAdv) {
                    mHandler.sendEmptyMessageDelayed(MSG_DISPLAYADV, 100L);
                    return;
                } else {
                    initView();
                }
            } catch (Exception e) {
                // Any other failure while preparing pictures skips the slideshow and starts base
                // data straight away.
                mIntAdvTime = 0;
                initOtherData();
            }
            break;
        case MSG_GET_LOC:
            Log.d(TAG, "LOC_TIME = " + LOC_TIME);
            // A saved GPS city takes priority over the live lookup; a name ending in 市 loses that
            // final character before being stored as the location name.
            if (PreferencesService.getString("GPS_LOCATION_CITY") != null) {
                String city = PreferencesService.getString("GPS_LOCATION_CITY");
                if (city != null) {
                    if (city.endsWith("市")) {
                        city = city.substring(0, city.length() - 1);
                    }
                    DataManager.getInstance().getUniversalVars().setLocName(city);
                }

                DataManager.getInstance().getUniversalVars().setLocName(city);
                checkLocation();
                return;
            }

            // Otherwise the live lookup is used once it reports finished, with the same 市
            // trimming.
            if (LocationUtils.mGetLocFinished) {
                String city = LocationUtils.pCity;
                if (city != null) {
                    if (city.endsWith("市")) {
                        city = city.substring(0, city.length() - 1);
                    }
                    DataManager.getInstance().getUniversalVars().setLocName(city);
                }
                checkLocation();
                return;
            } else {
                // Polls every 500 ms; on the tenth unfinished poll, about five seconds in,
                // location proceeds with whatever LocationUtils holds.
                LOC_TIME++;
                if (LOC_TIME >= 10) {
                    checkLocation();
                    break;
                } else {
                    mHandler.sendEmptyMessageDelayed(MSG_GET_LOC, 500L);
                    return;
                }
            }
        case MSG_ADV_TIME:
            // Counts down once per second; with 3, initView shows 3, the ticks show 2 and 1, and
            // at 0 the spinner appears and initOtherData runs.
            mIntAdvTime--;
            if (mIntAdvTime > 0) {
                mTvAdvTime.setText(mIntAdvTime + "");
                mHandler.sendEmptyMessageDelayed(MSG_ADV_TIME, 1000L);
            } else {
                progressBar1.setVisibility(View.VISIBLE);
                mTvAdvTime.setText(mIntAdvTime + "");
                initOtherData();
            }
            break;
        }
    }

    private void setCurrentDot(int position) {
        // Enables every dot, then disables the one for the given page, so exactly one dot shows as
        // selected.
        selectIndex = position;
        for (ImageView view : mDots) {
            view.setEnabled(true);
        }
        mDots[position].setEnabled(false);
    }

    // 初始化View 且设置监听
    @SuppressWarnings("deprecation")
    private void initView() {
        // Starts the one-second countdown before the size check, so the countdown runs even when
        // no pager is built.
        mBtnEnter = (Button) findViewById(R.id.btn_enter);
        mTvAdvTime = (TextView) findViewById(R.id.tv_time);
        mTvAdvTime.setText(mIntAdvTime + "");
        mHandler.sendEmptyMessageDelayed(MSG_ADV_TIME, 1000L);
        // With a single picture the enter button is visible at once, since no page change will
        // ever reveal it.
        if (size == 1) {
            mBtnEnter.setVisibility(View.VISIBLE);
        }
        if (size <= 0)
            return;
        progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
        progressBar1.setVisibility(View.GONE);
        mLlDot = (LinearLayout) findViewById(R.id.llDot);
        mLlDot.setVisibility(View.VISIBLE);
        mListViews = new ArrayList<View>();
        mDots = new ImageView[size];
        mLlDot.removeAllViews();
        ImageView iv1;
        ImageView imageView;
        LinearLayout.LayoutParams mParams;
        // One LayoutParams object with 15-pixel side margins is shared by every dot.
        mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < size; i++) {
            // Each picture becomes a full-size view stretched with FIT_XY.
            iv1 = new ImageView(this);
            iv1.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
            iv1.setImageBitmap(imageBitmaps[i]);
            iv1.setScaleType(ImageView.ScaleType.FIT_XY);
            mListViews.add(iv1);
            imageView = new ImageView(this);
            mParams.setMargins(15, 0, 15, 0);
            imageView.setLayoutParams(mParams);
            imageView.setImageResource(R.drawable.dot);
            mDots[i] = imageView;
            mDots[i].setEnabled(true);
            mLlDot.addView(imageView);
        }
        myAdapter = new MyPagerAdapter();
        myViewPager = (ViewPager) findViewById(R.id.vpGuide);
        myViewPager.setVisibility(View.VISIBLE);

        myViewPager.setAdapter(myAdapter);

        setCurrentDot(0);

        mBtnEnter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The enter button stops the countdown, zeroes it so loadFinish can proceed, and
                // shows the spinner.
                mHandler.removeMessages(MSG_ADV_TIME);
                mIntAdvTime = 0;
                mTvAdvTime.setVisibility(View.GONE);
                progressBar1.setVisibility(View.VISIBLE);
                // isADVClicked keeps repeated taps from calling initOtherData more than once.
                if (!isADVClicked) {
                    isADVClicked = true;
                    initOtherData();
                }
            }
        });

        myViewPager.setCurrentItem(0);
        myViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageSelected(int position) {
                setCurrentDot(position);
                // The enter button shows only on the last page; with three pictures that is
                // position 2.
                if (position == size - 1) {
                    mBtnEnter.setVisibility(View.VISIBLE);
                } else {
                    mBtnEnter.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }
        });

    }

    /*
     * 自定义ViewPager适配器
     */
    private class MyPagerAdapter extends PagerAdapter {
        /**
         * Detaches the page's view; the view stays in mListViews so it can be added again.
         */
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(mListViews.get(position));
        }

        public void finishUpdate(View arg0) {

        }

        /**
         * Page count equals the number of prebuilt picture views.
         */
        public int getCount() {
            return mListViews.size();
        }

        /**
         * Adds the prebuilt view at index 0 of the pager and returns the view itself as the page
         * key.
         */
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(mListViews.get(position), 0);
            return mListViews.get(position);
        }

        /**
         * 判断是否由对象生成界面
         */
        public boolean isViewFromObject(View view, Object object) {
            // Identity check works because instantiateItem returns the view itself.
            return (view == object);
        }

        public void restoreState(Parcelable arg0, ClassLoader arg1) {

        }

        /**
         * Nothing is saved, so restoreState has nothing to apply.
         */
        public Parcelable saveState() {
            return null;
        }

        public void startUpdate(View arg0) {
        }
    }

    @SuppressLint("SimpleDateFormat")
    private boolean isAdvAvailable(BeanBootPicture b) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        Date curDate = new Date(System.currentTimeMillis());
        String str = formatter.format(curDate);
        // The picture must also belong to the stored location code; a failing check deletes the
        // picture's row from the table as a side effect.
        if ((str.compareToIgnoreCase(b.getStartDate()) >= 0) && (str.compareToIgnoreCase(b.getEndDate()) <= 0) && (locID.equals(b.getLocationid()))) {
            return true;
        } else {
            DTableBootPictures.getInstance().deleteBean(b);
            return false;
        }
    }

    protected void onResume() {
        // JPush resume and pause calls are paired with the matching lifecycle events.
        super.onResume();
        JPushInterface.onResume(this);
        // A cached "updateFlag" from an earlier loadFinish marks the update step as done.
        if (DataManager.getInstance().getCacheData("updateFlag") != null) {
            mUpdateflag = (boolean) DataManager.getInstance().getCacheData("updateFlag");
        }
        // After the uninstall screen returns, the flag is cleared and the data chain resumes,
        // unless loading already finished.
        if (mNeedDelOldVer) {
            if (!mIsLoadFinished) {// 检查函数在loadFinished()函数前面执行，
                                   // 所以此处需要加上判断
                mNeedDelOldVer = false;
                initOtherData();
            }
        } else {
            // getApplicationInfo throws NameNotFoundException when the old package is absent,
            // which is the normal case and is silently ignored.
            try {
                PackageManager pm = this.getPackageManager();
                pm.getApplicationInfo("com.torsazo.sanping.master", PackageManager.GET_UNINSTALLED_PACKAGES);

                // If the old package exists, its uninstall screen opens and mNeedDelOldVer holds
                // back loadFinish until the next onResume.
                Uri packageURI = Uri.parse("package:" + "com.torsazo.sanping.master");
                Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
                startActivity(uninstallIntent);
                SanpingToast.showLong("检测到您手机中存在旧版本，请卸载。");
                mNeedDelOldVer = true;
            } catch (PackageManager.NameNotFoundException e) {

            }
        }
    }

    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    private String getVersionCode(Context context) {
        // Returns the installed version code as a string, or "0" when the package lookup fails.
        int versionCode = 0;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode + "";
    }

    private boolean initData() {
        // Nothing is requested until a location code is set in the universal vars.
        if (StringUtil.isEmpty(DataManager.getInstance().getUniversalVars().getLocation())) {
            return false;
        } else {
            // A stored compatibility notice means the dialog was already shown once, so neither
            // the support request nor the dialog holds up startup.
            if (!StringUtil.isEmpty(PreferencesService.getString("Compatibility_NOTICE_SHOW"))) {
                hasFetchedCompability = true;
                hasConfirmedCompabilityDialog = true;
            }
            if (!hasFetchedCompability) {
                hasFetchedCompability = true;
                // 获取终端支持能力信息
                JSONObject vars = new JSONObject();
                try {
                    vars.put("mode", Build.MODEL);
                    vars.put("terminalVersion", this.getVersionCode(mContext));
                    vars.put("sdkVersion", "" + Build.VERSION.SDK_INT);
                    vars.put("manufacturer", Build.BRAND);
                    DataManager.getInstance().setData(this, "getDeviceSupportInfo", DDeviceSupportInfo.class, vars);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Sends at most one missing request per call, in this order: welcome list, resolution,
            // channel list, live categories, config, terminal config, server time, advertisements;
            // each reply calls initData again to reach the next step.
            if (DataManager.getInstance().getData(DGetWelcomeListInfos.class) == null) {
                if (!isDWelcomeList) {
                    isDWelcomeList = true;
                    JSONObject vars = new JSONObject();
                    DataManager.getInstance().setData(this, "getWelcomeListInfos", DGetWelcomeListInfos.class, vars);
                    isDWelcomeList = true;
                }
            } else if (DataManager.getInstance().getData(DResolution.class) == null) {
                if (!isDResolution) {
                    isDResolution = true;
                    JSONObject vars = new JSONObject();
                    DataManager.getInstance().setData(this, "getResolution", DResolution.class, vars);
                }
            } else if (DataManager.getInstance().getData(DChannelInfoList.class) == null) {
                if (!isDChannelInfoList) {
                    isDChannelInfoList = true;
                    // Channel list request goes through PortalManager instead of
                    // DataManager.setData, but reports back through the same callbacks.
                    PortalManager.getInstance().getChannelInfoListCoke(this, 0, 1000, "", "", "2", "0");
                }
            } else if (DataManager.getInstance().getData(DLiveCategoryList.class) == null) {
                if (!isDLiveCategoryList) {
                    isDLiveCategoryList = true;
                    JSONObject vars = new JSONObject();
                    DataManager.getInstance().setData(this, "getLiveCategoryList", DLiveCategoryList.class, vars);
                }
            } else if (DataManager.getInstance().getData(DConfig.class) == null) {
                if (!isDConfig) {
                    isDConfig = true;
                    JSONObject vars = new JSONObject();
                    try {
                        vars.put("what", "0");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    DataManager.getInstance().setData(this, "getConfig", DConfig.class, vars);
                }
            } else if (DataManager.getInstance().getData(DTerminalConfig.class) == null) {
                if (!isDTerminalConfig) {
                    isDTerminalConfig = true;
                    JSONObject vars = new JSONObject();
                    try {
                        vars.put("what", "androidConfig");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    DataManager.getInstance().setData(this, "getTerminalConfig", DTerminalConfig.class, vars);
                }
            } else if (DataManager.getInstance().getData(DServerTime.class) == null) {
                if (!isDServerTime) {
                    isDServerTime = true;
                    JSONObject vars = new JSONObject();
                    try {
                        // An empty dateFormat is sent with the server time request.
                        vars.put("dateFormat", "");
                        DataManager.getInstance().setData(this, "getServerTime", DServerTime.class, vars);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else if (DataManager.getInstance().getData(DGetAdvertisementsInfos.class) == null) {
                if (!isDGetAdvertisementsInfosFinish) {
                    isDGetAdvertisementsInfosFinish = true;
                    JSONObject vars = new JSONObject();
                    DataManager.getInstance().setData(this, "getAdvertisement", DGetAdvertisementsInfos.class, vars);
                }
            } else if (!hasConfirmedCompabilityDialog) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    public void onBackPressed() {
        // Default back handling runs first, then the whole process exits.
        super.onBackPressed();
        System.exit(0);
    }

    @Override
    public void onCitySelect(String cityName, String code) {
        // An empty city name is treated as a failed choice and only a toast is shown.
        if (cityName.equals("")) {
            SanpingToast.postShow(AppApplication.getInstance().getString(R.string.locationerror));
        } else {
            // A chosen city settles the location and goes straight to the update check, like the
            // location reply branch.
            mSetLocationFlag = true;
            PreferencesService.putString("current.location.name", cityName);
            PreferencesService.putString("current.location.code", code);
            DataManager.getInstance().getUniversalVars().setLocation(PreferencesService.getString("current.location.code"));
            PortalManager.getInstance().getUpdateInfo(MainActivity.this, MainActivity.this);
        }
    }

    @Override
    public void onCityCancle() {
        // Cancelling the city choice ends the app, since startup cannot go on without a location.
        finish();
        System.exit(0);
    }

    private void initOtherData() {// 进入首页
        // Runs only after both location and update steps are done; it is called from the
        // countdown, the enter button, the dialog, onResume and the update reply, and whichever
        // comes last actually starts the data chain.
        if (mSetLocationFlag && mUpdateflag) {
            if (initData()) {
                loadFinish();
            }
            // Set-top box matching starts each time both flags are set, whether or not loading
            // finished.
            StbManager.getInstance().match();
        }

    }

    @Override
    public void onDataSaveCompletion(Class<?> cls, Object obj) {
        // Builds the player capability string from five server fields, or reads the locally saved
        // config when the reply has no live value.
        if (cls.getSimpleName().equals(DDeviceSupportInfo.class.getSimpleName())) {
            BeanDeviceSupportInfo bean = ((DDeviceSupportInfo) obj).getBean();

            String playerInfo;
            if ((bean == null) || (bean.getLive() == null) || (bean.getLive().length() == 0)) {
                playerInfo = CompatibilityUtil.getSavedConfig(Build.BRAND + "_" + Build.MODEL + "_" + Build.VERSION.SDK_INT);
            } else {
                playerInfo = bean.getLive() + "," + bean.getTimeshift() + "," + bean.getPlayback() + "," + bean.getVod() + "," + bean.getMedia();
            }
            PreferencesService.putString("Compatibility_INFO", playerInfo);

            // An empty string, or one with "-1" after its first character, shows the compatibility
            // dialog and returns before any other branch or initData runs.
            if (StringUtil.isEmpty(playerInfo) || (playerInfo.indexOf("-1") > 0)) {
                mHandler.sendEmptyMessage(MSG_SHOW_DIALOG);
                return;
            } else {
                // Acceptable support info clears the dialog block and falls through to the final
                // branch, which re-runs initData.
                hasConfirmedCompabilityDialog = true;
            }
        }
        if (cls.getSimpleName().equals(DPortalServerIP.class.getSimpleName())) {
            // An empty portal address keeps the current host and moves on to location.
            String result = ((DPortalServerIP) obj).getPortalServerIP();
            if (StringUtil.isEmpty(result)) {
                mHandler.sendEmptyMessage(MSG_GET_LOC);
            } else {
                tmpPersistent = ((DPortalServerIP) obj).getIsPersistent();
                if (result.startsWith("http://")) {
                    result = result.substring(7);
                }
                if ((result.indexOf(":") < 0) || (result.indexOf("/") < result.indexOf(":"))) {
                    mHandler.sendEmptyMessage(MSG_GET_LOC);
                    return;
                }
                host = result.substring(0, result.indexOf(":"));
                port = result.substring(result.indexOf(":") + 1, result.indexOf("/"));
                vars = result.substring(result.indexOf("/"));
                String cmp_host = PreferencesService.getStringById(mContext, "backdoor.host");
                String cmp_port = PreferencesService.getStringById(mContext, "backdoor.port");
                String cmp_vars = PreferencesService.getStringById(mContext, "backdoor.vars");
                // When the parsed address matches the saved one, host is cleared so nothing is
                // saved again; otherwise the new host is installed before location is requested.
                if (cmp_host.equals(host) && cmp_port.equals(port) && cmp_vars.equals(vars)) {
                    host = "";
                    mHandler.sendEmptyMessage(MSG_GET_LOC);
                } else {
                    DataManager.getInstance().setHost(host, port, vars);
                    mHandler.sendEmptyMessage(MSG_GET_LOC);
                }
            }
        } else if (cls.getSimpleName().equals(DLocation.class.getSimpleName())) {
            // Location has arrived; a new portal host marked persistent is saved now that it has
            // answered.
            mSetLocationFlag = true;
            if ("true".equals(tmpPersistent) && (!StringUtil.isEmpty(host))) {
                PreferencesService.setValueById(mContext, "backdoor.host", host);
                PreferencesService.setValueById(mContext, "backdoor.port", port);
                PreferencesService.setValueById(mContext, "backdoor.vars", vars);
            }
            // A location that cannot be matched opens the city dialog; otherwise the stored code
            // is applied and the update info is requested.
            if (isUpdateLocation()) {
                updateLocation();
            } else {
                Log.d(TAG, "location is " + DataManager.getInstance().getUniversalVars().getLocation());
                DataManager.getInstance().getUniversalVars().setLocation(PreferencesService.getString("current.location.code"));

                PortalManager.getInstance().getUpdateInfo(MainActivity.this, this);
            }
        } else if (cls.getSimpleName().equals(DUpdateInfo.class.getSimpleName())) {
            // An update only applies while mUpdateflag is false; updateApp finishes this activity,
            // otherwise the update step is marked done.
            if (!mUpdateflag && isUpdateApp()) {
                updateApp();
            } else {
                mUpdateflag = true;
                initOtherData();
            }
        } else {
            if (cls.getSimpleName().equals(DServerTime.class.getSimpleName())) {
                // timeOffset is server time minus the local clock in milliseconds; a server two
                // seconds ahead gives 2000.
                DataManager.getInstance().setServerTime(DataManager.getInstance().getData(DServerTime.class).getServerTime());
                DateUtil.timeOffset = DateUtil.getDate(DataManager.getInstance().getData(DServerTime.class).getServerTime(), "yyyyMMddHHmmss").getTime() - System.currentTimeMillis();
            }
            if (cls.getSimpleName().equals(DLogin.class.getSimpleName())) {
                // After login, user info is requested and the cached user tables are loaded.
                DataManager.getInstance().setData(MainActivity.this, "userInfo", DUserInfo.class, null, 1, 5000);
                SanpingToast.show(getResources().getString(R.string.loginok));
                initUserData();
            }

            if (cls.getSimpleName().equals(DUserInfo.class.getSimpleName())) {
                String user = PreferencesService.getString("UserName");
                String password = PreferencesService.getString("UserPassword");
                JSONObject jObj = null;
                BeanUserInfo beanUserInfo = DataManager.getInstance().getData(DUserInfo.class).getBean();
                String nickName = "";
                if (beanUserInfo != null) {
                    // The nickname is Base64-encoded from its default-charset bytes and becomes
                    // part of the chat login resource "1_<device id>_<nickname>".
                    nickName = Base64.encodeBytes(beanUserInfo.getNickname().getBytes());
                }
                if (com.torsazo.ivideo.AppConfig.XMPP_OPEN) {
                    doLogin(user, password, "1" + "_" + AndroidSystem.getDeviceID() + "_" + nickName);
                }
                // Registers this device with the push server, including the card number when user
                // info exists.
                jObj = new JSONObject();
                try {
                    jObj.put("userName", DataManager.getInstance().getUniversalVars().getUser());
                    jObj.put("deviceToken", JPushInterface.getRegistrationID(getApplicationContext()));
                    jObj.put("deviceId", AndroidSystem.getDeviceID());
                    jObj.put("appType", com.torsazo.ivideo.AppConfig.PLATFORM_TYPE);
                    jObj.put("caCard", beanUserInfo == null ? null : beanUserInfo.getCardNumber());
                    jObj.put("gps", LocationUtils.pProvince + "," + LocationUtils.pCity + "," + LocationUtils.pDistrict);
                    jObj.put("appIp", AndroidSystem.getIp());
                    jObj.put("mac", AndroidSystem.getMacAddress());
                    jObj.put("serial", AndroidSystem.getSerialNumber(getApplicationContext()));
                    MsgPush.register(jObj.toString(), null, com.torsazo.ivideo.AppConfig.pushServerUrl);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            if (cls.getSimpleName().equals(DConfig.class.getSimpleName())) {
                AppConfig.VOD_DETAIL_GROUP_COLUMNIDS = ((DConfig) obj).getAndroidConfig();

                // 初始化用户缓存数据
                JSONObject jObj = null;
                // Without auto-login, cached data loads and the device registers once here; with
                // auto-login, autoLogin runs once and data loads after the login reply.
                if (!PreferencesService.getBoolean("AutoLogin") && !mAutoLogin) {
                    mAutoLogin = true;

                    initUserData();

                    jObj = new JSONObject();
                    try {
                        jObj.put("userName", DataManager.getInstance().getUniversalVars().getUser());
                        jObj.put("deviceToken", JPushInterface.getRegistrationID(getApplicationContext()));
                        jObj.put("deviceId", AndroidSystem.getDeviceID());
                        jObj.put("appType", com.torsazo.ivideo.AppConfig.PLATFORM_TYPE);
                        jObj.put("gps", LocationUtils.pProvince + "," + LocationUtils.pCity + "," + LocationUtils.pDistrict);
                        jObj.put("appIp", AndroidSystem.getIp());
                        jObj.put("mac", AndroidSystem.getMacAddress());
                        jObj.put("serial", AndroidSystem.getSerialNumber(getApplicationContext()));
                        MsgPush.register(jObj.toString(), null, com.torsazo.ivideo.AppConfig.pushServerUrl);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    if (!mAutoLogin) {
                        autoLogin();
                        mAutoLogin = true;
                    }
                }
            }

            if (cls.getSimpleName().equals(DTerminalConfig.class.getSimpleName())) {
                AppConfig.VOD_HIDE_COLUMNIDS = ((DTerminalConfig) obj).getHideColumns();
            }
            // Every reply that reaches this final branch re-runs initData to send the next missing
            // request or finish.
            if (initData()) {
                loadFinish();
            }
        }
    }

    @Override
    public void onDataLoaderError(Class<?> cls, String typeRequestData, Integer what, String errorStstus, String message) {
        // On failure the locally saved capability config is used, and the same "-1" check decides
        // whether the dialog shows.
        if (cls.getSimpleName().equals(DDeviceSupportInfo.class.getSimpleName())) {
            String playerInfo = CompatibilityUtil.getSavedConfig(Build.BRAND + "_" + Build.MODEL + "_" + Build.VERSION.SDK_INT);
            Log.d(TAG, "Local configInfo = " + playerInfo);
            if (StringUtil.isEmpty(playerInfo) || (playerInfo.indexOf("-1") > 0)) {
                mHandler.sendEmptyMessage(MSG_SHOW_DIALOG);
            } else {
                hasConfirmedCompabilityDialog = true;
            }
            PreferencesService.putString("Compatibility_INFO", playerInfo);
        } else if (cls.getSimpleName().equals(DLocation.class.getSimpleName()) && !StringUtil.isEmpty(host)) {
            String cmp_host = PreferencesService.getStringById(mContext, "backdoor.host");
            String cmp_port = PreferencesService.getStringById(mContext, "backdoor.port");
            String cmp_vars = PreferencesService.getStringById(mContext, "backdoor.vars");
            DataManager.getInstance().setHost(cmp_host, cmp_port, cmp_vars);
            host = "";
            checkLocation();
        } else {
            // Any other failure abandons the chain: countdown zeroed, all pending handler messages
            // dropped, and loadFinish runs at once.
            mIntAdvTime = 0;
            mHandler.removeCallbacksAndMessages(null);
            loadFinish();
        }
    }

    @Override
    public void onDataLoaderCannel(Class<?> cls, String typeRequestData) {

    }

    private void loadFinish() {
        // Runs once, and only when the countdown is over and no old version is waiting to be
        // removed.
        if ((mIntAdvTime <= 0) && (!mNeedDelOldVer) && (!mIsLoadFinished)) {
            mIsLoadFinished = true;
            // Selects the first DLNA device, if any, before leaving.
            getDefaultRemote();
            isBaseDataLoaded = true;
            if (mBroadcastReceiver != null) {
                unregisterReceiver(mBroadcastReceiver);
            }

            // A resourceId extra means the app was opened from a push message; mCb picks the
            // screen once the resource is looked up.
            String resourceId = getIntent().getStringExtra("resourceId");
            if (!TextUtils.isEmpty(resourceId)) {
                JSONObject jObj = new JSONObject();
                try {
                    jObj.put("resourceId", resourceId);
                    MsgPush.getPushResource(jObj.toString(), mCb, com.torsazo.ivideo.AppConfig.pushServerUrl);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // Caching updateFlag lets a later onResume skip the update check.
                DataManager.getInstance().setCacheData("updateFlag", true);
                // Without a cached "top" entry the home screen opens and this activity finishes;
                // otherwise the cached value's text is used as the intent action and this activity
                // stays.
                if (DataManager.getInstance().getCacheData("top") == null) {
                    Intent it = new Intent("com.torsazo.sanping.phone.HOME");
                    it.putExtra("CHANNEL_ID", remindChannelId);
                    it.putExtra("DATE", date);
                    startActivity(it);
                    finish();
                } else {
                    Intent it = new Intent(DataManager.getInstance().getCacheData("top").toString());
                    it.putExtra("CHANNEL_ID", remindChannelId);
                    it.putExtra("DATE", date);
                    startActivity(it);
                }
            }
        }
    }

    // 更新地区
    private void updateLocation() {
        // The city dialog is sized to the screen width and cannot be cancelled by touch; it
        // reports back through onCitySelect or onCityCancle.
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        SelectCity dlg = new SelectCity(this, R.style.mydialog, outMetrics.widthPixels, this);
        dlg.setCancelable(false);
        dlg.show();
    }

    // 是否更新Location.如果当前定位的城市不正确,则返回true
    private boolean isUpdateLocation() {
        // Returns true when the user must pick a city.
        boolean ret = true;

        String code = PreferencesService.getString("current.location.code");
        String name = PreferencesService.getString("current.location.name");

        DLocation dLocation = DataManager.getInstance().getData(DLocation.class);
        // With nothing stored, a one-entry map, or the entry whose name equals the fixed name
        // here, is adopted and stored; no location data or no such entry returns true.
        if (StringUtil.isEmpty(code) || StringUtil.isEmpty(name)) {
            if ((dLocation == null) || (dLocation.getBean() == null)) {
                ret = true;
                return ret;
            }
            Map<String, String> map = dLocation.getBean().getLocationMap();
            Set<String> set = map.keySet();
            for (String key : set) {
                if ((map.size() == 1) || "敦煌".equals(map.get(key))) {
                    PreferencesService.putString("current.location.name", map.get(key));
                    PreferencesService.putString("current.location.code", key);
                    DataManager.getInstance().getUniversalVars().setLocation(PreferencesService.getString("current.location.code"));
                    ret = false;
                    break;
                }
            }
        } else {
            if ((dLocation == null) || (dLocation.getBean() == null))
                return ret;
            // 返回所有的坐标地址
            Map<String, String> map = dLocation.getBean().getLocationMap();
            Set<String> set = map.keySet();
            // With a stored code, a matching code and name returns false; a matching code with a
            // new name stores the new name and shows a toast.
            for (String key : set) {
                if (key.equals(code) && name.equals(map.get(key))) {
                    ret = false;
                    break;
                } else if (key.equals(code) && !name.equals(map.get(key))) {
                    PreferencesService.putString("current.location.name", map.get(key));
                    SanpingToast.show(getString(R.string.MSG_LOCATION_NAME_CHANGE1) + map.get(key) + getString(R.string.MSG_LOCATION_NAME_CHANGE2));
                    ret = false;
                    break;
                }
                // A one-entry map is adopted whatever its code, but only when the entry seen first
                // did not already match the stored code.
                if (map.size() == 1) {
                    PreferencesService.putString("current.location.name", map.get(key));
                    PreferencesService.putString("current.location.code", key);
                    DataManager.getInstance().getUniversalVars().setLocation(PreferencesService.getString("current.location.code"));
                    ret = false;
                    break;
                }
            }
        }

        return ret;
    }

    // 是否升级应用
    private boolean isUpdateApp() {
        // Flag "1" forces an update; otherwise the update applies only when the installed version
        // code is lower, for example 12 installed against "13".
        boolean flag = false;

        if ((DataManager.getInstance().getData(DUpdateInfo.class) != null) && (DataManager.getInstance().getData(DUpdateInfo.class).getBean() != null)) {
            tmp: {
                if ("1".equals(DataManager.getInstance().getData(DUpdateInfo.class).getBean().getFlag())) {
                    flag = true;
                } else {
                    PackageInfo pi = AppApplication.getInstance().packageInfo;
                    if (pi == null) {
                        flag = false;
                        // Without package info the labelled block is left early and no update is
                        // reported.
                        break tmp;
                    }
                    DUpdateInfo tmp = DataManager.getInstance().getData(DUpdateInfo.class);
                    int versionCode = Integer.valueOf(tmp.getBean().getVersionCode());
                    if (pi.versionCode < versionCode)
                        flag = true;
                }
            }
        }

        return flag;
    }

    // 升级应用
    private void updateApp() {
        // Queues an update notification with a fixed id and broadcasts so the notifier shows it.
        NotifyItem item = new NotifyItem();
        item.setType(NotificationType.UPDATE);
        item.setNoticeId(0xFFFFF0);
        item.setIcon(R.drawable.ic_update);
        item.setTickerText("软件更新");
        item.setContentTitle("'爱互动'软件更新");
        item.setContentText("发现新版本，请点击更新！");
        NotifyQueue.getInstance().addNotify(item);
        sendBroadcast(new Intent("torsazo.broadcast.notify"));

        // Opens the update dialog in a new task, then marks loading finished so loadFinish never
        // navigates, and closes this screen.
        Intent intent = new Intent("com.torsazo.ivideo.dialog.DialogUpdate");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

        mIsLoadFinished = true;
        finish();
    }

    protected void doLogin(final String username, final String password, final String source) {
        AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... params) {
                // Runs on a pool thread: an existing authenticated session counts as success;
                // otherwise login is tried only if connected, and the result is the connection's
                // authenticated state.
                boolean b;
                try {
                    if (ConnectionUtils.getConnection().isAuthenticated()) {
                        b = true;
                    } else {
                        if (ConnectionUtils.getConnection().isConnected()) {
                            ConnectionUtils.getConnection().login(username, "111111", source);
                        }
                        b = ConnectionUtils.getConnection().isAuthenticated();
                    }
                } catch (XMPPException e) {
                    // An XMPPException during login is reported as failure.
                    b = false;
                }
                return b;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                // On the main thread, success starts the IQ receiver service; both outcomes show a
                // toast.
                if (result) {
                    initServer();
                    Toast.makeText(mContext, mContext.getString(R.string.xmpp_login_success), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, mContext.getString(R.string.xmpp_login_fail), Toast.LENGTH_SHORT).show();
                }
                super.onPostExecute(result);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

        };
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void initServer() {
        // Starts XMPPIQReceiverService with the stored context after a successful chat login.
        Intent server = new Intent(mContext, XMPPIQReceiverService.class);
        mContext.startService(server);
    }

    private CustomAlertDialog mAlertDialog = null;

    private void showCompabilityDialog() {
        Log.d(TAG, "showCompabilityDialog");
        String flag = PreferencesService.getString("Compatibility_NOTICE_SHOW");
        // The notice is stored right after the dialog is shown, so the dialog appears at most once
        // across launches.
        if (StringUtil.isEmpty(flag)) {
            mAlertDialog = new CustomAlertDialog(mContext, R.style.dialogCustom, (String) getText(R.string.MSG_COM_9), false);
            mAlertDialog.setSingleBtn();
            mAlertDialog.setOnClickListener(new CustomAlertDialog.CustomAlertDialogListener() {
                @Override
                public void onOkClick() {
                    // OK unblocks initData and posts MSG_CONFIRM_DIALOG to resume the chain;
                    // cancel only closes the dialog without setting the flag.
                    hasConfirmedCompabilityDialog = true;
                    mAlertDialog.dismiss();
                    mHandler.sendEmptyMessage(MSG_CONFIRM_DIALOG);
                }

                @Override
                public void onCancelClick() {
                    mAlertDialog.dismiss();
                }
            });
            mAlertDialog.show();
            PreferencesService.putString("Compatibility_NOTICE_SHOW", "Compatibility_NOTICE_SHOW");
        }
    }

    private void getDefaultRemote() {
        // The first discovered DLNA device becomes the selected set-top box, and its address is
        // saved with the reminder flag reset.
        List<DlnaDeviceInfo> mList = DlnaDeviceManager.getInstance().getmList();
        if ((mList == null) || (mList.size() == 0))
            return;
        DlnaDeviceInfo item = mList.get(0);
        PreferencesService.putString("stb_ip", item.getIp());
        PreferencesService.putBoolean("stb_remind", false);
        DlnaDeviceManager.getInstance().setmSelectedDevice(item);
        StbManager.getInstance().setmHandler(null);
    }

}
