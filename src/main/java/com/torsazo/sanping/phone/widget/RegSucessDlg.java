/*
 * Shown after registration with two actions: one opens a RelateCADlg built from this dialog's
 * context and width, the other dismisses this dialog.
 */
package com.torsazo.sanping.phone.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torsazo.sanping.phone.R;

public class RegSucessDlg extends Dialog implements View.OnClickListener {
	private TextView mTvRelative, mTvDone;
	private RelateCADlg mGlDlg;
	/**
	 * Set together with mContext only by the (Context, int, int) constructor, and passed on to
	 * RelateCADlg.
	 */
	private int mWidthPixels;
	private Context mContext;

	public RegSucessDlg(Context context) {
		super(context);
	}

	public RegSucessDlg(Context context, int theme, int width) {
		super(context, theme);
		mWidthPixels = width;
		mContext = context;
	}

	public RegSucessDlg(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regsuccessdialog);
		getWindow().setLayout(mWidthPixels * 39 / 40, android.view.WindowManager.LayoutParams.WRAP_CONTENT);
		mTvRelative = (TextView) findViewById(R.id.tv_guanlian);
		mTvDone = (TextView) findViewById(R.id.tv_done);
		mTvRelative.setOnClickListener(this);
		mTvDone.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		if (mTvRelative.getId() == v.getId()) {
			// A new RelateCADlg is built on every tap, and this dialog stays open beneath it.
			mGlDlg = new RelateCADlg(mContext, R.style.mydialog, mWidthPixels);
			mGlDlg.show();
		} else if(mTvDone.getId() == v.getId()){
			dismiss();
		}
	}

}
