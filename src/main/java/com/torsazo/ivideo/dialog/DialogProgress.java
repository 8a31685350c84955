/*
 * Shows a small modal progress dialog whose layout, a container holding a text label, is inflated
 * once: in onCreate or on the first setMessage call, whichever comes first. A null mTitle marks
 * that the layout has not been set yet. After inflation, onSkinChanged restyles the label color
 * and the container background from SkinManager, so it must run only after one of those two
 * methods has set the views.
 */
package com.torsazo.ivideo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsazo.ivideo.R;
import com.torsazo.ivideo.datacore.SkinManager;

public class DialogProgress extends Dialog  implements View.OnClickListener {
	private LinearLayout mContainer;
	private TextView mTitle;

	public DialogProgress(Context context) {
		super(context);
	}
	
	public DialogProgress(Context context, int theme) {
		super(context, theme);
	}

	public DialogProgress(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}
					
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The null check stops onCreate from replacing a layout that an earlier setMessage already
		// inflated. In that case the default text is skipped, so the earlier message is kept.
		if(mTitle == null){
		setContentView(R.layout.dialog_progress);	
		mContainer = (LinearLayout) findViewById(R.id.progress_dlg_container);
		mTitle = (TextView) findViewById(R.id.progress_text);
		mTitle.setText(SkinManager.getManager().getContext().getString(R.string.payment_pay_check_aaa));
		}
		// 根据皮肤设置对话框
		onSkinChanged(SkinManager.getManager().getContext());
	}
	
	/**
	 * May be called before show(). It inflates the layout itself so the label exists, then
	 * overwrites whatever text is there.
	 */
	public void setMessage(String message){
		if(mTitle == null){
			setContentView(R.layout.dialog_progress);	
			mContainer = (LinearLayout) findViewById(R.id.progress_dlg_container);
			mTitle = (TextView) findViewById(R.id.progress_text);
			
			// 根据皮肤设置对话框
			onSkinChanged(SkinManager.getManager().getContext());
		}
		mTitle.setText(message);
		mTitle.postInvalidate();
	}
	
	@Override
	public void onClick(View v) {
	}

	/**
	 * Needs mTitle and mContainer to be set already, so it depends on the inflation done in
	 * onCreate or setMessage.
	 */
	public void onSkinChanged(Context context){
		mTitle.setTextColor( SkinManager.getManager().getColor(R.color.textcolor_11));
		mContainer.setBackgroundDrawable( context.getResources().getDrawable(R.drawable.dialog_background_style));
	}
}
