/*
 * Shows a login form, checks the entered name and password, hashes the password and submits a
 * "login" request through DataManager, with this dialog as the listener for the reply. A spinner
 * ProgressDialog shows while the request runs. On success both dialogs close, the
 * DialogClickListener gets code 1, the token and user id are copied into User and the DRM listener
 * is asked to retry; on an error only the spinner closes and a toast shows the reason. The
 * AutoLogin preference drives the checkbox image and decides whether the name and hashed password
 * are saved.
 */
package com.torsazo.ivideo.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torsazo.ivideo.R;
import com.torsazo.ivideo.baseframe.tools.DialogClickListener;
import com.torsazo.ivideo.commom.AndroidSystem;
import com.torsazo.ivideo.commom.PreferencesService;
import com.torsazo.ivideo.commom.StringUtil;
import com.torsazo.ivideo.data.User;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.SkinManager;
import com.torsazo.ivideo.datacore.baseclass.BaseSafeHandler;
import com.torsazo.ivideo.datacore.callback.OnDataManagerListener;
import com.torsazo.ivideo.datacore.datastructure.DLogin;
import com.torsazo.ivideo.drm.drminterface.IDrm;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginDialog extends Dialog implements View.OnClickListener,OnDataManagerListener{
	private Button btnLogin,btnCancel;
	private EditText userName,password;
	private ImageView mAutoLogin;
	private String mUser,mPasswd;
	private TextView toRegAc,quickRe;
	private IDrm.IDrmListenr mDrmListener;
	private ProgressDialog mpDialog; // dialog对象
	public static final int MSG_BASE = 589824;
	public static final int MSG_LOGIN_SUCCESS = MSG_BASE + 1;
	public static final int MSG_LOGIN_ERROR = MSG_BASE + 2;
	private BaseSafeHandler mHandler;
	Context mContext;
	IDrm.IDrmListenr drmListener;
	private int mWidthPixels;
	private String newUser;
	private String newPass;
	
	private DialogClickListener mListener;

	/**
	 * width sizes the window in onCreate. This constructor keeps the DRM listener that is told to
	 * retry after a successful login.
	 */
	public LoginDialog(Context context, int them, int width, IDrm.IDrmListenr l) {
		super(context, them);
		mWidthPixels = width;
		mContext = context;
		drmListener = l;
	}
	/**
	 * Both values are kept, but setSkin only fills the name field, and only when both are
	 * non-null.
	 */
	public LoginDialog(Context context, int them, int width, String username, String password) {
		super(context, them);
		mWidthPixels = width;
		mContext = context;
		newUser = username;
		newPass = password;
	}

	public LoginDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener, int width) {
		super(context, cancelable, cancelListener);
		mWidthPixels = width;
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_login);
		// Window width is 39/40 of the given width: 1080 px gives 1053 px. Height wraps the
		// content.
		getWindow().setLayout((mWidthPixels * 39) / 40, ViewGroup.LayoutParams.WRAP_CONTENT);
		userName=(EditText) findViewById(R.id.edUserName);
		password=(EditText) findViewById(R.id.edPassword);
		quickRe = (TextView)findViewById(R.id.toRegdialog);
		quickRe.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//字体下划线
		mAutoLogin=(ImageView) findViewById(R.id.chkAutoLogin);
		btnLogin=(Button) findViewById(R.id.btnOk);
		btnCancel=(Button) findViewById(R.id.btnCancel);
		// toRegAc binds the same view as quickRe above, so the underlined text is the one whose
		// clicks reach onClick.
		toRegAc = (TextView) findViewById(R.id.toRegdialog);
		toRegAc.setOnClickListener(this);
		btnLogin.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		mAutoLogin.setOnClickListener(this);
		setSkin();
	}

	private void setSkin() {
		if(newUser != null && newPass != null){
			userName.setText(newUser);
		}
		// The checkbox image mirrors the stored AutoLogin flag.
		if(PreferencesService.getBoolean("AutoLogin")){
			mAutoLogin.setBackgroundDrawable(SkinManager.getManager().getImageDrawable(R.drawable.pc_button_nosingle_yes));
		}else{
			mAutoLogin.setBackgroundDrawable(SkinManager.getManager().getImageDrawable(R.drawable.pc_button_nosingle));
		}		
	}
	public void onClick(View v) {
		// The listener is told before the dialog closes.
		if (v.getId()== R.id.btnCancel) {
			if(mListener != null){
				mListener.onCancelClick();
			}
			dismiss();
		
		}else if (v.getId()== mAutoLogin.getId()) {
			// The preference and the image flip together, so the flag read at login matches what
			// the user sees.
			if (!PreferencesService.getBoolean("AutoLogin")) {
				PreferencesService.putBoolean("AutoLogin", true);
				mAutoLogin.setBackgroundDrawable(SkinManager.getManager().getImageDrawable(R.drawable.pc_button_nosingle_yes));
			}else {
				PreferencesService.putBoolean("AutoLogin", false);
				mAutoLogin.setBackgroundDrawable(SkinManager.getManager().getImageDrawable(R.drawable.pc_button_nosingle));
			}
		
		}else if (v.getId()== R.id.btnOk) {
			Log.v("aaaa", "aaaa");
			mUser=userName.getText().toString();
			mPasswd = password.getText().toString();
			// The checks stop at the first failure: empty fields first, then the two length ranges
			// below. For example, a 3-character name with a valid password shows only the
			// name-length toast.
			if (mUser.length()==0||mPasswd.length()==0) {
				Toast.makeText(mContext, R.string.userpswnull, Toast.LENGTH_SHORT).show();
			} else if(mUser.length()< 4 || mUser.length() > 32) {
				// 用户名长度范围：4-32
				Toast.makeText(mContext, R.string.username_length, Toast.LENGTH_SHORT).show();
			} else if(mPasswd.length() < 6 || mPasswd.length() > 32) {
				// 密码长度范围：6-32
				Toast.makeText(mContext, R.string.pswlength, Toast.LENGTH_SHORT).show();
			}else {
			    // From here on mPasswd holds the digest, so both the saved preference and the
			    // request carry the digest, not the typed text.
			    mPasswd = StringUtil.digestPassword(mPasswd);
				if (PreferencesService.getBoolean("AutoLogin")) {
					// With AutoLogin on, the name and digest are saved before the server answers.
					PreferencesService.putBoolean("AutoLogin", true);
					PreferencesService.putString("UserName", mUser);
					PreferencesService.putString("UserPassword", mPasswd);
				}else {
					PreferencesService.putBoolean("AutoLogin", false);					
				}
				// The spinner is closed by one of the two reply callbacks below.
				mpDialog = new ProgressDialog(mContext);
		        mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		        String strTitle = mContext.getResources().getString(R.string.logintitle);
		        String strMsg = mContext.getResources().getString(R.string.logMsg);
		        mpDialog.setTitle(strTitle);
		        mpDialog.setMessage(strMsg);
		        mpDialog.setIndeterminate(false);
		        mpDialog.setCancelable(true);
		        mpDialog.show();
		        
				JSONObject vars = new JSONObject();				
				try {
					vars.put("user", mUser);
					vars.put("password", mPasswd);
					vars.put("protected", "1");
					vars.put("mode", AndroidSystem.getMode());
					vars.put("appVersion", AndroidSystem.getVersionCode(mContext));
					// The reply comes back through onDataSaveCompletion or onDataLoaderError on
					// this dialog.
					DataManager.getInstance().setData(this, "login", DLogin.class, vars);				
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}						
		}else if(v.getId() == R.id.toRegdialog){
			if(mListener != null){
				mListener.onOkClick(2);
			}
		}
	}

	@Override
	public void onDataSaveCompletion(Class<?> c, Object data) {
		// Replies are matched by simple class name, so only DLogin results act here.
		if (c.getSimpleName().equals(DLogin.class.getSimpleName())) {
			mpDialog.dismiss();
			dismiss();
			if(mListener != null){
				mListener.onOkClick(1);
			}
			
			Log.d("LoginDialog", "User is " + DataManager.getInstance().getUniversalVars().getUser());
			// 获取登录信息
			User.getInstance().setToken(DataManager.getInstance().getUniversalVars().getToken());
			User.getInstance().setUid(DataManager.getInstance().getUniversalVars().getUser());
			if (drmListener != null) 
				drmListener.onRetry();
			
		}
		
	}

	@Override
	public void onDataLoaderError(Class<?> c, String method, Integer msgCode, String name, String err) {
		if (c.getSimpleName().equals(DLogin.class.getSimpleName())) {
			String err1 = err;
			// A name of "1" replaces the server text with the local loginerror string. Any other
			// name shows err unchanged.
			if("1".equals(name)){
				err1 = (String) mContext.getText(R.string.loginerror);
				mpDialog.dismiss();
			} else {
				mpDialog.dismiss();
			}
			Toast.makeText(mContext, err1,Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onDataLoaderCannel(Class<?> c, String method) {
		
	}
	
	// 注册drm监听
	public void setLinster(IDrm.IDrmListenr drmListener) {
		// Replaces the DRM listener given to the constructor; it is called only after a successful
		// login.
		this.drmListener = drmListener;
	}
	
	/**
	 * Sets the receiver of onCancelClick and of onOkClick codes 1 (login succeeded) and 2
	 * (register link tapped).
	 */
	public void setLisner(DialogClickListener listener){
		mListener = listener;
	}
}
