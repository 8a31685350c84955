/*
 * Wraps the header bar that already exists in an activity's layout. It finds the left button,
 * logo, title and background views by id and applies skin drawables. It then lets the screen turn
 * the left button into a back button and set a title. The drawable ids of the back icon and of an
 * int-based title logo are kept, so setSkin can reload them after a skin change. The activity's
 * content view must be set before construction, because the views are found with findViewById.
 */
package com.torsazo.sanping.phone.widget;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torsazo.ivideo.baseframe.tools.ImageLoader;
import com.torsazo.ivideo.commom.StringUtil;
import com.torsazo.ivideo.datacore.SkinManager;
import com.torsazo.sanping.phone.R;
import com.torsazo.sanping.phone.ui.ActivityTaskManager;

/**
 * UI界面头部工具条
 */
public class Header {

	private Activity mActivity;
	private ImageLoader loader;
	private ImageView mIvHeaderLogo;
	private ImageButton mBtnHeaderLeft;
	private TextView mTvTitle;
	private RelativeLayout mRl;
	/**
	 * Set by addBackBtn; zero means no back button was added, which is what OnBackClick checks.
	 */
	private int backId = 0;
	/**
	 * Drawable id from addTitle(int); while it is zero, setSkin leaves the logo as initView sets
	 * it.
	 */
	private int titleId = 0;
	/**
	 * Intent action that OnBackClick starts before finishing.
	 */
	private String mIntentStr;
	public Header(Activity activity) {
		this.mActivity = activity;
		mBtnHeaderLeft = (ImageButton) activity.findViewById(R.id.btnHeaderLeft);
		mIvHeaderLogo = (ImageView) activity.findViewById(R.id.ivHeader);
		mTvTitle = (TextView) activity.findViewById(R.id.tvTitle);
		mRl = (RelativeLayout) activity.findViewById(R.id.header);
		initView();
		loader = ImageLoader.getInstance(activity);
	}
	
	/**
	 * Applies the default skin drawables to the button, logo and bar background; setSkin calls it
	 * again to pick up a new skin.
	 */
	private void initView(){
		mBtnHeaderLeft.setBackgroundDrawable(SkinManager.getManager().getImageDrawable(R.drawable.commen_button_personalcernter));
		mIvHeaderLogo.setImageDrawable(SkinManager.getManager().getImageDrawable(R.drawable.commen_logo));
		mRl.setBackgroundDrawable(SkinManager.getManager().getImageDrawable(R.drawable.commen_head_titlebg));
	}

	

	/**
	 * 将左侧按钮设为返回按钮
	 * @param intentStr
	 */
	public void addBackBtn(String intentStr){
		backId = R.drawable.commen_button_back;
		mBtnHeaderLeft.setBackgroundDrawable(SkinManager.getManager().getImageDrawable(R.drawable.commen_button_back));
		mBtnHeaderLeft.setVisibility(View.VISIBLE);
		this.mIntentStr = intentStr;
		// A tap on the button only unregisters and finishes the activity; unlike OnBackClick, it
		// does not start mIntentStr.
		mBtnHeaderLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mActivity != null){
					ActivityTaskManager.getInstance().removeActivity(mActivity.getClass().getName());
					mActivity.finish();
				}
			}
		});
	}
		
	/**
	 * Handles a back press for the host. It returns false when no back button was added, so the
	 * caller can do its own handling. Otherwise it starts mIntentStr, unregisters and finishes the
	 * activity, and returns true.
	 */
	public boolean OnBackClick( ){
		if(backId == 0){
			return false;
		}
		if(mActivity!=null){
			// Any failure to start the intent, such as no activity matching the action, is ignored
			// so the activity still finishes.
			try {
				mActivity.startActivity(new Intent(mIntentStr));
			} catch (Exception e) {
			}
			ActivityTaskManager.getInstance().removeActivity(mActivity.getClass().getName());
			mActivity.finish();
		}
		return true;
	}
	
	
	/**
	 * Loads the logo from a URL, showing the placeholder while it loads; an empty URL hides the
	 * logo instead. This overload does not set titleId.
	 */
	public void addTitle(String resourceId,String titleName){
		
		// Url转Icon
		if(!StringUtil.isEmpty(resourceId)){
			loader.displayImage(resourceId, mIvHeaderLogo, R.drawable.vod_titleicon_movie);
		}else{
			mIvHeaderLogo.setVisibility(View.GONE);
		}
		mTvTitle.setVisibility(View.VISIBLE);
		mTvTitle.setText(titleName);
	}
	
	public void addTitle(int imageId,String titleName){
		titleId = imageId;
		mIvHeaderLogo.setImageDrawable(SkinManager.getManager().getImageDrawable(imageId));
		mTvTitle.setVisibility(View.VISIBLE);
		mTvTitle.setText(titleName);
	}
	
	/**
	 * Re-applies every skinned resource after a skin switch. The defaults go on first, the
	 * remembered title logo and back icon then override them, and the title colour is set last.
	 */
	public void setSkin(){
		initView();
		if(titleId != 0){
			mIvHeaderLogo.setImageDrawable(SkinManager.getManager().getImageDrawable(titleId));
		}
		if(backId != 0){
			mBtnHeaderLeft.setBackgroundDrawable(SkinManager.getManager().getImageDrawable(backId));
		}
		mTvTitle.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_2));
	}
}
