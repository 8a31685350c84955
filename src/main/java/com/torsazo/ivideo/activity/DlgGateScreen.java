/*
 * Shows a picker dialog that lists set-top-box devices in a one-row grid. Picking one saves its IP
 * and the remind checkbox in preferences and makes it the selected DLNA device. The dialog then
 * dismisses or first opens a remote-control screen, depending on isFromRemote and typeMobile. A
 * 20-second countdown, driven by decreaseTime on mHandler, dismisses the dialog when it runs out,
 * and interaction resets it. Group tabs built from loaded group data swap the grid to that group's
 * friends, which arrive through onDataSaveCompletion. Presence changes are routed through mHandler
 * to refresh the friends adapter.
 */
package com.torsazo.ivideo.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsazo.ivideo.LibAppApplication;
import com.torsazo.ivideo.R;
import com.torsazo.ivideo.adapter.DlgSTBGateAdapter;
import com.torsazo.ivideo.adapter.DlgShareScreenFriendsAdapter;
import com.torsazo.ivideo.commom.PreferencesService;
import com.torsazo.ivideo.commom.StringUtil;
import com.torsazo.ivideo.commom.UITool;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.SkinManager;
import com.torsazo.ivideo.datacore.beans.BeanFriendsByGroupId;
import com.torsazo.ivideo.datacore.beans.BeanGroupInfo;
import com.torsazo.ivideo.datacore.callback.OnDataManagerListener;
import com.torsazo.ivideo.datacore.datastructure.DFriendsByGroupID;
import com.torsazo.ivideo.datacore.datastructure.DGroupInfo;
import com.torsazo.ivideo.stb.DlnaDeviceInfo;
import com.torsazo.ivideo.stb.DlnaDeviceManager;
import com.torsazo.ivideo.stb.StbManager;

import java.util.List;

import org.jivesoftware.smack.util.PresenceUserManager;
import org.json.JSONException;
import org.json.JSONObject;

public class DlgGateScreen extends Dialog implements View.OnClickListener,
		OnDataManagerListener,PresenceUserManager.OnUserListChangeListener {

	/** 选项父窗口 */
	private HorizontalScrollView mHsvFamilyName;
	/** 选项容器 */
	private LinearLayout mLLFamilyName;
	/** 默认选项 */
	private TextView mTvDefaultName;
	/** 窗口内容 */
	private FrameLayout mFlBody;
	/** 成员列表 */
	private GridView mGvMembers;
	/** 注册接口 */
	private OnDefaultClickListener mListener;
	
	/**
	 * Set only by the four-argument constructor. 1 shows the remind checkbox and any other value
	 * hides it; 0 makes a grid pick just dismiss, while any non-zero value routes the pick through
	 * typeMobile.
	 */
	private int isFromRemote = 0;
	
	private CheckBox checkBox;
	/** 动态生成的view id的起点 */
	private static final int BASE_ID = 0x1000;

	/**
	 * Seconds left before auto-dismiss; decreaseTime takes one off per tick, and clicks or
	 * checkbox toggles put it back to 20.
	 */
	private int mTime = 20;
	
	private DlgShareScreenFriendsAdapter mAdapter;

	private DlgSTBGateAdapter mStbAdapter;
	
	/**
	 * True while the default device tab is showing, false after a group tab is clicked.
	 */
	private boolean mIsSTBClick = true;
	
	private Context mContext;
	
	/**
	 * Compared case-insensitively with "1", "2" and "3" after a pick; with the default "-1" none
	 * match, so the dialog stays open after the device is saved.
	 */
	private String typeMobile = "-1";
	
	public DlgGateScreen(Context context) {
		super(context);
		mContext = context;
	}

	public DlgGateScreen(Context context,int theme,int check,String typeForMobile) {
		super(context, theme);
		mContext = context;
		isFromRemote = check;
		typeMobile = typeForMobile;
	}
	
	public DlgGateScreen(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		mContext =context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_sharescreen);
		// initViews sets this container's final visibility from isFromRemote.
		LinearLayout checkContainer = (LinearLayout)findViewById(R.id.dlgCheckContainer);
		checkContainer.setVisibility(View.VISIBLE);
		initViews();
		setSkins();
		setCanceledOnTouchOutside(true);
		// Registration is static. onStop clears it again and onStart restores it.
		PresenceUserManager.setOnUserChangeListener(this);
		// Starts the countdown one second after creation; mHandler is null here only if
		// onBackPressed already ran.
		if(mHandler != null){
			mHandler.postDelayed(decreaseTime, 1000);
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		PresenceUserManager.setOnUserChangeListener(null);
		// Nulling the handler stops decreaseTime from rescheduling itself on its next tick.
		mHandler = null;
	}

	@Override
	protected void onStart() {
		super.onStart();
		PresenceUserManager.setOnUserChangeListener(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		PresenceUserManager.setOnUserChangeListener(null);
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		mHsvFamilyName = (HorizontalScrollView) findViewById(R.id.hsv_family_name);
		mLLFamilyName = (LinearLayout) findViewById(R.id.ll_family_name);
		mTvDefaultName = (TextView) findViewById(R.id.tv_default_title);
		mFlBody = (FrameLayout) findViewById(R.id.fl_body);
		mGvMembers = (GridView)findViewById(R.id.gv_body_family_members);
		checkBox = (CheckBox)findViewById(R.id.dlg_check);
		if(isFromRemote == 1){
			LinearLayout checkContainer = (LinearLayout)findViewById(R.id.dlgCheckContainer);
			checkContainer.setVisibility(View.VISIBLE);
		}else{
			LinearLayout checkContainer = (LinearLayout)findViewById(R.id.dlgCheckContainer);
			checkContainer.setVisibility(View.GONE);
		}
		// A toggle only refills the counter; the runnable already posted keeps ticking, so no
		// repost is needed.
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mTime = 20;
				
			}
		});
		mTvDefaultName.setOnClickListener(this);
		mGvMembers.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Stores the device's IP and remind flag so they persist, then selects the device
				// in DlnaDeviceManager and clears StbManager's handler.
				DlnaDeviceInfo item = (DlnaDeviceInfo) ((Adapter)parent.getAdapter()).getItem(position);
				PreferencesService.putString("stb_ip", item.getIp());
				PreferencesService.putBoolean("stb_remind", checkBox.isChecked());
				
				DlnaDeviceManager.getInstance().setmSelectedDevice(item);
				StbManager.getInstance().setmHandler(null);
				if(isFromRemote==0)
				{
					dismiss();
				}else
				{
					
					if(!StringUtil.isEmpty(typeMobile)&&typeMobile.equalsIgnoreCase("1"))
					{
						// For "1" the remote screen is opened by action from the dialog's own
						// context and brought to front.
						Intent intent = new Intent("com.torsazo.sanping.phone.REMOTE");
						intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
						mContext.startActivity(intent);
						dismiss();
					}else if(!StringUtil.isEmpty(typeMobile)&&typeMobile.equalsIgnoreCase("2"))
					{
						// For "2" the screen is started through the application instance, with
						// FLAG_ACTIVITY_NEW_TASK so it can start outside an activity task.
						Intent intent2 = new Intent("com.torsazo.sanping.pad.main.REMOTE");
						intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						LibAppApplication.getInstance().startActivity(intent2);
						dismiss();
					}
					else if(!StringUtil.isEmpty(typeMobile)&&typeMobile.equalsIgnoreCase("3"))
					{
						dismiss();
					}
					
				}
				
			}
		});
		mStbAdapter = new DlgSTBGateAdapter(mContext);
		mGvMembers.setAdapter(mStbAdapter);
		// One column per device, each 120dp wide, so every device sits in a single scrollable row;
		// for example 3 devices give 3 columns and 360dp.
		mGvMembers.setNumColumns(mStbAdapter.getCount());
		LinearLayout.LayoutParams rl = (LinearLayout.LayoutParams) mGvMembers.getLayoutParams();
		rl.width = (mStbAdapter.getCount()*UITool.dip2px(mContext, 120));
		mGvMembers.setLayoutParams(rl);
	}

	/**
	 * <p>Description: 设置控件样式</p>
	 */
	private void setSkins() {
		mHsvFamilyName.setBackgroundDrawable(SkinManager.getManager().getImageDrawable(
				R.drawable.play_family_triangle));
		mTvDefaultName.setTextColor(SkinManager.getManager().getColor(
				R.color.textcolor_4));
		mTvDefaultName.setBackgroundDrawable(SkinManager.getManager().getImageDrawable(
				R.drawable.play_family_triangle_selected));
		mFlBody.setBackgroundColor(SkinManager.getManager().getColor(R.color.bgcolor_1));
	}

	@Override
	public void onClick(View v) {
		// Removing the pending tick before reposting keeps a single countdown chain; two chains
		// would count down twice per second.
		mHandler.removeCallbacks(decreaseTime);
		mHandler.postDelayed(decreaseTime, 1000);
		mTime = 20;
		if (v.getId() == mTvDefaultName.getId()) {
			mIsSTBClick = true;
			for (int i = 0; i < mLLFamilyName.getChildCount(); i++) {
				mLLFamilyName.getChildAt(i).setBackgroundResource(0);
			}
			mTvDefaultName
					.setBackgroundDrawable(SkinManager.getManager().getImageDrawable(
							R.drawable.play_family_triangle_selected));
			mGvMembers.setAdapter(mStbAdapter);
			mGvMembers.setNumColumns(mStbAdapter.getCount());
			LinearLayout.LayoutParams rl = (LinearLayout.LayoutParams) mGvMembers.getLayoutParams();
			rl.width = (mStbAdapter.getCount()*UITool.dip2px(mContext, 120));
			mGvMembers.setLayoutParams(rl);
		} else if (v.getId() >= BASE_ID) {
			mIsSTBClick = false;
			for (int i = 0; i < mLLFamilyName.getChildCount(); i++) {
				mLLFamilyName.getChildAt(i).setBackgroundResource(0);
			}
			v.setBackgroundDrawable(SkinManager.getManager().getImageDrawable(
					R.drawable.play_family_triangle_selected));
			mGvMembers.setVisibility(View.VISIBLE);
			// The grid stays empty until the group's friends arrive in onDataSaveCompletion.
			mGvMembers.setAdapter(null);
			BeanGroupInfo bean = (BeanGroupInfo) v.getTag();
			if (null != bean) {
				getFriendsByGroupId(bean.getGroupID());
			}
		}
	}

	/**
	 * 初始化选项数据
	 */
	private void initFamilies() {
		// Runs after the group list is saved, adding one clickable tab per group to the tab row.
		DGroupInfo d = DataManager.getInstance().getData(DGroupInfo.class);
		List<BeanGroupInfo> list = d.getBean();
		int index = 0;
		for (BeanGroupInfo bean : list) {
			TextView tmp = new TextView(mContext);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.FILL_PARENT);
			tmp.setLayoutParams(params);
			tmp.setMinWidth (UITool.dip2px(mContext, 80));
			tmp.setPadding(8, 0, 8, 0);
			// Ids run BASE_ID, BASE_ID+1, and so on; the third group gets 0x1002, and onClick
			// reads its groupID from the bean stored as the tag.
			tmp.setId(BASE_ID + index++);
			tmp.setGravity(Gravity.CENTER);
			tmp.setTextSize(18);
			tmp.setTextColor(SkinManager.getManager().getColor(
					R.color.textcolor_4));
			tmp.setBackgroundDrawable(SkinManager.getManager().getImageDrawable(
					R.drawable.play_family_triangle));
			tmp.setText(bean.getGroupName());
			tmp.setTag(bean);
			tmp.setOnClickListener(this);
			mLLFamilyName.addView(tmp);
		}
	}
	
	/**
	 * 获取家庭列表
	 */
	private void getFamilies() {
		String user = DataManager.getInstance().getmImplHeader().getUser();
		// For "freeuser" no request is sent, so no group tabs are ever built.
		if (!"freeuser".equals(user)) {
			JSONObject vars = new JSONObject();
			try { // 设置下载数据参数
				vars.put("userName", user);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			DataManager.getInstance().setDataSNS(this, "getGroupInfoList",
					DGroupInfo.class, vars);
		}
	}
	
	/**
	 * 获取家庭成员列表
	 * @param groupId
	 */
	private void getFriendsByGroupId(String groupId) {
		JSONObject vars = new JSONObject();
		try { // 设置下载数据参数
			vars.put("groupID", groupId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		DataManager.getInstance().setDataSNS(this, "getFriendsByGroupID",
				DFriendsByGroupID.class, vars);
	}

	@Override
	public void onDataSaveCompletion(Class<?> cls, Object dataList) {
		// The group list builds the tabs; the friends list gets a fresh adapter and one 120dp
		// column per friend, so 4 friends give a 480dp grid.
		if (cls.getName().equals(DGroupInfo.class.getName())) {
			initFamilies();
		}
		if(cls.getSimpleName().equals(DFriendsByGroupID.class.getSimpleName()))
		{
			mAdapter = new DlgShareScreenFriendsAdapter(mContext);
			mAdapter.setPresenceList();
			DataManager dm = DataManager.getInstance();
			DFriendsByGroupID d = dm.getData(DFriendsByGroupID.class);
			List<BeanFriendsByGroupId> list = d.getBean();
			mGvMembers.setNumColumns(list.size());
			LinearLayout.LayoutParams rl = (LinearLayout.LayoutParams) mGvMembers.getLayoutParams();
			rl.width = list.size()*UITool.dip2px(mContext, 120);
			mGvMembers.setLayoutParams(rl);
			mGvMembers.setAdapter(mAdapter);
		}
	}

	@Override
	public void onDataLoaderError(Class<?> cls, String method, Integer what,
			String error_code, String error) {
	}

	@Override
	public void onDataLoaderCannel(Class<?> cls, String method) {
	}

	/** 选项提示接口 */
	public interface OnDefaultClickListener {
		/**
		 * <p>
		 * Description: 选择默认选项
		 * </p>
		 * 
		 * @param index
		 */
		public abstract void onDefaultClick(int index);

		/**
		 * <p>
		 * Description: 选择家庭成员
		 * </p>
		 * 
		 * @param user
		 * @param where
		 */
		public abstract void onRemoteUserClick(String user, int where);
	}

	/**
	 * Reposts itself every second while mTime is above zero: 20 becomes 19 and so on, and the tick
	 * that reaches 0 dismisses the dialog. It stops rescheduling once mHandler is null.
	 */
	Runnable decreaseTime = new Runnable() {

		@Override
		public void run() {
			mTime--;
			if (mTime > 0) {
				if (mHandler != null) {
					mHandler.postDelayed(this, 1000);
				}
			} else {
				dismiss();
			}
		}

	};
	
	/**
	 * Besides running the countdown, any message it receives refreshes the friends adapter's
	 * presence list if that adapter exists.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(mAdapter!=null)
			{
			
				mAdapter.setPresenceList();	
			}
		}
		
	};
	
	@Override
	public void onUserListChange() {
		// Sends message 0 so the adapter refresh happens inside handleMessage rather than in this
		// callback.
		mHandler.sendEmptyMessage(0);
	}
	
	public void setListener(OnDefaultClickListener listener) {
		mListener = listener;
	}
	
}
