/*
 * Runs a two-stage password reset in one dialog: stage one takes a phone number and an SMS code,
 * and stage two takes a new password twice. The two EditTexts and the Next/OK button serve both
 * stages. Whether mTvGetToken is visible tells every handler which stage is active. Requests go
 * out through DataManager.setData with this dialog as listener, and the replies come back in
 * onDataSaveCompletion or onDataLoaderError, matched by simple class name. The calls must run in
 * order: getToken stores mPhoneNum, verificateToken returns mKey and switches the stage, and
 * setPassword sends both.
 */
package com.torsazo.sanping.phone.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.torsazo.ivideo.commom.StringUtil;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.callback.OnDataManagerListener;
import com.torsazo.ivideo.datacore.datastructure.DUniversalDataLoader;
import com.torsazo.ivideo.datacore.datastructure.SDGetPhoneToken;
import com.torsazo.ivideo.datacore.datastructure.SDVerifyPhoneToken;
import com.torsazo.ivideo.widget.SanpingToast;
import com.torsazo.sanping.phone.R;

import org.json.JSONException;
import org.json.JSONObject;

public class FetchPswDlg extends Dialog implements View.OnClickListener,OnDataManagerListener{

	/**
	 * Screen width given to the three-argument constructor; onCreate sizes the window to 39/40 of
	 * it, so 1080 gives 1053 pixels.
	 */
	private int mWidthPixels;
	private Button mTvNextOrOk,mTvCancel;
	private EditText mEdtPhoneOrPsw,mEdtTokenOrNewPsw;
	private TextView mTvGetToken;
	/**
	 * mPhoneNum is captured when the get-code button is tapped and reused by the verify and
	 * set-password requests; mKey comes from the verify reply and goes out with setPassword.
	 */
	private String mPhoneNum,mKey;
	/**
	 * Only the three-argument constructor sets this; every validation toast reads its string
	 * resources through it.
	 */
	Context mContext;
	/**
	 * Set to true once the confirmation is as long as the first password, so exactly one mismatch
	 * toast appears when typing goes past that length.
	 */
	private boolean mShowPswHint = false;

	public FetchPswDlg(Context context) {
		super(context);
	}
	public FetchPswDlg(Context context,int theme,int widthpixels) {
		super(context, theme);
		this.mWidthPixels = widthpixels;
		this.mContext = context;
	}
	public FetchPswDlg(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fetch_psw_dialog);
        getWindow().setLayout(mWidthPixels*39/40, ViewGroup.LayoutParams.WRAP_CONTENT);
        mTvNextOrOk = (Button) findViewById(R.id.btn_next_ok);
        mTvCancel = (Button) findViewById(R.id.btnCancel);
        mTvNextOrOk.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);
        mEdtPhoneOrPsw = (EditText) findViewById(R.id.edt_phone_psw);
        mEdtTokenOrNewPsw = (EditText) findViewById(R.id.edt_token_newpsw);
        mTvGetToken = (TextView) findViewById(R.id.tv_token_btn);
        
        // Eleven characters in stage one, which matches the length testPhone requires; stage two
        // replaces this filter with a 32-character one.
        mEdtPhoneOrPsw.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        mTvGetToken.setOnClickListener(this);
		mEdtPhoneOrPsw.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
				public void onFocusChange(View v, boolean hasFocus) {
					// Validates on focus loss, choosing a phone check or a password check by the
					// current stage.
					if(!hasFocus){
						String strPhone = mEdtPhoneOrPsw.getText().toString();
						if(mTvGetToken.getVisibility() == View.VISIBLE ){
							testPhone(strPhone);
						}else{
							testPsw(strPhone);
						}
					}
				}
			});
		mEdtTokenOrNewPsw.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if(!hasFocus){
						// Only stage two is checked here, because in stage one this field holds
						// the SMS code.
						if(mTvGetToken.getVisibility() != View.VISIBLE ){
							String strPsw = mEdtTokenOrNewPsw.getText().toString();
							testPsw(strPsw);
						}
					}
				}
			});
		mEdtTokenOrNewPsw.addTextChangedListener(new TextWatcher(){
			@Override public void onTextChanged(CharSequence s, int start,int before, int count) {}
			@Override public void beforeTextChanged(CharSequence s, int start,int count, int after) {}
			@Override
				public void afterTextChanged(Editable e) {
					 // Example with an 8-character first password: typing the 8th character sets
					 // the flag and toasts if the texts differ, the 9th toasts once and clears the
					 // flag, and the 10th stays silent.
					 if(mTvGetToken.getVisibility()!= View.VISIBLE){
						String strPsw = mEdtPhoneOrPsw.getText().toString();
						if (e.length() > strPsw.length()) {
							//长度超出第一次输入的密码时,只提示一次
							if (mShowPswHint) {
								String strMsg = mContext.getResources().getString(R.string.pswnotsame);
								SanpingToast.show(strMsg);
								mShowPswHint = false;
							}
						} else {
							mShowPswHint = false;
						}
						if (e.length() == strPsw.length()) {
							mShowPswHint = true;
							//如果长度相等但内容不同
							if (!strPsw.equals(e.toString())) {
								String strMsg = mContext.getResources().getString(R.string.pswnotsame);
								SanpingToast.show(strMsg);
							}
						}
					}

				}
			});
	}
    
    /**
     * Passes only a non-empty string of exactly 11 characters; the characters themselves are not
     * checked to be digits. Shows a toast and returns false otherwise.
     */
    private boolean testPhone(String strPhone){
        if((StringUtil.isEmpty(strPhone)||strPhone.length() != 11)){
	        String strMsg = mContext.getResources().getString(R.string.phoneerror);
	        SanpingToast.show(strMsg);
	        return false;
        }
        return true;
    }
    
    /**
     * Accepts lengths 6 to 32 inclusive; empty and out-of-range input each show their own toast
     * and return false.
     */
    private boolean testPsw(String strPsw){
        if(StringUtil.isEmpty(strPsw)){
			String strMsg = mContext.getResources().getString(R.string.pswnull);
			SanpingToast.show(strMsg);
		}else if(strPsw.length() < 6 || strPsw.length() > 32){
			String strMsg = mContext.getResources().getString(R.string.pswlength);
			SanpingToast.show(strMsg);
		}
		else{
			return true;
		}
		return false;
    }
    
    
	@Override
	public void onClick(View v) {
		if(mTvNextOrOk.getId() == v.getId()){
			//第一阶段,校验手机验证码
			if(mTvGetToken.getVisibility() == View.VISIBLE){
				String token = mEdtTokenOrNewPsw.getText().toString();
				if(TextUtils.isEmpty(token)){
					//如果没有验证码.提示
					SanpingToast.show("请输入验证码");
				}else{
					//先判断手机号
					if(testPhone(mPhoneNum)){
						//手机号无误下一步
						JSONObject vars = new JSONObject();
						try {
							vars.put("phoneNumber", mPhoneNum);
							vars.put("token", token);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// The reply arrives in onDataSaveCompletion, which switches to stage two,
						// or in onDataLoaderError.
						DataManager.getInstance().setData(this, "verificateToken", SDVerifyPhoneToken.class,vars);
					}
				}
			}else {
				//第二部分,输入新密码和确认新密码
				String psw = mEdtPhoneOrPsw.getText().toString();
				String newPsw = mEdtTokenOrNewPsw.getText().toString();
				// Only the lower length bound is checked here; the 32-character upper bound is
				// enforced by the input filter set in stage two.
				if(TextUtils.isEmpty(psw)){
					SanpingToast.postShow("请输入密码");
				}else if(psw.length()<6){
					SanpingToast.postShow("密码少于6位");
				}else if(!psw.equals(newPsw)){
					SanpingToast.postShow("两次密码不一致");
				}else{
					//发送设置新密码请求
					JSONObject vars = new JSONObject();
					try {
						vars.put("phoneNumber",  mPhoneNum);
						// Sends the output of StringUtil.digestPassword instead of the typed text,
						// together with the key returned by verification.
						vars.put("newPassword",StringUtil.digestPassword(psw));
						vars.put("protected", "1");
						vars.put("key", mKey);
						DataManager.getInstance().setData(this, "setPassword", DUniversalDataLoader.class, vars);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}else if(mTvCancel.getId() == v.getId()){
			this.dismiss();
		}else if(mTvGetToken.getId() == v.getId()){
			//获取验证码
			mEdtPhoneOrPsw.clearFocus();
			mEdtTokenOrNewPsw.requestFocus();
			mPhoneNum = mEdtPhoneOrPsw.getText().toString();
			if(testPhone(mPhoneNum)){
				JSONObject vars = new JSONObject();
				try {
					vars.put("phoneNumber", mPhoneNum);
					vars.put("type", "4");
					DataManager.getInstance().setData(this, "getToken", SDGetPhoneToken.class, vars);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Stays disabled until the success handler starts the countdown, or an error
				// handler enables it again.
				mTvGetToken.setEnabled(false);
			}
		}
	}
	
	/**
	 * Seconds left before the get-code button is enabled again.
	 */
	private int mIntTimeout;
	/**
	 * Each message 0 lowers the count and reschedules itself one second later. From 60 the label
	 * shows 59 down to 0, and at -1 the original text returns and the button is enabled, about 61
	 * seconds in all.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == 0){
				mIntTimeout--;
				mTvGetToken.setText(mIntTimeout+"S...");
				if(mIntTimeout < 0){
					mTvGetToken.setText("获取验证码");
					mTvGetToken.setEnabled(true);
				}else{
					mHandler.sendEmptyMessageDelayed(0, 1000);
				}
			}
		}
	};

	@Override
	public void dismiss() {
		super.dismiss();
		// Drops pending ticks so the countdown stops updating views after the dialog closes.
		mHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onDataSaveCompletion(Class<?> cls, Object data) {
		if(cls.getSimpleName().equals(SDGetPhoneToken.class.getSimpleName())){
			String timeout = DataManager.getInstance().getData(SDGetPhoneToken.class).getResult();
			// Uses the server result as the countdown only if it is all digits; otherwise the
			// count is 60.
			if(!TextUtils.isEmpty(timeout) && TextUtils.isDigitsOnly(timeout)){
				mIntTimeout = Integer.valueOf(timeout);
			}else{
				mIntTimeout = 60;
			}
			mTvGetToken.setText(mIntTimeout + "S...");
			mTvGetToken.setEnabled(false);
			mHandler.sendEmptyMessageDelayed(0, 1000);
		}
		if(cls.getSimpleName().equals(SDVerifyPhoneToken.class.getSimpleName())){
			// Switching to stage two: hiding mTvGetToken flips every stage check, and both fields
			// are cleared and reconfigured as password fields.
			mKey = DataManager.getInstance().getData(SDVerifyPhoneToken.class).getKey();
			mEdtPhoneOrPsw.requestFocus();
			mTvNextOrOk.setText("确定");
			mEdtPhoneOrPsw.setHint(R.string.newpsw);
			mEdtTokenOrNewPsw.setHint(R.string.newpsw2);
			mEdtPhoneOrPsw.setText("");
			mEdtTokenOrNewPsw.setText("");
			// Allowed password characters are underscore, digits and ASCII letters, combined below
			// with a 32-character limit.
			String digits = "_0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
			mEdtPhoneOrPsw.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | 
					InputType.TYPE_CLASS_TEXT);
			mEdtTokenOrNewPsw.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | 
					InputType.TYPE_CLASS_TEXT);
			mTvGetToken.setVisibility(View.GONE);
			mEdtPhoneOrPsw.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32),
					DigitsKeyListener.getInstance(digits)});
			mEdtTokenOrNewPsw.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32),
					DigitsKeyListener.getInstance(digits)});
		}
		if(cls.getSimpleName().equals(DUniversalDataLoader.class.getSimpleName())){
			// On success the dialog closes and the "refreshuserinfo" broadcast goes out to any
			// registered receiver.
			SanpingToast.postShow("设置新密码成功");
			this.dismiss();
			//发送广播,刷新个人信息页面
			Intent it = new Intent("refreshuserinfo");
			this.getContext().sendBroadcast(it);
		}
	}

	@Override
	public void onDataLoaderError(Class<?> cls, String action, Integer what,
			String retName, String retVal) {
		if(cls.getSimpleName().equals(SDGetPhoneToken.class.getSimpleName())){
			
			// Result codes 1 to 4 each map to a message; any other code shows nothing, but the
			// button is still enabled again.
			if (retName.equals("1")) {
				SanpingToast.postShow("获取手机验证码失败!");
			} else if (retName.equals("2")) {
				SanpingToast.postShow("手机号已被注册!");
			} else if(retName.equals("3")){
				SanpingToast.postShow("用户名与手机号不匹配!");
			}else if(retName.equals("4")){
				SanpingToast.postShow("手机号未关联账号!");
			}
			mTvGetToken.setEnabled(true);
		}
		if(cls.getSimpleName().equals(SDVerifyPhoneToken.class.getSimpleName())){
			SanpingToast.postShow("验证码不正确,请重新输入!");
		}
		
		// A failed set-password also resets the get-code label and button and cancels any pending
		// countdown tick.
		if(cls.getSimpleName().equals(DUniversalDataLoader.class.getSimpleName())){
			SanpingToast.postShow("设置新密码失败" + retVal);
			mTvGetToken.setText("获取验证码");
			mTvGetToken.setEnabled(true);
			mHandler.removeMessages(0);
		}
	}

	/**
	 * Cancellation is ignored, so the dialog's state does not change.
	 */
	@Override
	public void onDataLoaderCannel(Class<?> cls, String method) {
		
	}

}
