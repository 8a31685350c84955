/*
 * Collects an account ID and password, checks them locally and sends them as an "updateAccount"
 * request through the DataManager singleton, with this dialog as the listener. onCreate must run
 * before onClick, because it looks up the fields and buttons that onClick reads. A valid
 * submission creates the spinner in mpDialog. The DUpdateAccount result callbacks post a CommenMsg
 * success or error message to the caller's Handler, then close both the spinner and this dialog.
 */
package com.torsazo.sanping.phone.widget;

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

import com.torsazo.ivideo.commom.CommenMsg;
import com.torsazo.ivideo.commom.StringUtil;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.callback.OnDataManagerListener;
import com.torsazo.ivideo.datacore.datastructure.DUpdateAccount;
import com.torsazo.sanping.phone.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeAccountDlg extends Dialog implements 
		View.OnClickListener,
		OnDataManagerListener{
	/**
	 * Width in pixels given by the caller; onCreate sizes the window from it.
	 */
	private int mWidthPixels;
	/**
	 * Created anew for each valid submission in onClick and cancelled by the result callbacks.
	 */
	private ProgressDialog mpDialog; 
	
	private EditText mAccountID;
	private EditText mAccountPS;	
	private Button mOk;
	private Button mCancel;
	
	private Context mContext;
	/**
	 * Receives the success and error messages from the callbacks; only the four-argument handler
	 * constructor sets it.
	 */
	private Handler mHandler;
	
	public ChangeAccountDlg(Context context, int widthPixels) {
		super(context);
		this.mWidthPixels = widthPixels;
		mContext = context;		
	}

	public ChangeAccountDlg(Context context, int theme,
			int widthPixels) {
		super(context, theme);
		this.mWidthPixels = widthPixels;
		mContext = context;		
	}
	
	public ChangeAccountDlg(Context context, int theme,
			int widthPixels, Handler handler) {
		super(context, theme);
		this.mWidthPixels = widthPixels;
		mContext = context;
		mHandler = handler;
	}

	public ChangeAccountDlg(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener, int widthPixels) {
		super(context, cancelable, cancelListener);
		this.mWidthPixels = widthPixels;
		mContext = context;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.changeaccount);
        
        // Multiplying before dividing keeps integer rounding to one step: a width of 1080 px gives
        // 39*1080/40 = 1053 px.
        getWindow().setLayout(39*mWidthPixels/40, LayoutParams.WRAP_CONTENT);
        
        mAccountID = (EditText)this.findViewById(R.id.etDlgAccountID);
        mAccountPS = (EditText)this.findViewById(R.id.etDlgAccountPS);
        mOk = (Button)this.findViewById(R.id.btnOk);
        mCancel = (Button)this.findViewById(R.id.btnCancel);
        
        mOk.setOnClickListener(this);
        mCancel.setOnClickListener(this);       
	}
	
	@Override
	public void onClick(View v) {
		// The checks run in order: empty ID, then empty password, then ID length. The first one
		// that fails shows an ErrorDlg, and no request is sent.
		if(v == mOk){
			String strAccountID = mAccountID.getText().toString();
			String strAccountPS = mAccountPS.getText().toString();
			if(strAccountID.length() == 0){
				String strMsg = mContext.getResources().getString(R.string.accountid_null);
				ErrorDlg dialog = new ErrorDlg(mContext, R.style.mydialog, strMsg);
				dialog.show();
			}else if(strAccountPS.length() == 0){
				String strMsg = mContext.getResources().getString(R.string.accountpw_null);
				ErrorDlg dialog = new ErrorDlg(mContext, R.style.mydialog, strMsg);
				dialog.show();
			}else if(strAccountID.length() != 15 && strAccountID.length() != 18){
				String strMsg = mContext.getResources().getString(R.string.accountid_length);
				ErrorDlg dialog = new ErrorDlg(mContext, R.style.mydialog, strMsg);
				dialog.show();
			}else{
				// The password is replaced by the StringUtil.digestNormal result, so the request
				// carries that value instead of the typed text.
				strAccountPS = StringUtil.digestNormal(strAccountPS);
				mpDialog = new ProgressDialog(this.mContext);
				mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				String strMsg = mContext.getResources().getString(R.string.fedprocess);
				mpDialog.setMessage(strMsg);
				mpDialog.setIndeterminate(false);
				mpDialog.setCancelable(true);
				mpDialog.show();
				
				JSONObject vars = new JSONObject();
				try {
					vars.put("accountID", strAccountID);
					vars.put("accountPwd", strAccountPS);				
				// Submits the ID and the digested password under the key "updateAccount" with
				// result type DUpdateAccount; the callbacks below receive the outcome.
				DataManager.getInstance().setData(this, "updateAccount", DUpdateAccount.class
							, vars);
				} catch (JSONException e) {
					// A JSONException is only printed; the user gets no message.
					e.printStackTrace();
				}
			}
		}else if(v == mCancel){
			this.cancel();
		}
	}

	@Override
	public void onDataSaveCompletion(Class<?> dataType, Object data) {
		// Callbacks are matched by simple class name, so only the DUpdateAccount result is handled
		// here.
		if(dataType.getSimpleName().equals(DUpdateAccount.class.getSimpleName())){
			// account change succeeded
			mHandler.sendEmptyMessage(CommenMsg.MSG_CHANGE_ACCOUNT_SUCCESS);
			mpDialog.cancel();
			this.cancel();			
		}
	}

	@Override
	public void onDataLoaderError(Class<?> dataType, String dataKey,
			Integer errorCode, String errorMsg, String userData) {
		if(dataType.getSimpleName().equals(DUpdateAccount.class.getSimpleName())){
			Message msg = mHandler.obtainMessage();
			// account change failed
			msg.what = CommenMsg.MSG_CHANGE_ACCOUNT_ERROR;			
			// errorMsg "3" or "5" maps to accountid_error, and "-1" passes on userData as the
			// text. Any other value, including null, maps to accountpw_error.
			if("3".equals(errorMsg)){	
				msg.obj = this.mContext.getText(R.string.accountid_error);
			}else if("5".equals(errorMsg)){	
				msg.obj = this.mContext.getText(R.string.accountid_error);
			}else if("-1".equals(errorMsg)){
				msg.obj = userData;
			}else{
				msg.obj = this.mContext.getText(R.string.accountpw_error);
			}
			mHandler.sendMessage(msg);
			mpDialog.cancel();
			this.cancel();		
		}
	}

	/**
	 * A cancelled load triggers no action.
	 */
	@Override
	public void onDataLoaderCannel(Class<?> dataType, String dataKey) {
		
	}

}
