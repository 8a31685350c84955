/*
 * Changes the account's phone number through three server requests chained by DataManager
 * callbacks. Tapping the code button requests an SMS code for the typed number, OK submits that
 * code, and a successful verification sends the update. mPhoneNum is captured only when a code is
 * requested, so the verify and update requests reuse that number even if the field was edited
 * afterwards. mHandler runs a once-per-second resend countdown on the code button, and dismiss
 * clears its pending ticks. A successful update broadcasts "refreshuserinfo".
 */
package com.torsazo.sanping.phone.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.callback.OnDataManagerListener;
import com.torsazo.ivideo.datacore.datastructure.DUniversalDataLoader;
import com.torsazo.ivideo.datacore.datastructure.SDGetPhoneToken;
import com.torsazo.ivideo.datacore.datastructure.SDVerifyPhoneToken;
import com.torsazo.ivideo.widget.SanpingToast;
import com.torsazo.sanping.phone.R;

import org.json.JSONException;
import org.json.JSONObject;

// 修改手机号
public class ModifyPhone2Dlg extends Dialog implements View.OnClickListener,
		OnDataManagerListener {
	private Button mTvOk;
	private Button mTvCancel;

	/**
	 * Set only by the (Context, int, int) constructor; onCreate sizes the window from it.
	 */
	private int mWidthPixels;
	/**
	 * Seconds left before another code may be requested; set in onDataSaveCompletion and
	 * decremented by mHandler.
	 */
	private int mIntTimeout;
	private EditText mEdtPhone;
	private TextView mTvGetToken;
	private EditText mEdtToken;

	/**
	 * Captured when a code is requested and reused by the verify and update requests; still null
	 * if OK is tapped before any code was requested.
	 */
	private String mPhoneNum;

	public ModifyPhone2Dlg(Context context) {
		super(context);
	}

	public ModifyPhone2Dlg(Context context, int theme, int width) {
		super(context, theme);
		mWidthPixels = width;
	}

	public ModifyPhone2Dlg(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_phone_2_dialog);

		// Multiplying before dividing keeps integer precision, e.g. 1080 * 39 / 40 = 1053 pixels
		// wide.
		getWindow().setLayout(mWidthPixels * 39 / 40,
				android.view.WindowManager.LayoutParams.WRAP_CONTENT);

		mTvOk = (Button) findViewById(R.id.btnOk);
		mTvCancel = (Button) findViewById(R.id.btnCancel);
		mTvOk.setOnClickListener(this);
		mTvCancel.setOnClickListener(this);

		mEdtPhone = (EditText) findViewById(R.id.edt_newphone);
		mEdtToken = (EditText) findViewById(R.id.etDlgToken);
		mTvGetToken = (TextView) findViewById(R.id.tv_token_btn);
		mTvGetToken.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (mTvOk.getId() == v.getId()) {
			String token = mEdtToken.getText().toString();

			// An empty code is rejected locally with a toast and no request is sent.
			if (TextUtils.isEmpty(token)) {
				SanpingToast.show("请输入验证码");
			} else {
				JSONObject vars = new JSONObject();
				try {
					vars.put("phoneNumber", mPhoneNum);
					vars.put("token", token);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The result arrives in onDataSaveCompletion tagged SDVerifyPhoneToken, which then
				// sends the update request.
				DataManager.getInstance().setData(this, "verificateToken",
						SDVerifyPhoneToken.class, vars);
			}
		} else if (mTvCancel.getId() == v.getId()) {
			dismiss();
		} else if (mTvGetToken.getId() == v.getId()) {
			// 获取验证码
			mPhoneNum = mEdtPhone.getText().toString();

			// 1. 检查手机号合法性
			if (TextUtils.isEmpty(mPhoneNum)) {
				SanpingToast.show("请输入新手机号");
			} else {
				// Only the length is checked, not the digits, e.g. a 10-character entry is
				// rejected before any request.
				if (mPhoneNum.length() != 11) {
					SanpingToast.show("手机号码不正确");
				} else {
					JSONObject vars = new JSONObject();
					try {
						vars.put("phoneNumber", mPhoneNum);
						vars.put("type", "3");
						DataManager.getInstance().setData(this, "getToken",
								SDGetPhoneToken.class, vars);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// Disabled at once so repeated taps send no duplicate requests; it is
					// re-enabled by the countdown's end or by an error callback.
					mTvGetToken.setEnabled(false);
				}
			}

		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// Dropping queued ticks stops the countdown from rescheduling itself after the dialog is
		// gone.
		mHandler.removeCallbacksAndMessages(null);
	}

	// 验证码倒计时
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Each tick decrements and re-posts itself one second later. From 60 the label runs
			// 59S... down to 0S...; the next tick reaches -1, restores the label and re-enables
			// the button, so 61 ticks pass in all.
			if (msg.what == 0) {
				mIntTimeout--;
				mTvGetToken.setText(String.valueOf(mIntTimeout) + "S...");
				if (mIntTimeout < 0) {
					mTvGetToken.setText("获取验证码");
					mTvGetToken.setEnabled(true);
				} else {
					mHandler.sendEmptyMessageDelayed(0, 1000);
				}
			}
		};
	};

	@Override
	public void onDataSaveCompletion(Class<?> whom, Object what) {
		// 获取验证码成功
		if (whom.getSimpleName().equals(SDGetPhoneToken.class.getSimpleName())) {
			String timeout = DataManager.getInstance()
					.getData(SDGetPhoneToken.class).getResult();
			// A digits-only result sets the countdown, e.g. "120" gives 120 seconds; null, empty
			// or non-digit text falls back to 60.
			if (!TextUtils.isEmpty(timeout) && TextUtils.isDigitsOnly(timeout)) {
				mIntTimeout = Integer.valueOf(timeout);
			} else {
				mIntTimeout = 60;
			}
			mTvGetToken.setText(String.valueOf(mIntTimeout) + "S...");
			mTvGetToken.setEnabled(false);
			mHandler.sendEmptyMessageDelayed(0, 1000);
		}

		// 验证码验证成功
		if (whom.getSimpleName().equals(
				SDVerifyPhoneToken.class.getSimpleName())) {
			// A successful verification chains straight into the phone update, using the number
			// captured when the code was requested.
			JSONObject vars = new JSONObject();
			try {
				vars.put("phoneNumber", mPhoneNum);
				DataManager.getInstance().setData(this, "updatePhoneNumber",
						DUniversalDataLoader.class, vars);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// 更新手机号成功
		if (whom.getSimpleName().equals(
				DUniversalDataLoader.class.getSimpleName())) {
			SanpingToast.postShow("修改成功");
			dismiss();
			Intent it = new Intent("refreshuserinfo");
			getContext().sendBroadcast(it);
		}
	}

	@Override
	public void onDataLoaderError(Class<?> whom, String method, Integer what,
			String errcode, String errmsg) {
		if (whom.getSimpleName().equals(SDGetPhoneToken.class.getSimpleName())) {
			// Unlisted error codes show no toast, but the button is still re-enabled so the user
			// can retry.
			if (errcode.equals("1")) {
				SanpingToast.postShow("获取手机验证码失败!");
			} else if (errcode.equals("2")) {
				SanpingToast.postShow("手机号已被注册!");

			} else if (errcode.equals("3")) {
				SanpingToast.postShow("用户名与手机号不匹配!");

			} else if (errcode.equals("4")) {
				SanpingToast.postShow("手机号未关联账号!");

			}
			mTvGetToken.setEnabled(true);
		}

		if (whom.getSimpleName().equals(
				SDVerifyPhoneToken.class.getSimpleName())) {
			// Nothing is reset, so the user can type the code again and resubmit.
			SanpingToast.postShow("验证码不正确,请重新输入!");

		}

		// 更新手机接口出错
		if (whom.getSimpleName().equals(
				DUniversalDataLoader.class.getSimpleName())) {

			// A failed update resets the code button and stops any countdown, so a new code must
			// be requested.
			SanpingToast.postShow("修改失败" + errmsg);
			mTvGetToken.setText("获取验证码");
			mTvGetToken.setEnabled(true);
			mHandler.removeMessages(0);
		}
	}

	@Override
	public void onDataLoaderCannel(Class<?> whom, String method) {
	}
}
