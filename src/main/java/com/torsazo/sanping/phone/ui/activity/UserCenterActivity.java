/*
 * Shows the signed-in user's account page by reading the cached user info from the DataManager
 * singleton and filling the text views and avatar. The info is loaded first when missing, and
 * reloaded when a "refreshuserinfo" broadcast arrives. Clicks open dialogs for password, profile,
 * phone and linked accounts. Load results and failures come back through the OnDataManagerListener
 * callbacks, which refill the views or show the delete-link dialog. When a reload changes the
 * nickname and XMPP is enabled, a worker thread disconnects and stops the receiver service, then
 * message 4369 leads handleMessage to log in again with the new nickname and restart that service
 * on success.
 */
package com.torsazo.sanping.phone.ui.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torsazo.ivideo.AppConfig;
import com.torsazo.ivideo.ConnectionUtils;
import com.torsazo.ivideo.baseframe.tools.ImageLoader;
import com.torsazo.ivideo.commom.AndroidSystem;
import com.torsazo.ivideo.commom.CommenMsg;
import com.torsazo.ivideo.commom.PreferencesService;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.SkinManager;
import com.torsazo.ivideo.datacore.absclass.AbsBaseActvity;
import com.torsazo.ivideo.datacore.beans.BeanAccountInfo;
import com.torsazo.ivideo.datacore.beans.BeanUserInfo;
import com.torsazo.ivideo.datacore.beans.SBeanCustomerNumInfo;
import com.torsazo.ivideo.datacore.callback.OnDataManagerListener;
import com.torsazo.ivideo.datacore.datastructure.DGroupInfo;
import com.torsazo.ivideo.datacore.datastructure.DUniversalDataLoader;
import com.torsazo.ivideo.datacore.datastructure.DUserInfo;
import com.torsazo.ivideo.datacore.datastructure.SDGetCustomerInfo;
import com.torsazo.ivideo.widget.SanpingToast;
import com.torsazo.sanping.phone.R;
import com.torsazo.sanping.phone.asmack.XMPPIQReceiverService;
import com.torsazo.sanping.phone.widget.ChangePswDlg;
import com.torsazo.sanping.phone.widget.DelRelateDlg;
import com.torsazo.sanping.phone.widget.ModifyPhone1Dlg;
import com.torsazo.sanping.phone.widget.ModifyUserInfoDlg;
import com.torsazo.sanping.phone.widget.RelateCADlg;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.jivesoftware.smack.util.Base64;
import org.jivesoftware.smack.util.PresenceUserManager;
import org.json.JSONException;
import org.json.JSONObject;

public class UserCenterActivity extends AbsBaseActvity implements View.OnClickListener, OnDataManagerListener{

	private TextView mTvUser;
	private TextView mTvSignature;
	private TextView mTvCreateTime;
	private TextView mTvLastLoginTime;
	private TextView mTvChangePsw;
	
	private TextView mTvModofy;
	private TextView mTvPhoneNum;
	private TextView mTvModofyPhone;
	private TextView mTvRelateAccount;
	private TextView mTvDelRelate;
	private TextView mTvAddRelate;
	private ImageButton mIbtnBack;
	private ImageView mImgHead;
	
	private int mWidthPixels;
	
	private Context mContext;
	
	BeanAccountInfo mAccountInfo;
	
	/**
	 * Nickname captured just before a broadcast-triggered reload; null is kept as "" so the later
	 * equals comparison cannot fail on null.
	 */
	private String mOldNickName = "";
	/**
	 * True from a broadcast until the next DUserInfo completion, so only that completion compares
	 * nicknames; onDataSaveCompletion clears it.
	 */
	private boolean mIsRefreshed = false;
	
	/**
	 * Registered only between onResume and onPause. It snapshots the nickname, flags the reload,
	 * requests fresh user info and drops cached customer info so the next delete-link click
	 * fetches it again.
	 */
	private BroadcastReceiver mRefreshUserInfo = new BroadcastReceiver(){
		public void onReceive(Context ctx, Intent intent) {
			
			BeanUserInfo bean = DataManager.getInstance().getData(DUserInfo.class).getBean();
			mOldNickName = bean.getNickname();
			if( mOldNickName == null ){
				mOldNickName = "";
			}
			mIsRefreshed = true;
			DataManager.getInstance().setData(UserCenterActivity.this,"userInfo",DUserInfo.class, null,1,5000);
			DataManager.getInstance().removeData(SDGetCustomerInfo.class);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
		setContentView(R.layout.usercenter);
		mContext = this;
		
		// Screen width is cached once here and passed to most dialogs as their sizing width.
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		mWidthPixels = outMetrics.widthPixels;
		
		mTvUser = (TextView)findViewById(R.id.tvUCName);
		mTvSignature = (TextView)findViewById(R.id.tvUCSignature);
		mTvCreateTime = (TextView)findViewById(R.id.tvUCCreateTime);
		mTvLastLoginTime = (TextView)findViewById(R.id.tvUCLastLogin);
		mTvChangePsw = (TextView)findViewById(R.id.tvUCChangePsw);
		
		mIbtnBack =(ImageButton)findViewById(R.id.btnUCBack);
		
		mTvModofy = (TextView)findViewById(R.id.tvModifyInfo);
		mTvPhoneNum = (TextView)findViewById(R.id.tvUCPhone);
		mTvModofyPhone = (TextView)findViewById(R.id.tvUCPhoneModify);
		mTvRelateAccount = (TextView)findViewById(R.id.tvUCGuanlian);
		mTvDelRelate = (TextView)findViewById(R.id.tvUCGuanlianDel);
		mTvAddRelate = (TextView)findViewById(R.id.tvUCAddGuanl);
		
		// The underline and anti-alias flags make these texts look like links; each is also a
		// click target.
		mTvModofy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		mTvModofy.getPaint().setAntiAlias(true);
		mTvModofy.setOnClickListener(this);
		
		mTvModofyPhone.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		mTvModofyPhone.getPaint().setAntiAlias(true);
		mTvModofyPhone.setOnClickListener(this);
		
		mTvDelRelate.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		mTvDelRelate.getPaint().setAntiAlias(true);
		mTvDelRelate.setOnClickListener(this);
		
		mImgHead = (ImageView)findViewById(R.id.img_head);
		
		mTvChangePsw.setOnClickListener(this);
		mIbtnBack.setOnClickListener(this);
		mTvAddRelate.setOnClickListener(this);
		mImgHead.setOnClickListener(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the registration in onResume; broadcasts sent while the page is paused are
		// not received.
		unregisterReceiver(mRefreshUserInfo);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter();
		filter.addAction("refreshuserinfo");
		registerReceiver(mRefreshUserInfo, filter);
		DataManager instance = DataManager.getInstance();
		// Without cached user info, a load is requested and the views are filled later from
		// onDataSaveCompletion; otherwise they are filled at once.
		if(instance.getData(DUserInfo.class) == null){
			DataManager.getInstance().setData(this,"userInfo",DUserInfo.class, null,1,5000);
		}else{
			 initUserInof();
		}
		// Runs on every resume, so a skin chosen elsewhere is applied on return.
		setSkin();
	}
	
	/**
	 * Requires DUserInfo to be cached. Both times are reparsed from the 14-digit yyyyMMddHHmmss
	 * form and shown to the minute, so the seconds are dropped.
	 */
	@SuppressLint("SimpleDateFormat")
	private void initUserInof(){
		String strName , strCreateT,strPhone,strSig,strRelateNum,strNickName;
		String logoUrl;
	    BeanUserInfo  bean = DataManager.getInstance().getData(DUserInfo.class).getBean();
		strName = bean.getUser();
		strCreateT = bean.getCreateTime();
		strPhone = bean.getPhoneNumber();
		strSig = bean.getPersonalitySignature();
		strRelateNum = bean.getCustomerNum();
		strNickName = bean.getNickname();
		logoUrl = bean.getPhotoImg();
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		Date d=new Date();
		// On a ParseException d keeps its earlier value: the current time for the creation time,
		// and the parsed creation time for the last login.
		try {
			d = sdf.parse(strCreateT);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		strCreateT=sdf.format(d);
		
		String strLastLoginT = bean.getLastLogin();
		sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		try {
			d = sdf.parse(strLastLoginT);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		strLastLoginT=sdf.format(d);
		
		// The nickname is preferred; the login name is shown when the nickname is null or empty.
		if( TextUtils.isEmpty(strNickName) ){
			mTvUser.setText(strName);
		}else{
			mTvUser.setText(strNickName);
		}
		mTvSignature.setText(strSig);
		mTvCreateTime.setText(strCreateT);
		mTvLastLoginTime.setText(strLastLoginT);
		mTvPhoneNum.setText(strPhone);
		mTvRelateAccount.setText(strRelateNum);
		
		// The user-head drawable is shown as the placeholder for the avatar image.
		ImageLoader.getInstance(this).displayImage(logoUrl, mImgHead,R.drawable.pc_pic_userhead);
	}
	
	@Override
	public void onClick(View v) {
		// The first two branches compare against resource ids and the rest against the fields'
		// ids; both select by the clicked view.
		if( v.getId() == R.id.tvUCChangePsw ){
			// This branch measures the width again instead of using mWidthPixels.
			DisplayMetrics outMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
			ChangePswDlg dialog = new ChangePswDlg(this, R.style.mydialog,outMetrics.widthPixels);
			dialog.show();
		}else if (v.getId() == R.id.btnUCBack ) {
			finish();
		}else if( v.getId() == mTvModofy.getId() ){
			ModifyUserInfoDlg dlg = new ModifyUserInfoDlg(this, R.style.mydialog,mWidthPixels);
			dlg.show();
		}else if(v.getId() == mTvModofyPhone.getId()){
			ModifyPhone1Dlg dlg = new ModifyPhone1Dlg(this, R.style.mydialog,mWidthPixels);
			dlg.show();
		}else if( v.getId() == mTvDelRelate.getId() ){
			// Without cached customer info, a load is requested and onDataSaveCompletion later
			// shows the toast or the dialog; with a cache, an empty list gives a toast instead of
			// the dialog.
			DataManager dataManage = DataManager.getInstance();
			if( dataManage.getData( SDGetCustomerInfo.class ) == null ){
				String userName = DataManager.getInstance().getUniversalVars().getUser();
				getCustomerInfo(userName);
			}else{
				ArrayList<SBeanCustomerNumInfo> beanList = dataManage.getData(SDGetCustomerInfo.class).getBean();
				if(beanList.size() == 0 ){
					SanpingToast.show("没有绑定的账号");
				}else{
					DelRelateDlg dlg = new DelRelateDlg(this, R.style.mydialog, mWidthPixels );
					dlg.show();
				}
			}
		}else if( v.getId() == mTvAddRelate.getId() ){
			RelateCADlg relateDlg = new RelateCADlg(this, R.style.mydialog,mWidthPixels );
			relateDlg.show();
		}else if( v.getId() == mImgHead.getId() ){
			// Implicit action: startActivity throws ActivityNotFoundException if no activity
			// declares it.
			Intent it = new Intent("com.torsazo.sanping.phone.widget.updateUserLogo");
			startActivity(it);
		}
	}
	
	/**
	 * Sends {"userName": name} to the "getCustomerInfo" loader; a JSONException is only printed,
	 * and the request is still sent.
	 */
	private void getCustomerInfo( String userName ){
		JSONObject vars = new JSONObject();
		try {
			vars.put("userName",userName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		DataManager.getInstance().setData(this,"getCustomerInfo",SDGetCustomerInfo.class, vars);
	}
	
	/**
	 * Only request 1212 with RESULT_OK is handled: the scanned text is rebroadcast under action
	 * "zxingscanresult" with the same "result" extra.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
		switch (requestCode) { 
			case 1212: 
			if (resultCode == RESULT_OK) { 
				String scanResult = data.getExtras().getString("result"); 
				Intent it = new Intent("zxingscanresult");
				it.putExtra("result", scanResult);
				sendBroadcast(it);
			} 
			break; 
		} 
	}
	
	/**
	 * Runs off the UI thread because disconnecting does network work. Each step has its own try,
	 * so a failed disconnect still stops the service, and the relogin message is posted in every
	 * case.
	 */
	private void logoutXmpp(){
		// Disconnect from XMPP, then ask the handler to log in again
		new Thread(new Runnable(){
			public void run(){
				try{
					ConnectionUtils.getConnection().disconnect();
				}catch (Exception e) {
					Log.e("UserCenterActivity", "XMPP disconnect failed", e);
				}
				try{
					stopService(new Intent(UserCenterActivity.this, XMPPIQReceiverService.class));
					PresenceUserManager.getInstance().resetList();
				}catch (Exception e) {
					Log.e("UserCenterActivity", "XMPP service stop failed", e);
				}
				mHandler.sendEmptyMessage(4369);
			}
		}).start();
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public void onDataSaveCompletion(Class<?> cls, Object obj) {
		// Classes are matched by simple name. After a broadcast reload, an old nickname "" and a
		// new one "Amy" differ, so XMPP is relogged if enabled. The flag is cleared either way and
		// the views are refilled.
		if( cls.getSimpleName().equals( DUserInfo.class.getSimpleName() )){
			if( mIsRefreshed ){
				BeanUserInfo bean = DataManager.getInstance().getData(DUserInfo.class).getBean();
				String nickName = bean.getNickname();
				if( nickName == null ){
					nickName = "";
				}
				if( !mOldNickName.equals(nickName) ){
					if( AppConfig.XMPP_OPEN ){
						logoutXmpp();
					}
				}
				mIsRefreshed = false;
			}
			initUserInof();
		}
		// Completes the delete-link click started when no customer info was cached.
		if( cls.getSimpleName().equals( SDGetCustomerInfo.class.getSimpleName() )){
			DataManager dataManage = DataManager.getInstance();
			ArrayList<SBeanCustomerNumInfo> beanList = dataManage.getData(SDGetCustomerInfo.class).getBean();
			if(beanList.size() == 0 ){
				SanpingToast.show("没有绑定的账号");
			}else{
				DelRelateDlg dlg = new DelRelateDlg(this, R.style.mydialog, mWidthPixels );
				dlg.show();
			}
		}
	}

	@Override
	public void onDataLoaderError(Class<?> cls, String method, Integer what,
			String status, String msg) {
		// Status "-1" only shows the server message. Any other status logs out through the
		// universal loader, shows the error and closes the page.
		if( cls.getSimpleName().equals( DUserInfo.class.getSimpleName() )){
			if( "-1".equals(status) ){
				SanpingToast.postShow(msg);
			}else{
				DataManager.getInstance().setData(this, "logout", DUniversalDataLoader.class, null);
				SanpingToast.postShow(getString(R.string.msg_get_userinfo_error));
				finish();
			}
		}
		if( cls.getSimpleName().equals( SDGetCustomerInfo.class.getSimpleName() )){
			SanpingToast.show("获取数据失败");
		}
	}

	@Override
	public void onDataLoaderCannel(Class<?> cls, String method) {
		
	}

	@Override
	public void handleMessage(Message msg) {
		switch( msg.what ){
		// Relogin uses the stored user name. The resource is "1_" + device id + "_" + Base64 of
		// the nickname's default-charset bytes; with no nickname it ends in "_".
		case 4369:
			String user = PreferencesService.getString("UserName");
			String password = PreferencesService.getString("UserPassword");
			BeanUserInfo beanUserInfo = DataManager.getInstance().getData(DUserInfo.class).getBean();
			String nickName = "";
			if(beanUserInfo!=null && beanUserInfo.getNickname()!=null){
				 nickName = Base64.encodeBytes(beanUserInfo.getNickname().getBytes());
			}
			doLogin(user, password,"1_"+AndroidSystem.getDeviceID()+"_"+nickName);
			break;
		case CommenMsg.MSG_CHANGE_ACCOUNT_ERROR:
			SanpingToast.show( msg.obj.toString() + "" );
			break;
		default:
			break;
		}
	}
	
	/**
	 * Returns true at once when already authenticated. When not connected, it skips login and
	 * returns the unauthenticated state. Any exception yields false.
	 */
	protected void doLogin( final String username, final String password ,final String source) {
		// executeOnExecutor runs this on the parallel pool instead of the default serial queue.
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				try {
					boolean bln=ConnectionUtils.getConnection().isAuthenticated();
					if(!bln){
						if (ConnectionUtils.getConnection().isConnected()) {
							ConnectionUtils.getConnection().login(username, "111111",source);
						}
						return ConnectionUtils.getConnection().isAuthenticated();
					}
					return true;
				} catch (Exception e) {
					Log.e("login------", e.toString());
					return false;
				}
			}

			@Override
			protected void onPostExecute(Boolean result) {
				// Runs on the UI thread. Success starts the receiver service and drops cached
				// group info so it reloads under the new session.
				if (result) {
					initServer();
					DataManager.getInstance().removeData( DGroupInfo.class );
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
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	private void initServer(){
		//登陆服务器成功，启动服务
		Intent server = new Intent(mContext, XMPPIQReceiverService.class);
		startService(server);
	}
	
	/**
	 * Recolors backgrounds, icons and text from SkinManager's current skin.
	 */
	private void setSkin() {
		((LinearLayout) this.findViewById(R.id.ll)).setBackgroundColor(SkinManager.getManager().getColor(R.color.bgcolor_1));
		((LinearLayout) this.findViewById(R.id.llTitle)).setBackgroundDrawable(SkinManager.getManager().getImageDrawable(R.drawable.commen_head_titlebg));
		((ImageButton) this.findViewById(R.id.btnUCBack)).setBackgroundDrawable(SkinManager.getManager().getImageDrawable(R.drawable.commen_button_back));
		((TextView) this.findViewById(R.id.tvUCTitle)).setTextColor(SkinManager.getManager().getColor(R.color.textcolor_2));
		((ImageView)this.findViewById(R.id.imgUCIcon)).setImageDrawable(SkinManager.getManager().getImageDrawable(R.drawable.pc_icon_pc_1));
		mTvUser.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_1));
		mTvSignature.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_1));
		mTvCreateTime.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_1));
		mTvLastLoginTime.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_1));
		mTvChangePsw.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_3));
		((ImageView)this.findViewById(R.id.imgUCChangePsw)).setImageDrawable(SkinManager.getManager().getImageDrawable(R.drawable.btn_bg_red));
	}
}
