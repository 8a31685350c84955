/*
 * Shows the about screen with the app version code and a feedback button, and keeps a hidden panel
 * for editing the backend host, port and extra variables. onCreate fills the panel fields from
 * PreferencesService. onBackDoorClick reveals the panel only after a fast run of taps. The OK
 * button saves the fields back, with empty ones replaced by string-resource defaults, and then
 * hides the panel again. The screen size is measured once in onCreate and passed to the feedback
 * dialog, and setSkin runs last, after every view it recolours has been inflated.
 */
package com.torsazo.sanping.phone.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsazo.ivideo.commom.PreferencesService;
import com.torsazo.ivideo.commom.StringUtil;
import com.torsazo.ivideo.datacore.SkinManager;
import com.torsazo.sanping.phone.R;
import com.torsazo.sanping.phone.widget.FeedBackDialog;

/**
 * 关于我们
 */
public class AboutUsActivity extends Activity implements View.OnClickListener {

	private int mWidthPixels; // 屏幕宽度
	private int mHeightPixels; // 屏幕高度
	private EditText mEdtIp; // 后台IP
	private EditText mEdtPort; // 后台端口
	private EditText mEdtOther;
	private Button mBtnOk; // 后台确定
	private LinearLayout mLlBackDoor;
	private TextView mTextVersion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
		setContentView(R.layout.about_us);
		// The width and height kept here are only used as sizing arguments for the FeedBackDialog
		// built in onClick.
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		mWidthPixels = outMetrics.widthPixels;
		mHeightPixels = outMetrics.heightPixels;

		ImageView btnBack = (ImageView) findViewById(R.id.imgbtnAboutUsBack);
		Button mBtnFedback = (Button) findViewById(R.id.btnAboutUsFedback);
		mLlBackDoor = (LinearLayout) findViewById(R.id.llBackDoor);
		btnBack.setOnClickListener(this);
		mBtnFedback.setOnClickListener(this);
		mEdtIp = (EditText) findViewById(R.id.edtAboutUsIp);
		// Each field is filled only when its saved value is non-empty. Otherwise the field keeps
		// whatever text the layout gives it.
		if (!StringUtil.isEmpty(PreferencesService.getString("backdoor.host"))) {
			mEdtIp.setText(PreferencesService.getString("backdoor.host"));
		}
		mEdtPort = (EditText) findViewById(R.id.edtAboutUsPort);
		if (!StringUtil.isEmpty(PreferencesService.getString("backdoor.port"))) {
			mEdtPort.setText(PreferencesService.getString("backdoor.port"));
		}
		mEdtOther = (EditText) findViewById(R.id.edtOther);
		if (!StringUtil.isEmpty(PreferencesService.getString("backdoor.vars"))) {
			mEdtOther.setText(PreferencesService.getString("backdoor.vars"));
		}
		mBtnOk = (Button) findViewById(R.id.btnAboutUsOk);
		mBtnOk.setOnClickListener(this);
		// The panel always starts hidden, whatever was saved. Only onBackDoorClick can make it
		// visible.
		mLlBackDoor.setVisibility(View.GONE);

		mTextVersion = (TextView) findViewById(R.id.tvAboutUsMsg);
		// With a versionCode of 12 this shows the version2 text followed by "(12)". If the package
		// lookup failed it shows "(0)".
		mTextVersion.setText(getText(R.string.version2)+"("+getAppVersionCode(this)+")");

	
		setSkin();
	}

	/**
	 * 获取应用版本号（内部识别号）
	 */
	private static int getAppVersionCode(Context context) {
		// Stays 0 when getPackageInfo throws, so the caller gets 0 instead of an exception.
		int versioncode = 0;
		try {
			// 获取软件版本号，对应AndroidManifest.xml下android:versionCode
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versioncode = pi.versionCode;
		} catch (Exception e) {
			Log.e("VersionInfo", "Exception", e);
		}
		return versioncode;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.imgbtnAboutUsBack) {
			finish();
		} else if (v.getId() == R.id.btnAboutUsOk) {
			String strIp = mEdtIp.getText().toString();
			String strPort = mEdtPort.getText().toString();
			String strOther = mEdtOther.getText().toString();
			// A cleared field is stored as its resource default rather than as an empty string.
			// This happens before any of the three keys is written.
			if (StringUtil.isEmpty(strIp)) {
				strIp = getString(R.string.default_ip);
			}
			if (StringUtil.isEmpty(strPort)) {
				strPort = getString(R.string.default_port);
			}
			if (StringUtil.isEmpty(strOther)) {
				strOther = getString(R.string.default_other);
			}
			PreferencesService.setValueById(this, "backdoor.host", strIp);
			PreferencesService.setValueById(this, "backdoor.port", strPort);
			PreferencesService.setValueById(this, "backdoor.vars", strOther);
			// The tap counter is not reset here, so one more tap within 500 ms of the last one
			// shows the panel again.
			_showBackDoor(false);
		} else if (v.getId() == R.id.btnAboutUsFedback) { // 用户反馈
			FeedBackDialog fb = new FeedBackDialog(this, R.style.mydialog, mWidthPixels, mHeightPixels);
			fb.setCanceledOnTouchOutside(true);
			fb.show();
		}
	}

	private void _showBackDoor(boolean isShow) {
		if (isShow) {
			mLlBackDoor.setVisibility(View.VISIBLE);
		} else {
			mLlBackDoor.setVisibility(View.GONE);
		}

	}

	/**
	 * The count of consecutive quick taps and the time of the previous tap. Both are used only by
	 * onBackDoorClick.
	 */
	private int times = 0;
	private long lastCilck = 0;

	/**
	 * A tap more than 500 ms after the previous one resets the count to 0, and each faster tap
	 * adds one. The panel opens once times reaches 31. That is the 32nd tap of an unbroken fast
	 * run: one resetting tap plus 31 quick ones.
	 */
	public void onBackDoorClick(View view) {
		// 还原计数器
		if (System.currentTimeMillis() - lastCilck > 500) {
			times = 0;
		} else {
			times++;
		}
		lastCilck = System.currentTimeMillis();
		// 判断计数器状态
		if (times > 30) {
			_showBackDoor(true);
		}
	}

	/**
	 * 设置皮肤
	 */
	private void setSkin() {
		((LinearLayout) findViewById(R.id.ll)).setBackgroundColor(SkinManager.getManager().getColor(R.color.bgcolor_1));
		((TextView) findViewById(R.id.tvAboutUsMsg2)).setTextColor(SkinManager.getManager().getColor(R.color.textcolor_4));
		((LinearLayout) findViewById(R.id.llTitle)).setBackgroundDrawable(SkinManager.getManager().getImageDrawable(
				R.drawable.commen_head_titlebg));
		( (ImageButton) findViewById(R.id.imgbtnAboutUsBack)).setBackgroundDrawable(SkinManager.getManager().getImageDrawable(
				R.drawable.commen_button_back));

		((Button) findViewById(R.id.btnAboutUsFedback)).setBackgroundDrawable(SkinManager.getManager().getImageDrawable(
								R.drawable.pc_icon_feedback_1));
		((Button) findViewById(R.id.btnAboutUsFedback)).setTextColor(SkinManager.getManager().getColor(R.color.textcolor_6));
		((TextView) findViewById(R.id.tvAboutUsTitle)).setTextColor(SkinManager.getManager().getColor(R.color.textcolor_2));
		((ImageView) findViewById(R.id.imgAboutUsIcon)).setImageDrawable(SkinManager.getManager().getImageDrawable(
				R.drawable.pc_icon_feedback_1));		
		((TextView) findViewById(R.id.tvAboutUsMsg)).setTextColor(SkinManager.getManager().getColor(R.color.textcolor_4));

		
	}

}
