/*
 * Confirms an Alipay payment for an order whose data arrives through setData before the dialog is
 * shown. Tapping OK requests pay info from DataManager with the dialog as listener;
 * onDataSaveCompletion passes it to aliPay, which runs the SDK PayTask on a new thread and hands
 * the result string back through mHandler. handleMessage turns the status into a toast, hides the
 * progress area and dismisses. While the progress area is visible, cancel and back only show a
 * toast, so the dialog stays up until the request or payment finishes.
 */
package com.torsazo.sanping.phone.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.torsazo.alipay.Result;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.callback.OnDataManagerListener;
import com.torsazo.ivideo.datacore.datastructure.SDGetAliPayInfo;
import com.torsazo.ivideo.widget.SanpingToast;
import com.torsazo.sanping.phone.R;

import org.json.JSONException;
import org.json.JSONObject;

public class AliPaymentDlg extends Dialog implements android.view.View.OnClickListener, OnDataManagerListener{

	private Button mTvOk;
	private Button mTvCancel;
	private CheckBox mChkBox;
	private TextView mTvAmount;
	private int mWidthPixels;
	private Context mCtx;
	private String mOrderID;
	private String mTotalPrice;
	private String mOrderDate;
	private String mOrderStatus;
	private String mOrderDes;
	
	private LinearLayout mPayProgressContainer;
	private static final int SDK_PAY_FLAG = 1;
	/**
	 * Receives the PayTask result on the thread that created the dialog, since the SDK call runs
	 * on a worker thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				Result resultObj = new Result((String) msg.obj);
				String resultStatus = resultObj.resultStatus;
				// 9000 and 8000 get their own toasts; any other status, including a null one, gets
				// the failure toast.
				if (TextUtils.equals(resultStatus, "9000")) {
					SanpingToast.show("支付成功");
				} else if(TextUtils.equals(resultStatus, "8000")) {
					SanpingToast.show("支付结果确认中");
				}else{
					SanpingToast.show("支付失败");
				}
				mPayProgressContainer.setVisibility(View.INVISIBLE);
				dismiss();
				break;
			}
			default:
				break;
			}
		}
	};

	public AliPaymentDlg(Context context, int theme, int width) {
		super(context, theme);
		mWidthPixels = width;
		mCtx = context;
	}

	/**
	 * Only the three-argument constructor sets mWidthPixels and mCtx; with this one and the next
	 * they stay 0 and null.
	 */
	public AliPaymentDlg(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public AliPaymentDlg(Context context) {
		 super(context);
	}
	
	public void setData(String orderID, String totalPrice, String orderDate, String orderStatus, String orderDes){
		mOrderID = orderID;
		mTotalPrice = totalPrice;
		mOrderDate = orderDate;
		mOrderStatus = orderStatus;
		mOrderDes = orderDes;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payment_dlg);
		// Window width is 39/40 of the given width with integer division, e.g. 1080 gives 1053.
		getWindow().setLayout(mWidthPixels*39/40, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		mTvOk = (Button)findViewById(R.id.btnOk);
		mTvCancel = (Button)findViewById(R.id.btnCancel);
		mTvOk.setOnClickListener(this);
		mTvCancel.setOnClickListener(this);
		
		mPayProgressContainer = (LinearLayout)findViewById(R.id.ll_paying);
		mChkBox = (CheckBox)findViewById(R.id.chk_box);
		mTvAmount = (TextView)findViewById(R.id.tv_amount);
		mChkBox.setClickable(false);
		// mTotalPrice is in fen and must be set by setData before show, or parsing fails; e.g.
		// "1999" becomes 19.99 and shows ￥19.99元.
		double dPrice = Double.valueOf(mTotalPrice)/100;
		mTvAmount.setText("￥"+String.format("%.2f", dPrice)+"元");
	}
	
	@Override
	public void onClick(View v) {
		if (mTvOk.getId() == v.getId()) {
			//数据请求
			getAliPayInfo();
			//显示支付中
			mPayProgressContainer.setVisibility(View.VISIBLE);
		}else if(mTvCancel.getId() == v.getId()){
			if(mPayProgressContainer.getVisibility()!=View.VISIBLE){
				dismiss();
			}else{
				SanpingToast.show("正在支付中...");
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		if(mPayProgressContainer.getVisibility()!=View.VISIBLE){
			super.onBackPressed();
		}else{
			SanpingToast.show("正在支付中...");
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// Drops any pending pay result message so none is handled after the dialog closes.
		mHandler.removeCallbacksAndMessages(null);
		mHandler = null;
	}
	
	/**
	 * 获取支付宝支付信息
	 * */
	private void getAliPayInfo(){
		JSONObject vars = new JSONObject();
		try {
			vars.put("orderID", mOrderID);
			vars.put("totalPrice", mTotalPrice);
			vars.put("orderDes", mOrderDes);
			vars.put("encryptKey", "");
			vars.put("passThrough", "");
			vars.put("userCode", "");
			vars.put("orderDate", mOrderDate);
			vars.put("goodsAmount", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		DataManager.getInstance().setData(this, "getAlipayUrl", SDGetAliPayInfo.class, vars);
	}
	
	/**
	 * 发起支付宝支付
	 * @param payInfo
	 */
	private void aliPay(final String payInfo){
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				// The cast needs the constructor's context to be an Activity; pay is called here
				// on the worker thread, not the UI thread.
				PayTask alipay = new PayTask((Activity) mCtx);
				String result = alipay.pay(payInfo);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
	
	@Override
	public void onDataSaveCompletion(Class<?> clazz, Object data) {
		// Matches by simple class name, so only SDGetAliPayInfo results start a payment.
		if(clazz.getSimpleName().equals(SDGetAliPayInfo.class.getSimpleName())){
			String payInfo = ((SDGetAliPayInfo)data).getPayInfo();
			aliPay(payInfo);
		}
	}

	@Override
	public void onDataLoaderError(Class<?> clazz, String url, Integer errcode,
			String errStr, String errMessage) {
		if(clazz.getSimpleName().equals(SDGetAliPayInfo.class.getSimpleName())){
			SanpingToast.show("获取支付宝支付地址失败");
			// Hiding the progress area lets cancel and back close the dialog again.
			mPayProgressContainer.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onDataLoaderCannel(Class<?> clazz, String url) {
		
	}

}
