/*
 * Shows a dialog for sending media either to a set-top box gateway or to a remote friend, and
 * closes it after 20 idle seconds. onCreate builds the views and applies skin colors. It then
 * builds family tabs from cached group data, or requests the groups and builds the tabs when
 * onDataSaveCompletion receives them. The default title shows the gateway grid; a family tab
 * requests that group's friends, and their arrival swaps a friends adapter into the same grid. A
 * grid tap reports to the OnDefaultClickListener and dismisses the dialog, while presence changes
 * reach the friends adapter through mHandler.
 */
package com.torsazo.ivideo.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsazo.ivideo.R;
import com.torsazo.ivideo.adapter.DlgSTBGateAdapter;
import com.torsazo.ivideo.adapter.DlgShareScreenFriendsAdapter;
import com.torsazo.ivideo.commom.AndroidSystem;
import com.torsazo.ivideo.commom.PreferencesService;
import com.torsazo.ivideo.commom.UITool;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.SkinManager;
import com.torsazo.ivideo.datacore.beans.BeanFriendsByGroupId;
import com.torsazo.ivideo.datacore.beans.BeanGroupInfo;
import com.torsazo.ivideo.datacore.callback.OnDataManagerListener;
import com.torsazo.ivideo.datacore.datastructure.DFriendsByGroupID;
import com.torsazo.ivideo.datacore.datastructure.DGroupInfo;
import com.torsazo.ivideo.stb.AbsCommand;
import com.torsazo.ivideo.stb.DlnaDeviceInfo;
import com.torsazo.ivideo.stb.DlnaDeviceManager;
import com.torsazo.ivideo.stb.StbManager;
import com.torsazo.ivideo.stb.command.MiddleAppCommand;
import com.torsazo.ivideo.stb.dto.LocalVideoDTO;

import java.util.List;

import org.jivesoftware.smack.util.PresenceUserManager;
import org.json.JSONException;
import org.json.JSONObject;

public class DlgShareScreen extends Dialog implements View.OnClickListener, OnDataManagerListener, PresenceUserManager.OnUserListChangeListener{
    private Context mContext;
    private FrameLayout mFlBody;
    private HorizontalScrollView mHsvFamilyName;
    private LinearLayout mLLFamilyName;
    private GridView mGvMembers;
    private DlgShareScreenFriendsAdapter mAdapter;
    private TextView mTvDefaultName;
    /**
     * Family tabs get ids from BASE_ID upward (BASE_ID is 4096). onClick checks ll_local_play, its
     * button and the default title before testing id >= BASE_ID.
     */
    private static final int BASE_ID = 1<<12;
    /**
     * Type 6 shows the local-play row and hides the checkbox, and its grid taps push the video to
     * the box first; the value is also handed back to the listener.
     */
    private int mType = 0;
    /**
     * Seconds left before the dialog closes itself; decreaseTime counts it down and onClick sets
     * it back to 20.
     */
    private int mTime = 20;
    private DlgSTBGateAdapter mStbAdapter;
    /**
     * True while the gateway adapter is in the grid, so a grid position indexes mStbAdapter; false
     * while a family tab is selected, so it indexes mAdapter. onDataSaveCompletion applies friend
     * results only while this is false.
     */
    private boolean mIsSTBClick = true;
    private CheckBox checkBox;
    /**
     * Time of the last accepted push, in milliseconds; pushVido ignores a push that comes within
     * 1000 ms of it.
     */
    private long lastPushTime = 0;
    private String mMimeType;
    private String mUriPath;
    /**
     * Path prefix that pushVido strips from mUriPath before building the served URL.
     */
    private String root = "";
    // Counts down once per second and closes the dialog when the time runs out
    Runnable decreaseTime = new Runnable() {
        public void run() {
            mTime--;
            if (mTime > 0) {
                if (mHandler != null) {
                    mHandler.postDelayed(decreaseTime, 1000);
                }
            } else {
                dismiss();
            }
        }
    };
    private Button btnLocalPlay;
    private HorizontalScrollView hsvBodyFamilyMemberes;

    /**
     * @param context
     */
    public DlgShareScreen(Context context) {
        super(context);
        mContext = context;

    }

    /**
     * @param context
     * @param theme
     */
    public DlgShareScreen(Context context, int theme, int type) {
        super(context, theme);
        mContext = context;
        mType = type;
    }

    /**
     * @param context
     * @param cancelable
     * @param cancelListener
     */
    public DlgShareScreen(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;

    }
    
    public DlgShareScreen(Context context,int theme, int type, String uriPath,String mimeType,String root){
        super(context,theme);
        mContext = context;
        mType = type;
        mUriPath = uriPath;
        mMimeType = mimeType;
        this.root = root;
    }
    
    /**
     * Carries both the countdown runnable and the presence-refresh messages. onBackPressed sets it
     * to null, which stops decreaseTime from rescheduling itself.
     */
    Handler mHandler = new mHandler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_sharescreen);
        initViews();
        setSkins();
        setCanceledOnTouchOutside(true);
        // With cached group data the tabs are built at once; otherwise the request's callback
        // builds them later.
        if(DataManager.getInstance().getData(DGroupInfo.class) == null){
            getFamilies();
        }else{
            initFamilies();
        }
        // Presence changes are routed here. The listener is cleared again when the dialog stops.
        PresenceUserManager.setOnUserChangeListener(this);
        // Starts the countdown one second after creation.
        if (mHandler != null) {
            mHandler.postDelayed(decreaseTime, 1000);
        }

    }
    
    @Override
    protected void onStart() {
        super.onStart();
        // Registers again on each start, because onStop clears the listener.
        PresenceUserManager.setOnUserChangeListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        PresenceUserManager.setOnUserChangeListener(null);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        PresenceUserManager.setOnUserChangeListener(null);
        mHandler = null;
    }
    
    private void initViews(){
        mHsvFamilyName = (HorizontalScrollView)findViewById(R.id.hsv_family_name);         
        mLLFamilyName = (LinearLayout)findViewById(R.id.ll_family_name);
        mTvDefaultName = (TextView)findViewById(R.id.tv_default_title);
        mFlBody = (FrameLayout)findViewById(R.id.fl_body);
        mGvMembers = (GridView)findViewById(R.id.gv_body_family_members);
        checkBox = (CheckBox) findViewById(R.id.dlg_check);
        mTvDefaultName.setOnClickListener(this);
        hsvBodyFamilyMemberes = (HorizontalScrollView) findViewById(R.id.hsv_body_family_memberes);
        btnLocalPlay = (Button) findViewById(R.id.btn_local_play);
        btnLocalPlay.setOnClickListener(this);
        findViewById(R.id.ll_local_play).setOnClickListener(this);
        // Type 6 layout: family-member header and local-play row shown, remember-choice checkbox
        // hidden.
        if(mType == 6){
            //show head
            hsvBodyFamilyMemberes.setVisibility(View.VISIBLE);
            //show btn_local_play
            findViewById(R.id.ll_local_play).setVisibility(View.VISIBLE);
            //hidden image check
            checkBox.setVisibility(View.GONE);
        }
        
        mGvMembers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
                // In type 6 the video is pushed as a manual (non-auto) push before the listener is
                // told about the tap.
                if(mType == 6){
                    pushVido(false);
                }
                if (mIsSTBClick) {
                    if(mListener != null){
                        // Saves the chosen gateway's IP and the checkbox state in preferences,
                        // then marks that device as selected before notifying the listener.
                        DlnaDeviceInfo info = (DlnaDeviceInfo) mStbAdapter.getItem(pos);
                        PreferencesService.putString("stb_ip", info.getIp());
                        PreferencesService.putBoolean("stb_remind", checkBox.isChecked());
                        DlnaDeviceManager.getInstance().setmSelectedDevice(info);
                        mListener.onDefaultClick(mType);
                    }
                }else{
                    if(mListener != null){
                        mListener.onRemoteUserClick(mAdapter.getUser(pos),mType);
                    }
                }
                // The dialog closes after every grid tap, whether or not a listener is set.
                dismiss();
            }
        });
        
        mStbAdapter = new DlgSTBGateAdapter(mContext);
        mGvMembers.setAdapter(mStbAdapter);
        // One column per gateway and 120 dp of width per column keep the grid to a single row
        // inside its scroll view; for example, 3 gateways give 3 columns and 360 dp.
        mGvMembers.setNumColumns(mStbAdapter.getCount());
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)mGvMembers.getLayoutParams();
        layoutParams.width = mStbAdapter.getCount() * UITool.dip2px(mContext, 120) ;
        mGvMembers.setLayoutParams(layoutParams);
    }
    
    
    
    /**
     * For a manual push it vibrates and removes the "isAutoVideo" cache entry; for an auto push it
     * leaves the entry true. Either way the push itself is throttled to one per second.
     */
    private void pushVido(boolean isAuto){
        DataManager.getInstance().setCacheData("isAutoVideo", isAuto);
        if(!isAuto){
            AndroidSystem.viberate();
            DataManager.getInstance().removeCacheData("isAutoVideo");
        }else{
            DataManager.getInstance().setCacheData("isAutoVideo", true);
        }
        if(System.currentTimeMillis() - lastPushTime >= 1000l){
            lastPushTime = System.currentTimeMillis();
            String src = mUriPath;
            if(mUriPath.toLowerCase().startsWith(root.toLowerCase())){
                src = mUriPath.substring(root.length());
            }
            src = "http://" + getLocalIpAddress() + ":9876" + src + "?" + System.currentTimeMillis()%10000;
            LocalVideoDTO VideoDTO = new LocalVideoDTO("1","center","top",src);
            AbsCommand command = new MiddleAppCommand(VideoDTO);
            StbManager.getInstance().push(command);
        }
    }
    
    /**
     * Reads the Wi-Fi address and formats it with intToIp; if any exception is thrown, it returns
     * null.
     */
    public String getLocalIpAddress() {
       String s = null;
		try {
            WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            int ipAddress = wifiInfo.getIpAddress();

            s = intToIp(ipAddress);
		} catch (Exception e) {
		}
        return s;
    }
    private String intToIp(int i) {
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + ((i >> 24) & 0xFF) ;
    }
    
    private void setSkins(){
        mHsvFamilyName.setBackgroundDrawable(SkinManager.getManager().getImageDrawable(R.drawable.play_family_triangle));
        mTvDefaultName.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_4));
        mTvDefaultName.setBackgroundDrawable(SkinManager.getManager().getImageDrawable(R.drawable.play_family_triangle_selected));
        mFlBody.setBackgroundColor(SkinManager.getManager().getColor(R.color.bgcolor_1));
    }
    
    @Override
    public void onClick(View v) {
        // Any click restarts the 20-second countdown. Removing the pending runnable first keeps
        // only one decreaseTime scheduled.
        mHandler.removeCallbacks(decreaseTime);
        mHandler.postDelayed(decreaseTime, 1000);
        mTime = 20;
        
        // Local play opens an ACTION_VIEW intent with the URI and MIME type given to the
        // constructor, then closes the dialog.
        if(R.id.ll_local_play == v.getId() || v == btnLocalPlay){
            
            Intent it = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(mUriPath);
            it.setDataAndType(uri, this.mMimeType);
            getContext().startActivity(it);
            dismiss();
            return;
        }
        
        // Default title: clears the highlight on every family tab, highlights the title and puts
        // the gateway grid back, sized as in initViews.
        if(v.getId() == mTvDefaultName.getId()){
            mIsSTBClick = true;
            //selected status
            for (int i = 0; i < mLLFamilyName.getChildCount(); i++) {
                mLLFamilyName.getChildAt(i).setBackgroundResource(0);
            }
            mTvDefaultName.setBackgroundDrawable(SkinManager.getManager().getImageDrawable(R.drawable.play_family_triangle_selected));            
            mGvMembers.setAdapter(mStbAdapter);
            mGvMembers.setNumColumns(mStbAdapter.getCount());
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)mGvMembers.getLayoutParams();
            layoutParams.width = mStbAdapter.getCount() * UITool.dip2px(mContext, 120) ;
            mGvMembers.setLayoutParams(layoutParams);
        }else if(v.getId() >= BASE_ID){
            mIsSTBClick = false;
            //selected status
            for (int i = 0; i < mLLFamilyName.getChildCount(); i++) {
                mLLFamilyName.getChildAt(i).setBackgroundResource(0);
            }            
            v.setBackgroundDrawable(SkinManager.getManager().getImageDrawable(R.drawable.play_family_triangle_selected));
            mGvMembers.setVisibility(View.VISIBLE);
            mGvMembers.setAdapter(null);
            //getfriends
            BeanGroupInfo bean = (BeanGroupInfo) v.getTag();
            if (bean != null) {
                getFriendsByGroupId(bean.getGroupID());
            }
            return;
        }
        
    }
    
    /**
     * @Description 初始化家庭数据
     * 
     */
    @SuppressWarnings("unchecked")
    private void initFamilies() {
        // Adds one TextView tab per group, with ids BASE_ID plus the group's index (4096 for the
        // first, 4097 for the second). Each tab's tag holds its bean, which onClick uses to
        // request the friends.
        DGroupInfo d = DataManager.getInstance().getData(DGroupInfo.class);
        List<BeanGroupInfo> list = d.getBean();
        TextView tmp = null;
        int i = 0;
        for (BeanGroupInfo bean : list) {
            tmp = new TextView(mContext);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            tmp.setLayoutParams(layoutParams);
            tmp.setMinWidth(UITool.dip2px (mContext, 80));
            tmp.setPadding(8, 0, 8, 0);
            tmp.setId(i + BASE_ID);
            tmp.setGravity(Gravity.CENTER);
            i++;
            tmp.setTextSize(18);
            tmp.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_4));
            tmp.setBackgroundDrawable(SkinManager.getManager().getImageDrawable(R.drawable.play_family_triangle));
            tmp.setText(bean.getGroupName());
            tmp.setTag(bean);
            tmp.setOnClickListener(this);
            //add to family container
            mLLFamilyName.addView(tmp);
        }

    }

    private void getFamilies(){
        String user = DataManager.getInstance().getmImplHeader().getUser();
        // A "freeuser" account sends no request, so no family tabs get built.
        if(!"freeuser".equals(user)){
            JSONObject vars  = new JSONObject();
            try {
                vars.put("userName", user);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Asynchronous; the result comes back through onDataSaveCompletion with DGroupInfo as
            // the class.
            DataManager.getInstance().setDataSNS(this, "getGroupInfoList", DGroupInfo.class, vars);
        }
        
    }


    private void getFriendsByGroupId(String groupId) {
        JSONObject vars = new JSONObject();
        try {
            vars.put("groupID", groupId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The result comes back through onDataSaveCompletion with DFriendsByGroupID as the class.
        DataManager.getInstance().setDataSNS(this, "getFriendsByGroupID",
                DFriendsByGroupID.class, vars);

    }

    @Override
    public void onDataSaveCompletion(Class<?> cls, Object data) {
        if(cls.getName().equals(DGroupInfo.class.getName())){
            //show on UI
            initFamilies();
        }
        // Sizes the grid as for gateways: one column per friend, 120 dp each. The new adapter
        // loads the current presence list before it is set on the grid.
        if(!mIsSTBClick && cls.getSimpleName().equals(DFriendsByGroupID.class.getSimpleName())){
            mAdapter =  new DlgShareScreenFriendsAdapter(mContext);
            mAdapter.setPresenceList();
            List<BeanFriendsByGroupId> list = DataManager.getInstance().getData(DFriendsByGroupID.class).getBean();
            mGvMembers.setNumColumns(list.size());
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)mGvMembers.getLayoutParams();
            layoutParams.width = list.size() * UITool.dip2px(mContext, 120) ;
            mGvMembers.setLayoutParams(layoutParams);
            mGvMembers.setAdapter(mAdapter);
            
        }
        
    }
    
    /**
     * Load errors and cancellations are ignored; the grid keeps what it shows and the countdown
     * keeps running.
     */
    @Override
    public void onDataLoaderError(Class<?> cls,String method, Integer what, String status,
            String msg) {
            
        
    }
    
    @Override
    public void onDataLoaderCannel(Class<?> cls,String method) {
    
        
    }
    
    /**
     * Handles only the empty messages sent by onUserListChange, and refreshes the friends
     * adapter's presence list on the handler's looper.
     */
    private class mHandler extends Handler{

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(mAdapter != null){
                mAdapter.setPresenceList();
            }
        }
    }

    @Override
    public void onUserListChange() {
        // Hands the change to mHandler so the adapter is not touched on the thread that calls this
        // listener.
        mHandler.sendEmptyMessage(0);    
    }
    
    public void setListener(OnDefaultClickListener l) {
        this.mListener = l;
    }

    private OnDefaultClickListener mListener;
    /**
     * onDefaultClick receives mType after a gateway is chosen; onRemoteUserClick receives the user
     * that mAdapter returns for the tapped position, along with mType.
     */
    public interface OnDefaultClickListener {
        public void onDefaultClick(int type);
        public void onRemoteUserClick(String user, int type);
    }
    
}
