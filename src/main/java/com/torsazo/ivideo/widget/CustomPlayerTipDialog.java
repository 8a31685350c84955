/*
 * Shows a message dialog with OK and Cancel buttons that closes itself about five seconds after
 * the last button release. A one-second Handler tick counts mTime down and calls dismiss at zero.
 * Releasing either button resets the count to five, restarts the tick and forwards the press to
 * the registered CustomPlayerTipDialogListener. Constructors only store texts and Cancel
 * visibility, and onCreate applies them to the layout.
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

public class CustomPlayerTipDialog extends Dialog {

	private String msg;

	private Button mBtnOk;
	private Button mBtnCancel;
	private TextView mTvMsg;

	private CustomPlayerTipDialogListener onClickListener;
	private boolean showCancel;

	private boolean isSingleBtn = false;

	private String okText = "";
	private String cancelText = "";

	private Handler mHandler = new Handler();
	
	/**
	 * Seconds left: from 5, the tick runs at 1 s, 2 s and so on, and dismisses on the fifth run,
	 * when the count reaches 0.
	 */
	private int mTime = 5;//秒为单位

	Runnable decreaseTime = new Runnable() {
		@Override
		public void run() {
			mTime--;
			if (mTime > 0) {
				if (null != mHandler) {
					mHandler.postDelayed(this, 1000);
				}
			} else {
				dismiss();
			}
		}
	};
	
	private View.OnTouchListener listener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Acting only on ACTION_UP means one press restarts the countdown once. Returning
			// false leaves the button's own touch and click handling intact.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				mHandler.removeCallbacks(decreaseTime);
				mHandler.postDelayed(decreaseTime, 1000);
				mTime = 5;
				if(onClickListener != null) {
					if (v == mBtnOk) {
						onClickListener.onOkClick();
					} else if (v == mBtnCancel) {
						onClickListener.onCancelClick();
					}
				}
			}
			return false;
		}
	};

	/**
	 * This is the only constructor that starts the countdown, and it counts from construction
	 * rather than from show. With the others, the countdown waits for the first button release.
	 */
	public CustomPlayerTipDialog(Context context, int theme, String msg) {
		super(context, theme);

		this.msg = msg;
		this.showCancel = true;

		if (null != mHandler) {
			mHandler.postDelayed(decreaseTime, 1000);
		}
	}

	public CustomPlayerTipDialog(Context context, int theme, String msg,
								 String s1) {
		super(context, theme);

		this.msg = msg;
		this.showCancel = true;
		this.okText = s1;

	}

	public CustomPlayerTipDialog(Context context, int theme, String okBtnText,
								 String cancleBtnText, String msg) {
		super(context, theme);

		this.msg = msg;
		this.showCancel = true;
		this.okText = okBtnText;
		this.cancelText = cancleBtnText;

	}

	public CustomPlayerTipDialog(Context context, int theme, String msg,
								 boolean showCancel) {
		super(context, theme);

		this.msg = msg;
		this.showCancel = showCancel;

	}

	public void setOnClickListener(CustomPlayerTipDialogListener listener) {
		this.onClickListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.custom_tip_dialog_share);

		mBtnOk = (Button) findViewById(R.id.btnOK);
		if (!TextUtils.isEmpty(okText)) {
			mBtnOk.setText(okText);
		}
		mBtnCancel = (Button) findViewById(R.id.btnCancel);
		if (!TextUtils.isEmpty(cancelText)) {
			mBtnCancel.setText(cancelText);
		}
		mTvMsg = (TextView) findViewById(R.id.tvMessage);
		mTvMsg.setText(msg);

		if (!showCancel) {
			findViewById(R.id.llCancel).setVisibility(View.GONE);
		}

		mBtnCancel.setOnTouchListener(listener);
		mBtnOk.setOnTouchListener(listener);

		setCanceledOnTouchOutside(true);

		// This comes after setCanceledOnTouchOutside(true), so the cancelable flag ends up false
		// and neither the back key nor an outside touch cancels the dialog.
		setCancelable(false);
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Keeps a pending tick from calling dismiss after the window is gone.
		mHandler.removeCallbacks(decreaseTime);
	}

	public interface CustomPlayerTipDialogListener {

		void onOkClick();

		void onCancelClick();
	}

	public void setSingleBtn() {
		isSingleBtn = true;
	}

	/**
	 * Looks up views from the layout set in onCreate, so call it only after the dialog has been
	 * created.
	 */
	public void setCancleBtnShow(boolean ifShow) {
		if (!ifShow) {
			findViewById(R.id.llCancel).setVisibility(View.GONE);
		} else {
			findViewById(R.id.llCancel).setVisibility(View.VISIBLE);
		}
	}

}
