/*
 * Handles account login and what follows it. A click on the login label validates the typed
 * username and password, digests the password, shows a spinner and asks DataManager for a "login"
 * request with this activity as listener. A DLogin completion stores the credentials and posts
 * MSG_LOGIN_SUCCESS; a DLogin error posts MSG_LOGIN_ERROR with a status and message. handleMessage
 * acts on these codes: on success it closes the spinner, requests user info and finishes, and on
 * error it shows a toast. The later DUserInfo completion starts the XMPP login when enabled and
 * registers the device for push messages, reusing mUser and mPasswd from the earlier login.
 */
package com.torsazo.sanping.phone.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.torsazo.ivideo.AppConfig;
import com.torsazo.ivideo.ConnectionUtils;
import com.torsazo.ivideo.commom.AndroidSystem;
import com.torsazo.ivideo.commom.PreferencesService;
import com.torsazo.ivideo.commom.StringUtil;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.SkinManager;
import com.torsazo.ivideo.datacore.absclass.AbsBaseActvity;
import com.torsazo.ivideo.datacore.beans.BeanUserInfo;
import com.torsazo.ivideo.datacore.callback.OnDataManagerListener;
import com.torsazo.ivideo.datacore.datastructure.DGroupInfo;
import com.torsazo.ivideo.datacore.datastructure.DLogin;
import com.torsazo.ivideo.datacore.datastructure.DUserInfo;
import com.torsazo.ivideo.lbs.LocationUtils;
import com.torsazo.ivideo.widget.SanpingToast;
import com.torsazo.sanping.phone.R;
import com.torsazo.sanping.phone.asmack.XMPPIQReceiverService;
import com.torsazo.sanping.phone.msgpush.MsgPush;
import com.torsazo.sanping.phone.widget.FetchPswDlg;
import com.torsazo.sanping.phone.widget.RegisterDialog;

import org.jivesoftware.smack.util.Base64;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AbsBaseActvity implements View.OnClickListener,OnDataManagerListener{
    private ImageView mBtnBack;
    private EditText etName;
    private EditText etPasswd;
    /**
     * Username from the last login attempt; onDataSaveCompletion replaces it with the user held by
     * DataManager once login succeeds.
     */
    private String   mUser;
    /**
     * Holds the raw password only until validation passes, then the digest; the digest is what
     * gets sent, saved and passed to doLogin.
     */
    private String   mPasswd;
    private Context mContext;
    /**
     * Created only when a login request starts; handleMessage cancels it, so both message codes
     * assume a login click came first.
     */
    private ProgressDialog mpDialog;
    private ImageView mAutoLogin;
    private TextView mTvLogin;
    private TextView mTvRegister;
    private TextView mFetchPsw;
    /**
     * Message codes posted to mHandler by the data callbacks and switched on in handleMessage.
     */
    public final static int MSG_BASE = 0x90000;
    public final static int MSG_LOGIN_SUCCESS = 0x90001;
	public final static int MSG_LOGIN_ERROR = 0x90002;

    /**
     * Screen width in pixels, passed to the register and fetch-password dialogs.
     */
    private  int     mWidthPixels;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
        setContentView(R.layout.login);
        mContext = this;
        
        DisplayMetrics outMetrics = new DisplayMetrics(); 
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics); 
        mWidthPixels = outMetrics.widthPixels;
        
        mBtnBack = (ImageView) findViewById(R.id.absview_myorder_imgbtnBack);
        mTvLogin = (TextView) findViewById(R.id.tvLogin);
        mTvRegister = (TextView) findViewById(R.id.tvRegister);
        etName = (EditText) findViewById(R.id.edtName);
        etPasswd = (EditText) findViewById(R.id.edtPsw);
        mAutoLogin = (ImageView) findViewById(R.id.chkAutoLogin);
        mFetchPsw = (TextView) findViewById(R.id.tv_fetch_psw);
        
        // Sets only the underline flag on the link's paint, replacing any flags it had, so the
        // anti-alias flag is set again on the next line.
        mFetchPsw.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
        mFetchPsw.getPaint().setAntiAlias(true);//抗锯齿 

        mBtnBack.setOnClickListener(this);
        mTvLogin.setOnClickListener(this);
        mTvRegister.setOnClickListener(this);
        mAutoLogin.setOnClickListener(this);
        mFetchPsw.setOnClickListener(this);
        
        // setSkin finds views and uses mAutoLogin, mTvLogin, mFetchPsw and mTvRegister, so it must
        // run after they are assigned above.
        setSkin();
        
    }
    /*
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
    	if(v.getId() == mBtnBack.getId()){
    		finish();
    	}else if(v.getId() == mTvLogin.getId()){
    		mUser = etName.getText().toString();
            mPasswd = etPasswd.getText().toString();
            String strMsg;
            // Checks run in order and stop at the first failure. For example, user "abc" with
            // password "123456" passes the empty check and then fails the 4–32 username length
            // check.
            if (mUser.length() == 0 || mPasswd.length() == 0) {
                strMsg = this.getResources().getString(R.string.userpswnull);
                SanpingToast.show(strMsg);
                return;
            }
            if(mUser.length() < 4|| mUser.length() > 32){
            	strMsg = this.getResources().getString(R.string.username_length);
                SanpingToast.show(strMsg);
                return;
            }
            if(mPasswd.length() < 6 || mPasswd.length() > 32){
            	strMsg = this.getResources().getString(R.string.pswlength);
                SanpingToast.show(strMsg);
                return;
            }
            // From here on only the digest is used, both in the request and in the saved
            // preferences.
            mPasswd = StringUtil.digestPassword(mPasswd);
            
            /**
             * 是否自动登陆
             */
            if(PreferencesService.getBoolean("AutoLogin")){
				PreferencesService.putBoolean("AutoLogin", true);
			}else {
				PreferencesService.putBoolean("AutoLogin", false);
			}

            mpDialog = new ProgressDialog(this);
            mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            strMsg = this.getResources().getString(R.string.loginMsg);
            mpDialog.setMessage(strMsg);
            mpDialog.setIndeterminate(false);
            mpDialog.setCancelable(true);
            mpDialog.show();

            JSONObject vars = new JSONObject();
            try {
                vars.put("user", mUser);
                vars.put("password", mPasswd);
                vars.put("protected", "1");
                // The request is asynchronous; its outcome arrives through onDataSaveCompletion or
                // onDataLoaderError for DLogin.
                DataManager.getInstance().setData(this, "login",DLogin.class, vars);
            } catch (JSONException e) {
                e.printStackTrace();
            }
    	}else if(v.getId() == mTvRegister.getId()){
			RegisterDialog dialog = new RegisterDialog(this, R.style.mydialog, mWidthPixels);	  
            dialog.show();
            
		}else if(v.getId() == mAutoLogin.getId()){
			// Flips the stored AutoLogin flag and swaps the checkbox image to match; setSkin reads
			// the same flag to set the starting image.
			if(!PreferencesService.getBoolean("AutoLogin")){
				PreferencesService.putBoolean("AutoLogin", true);
				mAutoLogin.setBackgroundDrawable(SkinManager.getManager().getImageDrawable(R.drawable.pc_button_nosingle_yes));
			}else {
				PreferencesService.putBoolean("AutoLogin", false);
				mAutoLogin.setBackgroundDrawable(SkinManager.getManager().getImageDrawable(R.drawable.pc_button_nosingle));
			}
		}else if(v.getId() == mFetchPsw.getId()){
			// The fetch-password dialog opens only when the name field has text; the text is not
			// trimmed, so spaces alone count as input.
			if(!TextUtils.isEmpty(etName.getText().toString())){
				FetchPswDlg dlg = new FetchPswDlg(this, R.style.mydialog, mWidthPixels);
				dlg.show();
			}else{
				SanpingToast.show("请输入用户名");
			}
		}
            
    }
    
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK reply to request code 1212 is handled: its "result" extra is
		// rebroadcast under the "zxingscanresult" action, and other results are dropped.
		if(requestCode == 1212 && resultCode == RESULT_OK){
			Bundle bundle = data.getExtras();   
            String scanResult = bundle.getString("result");
            Intent it = new Intent("zxingscanresult");
            it.putExtra("result", scanResult);
            sendBroadcast(it);
		}
	}
	/**
     * 保存数据数据库结束回调
     * @param c
     * @param data
     */
    public void onDataSaveCompletion(Class<?> c, Object data){
        // Classes are matched by simple name, so either branch runs only for the matching data
        // class.
        if(c.getSimpleName().equals(DLogin.class.getSimpleName())){
            mUser = DataManager.getInstance().getUniversalVars().getUser();
            PreferencesService.putString("UserName", mUser);
            // This stores the digested password, because mPasswd was replaced before the request
            // was sent.
            PreferencesService.putString("UserPassword", mPasswd);
            mHandler.sendEmptyMessage(MSG_LOGIN_SUCCESS);
        }
        if(c.getSimpleName().equals(DUserInfo.class.getSimpleName())){
            // userBean may be null; then the nickname part stays empty and the card number is sent
            // as "".
            BeanUserInfo userBean = DataManager.getInstance().getData(DUserInfo.class).getBean();
            String nickName = "";
            if(userBean != null){
                nickName = Base64.encodeBytes(userBean.getNickname().getBytes());
            }
            //用户信息获取完毕，开始推送信息注册
            if(AppConfig.XMPP_OPEN){
                // The XMPP resource is "1_" plus the device ID plus the Base64 nickname. For
                // example, with no user bean and device ID D, it is "1_D_".
                doLogin(mUser, mPasswd, "1_" + AndroidSystem.getDeviceID() + "_" + nickName);//nickname首先转码，然后放到最后,平台类型作为第一个字符
            }
            
            JSONObject jObj = new JSONObject();
            try {
                jObj.put("userName", DataManager.getInstance().getUniversalVars().getUser());//用户名
                jObj.put("deviceToken", JPushInterface.getRegistrationID(getApplicationContext()));//推送token
                jObj.put("deviceId", AndroidSystem.getDeviceID());//设备唯一标识
                jObj.put("appType", AppConfig.PLATFORM_TYPE);//平台类型
                jObj.put("caCard", userBean != null ? userBean.getCardNumber() : "");//卡号,没有用户信息时传空
                // Location is sent as "province,city,district", built from LocationUtils' static
                // fields.
                jObj.put("gps", LocationUtils.pProvince + "," + LocationUtils.pCity +"," + LocationUtils.pDistrict);//当前所在位置

                jObj.put("appIp", AndroidSystem.getIp());//本机IP
                jObj.put("mac", AndroidSystem.getMacAddress());//MAC地址
                jObj.put("serial", AndroidSystem.getSerialNumber(getApplicationContext()));//串号
                MsgPush.register(jObj.toString(), null, AppConfig.pushServerUrl);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void onDataLoaderError(Class<?> c, String opType,Integer id,String status, String message) {
        if(c.getSimpleName().equals(DLogin.class.getSimpleName())){
            try {
                // A numeric status goes into arg1; a non-numeric status leaves arg1 as
                // obtainMessage set it. Status "1" sends the localized login error text, and any
                // other status sends the server message. Any exception while building or sending
                // the message is swallowed.
                Message msg = mHandler.obtainMessage();
                msg.what = MSG_LOGIN_ERROR;
                try {
                    msg.arg1 = Integer.parseInt(status);
                } catch (NumberFormatException e) {
                }
                if("1".equals(status)){
                    msg.obj = mContext.getText(R.string.loginerror);
                }else{
                    msg.obj=message;
                }
                mHandler.sendMessage(msg);
            } catch (Exception e) {
            }
        }
        
    }

    public void onDataLoaderCannel(Class<?> c, String opType) {
        
    }
    
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_LOGIN_SUCCESS:
                mpDialog.cancel();
                // Login is complete, so user info is requested next; its completion arrives in
                // onDataSaveCompletion as DUserInfo and triggers the push registration.
                DataManager.getInstance().setData(this,"userInfo",DUserInfo.class, null,1,5000);
                String strMsg = getResources().getString(R.string.loginok);
                SanpingToast.show(strMsg);

                finish();
                break;
            case MSG_LOGIN_ERROR:
                mpDialog.cancel();
                String message = String.valueOf(msg.obj);
				// The message is compared as text: exactly "0693" shows the loginmax string, and
				// anything else, including the localized text sent for status "1", shows the
				// generic login error.
				if ("0693".equals(message)) {
						SanpingToast.show(getResources().getString(R.string.loginmax));
				} else {
                    SanpingToast.show(getResources().getString(R.string.loginerror));
 
				}
                break;
            default:
                break;
        }
    }
    
    /**
     * 配置皮肤
     */
    private void setSkin(){
    	LinearLayout ll =(LinearLayout)findViewById(R.id.ll);
    	ll.setBackgroundColor(SkinManager.getManager().getColor(R.color.bgcolor_1));
    	LinearLayout llTitle =(LinearLayout)findViewById(R.id.llTitle);
    	llTitle.setBackgroundDrawable(SkinManager.getManager().getImageDrawable(R.drawable.commen_head_titlebg));
    	ImageButton btnBack =(ImageButton)findViewById(R.id.absview_myorder_imgbtnBack);
		
    	btnBack.setBackgroundDrawable(SkinManager.getManager().getImageDrawable(R.drawable.commen_button_back));
    	TextView tvTitle=(TextView)findViewById(R.id.tvTitle);
    	tvTitle.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_2));
    	
    	ImageView imgIcon=(ImageView)findViewById(R.id.imgIcon);
    	imgIcon.setImageDrawable(SkinManager.getManager().getImageDrawable(R.drawable.pc_icon_login_1));
    	
    	// The starting checkbox image follows the stored AutoLogin flag, matching the toggle
    	// handling in onClick.
    	if(PreferencesService.getBoolean("AutoLogin")){
    		mAutoLogin.setBackgroundDrawable(SkinManager.getManager().getImageDrawable(R.drawable.pc_button_nosingle_yes));
		}else {
			mAutoLogin.setBackgroundDrawable(SkinManager.getManager().getImageDrawable(R.drawable.pc_button_nosingle));
		}
    	TextView tvAutoLogin=(TextView)findViewById(R.id.tvAutoLogin);
    	tvAutoLogin.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_6));
    	mTvLogin.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_6));
    	mFetchPsw.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_6));
    	mTvRegister.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_6));
    	
    	ImageView imgLogin=(ImageView)findViewById(R.id.imgLogin);
    	imgLogin.setImageDrawable(SkinManager.getManager().getImageDrawable(R.drawable.btn_bg_green));
    	
    	ImageView imgRegister=(ImageView)findViewById(R.id.imgRegister);
    	imgRegister.setImageDrawable(SkinManager.getManager().getImageDrawable(R.drawable.btn_bg_gray));
    }
    
    
    /**
	 * 发起登录请求
	 * 
	 * @param username
	 * @param psw
	 * @param resource
	 */
	protected void doLogin(final String username, final String psw, final String resource) {
		// Runs on the thread pool executor, so the network login can run in parallel with other
		// AsyncTasks; its result is handled back on the UI thread in onPostExecute.
		new AsyncTask<Void, Void, Boolean>() {
			protected Boolean doInBackground(Void... params) {
				boolean state = false;
				try {
					// An already authenticated connection counts as success without logging in
					// again.
					if(ConnectionUtils.getConnection().isAuthenticated()){
						return true;
					}
					// With no connection, no login is tried and the authenticated check below
					// returns false.
					if (ConnectionUtils.getConnection().isConnected()) {
						
						ConnectionUtils.getConnection().login(username, "111111", resource);//XMPP登录不使用用户密码
					}
					
					// The result is read from the connection after the attempt; any exception
					// leaves it false and is only logged.
					state = ConnectionUtils.getConnection().isAuthenticated();
				} catch (Exception e) {
					Log.e("login------",e.toString());
				}
				return state;
			}

			protected void onPostExecute(Boolean result) {
				
				if (result) {
					// On success the XMPPIQReceiverService is started and the cached DGroupInfo is
					// removed from DataManager.
					initServer();
					DataManager.getInstance().removeData(DGroupInfo.class);
					Toast.makeText(mContext, mContext.getString(R.string.xmpp_login_success), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(mContext, mContext.getString(R.string.xmpp_login_fail), Toast.LENGTH_SHORT).show();
				}
				super.onPostExecute(result);
			}

			protected void onPreExecute() {
				super.onPreExecute();
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

	}

    /**
     * Starts XMPPIQReceiverService with an explicit intent; it is called only after a successful
     * XMPP login.
     */
    private void initServer(){
		Intent server = new Intent(mContext,XMPPIQReceiverService.class);
		startService(server);
	}
    
}
