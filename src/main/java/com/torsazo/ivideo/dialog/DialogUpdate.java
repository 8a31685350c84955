/*
 * Shows the pending update from the DUpdateInfo data held by DataManager and lets the user accept
 * or decline it. Accepting opens DialogUpdateProgressActivity with the notification id taken from
 * the launching intent, or UPDATE_NOTICE_ID when none was passed, and closes this screen.
 * Declining, by button or back key, goes through cancel(), whose effect depends on whether the
 * update is forced.
 */
package com.torsazo.ivideo.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torsazo.ivideo.R;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.beans.BeanUpdateInfo;
import com.torsazo.ivideo.datacore.datastructure.DUpdateInfo;
import com.torsazo.ivideo.notification.NotifyItem;
import com.torsazo.sanping.phone.ui.ActivityTaskManager;
import com.torsazo.sanping.phone.ui.activity.DialogUpdateProgressActivity;

/**
 * 升级提示（以对话框样式显示的Activity，action com.torsazo.ivideo.dialog.DialogUpdate）：
 * 显示DataManager中DUpdateInfo的新版本，确定后由DialogUpdateProgressActivity下载安装包。
 * 强制升级（flag为"1"）时没有取消按钮，返回即退出应用。
 */
public class DialogUpdate extends Activity implements View.OnClickListener {

	/** 升级通知的id，安装通知沿用它以替换升级通知 */
	private static final int UPDATE_NOTICE_ID = 0xFFFFF0;

	private Button mBtnOk;

	private Button mBtnCancel;

	/**
	 * True when the update flag is "1"; onCreate uses it to hide the cancel row and cancel uses it
	 * to choose between exiting the app and continuing.
	 */
	private boolean mForce;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_alert_dialog_share);
		// Touching outside does not dismiss, so the only ways out are the two buttons and the back
		// key.
		setFinishOnTouchOutside(false);
		BeanUpdateInfo bean = DataManager.getInstance().getData(DUpdateInfo.class).getBean();
		mForce = "1".equals(bean.getFlag());
		TextView tvMsg = (TextView) findViewById(R.id.tvMessage);
		tvMsg.setText(getString(R.string.find_update) + "\n" + bean.getAppName() + " " + bean.getVersionName());
		mBtnOk = (Button) findViewById(R.id.btnOK);
		mBtnOk.setOnClickListener(this);
		mBtnCancel = (Button) findViewById(R.id.btnCancel);
		mBtnCancel.setOnClickListener(this);
		if (mForce) {
			findViewById(R.id.llCancel).setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == mBtnOk.getId()) {
			Intent it = new Intent(this, DialogUpdateProgressActivity.class);
			// Forwards the notification id under the NotifyItem simple-name key so the progress
			// screen receives the same id.
			it.putExtra(NotifyItem.class.getSimpleName(),
					getIntent().getIntExtra(NotifyItem.class.getSimpleName(), UPDATE_NOTICE_ID));
			startActivity(it);
			finish();
		} else if (v.getId() == mBtnCancel.getId()) {
			cancel();
		}
	}

	@Override
	public void onBackPressed() {
		cancel();
	}

	/**
	 * 不升级：强制升级时关闭所有界面，否则记下本次不再提示升级，重新启动进入首页
	 */
	private void cancel() {
		// finish runs first in both branches; the non-forced path caches updateFlag as true and
		// then opens the main screen by its action.
		finish();
		if (mForce) {
			ActivityTaskManager.getInstance().closeAllActivity();
		} else {
			DataManager.getInstance().setCacheData("updateFlag", true);
			startActivity(new Intent("com.torsazo.sanping.MAIN"));
		}
	}
}
