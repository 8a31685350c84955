/*
 * Collects a user name and a password typed twice, checks them locally and submits a register
 * request through DataManager, with this dialog as the callback listener. The result arrives in
 * onDataSaveCompletion or onDataLoaderError. On success this dialog closes and RegSucessDlg opens
 * at the same width. Cancel only closes the dialog.
 */
package com.torsazo.sanping.phone.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.torsazo.ivideo.commom.StringUtil;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.callback.OnDataManagerListener;
import com.torsazo.ivideo.datacore.datastructure.DUniversalDataLoader;
import com.torsazo.ivideo.widget.SanpingToast;
import com.torsazo.sanping.phone.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户注册：用户名、密码和确认密码，提交register。成功后打开RegSucessDlg（可继续关联账号）。
 */
public class RegisterDialog extends Dialog implements View.OnClickListener, OnDataManagerListener {

	private Context mContext;
	private int mWidthPixels;
	private boolean mCanceledOnTouchOutside;

	private EditText mEdtName;
	private EditText mEdtPsw;
	private EditText mEdtPsw2;
	private Button mOk;
	private Button mCancel;

	public RegisterDialog(Context context, int theme, int widthPixels) {
		this(context, theme, widthPixels, false);
	}

	/**
	 * canceledOnTouchOutside lets a touch outside the dialog close it.
	 */
	public RegisterDialog(Context context, int theme, int widthPixels, boolean canceledOnTouchOutside) {
		super(context, theme);
		mContext = context;
		mWidthPixels = widthPixels;
		mCanceledOnTouchOutside = canceledOnTouchOutside;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_dialog);
		// The window takes 39/40 of the given width, for example 1080 px gives 1053 px, and its
		// height wraps the content.
		getWindow().setLayout(mWidthPixels * 39 / 40, ViewGroup.LayoutParams.WRAP_CONTENT);
		setCanceledOnTouchOutside(mCanceledOnTouchOutside);
		mEdtName = (EditText) findViewById(R.id.edtName);
		mEdtPsw = (EditText) findViewById(R.id.edtPsw);
		mEdtPsw2 = (EditText) findViewById(R.id.etDlgCPNewPsw2);
		mOk = (Button) findViewById(R.id.btnOk);
		mCancel = (Button) findViewById(R.id.btnCancel);
		mOk.setOnClickListener(this);
		mCancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == mOk) {
			// Only the name is trimmed; the passwords are compared exactly as typed, so spaces
			// count.
			String name = mEdtName.getText().toString().trim();
			String psw = mEdtPsw.getText().toString();
			String psw2 = mEdtPsw2.getText().toString();
			// The checks run in a fixed order and stop at the first failure with one toast: empty
			// name, either password empty, passwords differing, then length.
			if (TextUtils.isEmpty(name)) {
				SanpingToast.show(mContext.getString(R.string.accountid_null));
				return;
			}
			if (psw.length() == 0 || psw2.length() == 0) {
				SanpingToast.show(mContext.getString(R.string.pswnull));
				return;
			}
			if (!psw.equals(psw2)) {
				SanpingToast.show(mContext.getString(R.string.pswnotsame));
				return;
			}
			// Same 6 to 32 character rule as a password change.
			if (psw.length() < 6 || psw.length() > 32) {
				SanpingToast.show(mContext.getString(R.string.pswlength));
				return;
			}
			JSONObject vars = new JSONObject();
			try {
				vars.put("user", name);
				// The password goes through StringUtil.digestPassword before it is put in the
				// request, and "protected" is sent as the string "1".
				vars.put("password", StringUtil.digestPassword(psw));
				vars.put("protected", "1");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The call returns at once; the outcome comes back through the listener methods below.
			DataManager.getInstance().setData(this, DUniversalDataLoader.REGISTER,
					DUniversalDataLoader.class, vars);
		} else if (v == mCancel) {
			cancel();
		}
	}

	@Override
	public void onDataSaveCompletion(Class<?> cls, Object data) {
		// Only the simple class name is compared, so any DUniversalDataLoader completion delivered
		// to this dialog is treated as a successful registration.
		if (cls.getSimpleName().equals(DUniversalDataLoader.class.getSimpleName())) {
			dismiss();
			new RegSucessDlg(mContext, R.style.mydialog, mWidthPixels).show();
		}
	}

	@Override
	public void onDataLoaderError(Class<?> cls, String method, Integer what, String status,
			String msg) {
		if (cls.getSimpleName().equals(DUniversalDataLoader.class.getSimpleName())) {
			// A blank server message falls back to a fixed failure text.
			SanpingToast.show(TextUtils.isEmpty(msg) ? "注册失败" : msg);
		}
	}

	@Override
	public void onDataLoaderCannel(Class<?> cls, String method) {
	}
}
