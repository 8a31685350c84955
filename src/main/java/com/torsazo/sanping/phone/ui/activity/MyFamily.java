/*
 * Lists the user's family groups. On each resume it either requests group info through DataManager
 * or, if DGroupInfo data is already held, builds the list adapter directly. The request goes to
 * DataManager.setDataSNS with this activity as OnDataManagerListener, so results come back through
 * onDataSaveCompletion and onDataLoaderError, which hide the progress bar shown by getFamilies; on
 * success a new MyFamiliesAdapter is attached. A user named freeuser sees a not-logged-in message
 * instead of a list. The add button starts the FamilyAddCreateImpl action only for other users.
 */
package com.torsazo.sanping.phone.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.SkinManager;
import com.torsazo.ivideo.datacore.callback.OnDataManagerListener;
import com.torsazo.ivideo.datacore.datastructure.DGroupInfo;
import com.torsazo.ivideo.widget.SanpingToast;
import com.torsazo.sanping.phone.R;
import com.torsazo.sanping.phone.ui.adpter.MyFamiliesAdapter;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFamily extends Activity implements View.OnClickListener ,OnDataManagerListener{
	
	private Context mContext;
	
	private ImageView mBack;
	private LinearLayout mAddCreate;
	private ListView mListView;
	private ProgressBar mProgressBar;
	private MyFamiliesAdapter mAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.left_in,R.anim.right_out);
		setContentView(R.layout.myfamily);
		mContext = this;
		initViews();
		setSkin();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// "freeuser".equals returns false for a null user name, so a null name goes on as if
		// logged in.
		String mLoginString=DataManager.getInstance().getmImplHeader().getUser();
		if("freeuser".equals(mLoginString)){
			Toast.makeText(mContext, mContext.getString(R.string.unlogin), Toast.LENGTH_SHORT).show();
		}else{
			// The adapter is detached first so no old list shows while a request runs. The held
			// DGroupInfo check avoids a new request on every resume.
			mListView.setAdapter(null);
			if(DataManager.getInstance().getData(DGroupInfo.class)==null){
				getFamilies();
			}else{
				mAdapter = new MyFamiliesAdapter(mContext);
				mListView.setAdapter(mAdapter);
			}
		}
	}
	
	private void initViews(){
		mBack = (ImageView) findViewById(R.id.absview_myorder_imgbtnBack);
		mListView = (ListView) findViewById(R.id.lst_families);
		mAddCreate = (LinearLayout)findViewById(R.id.ll_add_family);
		
		mBack.setOnClickListener(this);
		mAddCreate.setOnClickListener(this);

		mProgressBar=(ProgressBar)findViewById(R.id.progressBar1);
	}
	
	private void setSkin(){
		((LinearLayout)findViewById(R.id.ll)).setBackgroundColor(SkinManager.getManager().getColor(R.color.bgcolor_1));
		((LinearLayout)findViewById(R.id.llTitle)).setBackgroundDrawable(SkinManager.getManager().getImageDrawable((R.drawable.commen_head_titlebg)));
		((TextView)findViewById(R.id.tvTitle)).setTextColor(SkinManager.getManager().getColor(R.color.textcolor_2));
		((TextView)findViewById(R.id.tv_create_add)).setTextColor(SkinManager.getManager().getColor(R.color.textcolor_12));
		((LinearLayout)findViewById(R.id.divider_1)).setBackgroundColor(SkinManager.getManager().getColor(R.color.othercolor_1_a));
		((LinearLayout)findViewById(R.id.divider_2)).setBackgroundColor(SkinManager.getManager().getColor(R.color.othercolor_1_a));
		mListView.setDivider(SkinManager.getManager().getImageDrawable(R.drawable.list_divider));
	}
	
	private void getFamilies(){
		String mLoginString=DataManager.getInstance().getmImplHeader().getUser();
		if("freeuser".equals(mLoginString)){
			Toast.makeText(mContext, mContext.getString(R.string.unlogin), Toast.LENGTH_SHORT).show();
		}else {
			mProgressBar.setVisibility(View.VISIBLE);
			// The request carries only the user name under userName. A JSONException is only
			// printed, and the request is still sent.
			JSONObject vars=new JSONObject();
			try {
				vars.put("userName", mLoginString);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Passing this as the listener sends the result to onDataSaveCompletion or
			// onDataLoaderError below, both of which react only to DGroupInfo.
			DataManager.getInstance().setDataSNS(this, "getGroupInfoList", DGroupInfo.class, vars);
		}
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==mBack.getId()){
			finish();
		}else if(v.getId()==mAddCreate.getId()){
			String mLoginString=DataManager.getInstance().getmImplHeader().getUser();
			if("freeuser".equals(mLoginString)){
				SanpingToast.show(getString(R.string.unlogin));
			}else{
				Intent it=new Intent("com.torsazo.sanping.phone.FamilyAddCreateImpl");
				this.startActivity(it);
			}
		}
	}
	@Override
	public void onDataSaveCompletion(Class<?> cls, Object data) {
		// Only DGroupInfo results are handled; callbacks for other data classes are ignored.
		if (cls.getName().equals(DGroupInfo.class.getName())) {
			mProgressBar.setVisibility(View.INVISIBLE);
			mAdapter = new MyFamiliesAdapter(mContext);
			mListView.setAdapter(mAdapter);
		}
	}
	

	@Override
	public void onDataLoaderError(Class<?> cls, String method, Integer errorCode,
			String message, String notifyMessage) {
		if (cls.getName().equals(DGroupInfo.class.getName())) {
			// runOnUiThread lets this callback arrive on any thread and still touch the progress
			// bar.
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					mProgressBar.setVisibility(View.INVISIBLE);
				}
			});
		}
	}
	@Override
	public void onDataLoaderCannel(Class<?> cls, String method) {
		
	}
	
}
