/*
 * Offers the products of a paid program and reports the user's choice to an OnGotoBuyListener.
 * setProgramInfo clears any cached SDGetProductsByPid data and requests products for the program
 * id and type. show() fills the list from that cache or requests it again. Arriving data refreshes
 * the list and texts only while the dialog is showing, and a load error picks a message by error
 * code and updates the texts through mHandler. OK hands mGoodsList to onGotoBuy when product data
 * exists and otherwise calls onCancel; Cancel and back also call onCancel.
 */
package com.torsazo.ivideo.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.torsazo.ivideo.R;
import com.torsazo.ivideo.adapter.GotoBuyDlgAdapter;
import com.torsazo.ivideo.commom.UITool;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.beans.SBeanGoods;
import com.torsazo.ivideo.datacore.callback.OnDataManagerListener;
import com.torsazo.ivideo.datacore.datastructure.SDGetProductsByPid;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DlgGotoBuy extends Dialog implements View.OnClickListener, OnDataManagerListener {

	private ListView mList;
	private TextView mTvText;
	private Button mOk;
	private Button mCancel;
	private GotoBuyDlgAdapter mAdapter;
	private OnGotoBuyListener mListener;
	private Context mCtx;

	private String mPid;

	private String mPtype;
	private ArrayList<SBeanGoods> mGoodsList;
	private String mMsg = "本次预览已结束，本节目为收费节目，欢迎您购买此节目。";
	private String mOKMsg = "去购买";

	public DlgGotoBuy(Context context) {
		super(context);
	}

	/**
	 * Only this constructor sets mCtx, mAdapter and mListener; the other two leave them null, and
	 * initViews and show use them.
	 */
	public DlgGotoBuy(Context context, int theme,OnGotoBuyListener listener) {
		super(context, theme);
		mCtx = context;
		mAdapter = new GotoBuyDlgAdapter(mCtx);
		mListener = listener;
	}

	public DlgGotoBuy(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public void setProgramInfo(String pid, String pType) {
		mPid = pid;
		mPtype = pType;
		// Clearing the cache first keeps show() from displaying the previous program's products
		// before the new ones arrive.
		DataManager.getInstance().removeData(SDGetProductsByPid.class);
		getProducts(mPid,mPtype);
	}

	/**
	 * <p>
	 * Description: 获取节目对应的产品列表
	 * </p>
	 * 
	 * @param pid
	 * @param pTyle
	 */
	private void getProducts(String pid, String pTyle) {
		JSONObject vars = new JSONObject();
		try {
			vars.put("programID", pid);
			vars.put("programType", pTyle);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		DataManager.getInstance().setData(this, "getProducts",
				SDGetProductsByPid.class, vars);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goto_buy_dlg);
		initViews();
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	public void show() {
		super.show();
		// No cached data means the products are not loaded yet, so they are requested again and
		// shown later from onDataSaveCompletion.
		if (DataManager.getInstance().getData(SDGetProductsByPid.class) == null) {
			getProducts(mPid,mPtype);
		} else {
			mGoodsList = DataManager.getInstance()
					.getData(SDGetProductsByPid.class).getBean();
			// With more than one product the list is fixed at 200dp high; a single product keeps
			// the layout's height.
			if(mGoodsList != null && mGoodsList.size() > 1) {
				mList.getLayoutParams().height = UITool.dip2px(mCtx, 200);
			}
			mAdapter.setData(mGoodsList);
			mAdapter.notifyDataSetChanged();
			mTvText.setText(mMsg);
			mOk.setText(mOKMsg);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (mListener != null) {
			mListener.onCancel();
		}
	}

	private void initViews() {
		mTvText = (TextView) findViewById(R.id.textView1);
		mList = (ListView) findViewById(R.id.list_goods);
		mOk = (Button) findViewById(R.id.btnOk);
		mCancel = (Button) findViewById(R.id.btnCancel);
		mOk.setOnClickListener(this);
		mCancel.setOnClickListener(this);
		mList.setAdapter(mAdapter);
	}

	@Override
	public void onClick(View v) {
		// Dismisses before calling back; onGotoBuy fires only when product data is cached, and
		// otherwise onCancel fires.
		if (v.getId() == mOk.getId()) { // 确定
			dismiss();
			if (DataManager.getInstance().getData(SDGetProductsByPid.class) != null) {
				if (mListener != null) {
					mListener.onGotoBuy(mGoodsList);
				}
			} else {
				if (mListener != null) {
					mListener.onCancel();
				}
			}
		}
		if (v.getId() == mCancel.getId()) { // 取消
			dismiss();
			if (mListener != null) {
				mListener.onCancel();
			}
		}
	}

	public interface OnGotoBuyListener {
		public void onGotoBuy(ArrayList<SBeanGoods> beanGoods);

		public void onCancel();
	}

	@Override
	public void onDataSaveCompletion(Class<?> cls, Object dataList) {
		if (cls.getName().equals(SDGetProductsByPid.class.getName())) {
			mGoodsList = DataManager.getInstance()
					.getData(SDGetProductsByPid.class).getBean();
			// Puts back the purchase texts, since an earlier load error may have replaced them.
			mMsg = "本次预览已结束，本节目为收费节目，欢迎您购买此节目。";
			mOKMsg = "去购买";
			// While hidden, only the fields are updated; show() reads the cached data itself.
			if (isShowing()) {
				if (mGoodsList != null && mGoodsList.size() > 1) {
					mList.getLayoutParams().height = UITool.dip2px(mCtx, 200);
				}
				mAdapter.setData(mGoodsList);
				mAdapter.notifyDataSetChanged();
				mTvText.setText(mMsg);
				mOk.setText(mOKMsg);
			}
		}
	}

	@Override
	public void onDataLoaderError(Class<?> cls, String method, Integer what,
			String error_code, String error) {
		if (cls.getName().equals(SDGetProductsByPid.class.getName())) {
			// 确定框显示内容
			if ("100017".equals(error_code)) {
				mMsg = "请关联有线电视机顶盒卡号，精彩节目继续呈现";
			} else if ("100015".equals(error_code)) {
				mMsg = "示例电视，精彩无限；具体需要，请致电555-0100";
			}
			mOKMsg = "确定";

			// Text changes go through mHandler instead of being set here.
			mHandler.sendEmptyMessage(0);
		}
	}

	@Override
	public void onDataLoaderCannel(Class<?> cls, String method) {
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:

				// Texts are applied only while the dialog is on screen.
				if (isShowing()) {
					mTvText.setText(mMsg);
					mOk.setText(mOKMsg);
				}
				break;
			default:
				break;
			}
		}
	};
}
