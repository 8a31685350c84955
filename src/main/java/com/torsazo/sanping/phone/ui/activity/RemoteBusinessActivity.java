/*
 * Remote-control page that lists business services for the set-top box in a grid and sends the
 * tapped one to the box. The list comes from DRemoteBusiness in DataManager: taken from the cache
 * when present, otherwise requested as "getRemoteBusiness", with the result reaching
 * onDataSaveCompletion. initServiceData then shows either the grid or a no-data message. A tap
 * splits the service URL into appUrl and query parameters, wraps them in a ServiceDTO and pushes a
 * MiddleAppCommand through StbManager, whose match results reach handleMessage through mHandler
 * and refresh the connection status.
 */
package com.torsazo.sanping.phone.ui.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.torsazo.ivideo.commom.PreferencesService;
import com.torsazo.ivideo.commom.VoiceUtil;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.beans.BeanBusiness;
import com.torsazo.ivideo.datacore.callback.OnDataManagerListener;
import com.torsazo.ivideo.datacore.datastructure.DRemoteBusiness;
import com.torsazo.ivideo.stb.AbsCommand;
import com.torsazo.ivideo.stb.StbManager;
import com.torsazo.ivideo.stb.command.MiddleAppCommand;
import com.torsazo.ivideo.stb.dto.ServiceDTO;
import com.torsazo.sanping.phone.remote.R;
import com.torsazo.sanping.phone.ui.adpter.RemoteServiceGridAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 遥控器-业务
 *
 */
public class RemoteBusinessActivity extends RemoteBaseActivity implements OnDataManagerListener {


    private GridView mServiceGrid;
    /**
     * Static, so the list is shared by every instance and outlives this activity; the click
     * listener indexes it by grid position, so it must hold the same items as the grid adapter.
     */
    private static List<BeanBusiness> mLstServices;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        currentMode = "busicess";
        // A set "isFinishRemote" flag is reset to false and the whole process exits instead of
        // building the page; onResume runs the same check.
        if (PreferencesService.getBoolean("isFinishRemote")) {
            PreferencesService.putBoolean("isFinishRemote", false);
            finish();
            System.exit(0);
        } else {
            matchedSTBIP = PreferencesService.getString("stb_ip");
            setContentView(R.layout.remote_business);
            // Registers mHandler so StbManager's match messages reach handleMessage; onDestroy
            // clears it again.
            StbManager.getInstance().setmHandler(mHandler);
            initMenu();
            initServiceMode();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (PreferencesService.getBoolean("isFinishRemote")) {
            PreferencesService.putBoolean("isFinishRemote", false);
            finish();
            System.exit(0);
        } else {
            overridePendingTransition(R.anim.right_in_f, R.anim.left_out_f);
            // Matching restarts on every resume and the status is drawn at once; the match result
            // comes later through handleMessage.
            StbManager.getInstance().match();
            updateRemoteStatus();

            // Voice search words left in the cache under "searchKey" are handed to VoiceUtil once
            // and then cleared, so the next resume does not repeat them.
            if (DataManager.getInstance().getCacheData("searchKey") != null) {
                ArrayList<String> strs = (ArrayList<String>) DataManager.getInstance().getCacheData("searchKey");
                VoiceUtil.handleRemoteVoice(strs);
                DataManager.getInstance().setCacheData("searchKey", null);
            }
        }
    }


    private void initServiceMode() {
        setRemoteTitle((String) getText(R.string.remote_menu_business));

        mServiceGrid = (GridView) findViewById(R.id.remote_gridservice);

        // On a cache miss the list is requested with empty vars, and the progress bar stays
        // visible until onDataSaveCompletion calls initServiceData.
        if (DataManager.getInstance().getData(DRemoteBusiness.class) == null) {
            JSONObject vars = new JSONObject();
            DataManager.getInstance().setData(this, "getRemoteBusiness", DRemoteBusiness.class, vars);
        } else {
            DRemoteBusiness d = DataManager.getInstance().getData(DRemoteBusiness.class);
            mLstServices = d.getBean();
            initServiceData();
        }
    }

    /**
     * 显示业务列表，无数据时显示提示
     */
    private void initServiceData() {
        // The progress bar is hidden in both outcomes; a null or empty list shows the message
        // instead of the grid.
        findViewById(R.id.progressBarService).setVisibility(View.GONE);
        if (mLstServices != null && mLstServices.size() != 0) {
            RemoteServiceGridAdapter gridAdapter = new RemoteServiceGridAdapter(RemoteBusinessActivity.this, mLstServices);
            mServiceGrid.setAdapter(gridAdapter);
            mServiceGrid.setVisibility(View.VISIBLE);
            mServiceGrid.setOnItemClickListener(new ServiceItemClickListener());
        } else {
            findViewById(R.id.remote_service_msg).setVisibility(View.VISIBLE);
        }
    }


    // 业务列表点击监听
    class ServiceItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
            viberate();

            BeanBusiness business = mLstServices.get(position);
            HashMap<String, String> params = new HashMap<String, String>();
            String[] strs = business.getUrl().split("\\?");
            params.put("appUrl", strs[0]);
            if (strs.length > 1) {
                String[] strs2 = strs[1].split("&");
                for (int i = 0; i < strs2.length; i++) {
                    String[] t = strs2[i].split("=");
                    params.put(t[0], t.length > 1 ? t[1] : "");
                }
            }
            // The DTO gets the full original URL along with the parsed map.
            ServiceDTO sd = new ServiceDTO(business.getUrl(), params);

            AbsCommand command = new MiddleAppCommand(sd);
            if (command != null) {
                StbManager.getInstance().push(command);
            }

        }
    }


    @Override
    public void onDataSaveCompletion(Class<?> cls, Object obj) {
        if (cls.getSimpleName().equals(DRemoteBusiness.class.getSimpleName())) {
            DRemoteBusiness d = DataManager.getInstance().getData(DRemoteBusiness.class);
            mLstServices = d.getBean();
            initServiceData();
        }
    }

    @Override
    public void onDataLoaderError(Class<?> cls, String conditionStr, Integer networkErrorCode, String responseStatus, String msg) {
        if (cls.getSimpleName().equals(DRemoteBusiness.class.getSimpleName())) {
            // A failed or cancelled load drops any list held from an earlier load.
            mLstServices = null;
        }
    }

    @Override
    public void onDataLoaderCannel(Class<?> cls, String arg1) {
        if (cls.getSimpleName().equals(DRemoteBusiness.class.getSimpleName())) {
            mLstServices = null;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // 机顶盒连接状态变化
            case StbManager.MSG_MATCH_SUCCESS:
            case StbManager.MSG_MATCH_FAILED:
                updateRemoteStatus();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        StbManager.getInstance().setmHandler(null);
        super.onDestroy();
    }
}
