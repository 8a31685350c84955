/*
 * Shows a screen with a back button and an add-family entry, both handled in onClick. The entry
 * opens the FamilyAddCreateImpl screen by action name, but only for a signed-in user; the account
 * "freeuser" gets the unlogin toast instead. Colours and backgrounds come from SkinManager after
 * the views are found.
 */
package com.torsazo.sanping.phone.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.SkinManager;
import com.torsazo.ivideo.widget.SanpingToast;
import com.torsazo.sanping.phone.R;

public class FamilyAddCreate extends Activity implements View.OnClickListener {

	private ImageView mBack;
	private LinearLayout mAddCreate;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Plays the left_in/right_out animation for the transition into this screen.
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
		setContentView(R.layout.family_create_add);
		initViews();
		setSkin();
	}

	private void initViews() {
		mBack = (ImageView) findViewById(R.id.absview_myorder_imgbtnBack);
		mAddCreate = (LinearLayout) findViewById(R.id.ll_add_family);
		
		mBack.setOnClickListener(this);
		mAddCreate.setOnClickListener(this);
	}

	/**
	 * Looks up each view by id at call time, so it must run after setContentView.
	 */
	private void setSkin() {
		
		((LinearLayout)findViewById(R.id.ll)).setBackgroundColor(SkinManager.getManager().getColor(R.color.bgcolor_1));
		((LinearLayout)findViewById(R.id.llTitle)).setBackgroundDrawable(SkinManager.getManager().getImageDrawable(R.drawable.commen_head_titlebg));
		((TextView)findViewById(R.id.tvTitle)).setTextColor(SkinManager.getManager().getColor(R.color.textcolor_2));
		((TextView)findViewById(R.id.tv_create_add)).setTextColor(SkinManager.getManager().getColor(R.color.textcolor_12));
		
		((LinearLayout) findViewById(R.id.divider_2)).setBackgroundColor(SkinManager.getManager().getColor(R.color.othercolor_1_a));
		((TextView) findViewById(R.id.tv_create_hint)).setTextColor(SkinManager.getManager().getColor(R.color.textcolor_4));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == mBack.getId()) {
			finish();
		} else if (v.getId() == mAddCreate.getId()) {
			String user = DataManager.getInstance().getmImplHeader().getUser();
			// The literal comes first, so a null user takes the else branch and opens the next
			// screen.
			if ("freeuser".equals(user)) {
				SanpingToast.show(getString(R.string.unlogin));
			} else {
				Intent it = new Intent("com.torsazo.sanping.phone.FamilyAddCreateImpl");
				startActivity(it);
			}
		}
		
	}
}
