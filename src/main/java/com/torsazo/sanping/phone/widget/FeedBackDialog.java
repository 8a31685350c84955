/*
 * Collects free-text feedback and submits it through DataManager as a "feedback" request. The
 * request carries a JSON object of contact fields, the trimmed text and device details. When no
 * DUserInfo is cached and the user is not "freeuser", the click first requests "userInfo".
 * onDataSaveCompletion then sends the feedback once that request completes, reading the text saved
 * in mStrFeed. A completed feedback save shows a confirmation toast and closes the dialog, and
 * errors from either request are shown as toasts.
 */
package com.torsazo.sanping.phone.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torsazo.ivideo.commom.StringUtil;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.callback.OnDataManagerListener;
import com.torsazo.ivideo.datacore.datastructure.DUniversalDataLoader;
import com.torsazo.ivideo.datacore.datastructure.DUserInfo;
import com.torsazo.ivideo.widget.SanpingToast;
import com.torsazo.sanping.phone.AppApplication;
import com.torsazo.sanping.phone.R;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackDialog extends Dialog implements View.OnClickListener,
		OnDataManagerListener {
	private TextView mTvFedback;
	private Context mContext;
	private String mVersionCode;
	private EditText mFedback;
	/**
	 * Holds the trimmed feedback text between the click and the later user-info callback.
	 */
	private String mStrFeed;
	private int mWidthPixels;
	private int mHeightPixels;

	public FeedBackDialog(Context context, int widthPixels, int heightPixels) {
		super(context);
		this.mContext = context;
		mWidthPixels = widthPixels;
		mHeightPixels = heightPixels;
	}

	public FeedBackDialog(Context context, int theme, int widthPixels,
			int heightPixels) {
		super(context, theme);
		this.mContext = context;
		mWidthPixels = widthPixels;
		mHeightPixels = heightPixels;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.fedback);
		// The window is sized from the given screen size, at 90% of the width and half the height:
		// 1080 x 1920 gives 972 x 960.
		super.getWindow().setLayout((mWidthPixels * 9) / 10,
				mHeightPixels / 2);
		mTvFedback = (TextView) findViewById(R.id.tvFedBack);
		mFedback = (EditText) findViewById(R.id.edtFedBack);
		mTvFedback.setOnClickListener(this);
	}

	/**
	 * Returns the package's versionName. If the lookup fails, it returns whatever an earlier call
	 * stored, which is null on the first call.
	 */
	private String getVersionCode(Context context) {
		PackageInfo packageInfo;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			mVersionCode = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return mVersionCode;
	}

	public void onClick(View v) {
		if (v == mTvFedback) {
			mStrFeed = mFedback.getText().toString();
			if (mStrFeed != null) {
				mStrFeed = mStrFeed.trim();
			}
			// Whitespace-only input counts as empty and only raises a toast.
			if (StringUtil.isEmpty(mStrFeed))
			{
				SanpingToast.show(AppApplication.getInstance().getString(R.string.MSG_SYS_003));
			} else {
				if (DataManager.getInstance().getData(DUserInfo.class) == null) {
					if (!"freeuser".equals(DataManager.getInstance()
							.getUniversalVars().getUser())) { // 先登录
						// The feedback itself is sent from onDataSaveCompletion once this
						// user-info request completes.
						DataManager.getInstance().setData(this, "userInfo",
								DUserInfo.class, null, 1, 5000);
					} else {
						// Fixed contact values are sent when no user info is available.
						String email = "null@null";
						String phone = "12345678";
						JSONObject vars = new JSONObject();
						try {
							vars.put("email", email);
							vars.put("phone", phone);
							vars.put("suggestion", mStrFeed);
							vars.put("mode", Build.MODEL);
							vars.put("appVersion", getVersionCode(mContext));
							vars.put("sdkVersion", "" + Build.VERSION.SDK_INT);
							vars.put("manufacturer", Build.BRAND);

							DataManager.getInstance().setData(this, "feedback",
									DUniversalDataLoader.class, vars);
						} catch (JSONException e) {

							e.printStackTrace();
						}

					}
				} else {
					String email = DataManager.getInstance()
							.getData(DUserInfo.class).getBean().getEmail();
					// Any stored email lacking '@' is replaced by the same fixed value used for
					// free users.
					if (email.indexOf('@') == -1) {
						email = "null@null";
					}
					String phone = "12345678";
					JSONObject vars = new JSONObject();
					try {
						vars.put("email", email);
						vars.put("phone", phone);
						vars.put("suggestion", mStrFeed);
						vars.put("mode", Build.MODEL);
						vars.put("appVersion", getVersionCode(mContext));
						vars.put("sdkVersion", "" + Build.VERSION.SDK_INT);
						vars.put("manufacturer", Build.BRAND);

						DataManager.getInstance().setData(this, "feedback",
								DUniversalDataLoader.class, vars);
					} catch (JSONException e) {

						e.printStackTrace();
					}

				}
			}
		}

	}

	public void onDataSaveCompletion(Class<?> loaderCls, Object result) {

		// Loaders are matched by simple class name, and each branch handles only its own request
		// type.
		if (loaderCls.getSimpleName().equals(
				DUniversalDataLoader.class.getSimpleName())) {
			String fedok = mContext.getResources().getString(R.string.fedok);
			SanpingToast.show(fedok);
			this.cancel();
		}
		// Reached after the user-info request from onClick. It rebuilds the same payload with the
		// now cached email and the text saved in mStrFeed.
		if (loaderCls.getSimpleName().equals(
				DUserInfo.class.getSimpleName())) {
			String email = DataManager.getInstance().getData(DUserInfo.class)
					.getBean().getEmail();
			if (email.indexOf('@') == -1) {
				email = "null@null";
			}
			String phone = "12345678";
			JSONObject vars = new JSONObject();
			try {
				vars.put("email", email);
				vars.put("phone", phone);
				vars.put("suggestion", mStrFeed);
				vars.put("mode", Build.MODEL);
				vars.put("appVersion", getVersionCode(mContext));
				vars.put("sdkVersion", "" + Build.VERSION.SDK_INT);
				vars.put("manufacturer", Build.BRAND);

				DataManager.getInstance().setData(this, "feedback",
						DUniversalDataLoader.class, vars,
						1, 3000);
			} catch (JSONException e) {

				e.printStackTrace();
			}
		}

	}

	public void onDataLoaderError(Class<?> loaderCls, String id, Integer errorID,
			String errorCode, String errorInfo) {

		// Both request types report failure the same way, showing the loader's error text as a
		// toast, and the dialog stays open.
		if (loaderCls.getSimpleName().equals(
				DUniversalDataLoader.class.getSimpleName())) {
			SanpingToast.postShow(errorInfo);
		}
		if (loaderCls.getSimpleName().equals(
				DUserInfo.class.getSimpleName())) {
			SanpingToast.postShow(errorInfo);
		}

	}

	/**
	 * Cancelled requests are ignored: no toast is shown and the dialog stays open.
	 */
	public void onDataLoaderCannel(Class<?> cls, String id) {

	}
}
