/*
 * Shows a title-less dialog of three image buttons (TV, PC, phone) from the switch_panel layout.
 * All three share one click listener, so pressing any of them does the same thing: a vibration,
 * then handing this dialog's Handler to the StbManager singleton and calling its pull.
 */
package com.torsazo.sanping.phone.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

import com.torsazo.ivideo.commom.AndroidSystem;
import com.torsazo.ivideo.stb.StbManager;
import com.torsazo.sanping.phone.R;

public class SwitchPanelDialog extends Dialog {
	private Context mContext;
	private Handler mHandler;
	private ImageButton ibtnTV;
	private ImageButton ibtnPC;
	private ImageButton ibtnPhone;

	/**
	 * Does not check which button was pressed. setmHandler runs before pull so the singleton
	 * already holds this dialog's Handler when pull starts.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			AndroidSystem.viberate();
			StbManager.getInstance().setmHandler(mHandler);
			StbManager.getInstance().pull();
		}
	};

	/**
	 * Leaves mHandler null, so a click in a dialog built this way passes null to setmHandler.
	 */
	public SwitchPanelDialog(Context context) {
		super(context);
		mContext = context;
	}

	public SwitchPanelDialog(Context context, int theme, Handler handler) {
		super(context, theme);
		mContext = context;
		mHandler = handler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is added, so this stays ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.switch_panel);

		initView();
	}

	private void initView() {
		ibtnTV = (ImageButton) findViewById(R.id.ibtnTV);
		ibtnPC = (ImageButton) findViewById(R.id.ibtnPC);
		ibtnPhone = (ImageButton) findViewById(R.id.ibtnPhone);
		
		ibtnTV.setOnClickListener(clickListener);
		ibtnPC.setOnClickListener(clickListener);
		ibtnPhone.setOnClickListener(clickListener);
	}
}
