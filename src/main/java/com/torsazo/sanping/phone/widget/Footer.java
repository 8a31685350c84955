/*
 * Drives a bottom navigation bar whose views already exist in the host Activity's layout. The
 * constructor stores the current page index, attaches this object as click listener to every
 * button, and highlights that page. A tap on any tab other than the current page starts an
 * Activity by action string. The More button slides a panel holding three more entries in or out.
 * Highlighting takes every color and icon from SkinManager, and setSkin reapplies it for the
 * stored index.
 */
package com.torsazo.sanping.phone.widget;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.SkinManager;
import com.torsazo.sanping.phone.R;

/**
 * 主要控制底部菜单栏
 */
public class Footer implements View.OnClickListener {
    
	/**
	 * 菜单项声明
	 */
    public final static int MENU_NONE = 0;
    /**
     * These values must match the integer case labels in setFocus; MENU_NONE (0) reaches the
     * default case, so nothing is highlighted.
     */
    public final static int MENU_HOME = 0x01;
    public final static int MENU_LIVE = 0x02;
    public final static int MENU_VOD = 0x03;
    public final static int MENU_LIVINGCIRCLE = 0x04;
    /**
     * Values 5 to 7 are the entries inside the More panel, and highlighting any of them also
     * highlights More.
     */
    public final static int MENU_BUSINESS = 0x05;
    public final static int MENU_SHOPPING = 0x06;
    public final static int MENU_BUFFER = 0x07;
    /**
     * button
     */
    private TextView btnMenuHome, btnMenuLive,btnMenuVod,
    btnMenuLivingCircle, btnMore;
    private TextView btnMenuBusiness, btnMenuShopping , btnMenuBuffer;
    private LinearLayout llMore;
    
    
    /**
     * Page shown by the host Activity; tapping its own tab does nothing.
     */
    private int index = MENU_HOME;
    private LinearLayout ll;
    private Activity mActivity;

    

    /**
     * initView must run before setFocus, because setFocus uses the views it looks up.
     */
    public Footer(int menu, Activity activity) {
        this.mActivity = activity;
        this.index = menu;
        initView();
        setFocus(menu);
    }

    
    /**
     * 
     * @Description: 初始化底部菜单控件
     * @return void
     */
    private void initView()
    {
        // Views are found on the Activity, so its content view must already contain these ids when
        // the Footer is built.
        this.btnMenuHome = (TextView) mActivity.findViewById(R.id.btnMenuHome);
        this.btnMenuLive = (TextView) mActivity.findViewById(R.id.btnMenuLive);
        this.btnMenuVod = (TextView) mActivity.findViewById(R.id.btnMenuVod);
        btnMenuLivingCircle = (TextView) mActivity.findViewById(R.id.btnMenulivingcircle);
        btnMore = (TextView) mActivity.findViewById(R.id.btnMore);
        ll = (LinearLayout)mActivity. findViewById(R.id.footer);
        llMore = (LinearLayout)mActivity. findViewById(R.id.ll_more);
        btnMenuBusiness = (TextView) mActivity.findViewById(R.id.tv_business_hall);
        btnMenuShopping = (TextView) mActivity.findViewById(R.id.tv_shopping);
        btnMenuBuffer = (TextView) mActivity.findViewById(R.id.tv_buffer_center);

        btnMenuHome.setOnClickListener(this);
        btnMenuLive.setOnClickListener(this);
        btnMenuVod.setOnClickListener(this);
        btnMenuLivingCircle.setOnClickListener(this);
        btnMore.setOnClickListener(this);

        // Makes the panel itself clickable; a tap on its empty area reaches onClick, matches no
        // branch and returns with no intent.
        llMore.setOnClickListener(this);
        btnMenuBusiness.setOnClickListener(this);
        btnMenuShopping.setOnClickListener(this);
        btnMenuBuffer.setOnClickListener(this);
        
        
    }

    @Override
    public void onClick(View view)
    {
        // Written on every tap, including taps on the current tab, on More and on the panel,
        // because it runs before any branch.
        DataManager.getInstance().setCacheData("onFooterClick", "true");
        
        Intent intent = null;

        if (view.getId() == btnMenuHome.getId()) {
            if (MENU_HOME == index)
                return;
            intent = new Intent("com.torsazo.sanping.phone.HOME");
        } else if (view.getId() == btnMenuLive.getId()) {
            if (MENU_LIVE == index)
                return;
            intent = new Intent("com.torsazo.sanping.phone.LIVE");
        } else if (view.getId() == btnMenuVod.getId()) {
            if (MENU_VOD == index)
                return;
            intent = new Intent("com.torsazo.sanping.phone.VOD");
        } else if (view.getId() == btnMenuLivingCircle.getId()) {
        	if (MENU_LIVINGCIRCLE == index)
        		return;
        	intent = new Intent("com.torsazo.sanping.phone.LIFE");
        } else if (view.getId() == btnMore.getId()) {
			// Hiding slides the panel right by its own width, from 0 to 1, and showing slides it
			// in from the right; both take 500 ms.
			if (llMore.getVisibility() == View.VISIBLE) {
				TranslateAnimation animation3 = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, 1f,
						Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, 0.0f);
				animation3.setDuration(500);
				llMore.setAnimation(animation3);
				llMore.setVisibility(View.GONE);
			} else {
				TranslateAnimation animation3 = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 1.0f,
						Animation.RELATIVE_TO_SELF, 0f,
						Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, 0.0f);
				animation3.setDuration(500);
				llMore.setAnimation(animation3);
				llMore.setVisibility(View.VISIBLE);
			}
			// Toggling the panel never starts an Activity.
			return;
		} else if (view.getId() == btnMenuBusiness.getId()) {
			if (MENU_BUSINESS == index)
				return;
			intent = new Intent("com.torsazo.sanping.phone.BUSINESS");
		} else if (view.getId() == btnMenuShopping.getId()) {
			if (MENU_SHOPPING == index)
				return;
			intent = new Intent("com.torsazo.sanping.phone.SHOPPING");
		} else if (view.getId() == btnMenuBuffer.getId()) {
			if (MENU_BUFFER == index)
				return;
			intent = new Intent("com.torsazo.sanping.MyBufferCenterActivity");
		}
        
        
        // Null when the clicked view matched no button, such as the panel background.
        if (intent == null)
            return;
        // With CLEAR_TOP, if the target Activity is already in the task, the activities above it
        // are finished instead of a new copy being stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mActivity.startActivity(intent);
    }

    /**
     * 根据选中的菜单项设置高亮
     * @param index
     */
    private void setFocus(int index)
    {
        // Resets the text color of all eight buttons and the icons of the five bar buttons before
        // highlighting the selected one.
        this.btnMenuBusiness.setTextColor(SkinManager.getManager().getColor(
				R.color.textcolor_1));
        this.btnMenuShopping.setTextColor(SkinManager.getManager().getColor(
				R.color.textcolor_1));
        this.btnMenuBuffer.setTextColor(SkinManager.getManager().getColor(
				R.color.textcolor_1));
        this.btnMenuHome.setTextColor(SkinManager.getManager().getColor(
				R.color.textcolor_1));
        this.btnMenuLive.setTextColor(SkinManager.getManager().getColor(
				R.color.textcolor_1));
        this.btnMenuVod.setTextColor(SkinManager.getManager().getColor(
				R.color.textcolor_1));
        this.btnMenuLivingCircle.setTextColor(SkinManager.getManager()
				.getColor(R.color.textcolor_1));
        this.btnMore.setTextColor(SkinManager.getManager().getColor(
				R.color.textcolor_1));
        
        this.btnMenuHome.setCompoundDrawablesWithIntrinsicBounds(
				null,
				SkinManager.getManager().getImageDrawable(
						R.drawable.commen_bannerbutton_home_1), null, null);
        this.btnMenuLive.setCompoundDrawablesWithIntrinsicBounds(
				null,
				SkinManager.getManager().getImageDrawable(
						R.drawable.commen_live_1), null, null);
        this.btnMenuVod.setCompoundDrawablesWithIntrinsicBounds(
				null,
				SkinManager.getManager().getImageDrawable(
						R.drawable.commen_ondemand_1), null, null);
        this.btnMenuLivingCircle.setCompoundDrawablesWithIntrinsicBounds(
				null,
				SkinManager.getManager().getImageDrawable(
						R.drawable.common_life_circle_1), null, null);
        this.btnMore.setCompoundDrawablesWithIntrinsicBounds(
				null,
				SkinManager.getManager().getImageDrawable(
						R.drawable.commen_more_1), null, null);
    	// The bar background is also taken from the skin, so setSkin refreshes it too.
    	ll.setBackgroundColor(SkinManager.getManager()
    			.getColor(R.color.bgcolor_10));
        // Example: index 6 gives Shopping its highlighted icon and color, and also highlights
        // More, because Shopping sits inside the More panel.
        switch (index) {
            case 1:
            	 this.btnMenuHome.setCompoundDrawablesWithIntrinsicBounds(
 						null,
 						SkinManager.getManager().getImageDrawable(
 								R.drawable.commen_bannerbutton_home_2), null, null);
                 this.btnMenuHome.setTextColor(SkinManager.getManager().getColor(
						 R.color.textcolor_8));
                break;
            case 2:
            	 this.btnMenuLive.setCompoundDrawablesWithIntrinsicBounds(
 						null,
 						SkinManager.getManager().getImageDrawable(
 								R.drawable.commen_live_2), null, null);
                 this.btnMenuLive.setTextColor(SkinManager.getManager().getColor(
						 R.color.textcolor_8));
                break;
            case 3:
            	this.btnMenuVod.setCompoundDrawablesWithIntrinsicBounds(
						null,
						SkinManager.getManager().getImageDrawable(
								R.drawable.commen_ondemand_2), null, null);
                this.btnMenuVod.setTextColor(SkinManager.getManager().getColor(
						 R.color.textcolor_8));
                break;
            case 4:
            	this.btnMenuLivingCircle.setCompoundDrawablesWithIntrinsicBounds(
						null,
						SkinManager.getManager().getImageDrawable(
								R.drawable.common_life_circle_2), null, null);
                this.btnMenuLivingCircle.setTextColor(SkinManager.getManager().getColor(
						 R.color.textcolor_8));
            	break;
            case 5:
            	this.btnMenuBusiness.setCompoundDrawablesWithIntrinsicBounds(
						null,
						SkinManager.getManager().getImageDrawable(
								R.drawable.common_office_2), null, null);
            	this.btnMenuBusiness.setTextColor(SkinManager.getManager().getColor(
						 R.color.textcolor_8));
            	this.btnMore.setCompoundDrawablesWithIntrinsicBounds(
						null,
						SkinManager.getManager().getImageDrawable(
								R.drawable.commen_more_2), null, null);
            	this.btnMore.setTextColor(SkinManager.getManager().getColor(
						 R.color.textcolor_8));
            	break;
            case 6:
            	this.btnMenuShopping.setCompoundDrawablesWithIntrinsicBounds(
						null,
						SkinManager.getManager().getImageDrawable(
								R.drawable.common_mall_2), null, null);
            	this.btnMenuShopping.setTextColor(SkinManager.getManager().getColor(
						 R.color.textcolor_8));
            	this.btnMore.setCompoundDrawablesWithIntrinsicBounds(
						null,
						SkinManager.getManager().getImageDrawable(
								R.drawable.commen_more_2), null, null);
            	this.btnMore.setTextColor(SkinManager.getManager().getColor(
						 R.color.textcolor_8));
                break;
            case 7:
            	this.btnMenuBuffer.setCompoundDrawablesWithIntrinsicBounds(
						null,
						SkinManager.getManager().getImageDrawable(
								R.drawable.footer_buffer_center_2), null, null);
            	this.btnMenuBuffer.setTextColor(SkinManager.getManager().getColor(
						 R.color.textcolor_8));
            	this.btnMore.setCompoundDrawablesWithIntrinsicBounds(
						null,
						SkinManager.getManager().getImageDrawable(
								R.drawable.commen_more_2), null, null);
            	this.btnMore.setTextColor(SkinManager.getManager().getColor(
						 R.color.textcolor_8));
            	break;
            // MENU_NONE or any unknown value leaves every button in its normal style.
            default:
                break;
        }
    }

    public TextView getBtnMenuHome() {
		return btnMenuHome;
	}

	/**
	 * Only the field is replaced: the new view gets no click listener from this class, but onClick
	 * compares ids against it and setFocus styles it.
	 */
	public void setBtnMenuHome(TextView btnMenuHome) {
		this.btnMenuHome = btnMenuHome;
	}

	public TextView getBtnMenuLive() {
		return btnMenuLive;
	}

	public void setBtnMenuLive(TextView btnMenuLive) {
		this.btnMenuLive = btnMenuLive;
	}

	public TextView getBtnMenuVod() {
		return btnMenuVod;
	}

	public void setBtnMenuVod(TextView btnMenuVod) {
		this.btnMenuVod = btnMenuVod;
	}

	public TextView getBtnMenuLivingCircle() {
		return btnMenuLivingCircle;
	}

	public void setBtnMenuLivingCircle(TextView btnMenuLivingCircle) {
		this.btnMenuLivingCircle = btnMenuLivingCircle;
	}

	public TextView getBtnMore() {
		return btnMore;
	}

	public void setBtnMore(TextView btnMore) {
		this.btnMore = btnMore;
	}

	/**
	 * Reloads every color and icon from SkinManager for the stored index, using the same path as
	 * the constructor.
	 */
	public void setSkin() {
		setFocus(index);
    }
}
