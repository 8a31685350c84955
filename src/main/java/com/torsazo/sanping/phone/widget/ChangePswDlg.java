/*
 * Collects the old password and the new password twice, checks them locally and sends them as a
 * "changePassword" request through the DataManager singleton. This dialog acts as the listener.
 * The result callbacks do not touch the UI directly; they post MSG_SUCCESS or MSG_ERROR to the
 * private handler, which closes the spinner and shows a SanpingToast. Success also closes the
 * dialog, while an error leaves it open for another attempt. onClick creates mpDialog before the
 * handler cancels it.
 */
package com.torsazo.sanping.phone.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;

import com.torsazo.ivideo.commom.StringUtil;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.callback.OnDataManagerListener;
import com.torsazo.ivideo.datacore.datastructure.DUniversalDataLoader;
import com.torsazo.ivideo.widget.SanpingToast;
import com.torsazo.sanping.phone.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePswDlg extends Dialog implements 
		View.OnClickListener,
		OnDataManagerListener{
	private int mWidthPixels;
	private ProgressDialog mpDialog; 
	
	private EditText mOldPsw;
	private EditText mNewPsw;
	private EditText mNewPsw2;
	private Button mOk;
	private Button mCancel;

	/**
	 * Private message codes used only between the callbacks and the handler below.
	 */
	final static private int MSG_BASE = 0x00A0000;
	final static private int MSG_SUCCESS = MSG_BASE + 1;
	final static private int MSG_ERROR = MSG_BASE + 2;

	
	private Context mContext;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch (msg.what){
			// On success the handler closes the spinner, shows changepswOK and closes the dialog.
			case MSG_SUCCESS:{	
				mpDialog.cancel();
				SanpingToast.show(mContext.getResources().getString(R.string.changepswOK));
				ChangePswDlg.this.cancel();	
			}break;
			// On error the dialog stays open; a toast appears only when the callback supplied a
			// text.
			case MSG_ERROR:{	
				mpDialog.cancel();
				if(msg.obj != null){
					SanpingToast.show(msg.obj.toString());
				}
			}break;
			}
		}
	};
	
	public ChangePswDlg(Context context, int widthPixels) {
		super(context);
		this.mWidthPixels = widthPixels;
		mContext = context;		
	}

	public ChangePswDlg(Context context, int theme,
			int widthPixels) {
		super(context, theme);
		this.mWidthPixels = widthPixels;
		mContext = context;		
	}
	
	public ChangePswDlg(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener, int widthPixels) {
		super(context, cancelable, cancelListener);
		this.mWidthPixels = widthPixels;
		mContext = context;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.changepsw);
        
        getWindow().setLayout(39*mWidthPixels/40, LayoutParams.WRAP_CONTENT);
        
        mOldPsw = (EditText)this.findViewById(R.id.etDlgCPOldPsw);
        mNewPsw = (EditText)this.findViewById(R.id.etDlgCPNewPsw);
        mNewPsw2 = (EditText)this.findViewById(R.id.etDlgCPNewPsw2);

        mOk = (Button)this.findViewById(R.id.btnOk);
        mCancel = (Button)this.findViewById(R.id.btnCancel);
        
        mOk.setOnClickListener(this);
        mCancel.setOnClickListener(this);       
	}
	
	@Override
	public void onClick(View v) {
		if(v == mOk){
			String strOldPsw = mOldPsw.getText().toString();
			String strNewPsw = mNewPsw.getText().toString();
			String strNewPsw2 = mNewPsw2.getText().toString();
			// The checks run in order: any field empty, then a mismatch between the two new
			// entries, then the new password's length, then a new password equal to the old one.
			// Each failing check shows an ErrorDlg and returns before any request is sent.
			if(strOldPsw.length() == 0 || strNewPsw.length() == 0 || strNewPsw2.length() == 0){
				String strMsg = mContext.getResources().getString(R.string.pswnull);
				ErrorDlg dialog = new ErrorDlg(mContext, R.style.mydialog, strMsg);
				dialog.show();
				return;
			}
			if(!strNewPsw.equals(strNewPsw2)){
				String strMsg = mContext.getResources().getString(R.string.pswnotsame);
				ErrorDlg dialog = new ErrorDlg(mContext, R.style.mydialog, strMsg);
				dialog.show();
				return;
			}
			// Allowed lengths are 6 to 32 characters inclusive: 5 or 33 is rejected, while 6 or 32
			// passes.
			if(strNewPsw.length() < 6 || strNewPsw.length() > 32){
				String strMsg = mContext.getResources().getString(R.string.pswlength);
				ErrorDlg dialog = new ErrorDlg(mContext, R.style.mydialog, strMsg);
				dialog.show();	
				return;
			}
			// The plain texts are compared here, before digestion alters them.
			if(strNewPsw.equals(strOldPsw)){
				String strMsg = mContext.getResources().getString(R.string.pswsame);
				ErrorDlg dialog = new ErrorDlg(mContext, R.style.mydialog, strMsg);
				dialog.show();	
				return;
			}
			// The old and new passwords are replaced by their StringUtil.digestPassword results
			// before they are put in the request.
			strOldPsw = StringUtil.digestPassword(strOldPsw);
			strNewPsw = StringUtil.digestPassword(strNewPsw);
			strNewPsw2 = StringUtil.digestPassword(strNewPsw2);
			mpDialog = new ProgressDialog(this.mContext);
			mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			String strMsg = mContext.getResources().getString(R.string.fedprocess);
			mpDialog.setMessage(strMsg);
			mpDialog.setIndeterminate(false);
			mpDialog.setCancelable(true);
			mpDialog.show();
			
			JSONObject vars = new JSONObject();
			try {
				vars.put("oldPassword", strOldPsw);
				vars.put("newPassword", strNewPsw);
				vars.put("protected", "1");
				// Submits the request under the key "changePassword" with result type
				// DUniversalDataLoader.
				DataManager.getInstance().setData(this, "changePassword", DUniversalDataLoader.class
						, vars);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else if(v == mCancel){
			this.cancel();
		}
	}

	@Override
	public void onDataSaveCompletion(Class<?> dataType, Object data) {
		// Only the DUniversalDataLoader simple name is handled; the success work is handed to the
		// handler.
		if(dataType.getSimpleName().equals(DUniversalDataLoader.class.getSimpleName())){
			handler.sendEmptyMessage(MSG_SUCCESS);
					
		}
	}

	@Override
	public void onDataLoaderError(Class<?> dataType, String dataKey,
			Integer errorCode, String errorMsg, String userData) {
		if(dataType.getSimpleName().equals(DUniversalDataLoader.class.getSimpleName())){
			Message msg = handler.obtainMessage();
			msg.what = MSG_ERROR;
			// errorMsg "1" gives changepswError, unless userData matches the oldpswError resource
			// text, in which case that text is shown. "-1" passes userData through. Any other
			// value leaves obj null, so the handler only closes the spinner.
			if("1".equals(errorMsg)){
				msg.obj = mContext.getText(R.string.changepswError);
				if(mContext.getText(R.string.oldpswError).equals(userData)){		
					msg.obj = userData;
				}
			}else if("-1".equals(errorMsg)){					
				msg.obj = userData;
			}
			handler.sendMessage(msg);			
		}
	}

	/**
	 * A cancelled load triggers no action.
	 */
	@Override
	public void onDataLoaderCannel(Class<?> dataType, String dataKey) {
		
	}

}
