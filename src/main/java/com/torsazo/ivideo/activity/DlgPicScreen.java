/*
 * Shows the found set-top boxes in one row and saves the tapped box as the one to control. A
 * Handler tick runs every second, redrawing from the manager's live list and counting mTime down.
 * The dismiss override removes the tick, so both a selection and the timeout stop further
 * callbacks.
 */
package com.torsazo.ivideo.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsazo.ivideo.R;
import com.torsazo.ivideo.adapter.DlgSTBGateAdapter;
import com.torsazo.ivideo.commom.PreferencesService;
import com.torsazo.ivideo.commom.UITool;
import com.torsazo.ivideo.datacore.SkinManager;
import com.torsazo.ivideo.stb.DlnaDeviceInfo;
import com.torsazo.ivideo.stb.DlnaDeviceManager;

/**
 * 选择要遥控的机顶盒。打开后由调用方发起匹配，找到的机顶盒每秒刷新到列表中；
 * 选中一个即保存其地址并关闭，20秒无操作自动关闭。
 * mode为6（画中画弹层）时不显示"记住选择"勾选框。
 */
public class DlgPicScreen extends Dialog {

	private Context mContext;
	private int mMode;
	private GridView mGvMembers;
	private CheckBox mCheckBox;
	private DlgSTBGateAdapter mStbAdapter;

	/** 剩余秒数，到0时关闭 */
	private int mTime = 20;
	private Handler mHandler = new Handler();

	public DlgPicScreen(Context context, int theme, int mode) {
		super(context, theme);
		mContext = context;
		mMode = mode;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_sharescreen);
		TextView title = (TextView) findViewById(R.id.tv_default_title);
		title.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_4));
		title.setBackgroundDrawable(SkinManager.getManager().getImageDrawable(
				R.drawable.play_family_triangle_selected));
		mCheckBox = (CheckBox) findViewById(R.id.dlg_check);
		// Mode 6 hides the checkbox row, and the click handler skips writing stb_remind for the
		// same mode, so the hidden checkbox is never read.
		findViewById(R.id.dlgCheckContainer).setVisibility(mMode == 6 ? View.GONE : View.VISIBLE);
		mGvMembers = (GridView) findViewById(R.id.gv_body_family_members);
		mStbAdapter = new DlgSTBGateAdapter(mContext);
		mGvMembers.setAdapter(mStbAdapter);
		mGvMembers.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				DlnaDeviceInfo item = (DlnaDeviceInfo) mStbAdapter.getItem(position);
				// The box is stored by IP, the same key DlgSTBGateAdapter compares to pick the
				// highlighted icon.
				PreferencesService.putString("stb_ip", item.getIp());
				if (mMode != 6) {
					PreferencesService.putBoolean("stb_remind", mCheckBox.isChecked());
				}
				DlnaDeviceManager.getInstance().setmSelectedDevice(item);
				dismiss();
			}
		});
		refresh();
		// With mTime at 20, tick n leaves 20 − n, so refresh runs on ticks 1 to 19 and tick 20
		// dismisses, about 20 seconds after creation.
		mHandler.postDelayed(tick, 1000);
	}

	@Override
	public void dismiss() {
		mHandler.removeCallbacks(tick);
		super.dismiss();
	}

	/**
	 * One column of 120dp per box, so all boxes sit in a single row.
	 */
	private void refresh() {
		mStbAdapter.notifyDataSetChanged();
		mGvMembers.setNumColumns(mStbAdapter.getCount());
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mGvMembers.getLayoutParams();
		// Three boxes give 3 columns and a width of 360dp converted to pixels; no boxes give a
		// width of 0.
		params.width = mStbAdapter.getCount() * UITool.dip2px(mContext, 120);
		mGvMembers.setLayoutParams(params);
	}

	private Runnable tick = new Runnable() {

		@Override
		public void run() {
			mTime--;
			if (mTime > 0) {
				refresh();
				mHandler.postDelayed(this, 1000);
			} else {
				dismiss();
			}
		}
	};
}
