/*
 * Lets a logged-in user join an existing family group by its ID and join password, or opens
 * DialogCreateFamily to create a new one. Clicks go through onClick to addToFamily, which builds a
 * JSON body and passes it to DataManager.setDataSNS with this activity as the listener. The result
 * comes back through onDataSaveCompletion or onDataLoaderError, matched by the DAddToGroup class.
 * After a successful join or a finished creation, the stored DGroupInfo data is removed and the
 * activity finishes.
 */
package com.torsazo.sanping.phone.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.SkinManager;
import com.torsazo.ivideo.datacore.callback.OnDataManagerListener;
import com.torsazo.ivideo.datacore.datastructure.DAddToGroup;
import com.torsazo.ivideo.datacore.datastructure.DGroupInfo;
import com.torsazo.ivideo.widget.SanpingToast;
import com.torsazo.sanping.phone.R;

import org.json.JSONException;
import org.json.JSONObject;

/**************************************
 * 通过家庭Id添加  或  创建家庭
 * 
 **************************************/
public class FamilyAddCreateImpl extends Activity implements View.OnClickListener ,OnDataManagerListener,DialogCreateFamily.OnCreateFinishListener{
	private ImageView 	mBack;
	private TextView 	mAddBtn,mCreateBtn;
	private EditText 	mId,mPsw;
	private Context 	mContext;
	private ProgressBar mProgressBar;
	/**
	 * initViews must run before setSkin, because setSkin colours mId and mPsw through the fields
	 * that initViews assigns.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
		setContentView(R.layout.family_create_add_impl);
		mContext = FamilyAddCreateImpl.this;
		initViews();
		setSkin();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void initViews(){
		mBack = (ImageView)findViewById(R.id.absview_myorder_imgbtnBack);
		mAddBtn = (TextView)findViewById(R.id.tvAdd);
		mCreateBtn = (TextView)findViewById(R.id.tvCreate);
		mId = (EditText)findViewById(R.id.edtName);
		mPsw = (EditText)findViewById(R.id.edtPsw);
		mProgressBar = (ProgressBar)findViewById(R.id.progressBar1);
		mBack.setOnClickListener(this);
		mAddBtn.setOnClickListener(this);
		mCreateBtn.setOnClickListener(this);
	}
	
	private void setSkin(){
		((LinearLayout)findViewById(R.id.ll)).setBackgroundColor(SkinManager.getManager().getColor(R.color.bgcolor_1));
		((LinearLayout)findViewById(R.id.llTitle)).setBackgroundDrawable(
			SkinManager.getManager().getImageDrawable(R.drawable.commen_head_titlebg));
		((TextView)findViewById(R.id.tvTitle)).setTextColor(SkinManager.getManager().getColor(R.color.textcolor_2));
		
		mId.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_8));
		mPsw.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_8));
		
		((TextView)findViewById(R.id.tvAdd)).setTextColor(SkinManager.getManager().getColor(R.color.textcolor_1));
		((TextView)findViewById(R.id.tvCreate)).setTextColor(SkinManager.getManager().getColor(R.color.textcolor_1));
		((ImageView)findViewById(R.id.imgAdd)).setImageDrawable(
				SkinManager.getManager().getImageDrawable(R.drawable.btn_bg_green));
		((ImageView)findViewById(R.id.imgCreate)).setImageDrawable(
				SkinManager.getManager().getImageDrawable(R.drawable.btn_bg_gray));
	}
	
	/********************************
	 * 通过家庭ID加入新组
	 * @param name
	 * @param psw
	 ********************************/
	private void addToFamily(String name, String psw) {
		// The user name from the DataManager header is both the login check and the userName sent.
		// The value "freeuser" counts as not logged in, so no request is sent and only a toast
		// appears.
		String user = DataManager.getInstance().getmImplHeader().getUser();
		if ("freeuser".equals(user)) {
			Toast.makeText(mContext,
					mContext.getString(R.string.unlogin), Toast.LENGTH_SHORT)
					.show();
		} else if (name.isEmpty()) {
			Toast.makeText(mContext,
					mContext.getString(R.string.add_group_params_error),
					Toast.LENGTH_SHORT).show();

		} else {
			// The progress bar is shown before the request and hidden again by either the success
			// callback or the error callback for DAddToGroup.
			mProgressBar.setVisibility(View.VISIBLE);
			JSONObject body = new JSONObject();
			try {
				body.put("userName", user);
				body.put("groupID", name);
				body.put("joinPassword", psw);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			DataManager.getInstance().setDataSNS(this,
					"addGroupRelationship",
					DAddToGroup.class, body);
		}
	}
	
	/********************************
	 * 获取已加入的群组列表
	 ********************************/
	private void getFamilies() {
		// Uses the same not-logged-in guard as addToFamily; the body carries only userName and the
		// reply is keyed by DGroupInfo.
		final String user = DataManager.getInstance().getmImplHeader()
				.getUser();
		if ("freeuser".equals(user)) {
			Toast.makeText(mContext,
					mContext.getString(R.string.unlogin), Toast.LENGTH_SHORT)
					.show();
		} else {
			JSONObject body = new JSONObject();
			try {
				body.put("userName", user);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			DataManager.getInstance().setDataSNS(this,
					"getGroupInfoList",
					DGroupInfo.class, body);
		}
	}

	@Override
	public void onClick(View v) {
		// Views are matched by their ids. The create button opens the dialog with this activity as
		// its OnCreateFinishListener, so OnCreateFinish runs when creation completes.
		if(v.getId() == mBack.getId()){
			finish();
		}else if(v.getId() == mAddBtn.getId()){
			String name = mId.getText().toString();
			String psw = mPsw.getText().toString();
			addToFamily(name, psw);
		}else if(v.getId() == mCreateBtn.getId()){
			DialogCreateFamily dlg = new DialogCreateFamily(mContext, R.style.dialogCustom,this);
			dlg.show();
		}
	}
	
	
	@Override
	public void onDataSaveCompletion(Class<?> cls, Object data) {
		// Only DAddToGroup results are handled; any other class reaching this listener is ignored.
		if(cls.getName().equals(DAddToGroup.class.getName())){
			SanpingToast.show(mContext.getString(R.string.add_group_success));
			mProgressBar.setVisibility(View.INVISIBLE);
			// Membership has just changed, so the stored DGroupInfo data is removed before the
			// screen closes.
			DataManager.getInstance().removeData(DGroupInfo.class);
			finish();
		}
	}
	
	@Override
	public void onDataLoaderError(Class<?> cls, String remoteClassName,Integer errorResourceId, String apiName,String msg) {
		if(cls.getName().equals(DAddToGroup.class.getName())){
			// The UI changes go through runOnUiThread so they run on the main thread, whichever
			// thread delivers the error.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mProgressBar.setVisibility(View.INVISIBLE);
					SanpingToast.show(mContext.getString(R.string.add_group_fail));
				}
			});
		}
	}
	@Override
	public void onDataLoaderCannel(Class<?> cls, String remoteClassName) {
	}

	@Override
	public void OnCreateFinish() {
		// Same cleanup as a successful join: drop the stored group info and close.
		DataManager.getInstance().removeData(DGroupInfo.class);
		finish();
	}

}
