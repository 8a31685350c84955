/*
 * Links a cable TV account to the signed-in user. The user picks an operator from a spinner and
 * enters a customer number and a CA card number, and the dialog then sends a relateCA request
 * through DataManager. The operator list is fetched once through the same listener and afterwards
 * read from DataManager's cache. Both requests report to onDataSaveCompletion and
 * onDataLoaderError, which tell them apart by class name. While the dialog is started, a
 * scan-result broadcast fills the card number field. Success broadcasts a refresh and notifies the
 * optional OnRelateResultListener, and cancelling notifies it too.
 */
package com.torsazo.sanping.phone.widget;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.beans.SBeanOperatorInfo;
import com.torsazo.ivideo.datacore.callback.OnDataManagerListener;
import com.torsazo.ivideo.datacore.datastructure.DUniversalDataLoader;
import com.torsazo.ivideo.datacore.datastructure.SDGetOperatorInfo;
import com.torsazo.ivideo.widget.SanpingToast;
import com.torsazo.sanping.phone.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关联有线电视账号：选择运营商，输入客户号和CA卡号后提交（relateCA）。
 * 卡号也可由扫码结果（广播"zxingscanresult"，extra "result"）填入。
 */
public class RelateCADlg extends Dialog implements View.OnClickListener, OnDataManagerListener {

	/**
	 * Callbacks for the caller; both are optional, because the listener may stay null.
	 */
	public interface OnRelateResultListener {
		void onRelateSucess();

		void onRelateCancel();
	}

	private Context mCtx;
	private int mWidthPixels;
	private OnRelateResultListener mListener;

	private Spinner mSpOperator;
	private EditText mEdtCustomerNum;
	private EditText mEdtCaCard;
	private Button mOk;
	private Button mCancel;

	/** 与运营商下拉框同序 */
	private List<SBeanOperatorInfo> mOperators = new ArrayList<SBeanOperatorInfo>();

	/**
	 * Writes the "result" extra of the scan broadcast into the card field, replacing anything
	 * already typed; it is registered only between onStart and onStop.
	 */
	private BroadcastReceiver mScanReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			mEdtCaCard.setText(intent.getStringExtra("result"));
		}
	};

	public RelateCADlg(Context context, int theme, int widthPixels) {
		super(context, theme);
		mCtx = context;
		mWidthPixels = widthPixels;
	}

	public void setListener(OnRelateResultListener listener) {
		mListener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.relateca_dialog);
		getWindow().setLayout(mWidthPixels * 39 / 40, ViewGroup.LayoutParams.WRAP_CONTENT);
		mSpOperator = (Spinner) findViewById(R.id.spinner_operator);
		mEdtCustomerNum = (EditText) findViewById(R.id.edt_customer_num);
		mEdtCaCard = (EditText) findViewById(R.id.edt_ca_card);
		mOk = (Button) findViewById(R.id.btnOk);
		mCancel = (Button) findViewById(R.id.btnCancel);
		mOk.setOnClickListener(this);
		mCancel.setOnClickListener(this);
		// This fires on cancel(), the back key or an outside touch, but not on dismiss(), so the
		// success path never reports a cancel.
		setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if (mListener != null) {
					mListener.onRelateCancel();
				}
			}
		});

		// The operator list is loaded once and then taken from the cache.
		if (DataManager.getInstance().getData(SDGetOperatorInfo.class) == null) {
			DataManager.getInstance().setData(this, SDGetOperatorInfo.METHOD, SDGetOperatorInfo.class,
					new JSONObject());
		} else {
			// With a cached list the spinner is filled now; otherwise initOperators runs when the
			// load completes.
			initOperators();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Registered on the outer context and paired with the unregister in onStop, so the
		// receiver does not outlive the visible dialog.
		mCtx.registerReceiver(mScanReceiver, new IntentFilter("zxingscanresult"));
	}

	@Override
	protected void onStop() {
		super.onStop();
		mCtx.unregisterReceiver(mScanReceiver);
	}

	private void initOperators() {
		// Replaces the empty initial list. The spinner adapter is built from these names in the
		// same order, so a spinner position indexes straight into mOperators.
		mOperators = DataManager.getInstance().getData(SDGetOperatorInfo.class).getBean();
		List<String> names = new ArrayList<String>();
		for (SBeanOperatorInfo operator : mOperators) {
			names.add(operator.getOperatorName());
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(mCtx,
				android.R.layout.simple_spinner_item, names);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpOperator.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		if (v == mOk) {
			String customerNum = mEdtCustomerNum.getText().toString().trim();
			String caNumber = mEdtCaCard.getText().toString().trim();
			int index = mSpOperator.getSelectedItemPosition();
			// Until the operator list has loaded, mOperators is empty and the spinner has no
			// selection, so every index fails this check.
			if (index < 0 || index >= mOperators.size()) {
				SanpingToast.show("请选择运营商");
				return;
			}
			if (TextUtils.isEmpty(customerNum) || TextUtils.isEmpty(caNumber)) {
				SanpingToast.show("请输入客户号和卡号");
				return;
			}
			JSONObject vars = new JSONObject();
			try {
				// The user name comes from DataManager's shared request variables, not from this
				// dialog.
				vars.put("userName", DataManager.getInstance().getUniversalVars().getUser());
				vars.put("operatorID", mOperators.get(index).getOperatorID());
				vars.put("customerNum", customerNum);
				vars.put("caNumber", caNumber);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			DataManager.getInstance().setData(this, DUniversalDataLoader.RELATECA,
					DUniversalDataLoader.class, vars);
		} else if (v == mCancel) {
			cancel();
		}
	}

	@Override
	public void onDataSaveCompletion(Class<?> cls, Object data) {
		if (cls.getSimpleName().equals(SDGetOperatorInfo.class.getSimpleName())) {
			initOperators();
		} else if (cls.getSimpleName().equals(DUniversalDataLoader.class.getSimpleName())) {
			SanpingToast.show("关联成功");
			// The order is dismiss, then a broadcast telling other screens to reload user info,
			// then the listener.
			dismiss();
			// Same refresh broadcast as after removing a binding.
			getContext().sendBroadcast(new Intent("refreshuserinfo"));
			if (mListener != null) {
				mListener.onRelateSucess();
			}
		}
	}

	@Override
	public void onDataLoaderError(Class<?> cls, String method, Integer what, String status,
			String msg) {
		if (cls.getSimpleName().equals(SDGetOperatorInfo.class.getSimpleName())) {
			SanpingToast.show("获取运营商失败");
		} else if (cls.getSimpleName().equals(DUniversalDataLoader.class.getSimpleName())) {
			// A blank server message falls back to a fixed failure text.
			SanpingToast.show(TextUtils.isEmpty(msg) ? "关联失败" : msg);
		}
	}

	@Override
	public void onDataLoaderCannel(Class<?> cls, String method) {
	}
}
