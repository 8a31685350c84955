/*
 * Shows a dialog built from the errordlg layout, with the message given at construction as its
 * text. Tapping the close icon cancels it, which also fires any cancel listener passed to the
 * third constructor.
 */
package com.torsazo.sanping.phone.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsazo.sanping.phone.R;

public class ErrorDlg extends Dialog implements android.view.View.OnClickListener{

	private String mErrorMsg;
	
	public ErrorDlg(Context context, String msg) {
		super(context);
		mErrorMsg = msg;
	}

	public ErrorDlg(Context context, int theme, String msg) {
		super(context, theme);
		mErrorMsg = msg;
	}
	
	public ErrorDlg(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener, String msg) {
		super(context, cancelable, cancelListener);
		mErrorMsg = msg;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.errordlg);
		
		ImageView ivClose = (ImageView) this.findViewById(R.id.ivErrorDlgClose);
		ivClose.setOnClickListener(this);
		
		TextView tvMsg = (TextView) this.findViewById(R.id.tvErrorDlgMsg);
		// The message has no setter, so the text shown is always the one passed to the
		// constructor.
		tvMsg.setText(mErrorMsg);
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.ivErrorDlgClose){
			this.cancel();
		}
	}

}
