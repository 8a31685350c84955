/*
 * Shows a message dialog from custom_alert_dialog_share with an OK button, an optional Cancel
 * button and optional button labels, and reports taps to a CustomAlertDialogListener. A Runnable
 * on a Handler counts mTime down once a second and dismisses the dialog when it reaches zero. The
 * countdown starts in the message-only constructor, restarts at 5 on every button release, and is
 * removed when the dialog leaves its window.
 */
package com.torsazo.ivideo.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torsazo.ivideo.R;

public class CustomAlertDialog extends Dialog {

	private Button mBtnOk;
	private Button mBtnCancel;
	private String msg;
	private TextView mTvMsg;
	private CustomAlertDialogListener onClickListener;
	private boolean isSingleBtn = false;
	private boolean showCancel;
	private String okText = "";
	private String cancelText = "";
	
	public CustomAlertDialog(Context context, int theme, String message) {
		super(context, theme);
		msg = message;
		showCancel = true;
		// Field initialisers run before this body, so mHandler is set and the first tick is posted
		// a second after construction, not after show.
		if(mHandler != null){
			mHandler.postDelayed(decreaseTime, 1000);
		}
	}
	
	public CustomAlertDialog(Context context, int theme, String onText, String cancelText,String message) {
		super(context, theme);
		msg = message;
		showCancel = true;
		this.okText = onText;
		this.cancelText = cancelText;
	}
	
	public CustomAlertDialog(Context context, int theme, String message,
			String btnText) {
		super(context, theme);
		msg = message;
		showCancel = true;
		this.okText = btnText;
	}
	
	/**
	 * Only this constructor can hide Cancel; the others set it to be shown.
	 */
	public CustomAlertDialog(Context context, int theme, String message, boolean showCancel){
		super(context, theme);
		msg = message;
		this.showCancel = showCancel;
	}
	
	/** handler 
	 *  倒计时 5秒
	 * */
	private Handler mHandler = new Handler();
	
	/**
	 * Ticks left: starting from 5, the runnable reaches 0 on its fifth run, about five seconds
	 * after posting.
	 */
	private int mTime = 5;
	
	public void setOnClickListener(
			CustomAlertDialogListener l) {
		onClickListener = l;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_alert_dialog_share);
		
		mBtnOk = (Button)findViewById(R.id.btnOK);
		// An empty or null label keeps the text from the layout.
		if (!TextUtils.isEmpty(okText)) {
			mBtnOk.setText(okText);
		}
		mBtnCancel = (Button)findViewById(R.id.btnCancel);
		if(!TextUtils.isEmpty(cancelText)){
			mBtnCancel.setText(cancelText);
		}

		
		mTvMsg = (TextView)findViewById(R.id.tvMessage);
		
		mTvMsg.setText(msg);
		// The whole llCancel container is hidden, not just the button.
		if (!showCancel) {
			findViewById(R.id.llCancel).setVisibility(View.GONE);
		}
		mBtnCancel.setOnTouchListener(listener);
		mBtnOk.setOnTouchListener(listener);
		
		setCanceledOnTouchOutside(true);
		setCancelable(false);
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Removing the pending tick stops the countdown from calling dismiss after the dialog has
		// left its window.
		mHandler.removeCallbacks(decreaseTime);
	}
	
    
	
	public void setSingleBtn(){
		isSingleBtn = true;
	}
	
	/**
	 * Looks up llCancel in the layout set in onCreate, so call this once the dialog has been
	 * created.
	 */
	public void setCancleBtnShow(boolean isShow) {
		if (!isShow) {
			findViewById(R.id.llCancel).setVisibility(View.GONE);
		} else {
			findViewById(R.id.llCancel).setVisibility(View.VISIBLE);
		}
	}
	
	public interface CustomAlertDialogListener {
		void onOkClick();
		void onCancelClick();
	}
	
	private View.OnTouchListener  listener = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// On release the countdown restarts from 5 before the listener runs, so any button tap
			// gives five more seconds. This also applies to dialogs whose constructor did not
			// start the countdown.
			if(event.getAction() == MotionEvent.ACTION_UP){
				//抬起事件
				mHandler.removeCallbacks(decreaseTime);
				mHandler.postDelayed(decreaseTime, 1000);
				mTime = 5;
				if (onClickListener != null) {
					
					if(v == mBtnOk){
						//ok
						onClickListener.onOkClick();
					}else if(v == mBtnCancel){
						//cancel
						onClickListener.onCancelClick();
						
					}
				}
			}
			// Returning false lets the button still handle the touch itself.
			return false;
		}
	};
	/** 定时退出 */
	Runnable decreaseTime = new Runnable() {
		
		@Override
		public void run() {
			// Example: mTime 2 becomes 1 and the runnable reposts; the next run makes it 0 and
			// dismisses the dialog.
			mTime--;
			if (mTime > 0) {
				if (mHandler != null) {
					mHandler.postDelayed(this, 1000);
				}
					
			} else {
				dismiss();
			}


		}
	};
}
