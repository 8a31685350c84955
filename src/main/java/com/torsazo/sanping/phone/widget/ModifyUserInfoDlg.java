/*
 * Edits the current user's nickname, signature, birthday and sex, prefilled from the DUserInfo
 * bean held by DataManager. The two sex checkboxes act as a pair: tapping one sets the other to
 * the opposite state. Touching the birthday field opens a date picker whose choice is written back
 * as text. OK sends all four values as one "updateUserInfo" request. Completion shows a toast,
 * dismisses and broadcasts "refreshuserinfo"; an error only shows a toast.
 */
package com.torsazo.sanping.phone.widget;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;

import com.torsazo.ivideo.commom.DateUtil;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.beans.BeanUserInfo;
import com.torsazo.ivideo.datacore.callback.OnDataManagerListener;
import com.torsazo.ivideo.datacore.datastructure.DUniversalDataLoader;
import com.torsazo.ivideo.datacore.datastructure.DUserInfo;
import com.torsazo.ivideo.widget.SanpingToast;
import com.torsazo.sanping.phone.R;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

//修改个人信息
public class ModifyUserInfoDlg extends Dialog implements View.OnClickListener,
		OnDataManagerListener {

	private Button mTvOk;
	private Button mTvCancel;
	/**
	 * Taken from the display metrics unless a width is passed to the constructor.
	 */
	private int mWidthPixels;
	/**
	 * Every constructor sets this and mWidthPixels. The date picker in onCreate
	 * is built with it.
	 */
	private Context mContext;

	private CheckBox mChkMale;
	private CheckBox mChkFemale;
	private EditText mEdtNickName;
	private EditText mEdtSig;
	private EditText mEdtBirthday;
	private DatePickerDialog mDateDlg;

	/**
	 * monthOfYear is zero-based, hence the + 1; parts are not zero-padded, so 1990, 0, 5 becomes
	 * "1990-1-5".
	 */
	private DatePickerDialog.OnDateSetListener onDateSet = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int myyear, int monthOfYear,
				int dayOfMonth) {
			String date = myyear + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
			mEdtBirthday.setText(date);
		}
	};

	public ModifyUserInfoDlg(Context context) {
		super(context);
		mWidthPixels = context.getResources().getDisplayMetrics().widthPixels;
		mContext = context;
	}

	public ModifyUserInfoDlg(Context context, int theme, int width) {
		super(context, theme);
		mWidthPixels = width;
		mContext = context;
	}

	public ModifyUserInfoDlg(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		mWidthPixels = context.getResources().getDisplayMetrics().widthPixels;
		mContext = context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_userinfo_dialog);

		// Window width is 39/40 of mWidthPixels, e.g. 720 * 39 / 40 = 702.
		getWindow().setLayout(mWidthPixels * 39 / 40, android.view.WindowManager.LayoutParams.WRAP_CONTENT);

		mEdtNickName = (EditText) findViewById(R.id.edt_nickname);
		mEdtSig = (EditText) findViewById(R.id.edt_sig);
		mEdtBirthday = (EditText) findViewById(R.id.edt_birthday);
		mChkMale = (CheckBox) findViewById(R.id.chk_male);
		mChkFemale = (CheckBox) findViewById(R.id.chk_female);

		// Whichever state this box reaches after a tap, the other box takes the opposite, so one
		// tap never leaves both boxes ticked or both empty.
		mChkMale.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mChkMale.isChecked()) {
					mChkFemale.setChecked(false);
				} else {
					mChkFemale.setChecked(true);
				}
			}
		});
		mChkFemale.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mChkFemale.isChecked()) {
					mChkMale.setChecked(false);
				} else {
					mChkMale.setChecked(true);
				}
			}
		});

		mTvOk = (Button) findViewById(R.id.btnOk);
		mTvCancel = (Button) findViewById(R.id.btnCancel);
		mTvOk.setOnClickListener(this);
		mTvCancel.setOnClickListener(this);

		// Fields are prefilled from the user info already cached in DataManager.
		BeanUserInfo bean = DataManager.getInstance()
				.getData(DUserInfo.class).getBean();
		mEdtNickName.setText(bean.getNickname());
		mEdtSig.setText(bean.getPersonalitySignature());
		mEdtBirthday.setText(bean.getBirtaday());

		if (TextUtils.isEmpty(bean.getSex())) { // 默认选中男性
			mChkMale.setChecked(true);
		} else {
			// "female" ticks 女 and any other value 男, so exactly one box is ticked, as onClick
			// submits "male" whenever female is unchecked.
			if (bean.getSex().equals("female")) {
				mChkFemale.setChecked(true);
			} else {
				mChkMale.setChecked(true);
			}
		}

		// The picker always opens at 1990-10-01 whatever the field holds; Calendar.MONTH is
		// zero-based (October gives 9), matching what DatePickerDialog expects.
		Calendar mycalendar = Calendar.getInstance(Locale.CHINA);
		Date mydate = DateUtil.getDate("1990-10-01", "yyyy-MM-dd");
		mycalendar.setTime(mydate);
		int year = mycalendar.get(Calendar.YEAR);
		int month = mycalendar.get(Calendar.MONTH);
		int day = mycalendar.get(Calendar.DAY_OF_MONTH);
		mDateDlg = new DatePickerDialog(mContext, onDateSet, year, month, day);
		// onTouch runs for every touch event, not only taps; returning false lets the EditText
		// handle the touch as usual.
		mEdtBirthday.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				mDateDlg.show();
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (mTvOk.getId() == v.getId()) {
			String nick = mEdtNickName.getText().toString();
			String sig = mEdtSig.getText().toString();
			String birthday = mEdtBirthday.getText().toString();
			// Sex is "male" unless the female box is ticked.
			String sex = "male";
			if (mChkFemale.isChecked()) {
				sex = "female";
			}

			// Only the nickname is trimmed; signature and birthday are sent exactly as typed.
			nick = nick.trim();	
			updateInfo(nick, sex, birthday, sig);

		} else if (mTvCancel.getId() == v.getId()) {
			dismiss();
		}
	}

	/**
	 * Packs the four values into one JSON request; its outcome comes back through
	 * onDataSaveCompletion or onDataLoaderError.
	 */
	private void updateInfo(String nick, String sex, String birthday,
			String sig) {
		JSONObject vars = new JSONObject();
		try {
			vars.put("nickname", nick);
			vars.put("sex", sex);
			vars.put("birthday", birthday);
			vars.put("personalitySignature", sig);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		DataManager.getInstance().setData(this, "updateUserInfo",
				DUniversalDataLoader.class, vars);
	}

	@Override
	public void onDataSaveCompletion(Class<?> whom, Object what) {
		// Any DUniversalDataLoader completion for this listener counts as a successful update.
		if (whom.getSimpleName().equals(
				DUniversalDataLoader.class.getSimpleName())) {
			SanpingToast.show("修改成功");
			dismiss();
			Intent it = new Intent("refreshuserinfo");
			getContext().sendBroadcast(it);
		}
	}

	@Override
	public void onDataLoaderError(Class<?> whom, String method, Integer what,
			String errcode, String errmsg) {
		// errcode and errmsg are not shown; every failure gets the same toast.
		if (whom.getSimpleName().equals(
				DUniversalDataLoader.class.getSimpleName())) {
			SanpingToast.show("修改失败");
		}
	}

	/**
	 * Cancellation is ignored, leaving the dialog open.
	 */
	@Override
	public void onDataLoaderCannel(Class<?> whom, String method) {
	}

}
