/*
 * Asks for confirmation before a customer account becomes the default. The values given to setData
 * are shown in a message built in onCreate. OK dismisses the dialog and passes the operator, card
 * and customer numbers to the listener. The cancel button, back key or an outside touch reach
 * OnCancel through the cancel listener.
 */
package com.torsazo.sanping.phone.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.torsazo.sanping.phone.R;

/**
 * 设置默认客户号前的确认框。确定时把运营商、卡号、客户号交给监听者，
 * 取消（按钮或返回键）时通知监听者。
 */
public class SetDefCustomerHintDlg extends Dialog implements View.OnClickListener {

	public interface OnSetDefOKClickListener {
		/**
		 * The arguments arrive in the order operatorID, caNumber, customerNum, which differs from
		 * the order in which setData takes them.
		 */
		void OnSetDef(String operatorID, String caNumber, String customerNum);

		void OnCancel();
	}

	private int mWidthPixels;
	private OnSetDefOKClickListener mListener;
	private Button mOk;
	private Button mCancel;

	/**
	 * mCustomerName is used only in the message text and is not passed to the listener.
	 */
	private String mCustomerName;
	private String mCustomerNum;
	private String mCaNumber;
	private String mOperatorID;

	public SetDefCustomerHintDlg(Context context, int theme, int widthPixels,
			OnSetDefOKClickListener listener) {
		super(context, theme);
		mWidthPixels = widthPixels;
		mListener = listener;
	}

	/**
	 * Must be called before show; the text is built in onCreate.
	 */
	public void setData(String customerName, String customerNum, String caNumber, String operatorID) {
		mCustomerName = customerName;
		mCustomerNum = customerNum;
		mCaNumber = caNumber;
		mOperatorID = operatorID;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_def_customer_hint_dlg);
		getWindow().setLayout(mWidthPixels * 39 / 40, ViewGroup.LayoutParams.WRAP_CONTENT);
		((TextView) findViewById(R.id.tvMessage)).setText("确定将" + mCustomerName + "（客户号："
				+ mCustomerNum + "，卡号：" + mCaNumber + "）设为默认账号吗？");
		mOk = (Button) findViewById(R.id.btnOk);
		mCancel = (Button) findViewById(R.id.btnCancel);
		mOk.setOnClickListener(this);
		mCancel.setOnClickListener(this);
		setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if (mListener != null) {
					mListener.OnCancel();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v == mOk) {
			// OK uses dismiss, not cancel, so OnCancel is not also fired.
			dismiss();
			if (mListener != null) {
				mListener.OnSetDef(mOperatorID, mCaNumber, mCustomerNum);
			}
		} else if (v == mCancel) {
			cancel();
		}
	}
}
