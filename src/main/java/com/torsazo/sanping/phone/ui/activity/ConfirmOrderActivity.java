/*
 * Shows an order confirmation for a customer and submits it for payment. The customer fields,
 * count and amount arrive as intent string extras, while the goods list comes from
 * LibAppApplication.getConfirmList and feeds the list adapter. Tapping pay builds a JSON request
 * in getOrder and hands it to DataManager under createOrder4Products. The outcome comes back
 * through the OnDataManagerListener callbacks: status "2" opens the AliPaymentDlg payment dialog,
 * and other statuses or errors show a toast.
 */
package com.torsazo.sanping.phone.ui.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.torsazo.ivideo.LibAppApplication;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.absclass.AbsBaseActvity;
import com.torsazo.ivideo.datacore.beans.SBeanGoods;
import com.torsazo.ivideo.datacore.callback.OnDataManagerListener;
import com.torsazo.ivideo.datacore.datastructure.SDCreateOrder4Products;
import com.torsazo.ivideo.widget.SanpingToast;
import com.torsazo.sanping.phone.R;
import com.torsazo.sanping.phone.ui.adpter.BusinessCarGoodsConfirmAdapter;
import com.torsazo.sanping.phone.widget.AliPaymentDlg;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmOrderActivity extends AbsBaseActvity implements
		View.OnClickListener, OnDataManagerListener {
	private ImageButton mBtnBack; // 返回按钮
	private TextView mTvCusName; // 用户名称
	private TextView mTvCusNum; // 客户编号
	private TextView mTvCACard; // CA卡号
	private ListView mLstGoods; // 订单列表
	private TextView mTvCount; // 订单总量
	private TextView mTvAmount; // 订单金额
	private TextView mTvNext; // 去支付按钮
	private String mStrCusName; // 用户名称
	private String mStrCusNum;
	private String mStrCACard;
	private String mStrOperatorID;
	private String mStrCount;
	private String mStrAmount;
	private ArrayList<SBeanGoods> mGoodsList;
	private BusinessCarGoodsConfirmAdapter mAdp;
	private int mWidthPixels;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirm_order);
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		// Only the width is kept, because it is the one value the payment dialog needs for its
		// size.
		mWidthPixels = outMetrics.widthPixels;
		// initView must run first, because initData writes into the views that initView looks up.
		initView();
		initData();
	}

	private void initView() {
		mBtnBack = (ImageButton) findViewById(R.id.img_back);
		mTvCusName = (TextView) findViewById(R.id.tv_name);
		mTvCusNum = (TextView) findViewById(R.id.tv_number);
		mTvCACard = (TextView) findViewById(R.id.tv_cacard);
		mLstGoods = (ListView) findViewById(R.id.list_goods);
		mTvCount = (TextView) findViewById(R.id.tv_count);
		mTvAmount = (TextView) findViewById(R.id.tv_amount);
		mTvNext = (TextView) findViewById(R.id.tv_pay);
		mBtnBack.setOnClickListener(this);
		mTvNext.setOnClickListener(this);
	}

	/**
	 * 加载数据
	 */
	private void initData() {
		mStrCusName = getIntent().getStringExtra("customerName");
		mStrCusNum = getIntent().getStringExtra("customerNum");
		mStrCACard = getIntent().getStringExtra("caCard");
		mStrOperatorID = getIntent().getStringExtra("operatorID");
		mStrCount = getIntent().getStringExtra("count");
		mStrAmount = getIntent().getStringExtra("amount");

		mTvCusName.setText(mStrCusName);
		mTvCusNum.setText(mStrCusNum);
		mTvCACard.setText(mStrCACard);
		mTvCount.setText(mStrCount);
		mTvAmount.setText(mStrAmount);
		// getOrder later iterates this same list, so it must not be null when pay is tapped.
		mGoodsList = LibAppApplication.getConfirmList();
		mAdp = new BusinessCarGoodsConfirmAdapter(this);
		mAdp.setData(mGoodsList, true);
		mLstGoods.setAdapter(mAdp);
	}

	/*
	 * 回掉函数
	 * 
	 * @see
	 * com.torsazo.ivideo.datacore.absclass.AbsBaseActvity#handleMessage(android
	 * .os.Message)
	 */
	@Override
	public void handleMessage(Message msg) {
	}

	/*
	 * 事件处理
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == mBtnBack.getId()) {
			finish();
		}
		if (v.getId() == mTvNext.getId()) {
			getOrder();
		}
	}

	/**
	 * 生成订单
	 */
	private void getOrder() {
		// The request body holds the CA card, operator and customer numbers, a productFlag of "1",
		// and a product array with one object per goods entry.
		JSONObject vars = new JSONObject();
		JSONArray array = new JSONArray();
		try {
			vars.put("caNumber", mStrCACard);
			vars.put("operatorID", mStrOperatorID);
			vars.put("productFlag", "1");
			vars.put("customerNumber", mStrCusNum);
			for (SBeanGoods bean : mGoodsList) {
				JSONObject item = new JSONObject();
				item.put("goodsID", bean.getGoodsID());
				item.put("goodsName", bean.getGoodsName());
				item.put("strategyCode", bean.getStrategyCode());
				item.put("goodsPrice", bean.getGoodsPrice());
				item.put("duration", bean.getDuration());
				String count = bean.getCount();
				// A null or empty count is sent as "1". For example, a goods entry with no count
				// set is ordered as one unit.
				if (TextUtils.isEmpty(count)) {
					item.put("count", "1");
				} else {
					item.put("count", count);
				}
				array.put(item);
			}
			vars.put("product", array);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The reply does not come back here. It arrives in onDataSaveCompletion or
		// onDataLoaderError, which both match on the SDCreateOrder4Products class name.
		DataManager.getInstance().setData(this, "createOrder4Products",
				SDCreateOrder4Products.class, vars);
	}

	@Override
	public void onDataSaveCompletion(Class<?> cls, Object obj) {
		// Comparing simple names means only the order-creation reply is handled. Any other class
		// delivered to this listener is ignored.
		if (cls.getSimpleName().equals(
				SDCreateOrder4Products.class.getSimpleName())) {
			// The parsed reply is read from DataManager by class rather than taken from the obj
			// argument.
			SDCreateOrder4Products SData = DataManager.getInstance().getData(
					SDCreateOrder4Products.class);
			final String orderID = SData.getOrderID();
			final String totalPrice = SData.getTotalPrice();
			final String orderDate = SData.getOrderDate();
			final String orderStatus = SData.getOrderStatus();
			final String orderDes = SData.getOrderDes();
			// Only status "2" counts as a created order ready to pay. The dialog is set so that
			// tapping outside it does not dismiss it.
			if (orderStatus.equals("2")) {
				AliPaymentDlg dlg = new AliPaymentDlg(this, R.style.mydialog,
						mWidthPixels);
				dlg.setData(orderID, totalPrice, orderDate, orderStatus,
						orderDes);
				dlg.setCanceledOnTouchOutside(false);
				dlg.show();
			} else {
				SanpingToast.show("生成充值订单失败");
			}
		}
	}

	@Override
	public void onDataLoaderCannel(Class<?> cls, String method) {

	}

	@Override
	public void onDataLoaderError(Class<?> cls, String method, Integer what,
			String status, String msg) {
		if (cls.getSimpleName().equals(
				SDCreateOrder4Products.class.getSimpleName())) {
			// Status "100015" gets its own message. Any other error status for this request shows
			// the generic failure toast.
			if ("100015".equals(status)) {
				SanpingToast.show("示例网络，精彩无限；具体需要，请致电10000");
			} else {
				SanpingToast.show("生成订单失败");
			}
		}
	}

}
