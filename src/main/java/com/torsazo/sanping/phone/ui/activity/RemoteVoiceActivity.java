/*
 * Voice remote screen. On creation it caches the box address and asks DataManager for the channel
 * list, config, live and on-demand voice keywords and hot list, each only when no cached copy
 * exists. For the DataManager requests it passes itself as the listener. Keyword results return
 * through onDataSaveCompletion and are stored via VoiceUtil with their version. Speech results,
 * whether delivered to onActivityResult or left in DataManager's cache under searchKey, go to
 * VoiceUtil.handleRemoteVoice. StbManager posts match messages to this activity's handler from
 * onCreate until onDestroy, and each one refreshes the remote status.
 */
package com.torsazo.sanping.phone.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.ImageButton;

import com.torsazo.ivideo.commom.PreferencesService;
import com.torsazo.ivideo.commom.VoiceUtil;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.PortalManager;
import com.torsazo.ivideo.datacore.SkinManager;
import com.torsazo.ivideo.datacore.callback.OnDataManagerListener;
import com.torsazo.ivideo.datacore.datastructure.DChannelInfoList;
import com.torsazo.ivideo.datacore.datastructure.DConfig;
import com.torsazo.ivideo.datacore.datastructure.DLiveVoiceKeyWords;
import com.torsazo.ivideo.datacore.datastructure.DVodVoiceKeyWords;
import com.torsazo.ivideo.datacore.datastructure.DWelcomeListByHot;
import com.torsazo.ivideo.stb.StbManager;
import com.torsazo.sanping.phone.remote.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：遥控器-语音
 *
 */
public class RemoteVoiceActivity extends RemoteBaseActivity implements
        OnDataManagerListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;

        // 缓存机顶盒ip
        matchedSTBIP = PreferencesService.getString("stb_ip");

        currentMode = "voice";
        setContentView(R.layout.remote_voice);

        // 获取频道列表信息
        DChannelInfoList channelInfoList = DataManager
                .getInstance().getData(DChannelInfoList.class);
        // Each fetch below runs only when DataManager holds no instance of that class yet, so
        // reopening the screen after the data is cached sends no new request.
        if (channelInfoList == null) {
            PortalManager.getInstance().getChannelInfoListCoke(this, 0, 1000, "",
                    "", "2", "0");
        }

        // 获取其他配置
        DConfig config = DataManager.getInstance().getData(
                DConfig.class);
        // The config request carries only "what" set to the string 0.
        if (config == null) {
            JSONObject object = new JSONObject();
            try {
                object.put("what", "0");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            DataManager.getInstance().setData(this, "getConfig", DConfig.class,
                    object);
        }

        // 获取直播语音关键字
        DLiveVoiceKeyWords liveVoiceKW = DataManager
                .getInstance().getData(DLiveVoiceKeyWords.class);
        if (liveVoiceKW == null) {

            JSONObject object = new JSONObject();
            try {
                int liveKeywordsVersion = PreferencesService
                        .getInt("liveKeywordsVersion");
                // Negative stored versions are clamped, so -1 is sent as 0.
                if (liveKeywordsVersion < 0) {
                    liveKeywordsVersion = 0;
                }
                object.put("version", liveKeywordsVersion);
                DataManager.getInstance().setData(this,
                        "getLiveVoiceKeyWords", DLiveVoiceKeyWords.class, object);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        // 获取点播语音关键字
        DVodVoiceKeyWords vodVoiceKW = DataManager
                .getInstance().getData(DVodVoiceKeyWords.class);
        if (vodVoiceKW == null) {

            JSONObject object = new JSONObject();
            try {
                int vodKeywordsVersion = PreferencesService
                        .getInt("vodKeywordsVersion");
                // Same clamping as the live keywords, read from vodKeywordsVersion.
                if (vodKeywordsVersion < 0) {
                    vodKeywordsVersion = 0;
                }
                object.put("version", vodKeywordsVersion);
                DataManager.getInstance().setData(this,
                        "getVodVoiceKeyWords",
                        DVodVoiceKeyWords.class, object);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        // 获取热播视屏信息
        DWelcomeListByHot hotListByHot = DataManager
                .getInstance().getData(DWelcomeListByHot.class);
        if (hotListByHot == null) {
            JSONObject object = new JSONObject();
            try {
                // Requests 8 hot items with an empty columnId.
                object.put("counts", "8");
                object.put("columnId", "");
                DataManager.getInstance().setData(this,
                        "getWelcomeListByHot",
                        DWelcomeListByHot.class, object);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        // Registers this activity's handler so match results reach handleMessage; onDestroy clears
        // it again.
        StbManager.getInstance().setmHandler(mHandler);
        initMenu();
        setRemoteTitle((String) getText(R.string.remote_menu_voice));
        initVoiceComponents();
    }

    @Override
    protected void onResume() {
        super.onResume();

        currentMode = "voice";

        // The isFinishRemote flag is cleared first so the next launch does not exit again; then
        // the activity finishes and System.exit(0) ends the process.
        boolean bFinish = PreferencesService.getBoolean("isFinishRemote");
        if (bFinish) {
            PreferencesService.putBoolean("isFinishRemote", false);
            finish();
            System.exit(0);
        } else {
            overridePendingTransition(R.anim.right_in_f, R.anim.left_out_f);
            // Each resume asks StbManager to match again and redraws the status; any match message
            // then reaches handleMessage.
            StbManager.getInstance().match();
            updateRemoteStatus();

            // 处理缓存的语音搜索结果
            if (DataManager.getInstance().getCacheData("searchKey") != null) {
                // Cached results are handled once and the entry reset to null, so a later resume
                // does not repeat them.
                ArrayList<String> matchResult = (ArrayList<String>) DataManager
                        .getInstance().getCacheData("searchKey");
                VoiceUtil.handleRemoteVoice(matchResult);
                DataManager.getInstance().setCacheData("searchKey", null);
            }

        }
    }

    private void initVoiceComponents() {
        ImageButton ibVoice = (ImageButton) findViewById(R.id.remote_voice_btn);
        // The background drawable is loaded through SkinManager's context resources.
        ibVoice.setBackgroundDrawable(SkinManager.getManager().getContext()
                .getResources()
                .getDrawable(R.drawable.remote_btn_voice));
    }

    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode, Intent data) {
        // Only results for the voice request code with RESULT_OK are handled; a cancelled
        // recognition is ignored.
        if (requestCode == VoiceUtil.VOICE_RECOGNITION_REQUEST_CODE
                && resultCode == RESULT_OK) {
            // 取得语音的字符
            ArrayList<String> results = data
                    .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

            VoiceUtil.handleRemoteVoice(results);
        }
    }

    public void onIbVoiceClick(View view) {
        // Starts recognition through VoiceUtil; onActivityResult accepts only results carrying
        // VOICE_RECOGNITION_REQUEST_CODE.
        VoiceUtil.startMyVoiceRecognition(this);
    }

    @Override
    public void onDataSaveCompletion(Class<?> clazz, Object dataResult) {

        // Classes are matched by simple name; the keyword version string must parse as an int, or
        // Integer.parseInt throws NumberFormatException.
        if (clazz.getSimpleName().equals(
                DLiveVoiceKeyWords.class.getSimpleName())) {

            DLiveVoiceKeyWords liveKeywords = (DLiveVoiceKeyWords) dataResult;
            VoiceUtil.saveLivekeywords(
                    Integer.parseInt(liveKeywords.getVersion()), liveKeywords.getKeyWordsStr());
        }

        if (clazz.getSimpleName().equals(
                DVodVoiceKeyWords.class.getSimpleName())) {
            DVodVoiceKeyWords vodKeywords = (DVodVoiceKeyWords) dataResult;
            VoiceUtil.saveVodkeywords(Integer.parseInt(vodKeywords.getVersion()),
                    vodKeywords.getKeyWordsStr());
        }
    }

    @Override
    public void onDataLoaderError(Class<?> clazz, String actionMethod,
                                  Integer code, String message, String _msg_data) {

    }

    @Override
    public void onDataLoaderCannel(Class<?> clazz, String actionMethod) {

    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // 机顶盒状态变化
            case StbManager.MSG_MATCH_SUCCESS:
            case StbManager.MSG_MATCH_FAILED:
                updateRemoteStatus();
                break;
            default:
                break;
        }

    }

    @Override
    protected void onDestroy() {
        // The handler is cleared before teardown so StbManager no longer holds this activity's
        // handler.
        StbManager.getInstance().setmHandler(null);
        super.onDestroy();
    }

}
