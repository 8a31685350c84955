/*
 * A two-step top-up dialog. The first OK tap checks and formats the amount typed in the edit box
 * and shows it for confirmation. The second tap passes that amount in cents to
 * OnImmediateChargeListener and closes the dialog. mClickNext records which step is active. The
 * customer labels come from the bean given to setData, which must be called before the dialog is
 * first shown for them to be filled.
 */
package com.torsazo.sanping.phone.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsazo.ivideo.datacore.beans.SBeanCustomerNumInfo;
import com.torsazo.sanping.phone.R;

public class ImmediateChargeDlg extends Dialog implements android.view.View.OnClickListener {
	
	private int mWidthPixels;
	private Button mTvOk;
	private Button mTvCancel;
	
	private TextView mTvCusName;//客户姓名
	private TextView mTvCustomerNum;//客户档案号
	private TextView mTvOperator;
	private EditText mEdtAmount;
	
	private LinearLayout mAmountContainer;
	private TextView mTvAmount;
	private String mStrAmount;
	/**
	 * True while waiting for an amount; false once an amount is confirmed, so the next OK tap
	 * charges.
	 */
	private boolean mClickNext = true;
	
	private SBeanCustomerNumInfo mDefCusInfo;
	
	private OnImmediateChargeListener mListener;
	
	public interface OnImmediateChargeListener{
		public void OnImmediateCharge(int amount);
	}
	
	public ImmediateChargeDlg(Context context) {
		super(context);
	}

	public ImmediateChargeDlg(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}
	
	/**
	 * widthPixels sets the window width in onCreate; the other constructors leave it at zero and
	 * set no listener.
	 */
	public ImmediateChargeDlg(Context context,int theme,int widthPixels,OnImmediateChargeListener listener) {
		super(context,theme);
		mWidthPixels = widthPixels;
		mListener = listener;
	}
	
	public void setData(SBeanCustomerNumInfo defCusInfo){
		this.mDefCusInfo = defCusInfo;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.immediate_charge_dlg);
		// The window width is 39/40 of the given width, e.g. 1080 px gives 1053 px; the height
		// wraps the content.
		getWindow().setLayout((mWidthPixels * 39) / 40,ViewGroup.LayoutParams.WRAP_CONTENT);
		mTvOk = (Button) findViewById(R.id.btnOk);
		mTvCancel = (Button) findViewById(R.id.btnCancel);
		mTvOk.setOnClickListener(this);
		mTvCancel.setOnClickListener(this);
		
		mTvCusName = (TextView)findViewById(R.id.tv_cusname);
		mTvCustomerNum = (TextView)findViewById(R.id.tv_customer);
		mTvOperator = (TextView)findViewById(R.id.tv_operator);
		mEdtAmount = (EditText)findViewById(R.id.edt_amount);
		
		mAmountContainer = (LinearLayout)findViewById(R.id.ll_amount);
		mTvAmount = (TextView)findViewById(R.id.tv_amount);
		// Without setData, the customer labels keep their layout text.
		if(mDefCusInfo!=null){
			mTvCusName.setText(mDefCusInfo.getCustomerName());
			mTvCustomerNum.setText(mDefCusInfo.getCustomerNumber());
			mTvOperator.setText(mDefCusInfo.getOperatorName());
		}

	}
	@Override
	public void onClick(View v) {
		if (mTvOk.getId() == v.getId()) {
			// Step one: non-numeric input, or any amount under 0.01, returns with nothing changed
			// so the user can try again.
			if(mClickNext){
				String strAmount = mEdtAmount.getText().toString();
				try{
					double amount = Double.valueOf(strAmount);
					if(amount < 0.01){
						return;
					}
					// Rounds to two decimals, e.g. 12.5 becomes "12.50"; step two parses this
					// string back.
					mStrAmount = String.format("%.2f", amount);
					mTvAmount.setText("￥"+mStrAmount+"元");
				}catch (Exception e) {
					return;
				}
				
				// Switches to confirm mode: the edit box is hidden, the formatted amount is shown
				// and the button is relabelled to charge.
				mClickNext = false;
				mAmountContainer.setVisibility(View.VISIBLE);
				mEdtAmount.setVisibility(View.GONE);
				mTvOk.setText("充值");
				
			}else{
				// Step two: e.g. "12.50" becomes 1250. Without a listener the dialog simply
				// closes.
				if (mListener != null) {
					double amount = Double.valueOf(mStrAmount);
					// amount in cents, rounded to avoid floating point truncation
					int iAmount = (int) Math.round(amount * 100);
					mListener.OnImmediateCharge(iAmount);
				}
				this.dismiss();
			}
		} else if (mTvCancel.getId() == v.getId()) {
			this.dismiss();
		}
	}
}
