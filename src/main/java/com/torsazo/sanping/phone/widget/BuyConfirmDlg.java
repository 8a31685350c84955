/*
 * Shows a customer's chosen products with their total and, on OK, creates an order for them.
 * setData fills the customer fields and goods list before show, and onCreate renders them and sums
 * the prices. OK sends a createOrder4Products request to DataManager with the dialog as listener;
 * a result with status "2" opens an AliPaymentDlg for that order and closes this dialog, any other
 * status shows a failure toast. Request errors are reported by toast.
 */
package com.torsazo.sanping.phone.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.torsazo.ivideo.commom.UITool;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.beans.SBeanGoods;
import com.torsazo.ivideo.datacore.callback.OnDataManagerListener;
import com.torsazo.ivideo.datacore.datastructure.SDCreateOrder4Products;
import com.torsazo.ivideo.widget.SanpingToast;
import com.torsazo.sanping.phone.R;
import com.torsazo.sanping.phone.ui.adpter.BusinessCarGoodsConfirmAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuyConfirmDlg extends Dialog implements android.view.View.OnClickListener, OnDataManagerListener{
	
	private Button mTvOk;
	private Button mTvCancel;
	private TextView mTvName;
	private TextView mTvCustomer;
	private ListView mListView;
	private TextView mGoodsCount;
	private TextView mTvCACard;
	private TextView mAmount;
	private int mWidthPixels;
	private Context mCtx;
	private String mCusName;
	private String mCusNum;
	private String mCACard;
	
	private String mOperatorID;
	private ArrayList<SBeanGoods> mGoodsList;
	private BusinessCarGoodsConfirmAdapter mAdp;

	/**
	 * Only this constructor creates the adapter and sets width and context; with the other two,
	 * setData fails on the null adapter.
	 */
	public BuyConfirmDlg(Context context, int theme, int width) {
		super(context, theme);
		mWidthPixels = width;
		mCtx = context;
		mAdp = new BusinessCarGoodsConfirmAdapter(mCtx);
	}

	public BuyConfirmDlg(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public BuyConfirmDlg(Context context) {
		 super(context);
	}
	
	/**
	 * Stores the caller's list itself rather than a copy, replacing any earlier list, and passes
	 * false to the adapter.
	 */
	public void setData(String name, String number, String cACard, String operatorID, ArrayList<SBeanGoods> products){
		mCusName = name;
		mCusNum = number;
		mCACard = cACard;
		mOperatorID = operatorID;
		mGoodsList = products;
		
		mAdp.setData(mGoodsList, false);
	}
	
	/**
	 * Appends a copy of the product carrying the given count, so repeated calls build up one list;
	 * passes true to the adapter.
	 */
	public void setData(String name, String number, String cACard, String operatorID, SBeanGoods product, String count){
		mCusName = name;
		mCusNum = number;
		mCACard = cACard;
		mOperatorID = operatorID;
		if(mGoodsList == null){
			mGoodsList = new ArrayList<SBeanGoods>();
		}
		
		SBeanGoods newGoods = new SBeanGoods(product);
		newGoods.setCount(count);
		
		mGoodsList.add(newGoods);
		
		mAdp.setData(mGoodsList, true);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_confirm_dlg);
		getWindow().setLayout(mWidthPixels*39/40, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		mTvOk = (Button)findViewById(R.id.btnOk);
		mTvCancel = (Button)findViewById(R.id.btnCancel);
		mTvOk.setOnClickListener(this);
		mTvCancel.setOnClickListener(this);
		
		mTvName = (TextView)findViewById(R.id.tv_name);
		mTvCustomer = (TextView)findViewById(R.id.tv_customer);
		mTvCACard = (TextView)findViewById(R.id.tv_ca_card);
		mListView = (ListView)findViewById(R.id.list_goods);
		mGoodsCount = (TextView)findViewById(R.id.tv_count);
		mAmount = (TextView)findViewById(R.id.tv_amount);
		
		mTvName.setText(mCusName);
		mTvCustomer.setText(mCusNum);
		mTvCACard.setText(mCACard);
		mListView.setAdapter(mAdp);
		// With two or more products the list is fixed at 200dp high; a single product keeps the
		// layout's height.
		if(mGoodsList!=null&&mGoodsList.size()>1){
			ViewGroup.LayoutParams params = mListView.getLayoutParams();
			params.height = UITool.dip2px(mCtx,200);
		}
		// Any failure here, such as a null list or a non-numeric price or count, leaves both
		// fields showing zero.
		try{
			mGoodsCount.setText("共选择了"+mGoodsList.size()+"个产品");
			
			double price = 0d;
			for(SBeanGoods bean:mGoodsList){
				int count = 1;
				String strCount = bean.getCount();
				if(!TextUtils.isEmpty(strCount)){
					count = Integer.valueOf(strCount);
				}
				// Prices are in fen; e.g. "500" with count "3" plus "1200" with no count sums to
				// 2700, shown as ￥27.00元.
				price += (Double.valueOf(bean.getGoodsPrice())*count);
			}
			
			double dPrice = price/100;
			mAmount.setText("￥"+String.format("%.2f", dPrice)+"元");
		}catch (Exception e) {
			mGoodsCount.setText("共选择了0个");
			mAmount.setText("￥0.00元");
		}
	}
	
	/**
	 * 获取订单
	 * */
	private void getOrder(){
		// Each product goes into the product array with its count defaulting to "1"; a
		// JSONException is only printed and the request is still sent.
		JSONObject vars = new JSONObject();
		JSONArray array = new JSONArray();
		try {
			vars.put("caNumber", mCACard);
			vars.put("operatorID", mOperatorID);
			vars.put("productFlag", "0");
			vars.put("customerNumber", mCusNum);
			for(SBeanGoods bean:mGoodsList){
				JSONObject item = new JSONObject();
				item.put("goodsID", bean.getGoodsID());
				item.put("goodsName", bean.getGoodsName());
				item.put("strategyCode", bean.getStrategyCode());
				item.put("goodsPrice", bean.getGoodsPrice());
				item.put("duration", bean.getDuration());
				//产品选择数量，未设置时为1
				if(TextUtils.isEmpty(bean.getCount())){
					item.put("count", "1");
				}else{
					item.put("count", bean.getCount());
				}
				array.put(item);
			}
			vars.put("product", array);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		DataManager.getInstance().setData(this, "createOrder4Products", SDCreateOrder4Products.class, vars);
	}
	
	@Override
	public void onClick(View v) {
		if (mTvOk.getId() == v.getId()) {
			// With no products OK just closes the dialog without sending a request.
			if(mGoodsList!=null&&mGoodsList.size()>0){
				getOrder();
			}else{
				dismiss();
			}
		}else if(mTvCancel.getId() == v.getId()){
			dismiss();
		}
	}

	@Override
	public void onDataSaveCompletion(Class<?> clazz, Object data) {
		if(clazz.getSimpleName().equals(SDCreateOrder4Products.class.getSimpleName())){
			// The result is read back from DataManager by class rather than taken from the data
			// argument.
			SDCreateOrder4Products SData = DataManager.getInstance().getData(SDCreateOrder4Products.class);
			//基本订单信息
			//订单号
			String orderID = SData.getOrderID();
			//订单总额（单位：分）
			String totalPrice = SData.getTotalPrice();
			//订单时间
			String orderDate = SData.getOrderDate();
			//订单状态
			String orderStatus = SData.getOrderStatus();
			//订单描述
			String orderDes = SData.getOrderDes();
			
			if(orderStatus.equals("2")){//待支付状态
				//生成支付宝支付订单
				AliPaymentDlg dlg = new AliPaymentDlg(mCtx, R.style.mydialog, mWidthPixels);
				dlg.setData(orderID,totalPrice,orderDate,orderStatus,orderDes);
				dlg.setCanceledOnTouchOutside(false);
				dlg.show();
				dismiss();
			}else{
				SanpingToast.show("生成充值订单失败");
			}
		}
	}

	@Override
	public void onDataLoaderError(Class<?> clazz, String url, Integer errcode,
			String errStr, String errMessage) {
		if(clazz.getSimpleName().equals(SDCreateOrder4Products.class.getSimpleName())){
			// Error code 100015 gets its own toast; any other error gets the generic order failure
			// toast.
			if("100015".equals(errStr)){
				SanpingToast.show("示例广电，精彩无限；具体需要，请致电00000");
			}else{
				SanpingToast.show("生成订单失败");
			}
			
		}
	}

	/**
	 * A cancelled request is ignored, leaving the dialog open.
	 */
	@Override
	public void onDataLoaderCannel(Class<?> clazz, String url) {
		
	}

}
