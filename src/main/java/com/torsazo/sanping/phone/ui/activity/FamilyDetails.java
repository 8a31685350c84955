/*
 * Shows one family group passed in by intent extras (name, ID, password, role), lists its members,
 * and lets the user leave or dissolve the group. Member data is requested from DataManager by
 * getFriendsByGroupId and arrives in onDataSaveCompletion, where FriendsInGroupAdapter is created
 * once and then refreshed. While the activity is resumed it listens for XMPP Presence packets and
 * contact-list changes. Both are turned into mHandler messages, so refreshes run on the main
 * thread and a burst of presence packets collapses into one reload. Quitting goes through a
 * confirmation dialog, sends deleteGroupRelationship, and closes the screen on success.
 */
package com.torsazo.sanping.phone.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.torsazo.ivideo.ConnectionUtils;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.SkinManager;
import com.torsazo.ivideo.datacore.callback.OnDataManagerListener;
import com.torsazo.ivideo.datacore.datastructure.DDeleteFromGroup;
import com.torsazo.ivideo.datacore.datastructure.DFriendsByGroupID;
import com.torsazo.ivideo.datacore.datastructure.DGroupInfo;
import com.torsazo.ivideo.widget.SanpingToast;
import com.torsazo.sanping.phone.R;
import com.torsazo.sanping.phone.ui.adpter.FriendsInGroupAdapter;
import com.torsazo.ivideo.widget.CustomAlertDialog;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.util.PresenceUserManager;
import org.json.JSONException;
import org.json.JSONObject;

/*******************************************
 * 家庭详情页 
 * 
 ********************************************/
public class FamilyDetails extends Activity implements View.OnClickListener, OnDataManagerListener, PresenceUserManager.OnUserListChangeListener{
	private TextView 	mFamilyName , mFamilyID, mFamilyPsw;
	private ImageView 	mBack,mQuit;
	private FriendsInGroupAdapter mAdapter;
	private PacketListener mPkgListener;
	private ListView 	mListView;
	private ProgressBar mProgressBar;
	/**
	 * Filled from intent extras in onCreate. mGroupID is reused for every member reload and for
	 * quitGroup, while mUserRole only chooses the dialog text.
	 */
	private String mGroupName, mGroupID, mGroupPassword, mUserRole; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
		setContentView(R.layout.family_detail);
		initViews();
		setSkin();
		
		// Missing extras stay null, and string concatenation then shows them as "ID: null" or "密码:
		// null".
		mGroupName = 	  this.getIntent().getStringExtra("NAME");
		mGroupID 	  = this.getIntent().getStringExtra("ID");
		mGroupPassword= this.getIntent().getStringExtra("PASSWORD");
		mUserRole 	  = this.getIntent().getStringExtra("userRole");
		
		mFamilyName.setText(mGroupName);
		mFamilyID.setText("ID: "+ mGroupID);
		mFamilyPsw.setText("密码: "+ mGroupPassword);
		
		getFriendsByGroupId(mGroupID);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// 注册联系人列表改变的事件
		PresenceUserManager.setOnUserChangeListener(this);
		PacketFilter filter = new AndFilter(new PacketTypeFilter(Presence.class));
		mPkgListener = new PacketListener() {
			@Override
			public void processPacket(Packet pack) {
				if (pack instanceof Presence) {
					Log.e("------------", "begin refresh friends");
					// Each presence packet queues message 1 one second later instead of reloading
					// at once, which lets handleMessage skip all but the last packet of a burst.
					mHandler.sendEmptyMessageDelayed(1, 1000);
				}
			}
		};

		// Any exception from getting the connection or adding the listener is swallowed; the
		// screen then works without presence-driven reloads.
		try {
			ConnectionUtils.getConnection().addPacketListener(mPkgListener, filter);
		} catch (Exception e) {}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		PresenceUserManager.setOnUserChangeListener(null);
		try {
			ConnectionUtils.getConnection().removePacketListener(mPkgListener);
		} catch (Exception e) {}
	}
	
	
	private void initViews(){
		mBack = (ImageView)findViewById(R.id.absview_myorder_imgbtnBack);
		mQuit = (ImageView)findViewById(R.id.img_quit);
		mListView = (ListView)findViewById(R.id.lst_family_members);
		mFamilyName = (TextView)findViewById(R.id.tvTitle);
		mFamilyID = (TextView)findViewById(R.id.tv_family_id);
		mFamilyPsw = (TextView)findViewById(R.id.tv_family_psw);
		mProgressBar = (ProgressBar)findViewById(R.id.progressBar1);
		mBack.setOnClickListener(this);
		mQuit.setOnClickListener(this);
	}
	
	private void setSkin(){
		((LinearLayout)findViewById(R.id.ll)).setBackgroundColor(SkinManager.getManager().getColor(R.color.bgcolor_1));
		((LinearLayout)findViewById(R.id.llTitle)).setBackgroundDrawable(
				SkinManager.getManager().getImageDrawable(R.drawable.commen_head_titlebg));
		
		mFamilyName.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_2));
		mFamilyID.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_3));
		mFamilyPsw.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_3));
		
		mListView.setDivider(SkinManager.getManager().getImageDrawable(R.drawable.list_divider));
	}
	
	/********************************
	 * 获取组成员
	 * @param groupId
	 ********************************/
	private void getFriendsByGroupId(String groupId) {
		// The progress bar is hidden again by the DFriendsByGroupID success or error callback.
		mProgressBar.setVisibility(View.VISIBLE);
		JSONObject body = new JSONObject();
		try {
			body.put("groupID", groupId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		DataManager.getInstance().setDataSNS(this,
				"getFriendsByGroupID",
				DFriendsByGroupID.class, body);
	}
	

	/********************************
	 * 退出/解散 组
	 ********************************/
	private void quitGroup() {
		// The same deleteGroupRelationship request serves both leaving and dissolving; the role
		// only changes the confirmation text.
		mProgressBar.setVisibility(View.VISIBLE);
		JSONObject body = new JSONObject();
		String user = DataManager.getInstance().getmImplHeader().getUser();
		try {
			body.put("userName", user);
			body.put("groupID", mGroupID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		DataManager.getInstance().setDataSNS(this,
				"deleteGroupRelationship",
				DDeleteFromGroup.class, body);
	}
	
	@SuppressLint("HandlerLeak") private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Message 0 comes from onUserListChange and only refreshes presence state in an
			// existing adapter. Before the first member list arrives there is no adapter, so
			// nothing happens.
			case 0:
				if(mAdapter != null){
					mAdapter.setPresenceList();
				}
				break;
			case 1:
				// Reloads only when no later message 1 is still queued. For example, packets at 0
				// s and 0.5 s queue messages for 1.0 s and 1.5 s. At 1.0 s the 1.5 s message is
				// still pending, so nothing is fetched; at 1.5 s the queue is empty, so one
				// request is sent.
				if(!mHandler.hasMessages(1)){
					getFriendsByGroupId(mGroupID);
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**************************
	 * 列表变化的回调
	 * ************************/
	@Override
	public void onUserListChange() {
		// Forwards to mHandler so the adapter is touched on the main thread, whichever thread
		// calls this listener.
		mHandler.sendEmptyMessage(0);
	}
	

	@Override
	public void onClick(View v) {
		if(v.getId() == mBack.getId()){
			finish();
		}
		if (v.getId() == mQuit.getId()) {
			String msg = getString(R.string.quit_group);
			// 角色为2时提示解散组
			if ("2".equals(mUserRole)) {
				msg = getString(R.string.dismiss_group);
			}
			final CustomAlertDialog alertDialog = new CustomAlertDialog(FamilyDetails.this, R.style.mydialog,msg);
			alertDialog.setOnClickListener(new CustomAlertDialog.CustomAlertDialogListener() {
						// Only OK sends the request; cancel just closes the dialog and leaves the
						// group unchanged.
						@Override
						public void onOkClick() {
							alertDialog.dismiss();
							quitGroup();
						}
						@Override
						public void onCancelClick() {
							alertDialog.dismiss();
						}
					});
			alertDialog.show();
		}
	}
	

	@Override
	public void onDataSaveCompletion(Class<?> cls, Object data) {
		// Results are matched by simple class name. The adapter is created and attached only on
		// the first member result; later reloads reuse it, calling setData before setPresenceList.
		if(cls.getSimpleName().equals(DFriendsByGroupID.class.getSimpleName())){
			mProgressBar.setVisibility(View.INVISIBLE);
			if(mAdapter == null){
				mAdapter = new FriendsInGroupAdapter(FamilyDetails.this);
				mListView.setAdapter(mAdapter);
			}
			mAdapter.setData();
			mAdapter.setPresenceList();
		}
		if(cls.getSimpleName().equals(DDeleteFromGroup.class.getSimpleName())){
			mProgressBar.setVisibility(View.INVISIBLE);
			Toast.makeText(FamilyDetails.this, getString(R.string.quit_success),
					Toast.LENGTH_SHORT).show();
			// Leaving changes the user's group list, so the stored DGroupInfo data is dropped
			// before the screen closes.
			DataManager.getInstance().removeData(DGroupInfo.class);
			finish();
		}
	}
	
	@Override
	public void onDataLoaderError(Class<?> cls, String remoteClassName,Integer errorResourceId, String apiName, String msg) {
		// Both error branches post to the UI thread to hide the progress bar and show a toast;
		// errors for any other class are ignored.
		if(cls.getSimpleName().equals(DDeleteFromGroup.class.getSimpleName())){
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mProgressBar.setVisibility(View.INVISIBLE);
					SanpingToast.show(FamilyDetails.this.getString(R.string.quit_error));
				}
			});
		}
		if(cls.getSimpleName().equals(DFriendsByGroupID.class.getSimpleName())){
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mProgressBar.setVisibility(View.INVISIBLE);
					SanpingToast.show("获取组成员失败");
				}
			});
		}
	}

	@Override
	public void onDataLoaderCannel(Class<?> cls, String remoteClassName) {
	}

}
