/*
 * First step of changing the account phone number. It shows the current number from the stored
 * user info, requests an SMS code for it and sends the typed code for checking. Requests go
 * through DataManager with this dialog as the listener, so the results come back in
 * onDataSaveCompletion or onDataLoaderError. A code request disables the get-code link, and a
 * Handler counts down once per second until the link is enabled again. A successful check opens
 * ModifyPhone2Dlg and closes this dialog.
 */
package com.torsazo.sanping.phone.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.beans.BeanUserInfo;
import com.torsazo.ivideo.datacore.callback.OnDataManagerListener;
import com.torsazo.ivideo.datacore.datastructure.DUserInfo;
import com.torsazo.ivideo.datacore.datastructure.SDGetPhoneToken;
import com.torsazo.ivideo.datacore.datastructure.SDVerifyPhoneToken;
import com.torsazo.ivideo.widget.SanpingToast;
import com.torsazo.sanping.phone.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPhone1Dlg extends Dialog implements
		android.view.View.OnClickListener ,OnDataManagerListener{
	/**
	 * Set only by the three-argument constructor; it is used to create the next-step dialog.
	 */
	private Context mCtx;
	private int mWidthPixels;
	private Button mTvOk;
	private Button mTvCancel;

	private TextView mTvOldPhoneNum;
	private EditText mEdtToken;

	private TextView mTvGetToken;

	/**
	 * Seconds left before a new code can be requested; mHandler decrements it.
	 */
	private int mIntTimeout;

	public ModifyPhone1Dlg(Context context) {
		super(context);
	}

	public ModifyPhone1Dlg(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public ModifyPhone1Dlg(Context context, int theme, int widthPixels) {
		super(context, theme);
		mWidthPixels = widthPixels;
		mCtx = context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_phone_1_dialog);
		getWindow().setLayout((mWidthPixels * 39) / 40,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mTvOk = (Button) findViewById(R.id.btnOk);
		mTvCancel = (Button) findViewById(R.id.btnCancel);
		mTvOk.setOnClickListener(this);
		mTvCancel.setOnClickListener(this);

		mTvOldPhoneNum = (TextView) this.findViewById(R.id.tv_phonenum);
		mEdtToken = (EditText) this.findViewById(R.id.etDlgToken);

		mTvGetToken = (TextView) this.findViewById(R.id.tv_token_btn);

		// The current phone number is read from the cached user info, which must already be
		// loaded.
		BeanUserInfo info = DataManager.getInstance()
				.getData(DUserInfo.class).getBean();
		mTvOldPhoneNum.setText(info.getPhoneNumber());

		mTvGetToken.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		//修改手机号用户变更验证
		if (mTvOk.getId() == v.getId()) {
			String token = mEdtToken.getText().toString();
			String phone = mTvOldPhoneNum.getText().toString();
			// An empty code shows a prompt and sends nothing.
			if(TextUtils.isEmpty(token)){
				SanpingToast.show("请输入验证码");
			}else{
				JSONObject o1 = new JSONObject();
				try {
					o1.put("phoneNumber", phone);
					o1.put("token", token);
				} catch ( JSONException e) {
					e.printStackTrace();
				}
				// Sends the number and the code; the reply arrives as an SDVerifyPhoneToken
				// callback.
				DataManager.getInstance().setData(this, "verificateToken", SDVerifyPhoneToken.class, o1);
			}
		} else if (mTvCancel.getId() == v.getId()) {
			this.dismiss();
		} else if (mTvGetToken.getId() == v.getId()) {
			String phoneNum = mTvOldPhoneNum.getText().toString();
			if(!TextUtils.isEmpty( phoneNum)){
				JSONObject o = new JSONObject();
				try {
					o.put("phoneNumber", phoneNum);
					o.put("type", "2");
					DataManager.getInstance().setData(this, "getToken", SDGetPhoneToken.class, o);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Disabled at once so that repeated taps send no further requests; it is enabled
				// again when the countdown ends or when the request fails.
				mTvGetToken.setEnabled(false);
			}
		}
	}
	
	/**
	 * Countdown loop: each message decrements the counter, shows it and posts the next message a
	 * second later. When the counter drops below zero, the label is restored and the link enabled.
	 * Starting from 3, the link shows 3S..., 2S..., 1S... and 0S..., and the fourth tick restores
	 * the label.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == 0){
				mIntTimeout--;
				mTvGetToken.setText(mIntTimeout+"S...");
				if(mIntTimeout<0){
					mTvGetToken.setText("获取验证码");
					mTvGetToken.setEnabled(true);
				}else{
					mHandler.sendEmptyMessageDelayed(0, 1000);
				}
			}
		}
	};

	/**
	 * Clearing pending messages on dismissal stops the countdown from updating the views of a
	 * closed dialog.
	 */
	@Override
	public void dismiss() {
		super.dismiss();
		mHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onDataSaveCompletion(Class<?> c, Object obj) {
		// Callbacks are matched by the class's simple name. The countdown length is the server
		// result when it is all digits, and 60 seconds otherwise.
		if(c.getSimpleName().equals(SDGetPhoneToken.class.getSimpleName())){
			String ms = DataManager.getInstance().getData(SDGetPhoneToken.class).getResult();
			if(!TextUtils.isEmpty(ms) && TextUtils.isDigitsOnly(ms)){
				mIntTimeout = Integer.valueOf(ms);
			}else{
				mIntTimeout = 60;
			}
			mTvGetToken.setText(mIntTimeout+"S...");
			mTvGetToken.setEnabled(false);
			mHandler.sendEmptyMessageDelayed(0, 1000);
		}
		// Code accepted: the next dialog opens with the same width, and dismissing this one also
		// stops any running countdown.
		if(c.getSimpleName().equals(SDVerifyPhoneToken.class.getSimpleName())){
//			验证成功进入下一个界面修改
			ModifyPhone2Dlg d  = new ModifyPhone2Dlg(mCtx, R.style.mydialog, mWidthPixels);
			d.show();
			ModifyPhone1Dlg.this.dismiss();
		}
	}

	@Override
	public void onDataLoaderError(Class<?> c, String method, Integer what,
			String status, String message) {
		// Status codes 1 to 4 each show their own message; any other status shows no message but
		// still enables the link again.
		if(c.getSimpleName().equals(SDGetPhoneToken.class.getSimpleName())){
				if(status.equals("1")){
					SanpingToast.postShow("获取手机验证码失败!");
				}else if(status.equals("2")){
					SanpingToast.postShow("手机号已被注册!");
				}else if(status.equals("3")){
					SanpingToast.postShow("用户名与手机号不匹配!");
				}else if(status.equals("4")){
					SanpingToast.postShow("手机号未关联账号!");
				}
				mTvGetToken.setEnabled(true);
		}
		// A failed check only shows a message; the typed code stays in place for editing.
		if(c.getSimpleName().equals(SDVerifyPhoneToken.class.getSimpleName())){
			SanpingToast.postShow("验证码不正确,请重新输入!");
		}
	}

	/**
	 * Cancellation does nothing, so the get-code link keeps whatever enabled state it has.
	 */
	@Override
	public void onDataLoaderCannel(Class<?> c, String method) {
		
	}

}
