/*
 * Drives the side menu of an activity. It looks up the menu's views in the activity's already
 * inflated layout, attaches one shared click listener and one shared touch listener to them, and
 * restyles them from the skin manager. A click either starts another screen by intent action or,
 * for logout, asks the data manager to log out with this object as the listener. The data manager
 * then calls onDataSaveCompletion or onDataLoaderError, which reset the menu to the guest state or
 * show an error. Construction must happen after the activity has set its content view; setSkin can
 * be called any time afterwards to repaint.
 */
package com.torsazo.sanping.phone.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.torsazo.ivideo.AppConfig;
import com.torsazo.ivideo.ConnectionUtils;
import com.torsazo.ivideo.commom.AndroidSystem;
import com.torsazo.ivideo.commom.PreferencesService;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.SkinManager;
import com.torsazo.ivideo.datacore.callback.OnDataManagerListener;
import com.torsazo.ivideo.datacore.datastructure.DUniversalDataLoader;
import com.torsazo.ivideo.datacore.datastructure.DUserInfo;
import com.torsazo.ivideo.datacore.datastructure.SDGetCustomerInfo;
import com.torsazo.ivideo.lbs.LocationUtils;
import com.torsazo.ivideo.widget.SanpingToast;
import com.torsazo.sanping.phone.R;
import com.torsazo.sanping.phone.asmack.XMPPIQReceiverService;
import com.torsazo.sanping.phone.msgpush.MsgPush;

import org.jivesoftware.smack.util.PresenceUserManager;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the menu views as fields so the listeners can match the touched view by identity, and so
 * setSkin can repaint them without looking them up again.
 */
@SuppressLint("HandlerLeak")
public class SlidingMenu implements OnDataManagerListener {
    private TextView tvSpaceLogin;
    private TextView tvSpaceAboutUs;
    private TextView tvSpaceFavorite;
    private LinearLayout llSpaceFavorite;
    private TextView tvSpaceHistory;
    private TextView tvSpaceBook;
    private TextView tvUserCenter;
    private TextView mTvLogout;
    private TextView tvSetting;
    private TextView tvSpaceHelp;
    private TextView tvMyFamily;
    private TextView tvMyOrder;
    private TextView tvSpaceDl;           //我的缓存
    private TextView tvSpaceRecord;
    private ImageView mImgRemindPoint;    //电视提醒
    private TextView tvSpaceMedia;             //本地视频
    private TextView mTvUserName;
    private ListView mLvMenu;
    private ImageView mIvUserImage;
    /**
     * Decoded once in initView and reused by onDataSaveCompletion to restore the avatar after
     * logout, so no decode is needed at that point.
     */
    private Bitmap mbpUserUnlogin;           //头像未登录状态
    private boolean mbLogin = false;    
    private String mUserName = "123";   
    private Activity mActivity;
    /**
     * Points to this menu so the anonymous click listener can pass it to the data manager as the
     * callback target; inside the listener, this would mean the listener itself.
     */
    private SlidingMenu thiz;
    /**
     * When false, every click is ignored, while the touch listener still highlights pressed items.
     */
    private boolean isCilckable = true;
    /**
     * Lets the host open or close the click gate; the views' own enabled state is left untouched.
     */
    public void setCilckable(boolean isCilckable){
    	this.isCilckable = isCilckable;
    }
    
    /**
     * Dispatches on which menu view was clicked, comparing by object identity against the fields
     * set in initView. The favorite entry is matched by its container layout, not its text view,
     * because the container is the view that carries the listener.
     */
    private View.OnClickListener clickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			if (isCilckable){
				// Opening favorites records in preferences that they were seen and hides the
				// reminder dot, the same dot that setDisplayTeleRemind can show.
				if (v == llSpaceFavorite) {
					PreferencesService.putBoolean("isFavClicked", true);
					mImgRemindPoint.setVisibility(View.INVISIBLE);
					Intent it = new Intent("com.torsazo.sanping.phone.widget.VodFavoriteActivity");
					mActivity.startActivity(it);
				}else if (v == tvSpaceLogin){
					Intent it = new Intent();
					it.setAction("com.torsazo.sanping.phone.login");
					mActivity.startActivity(it);
				}else if (v == tvSpaceAboutUs){
					Intent it = new Intent("com.torsazo.sanping.phone.about.aboutus");
					mActivity.startActivity(it);
				}else if (v == tvSpaceDl){
					Intent intent = new Intent("com.torsazo.sanping.MyBufferCenterActivity");
					mActivity.startActivity(intent);
				}else if (v == tvSpaceMedia){
					Intent it = new Intent("com.torsazo.sanping.phone.MEDIA");
					mActivity.startActivity(it);
				}else if (v == tvSpaceHelp){
					Intent it = new Intent("com.torsazo.sanping.phone.guide.userGuide");
					mActivity.startActivity(it);
				}else if (v == tvUserCenter){
					Intent it = new Intent();
					it.setAction("com.torsazo.sanping.phone.widget.userCenter");
					mActivity.startActivity(it);
				}else if (v == mTvLogout){
					DataManager.getInstance().setData(thiz, "logout", DUniversalDataLoader.class, null);
					DataManager.getInstance().removeData(DUserInfo.class);
					DataManager.getInstance().removeData(SDGetCustomerInfo.class);
					PreferencesService.putBoolean("AutoLogin", false); //本地自动登录标志 设置为false
					//断掉XMPP
					new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Disconnect and service stop sit in separate try blocks, so a failed
                            // disconnect still stops the receiver service and clears the presence
                            // list.
                            try{
                            	ConnectionUtils.getConnection().disconnect();
                            }catch(Exception e){
                            	Log.e("SlidingMenu", "XMPP disconnect failed", e);
                            }
                            try{
                				mActivity.stopService(new Intent(mActivity, XMPPIQReceiverService.class));
                				PresenceUserManager.getInstance().resetList();
                			}catch(Exception e){
                				Log.e("SlidingMenu", "XMPP service stop failed", e);
                			} 
                        }
                    }).start();
				}else if (v == tvSetting){
					Intent it = new Intent();
					it.setAction("com.torsazo.sanping.phone.widget.SysConfig");
					mActivity.startActivity(it);
				}else if (v == tvSpaceHistory){
					Intent it = new Intent("com.torsazo.sanping.phone.widget.VodHistoryActivity");
					mActivity.startActivity(it);
				}else if (v == tvSpaceBook){
					Intent it = new Intent("com.torsazo.sanping.phone.widget.RemindActivity");
					mActivity.startActivity(it);
				} else if (v == tvMyFamily){
					Intent it = new Intent("com.torsazo.sanping.phone.MyFamily");
					mActivity.startActivity(it);
				} else if (v == tvMyOrder){
					// The order item is returned to its normal style before the login check, so it
					// is unhighlighted whether or not a screen opens.
					setTextMenuNormal(tvMyOrder);
					String user = DataManager.getInstance().getmImplHeader().getUser();
					// "freeuser" is the user name held for a guest, the same value
					// onDataSaveCompletion sets on logout, so guests get a toast and stay on the
					// menu. The duration literal 1 equals Toast.LENGTH_LONG.
					if("freeuser".equals(user)){
						Toast.makeText(mActivity, mActivity.getString(R.string.unlogin), 1).show();
						return;
					}
					Intent it = new Intent("com.torsazo.sanping.phone.MyOrder");
					mActivity.startActivity(it);
				} else if (v == tvSpaceRecord){
					Intent it = new Intent("com.torsazo.sanping.phone.widget.LiveRecordActivity");
					mActivity.startActivity(it);
				}
			}
		}
    	
    };
    
    /**
     * Gives pressed feedback: a down event highlights the item, and an up or cancel event restores
     * it, so a press that is cancelled by a scroll does not stay highlighted. It returns false so
     * the view's own handling, including the click listener, still runs.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        @SuppressLint("NewApi")
		public boolean onTouch(View view, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
            	// The favorite container is a LinearLayout, so it is mapped to its text view.
            	// Every other view given this listener is a TextView and can be cast directly.
            	if (view.getId() == llSpaceFavorite.getId()){
            		setTextMenuFucus(tvSpaceFavorite);
            	}else{
            		setTextMenuFucus((TextView)view);
            	}
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
            	if (view.getId() == llSpaceFavorite.getId()){
            		setTextMenuNormal(tvSpaceFavorite);
            	}else{
            		setTextMenuNormal((TextView)view);
            	}
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            	if (view.getId() == llSpaceFavorite.getId()){
            		setTextMenuNormal(tvSpaceFavorite);
            	}else{
            		setTextMenuNormal((TextView)view);
            	}
            }
            return false;
        }
    };

    /**
     * The activity must already show the menu layout, because every lookup goes through
     * mActivity.findViewById. A missing id leaves a null view, which fails as soon as a listener
     * is set on it.
     */
    public SlidingMenu(Activity activity){
    	mActivity = activity;
    	initView();
    	// thiz is assigned after initView. That order works because it is read only when a click
    	// arrives, after construction has finished.
    	thiz = this;
    	initHideView();
    }

	public boolean getLogin(){
        return mbLogin;
    }

    public String getUserName(){
        return mUserName;
    }
    
    /**
     * INVISIBLE keeps the dot's space in the layout, so toggling it does not shift neighbouring
     * views.
     */
    public void setDisplayTeleRemind(boolean flag){
    	if (flag)mImgRemindPoint.setVisibility(View.VISIBLE);
        else mImgRemindPoint.setVisibility(View.INVISIBLE);
    }
    
    /**
     * 根据配置隐藏XMPP不需要显示的功能界面
     * */
    private void initHideView() {
        // The family entry and its separator line are shown or removed together. GONE takes both
        // out of the layout so no empty gap is left.
        if(AppConfig.XMPP_OPEN){//XMPP在线离线显示
        	mActivity.findViewById(R.id.xmppFamilyFl).setVisibility(View.VISIBLE);
        	mActivity.findViewById(R.id.vLine9).setVisibility(View.VISIBLE);
        }else{
        	mActivity.findViewById(R.id.xmppFamilyFl).setVisibility(View.GONE);
            mActivity.findViewById(R.id.vLine9).setVisibility(View.GONE);
        }
	}

	/**
	 * Looks up each menu entry and attaches both listeners. The logout entry gets only the click
	 * listener, so it never takes the pressed style. The user name and image views are only stored
	 * here, for later use by setSkin.
	 */
	private void initView(){
		mTvUserName = (TextView)mActivity.findViewById(R.id.tvSpaceUserName);
		mIvUserImage = (ImageView)mActivity.findViewById(R.id.userImage);
		tvSpaceHelp = (TextView)mActivity.findViewById(R.id.tvSpaceHelp);
		tvSpaceHelp.setOnClickListener(clickListener);		
		tvSpaceHelp.setOnTouchListener(touchListener);		
		tvSpaceDl = (TextView)mActivity.findViewById(R.id.tvDownload);	
		tvSpaceDl.setOnClickListener(clickListener);		
		tvSpaceDl.setOnTouchListener(touchListener);
		tvSpaceRecord = (TextView)mActivity.findViewById(R.id.tvRecord);
		tvSpaceRecord.setOnClickListener(clickListener);
		tvSpaceRecord.setOnTouchListener(touchListener);
		tvSpaceMedia = (TextView)mActivity.findViewById(R.id.tvSpaceMedia);
		tvSpaceMedia.setOnClickListener(clickListener);		
		tvSpaceMedia.setOnTouchListener(touchListener);
		tvSpaceLogin = (TextView)mActivity.findViewById(R.id.tvSpaceLogin);
		tvSpaceLogin.setOnClickListener(clickListener);		
		tvSpaceLogin.setOnTouchListener(touchListener);
		tvSpaceAboutUs = (TextView)mActivity.findViewById(R.id.tvSpaceAboutUs);
		tvSpaceAboutUs.setOnClickListener(clickListener);		
		tvSpaceAboutUs.setOnTouchListener(touchListener);
		tvSpaceFavorite = (TextView)mActivity.findViewById(R.id.tvSpaceFavorite);
		llSpaceFavorite = (LinearLayout)mActivity.findViewById(R.id.llSpaceFavorite);
		llSpaceFavorite.setOnClickListener(clickListener);
		llSpaceFavorite.setOnTouchListener(touchListener);
		tvUserCenter = (TextView)mActivity.findViewById(R.id.tvSpaceUserCenter);
		tvUserCenter.setOnClickListener(clickListener);		
		tvUserCenter.setOnTouchListener(touchListener);
		tvMyFamily = (TextView)mActivity.findViewById(R.id.tvSpaceMyFamily);	
		tvMyFamily.setOnClickListener(clickListener);		
		tvMyFamily.setOnTouchListener(touchListener);
		tvMyOrder = (TextView)mActivity.findViewById(R.id.tvSpaceMyOrder);	       
		tvMyOrder.setOnClickListener(clickListener);		
		tvMyOrder.setOnTouchListener(touchListener);
		mTvLogout = (TextView)mActivity.findViewById(R.id.tvSpaceLogout);	
		mTvLogout.setOnClickListener(clickListener);		
		
		tvSetting = (TextView)mActivity.findViewById(R.id.tvSpaceSetting);

		tvSetting.setOnClickListener(clickListener);		
		tvSetting.setOnTouchListener(touchListener);

		tvSpaceHistory = (TextView)mActivity.findViewById(R.id.tvSpaceHistory);

		tvSpaceHistory.setOnClickListener(clickListener);		
		tvSpaceHistory.setOnTouchListener(touchListener);
		
		tvSpaceBook = (TextView)mActivity.findViewById(R.id.tvSpaceBook);
		
		tvSpaceBook.setOnClickListener(clickListener);
		
		tvSpaceBook.setOnTouchListener(touchListener);
		
		// 设置默认头像
		mbpUserUnlogin = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.pc_usepic_1);
		mImgRemindPoint = (ImageView)mActivity.findViewById(R.id.img_remind_point);
		// With downloads disabled in the app config, the download entry and its separator line are
		// removed from the layout together.
		if(!AppConfig.VOD_DOWNLOAD){
			mActivity.findViewById(R.id.vLine6_download).setVisibility(View.GONE);
			mActivity.findViewById(R.id.fl_download).setVisibility(View.GONE);
		}
	}
	
	/**
	 * Applies the pressed style: the text and background take the skin's highlight colors, and the
	 * left icon switches to the variant ending in _2. The id chain selects the icon, so an id with
	 * no branch gets only the color change. For favorites the container background is set as well,
	 * so the whole row, not just its text, shows the pressed color.
	 */
	private void setTextMenuFucus(TextView view){
		view.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_8));
		view.setBackgroundColor(SkinManager.getManager().getColor(R.color.bgcolor_2));
		if (view.getId() == R.id.tvSpaceLogin){
			view.setCompoundDrawablesWithIntrinsicBounds(SkinManager.getManager().getImageDrawable(R.drawable.pc_icon_login_2), null, null, null);
		}else if (view.getId() == R.id.tvSpaceUserCenter){
			view.setCompoundDrawablesWithIntrinsicBounds(SkinManager.getManager().getImageDrawable(R.drawable.pc_icon_pc_2), null, null, null);
		}else if (view.getId() == R.id.tvSpaceFavorite){
			view.setCompoundDrawablesWithIntrinsicBounds(SkinManager.getManager().getImageDrawable(R.drawable.pc_icon_collect_2), null, null, null);
			llSpaceFavorite.setBackgroundColor(SkinManager.getManager().getColor(R.color.bgcolor_2));
		}else if (view.getId() == R.id.tvSpaceHistory){
			view.setCompoundDrawablesWithIntrinsicBounds(SkinManager.getManager().getImageDrawable(R.drawable.pc_icon_seen_2), null, null, null);
		}else if (view.getId() == R.id.tvSpaceBook){
			view.setCompoundDrawablesWithIntrinsicBounds(SkinManager.getManager().getImageDrawable(R.drawable.pc_icon_playlist_2), null, null, null);
		} else if (view.getId() == R.id.tvSpaceHelp){
			view.setCompoundDrawablesWithIntrinsicBounds(SkinManager.getManager().getImageDrawable(R.drawable.pc_icon_help_2), null, null, null);
		}else if (view.getId() == R.id.tvDownload){
			view.setCompoundDrawablesWithIntrinsicBounds(SkinManager.getManager().getImageDrawable(R.drawable.pc_download_2), null, null, null);
		}else if (view.getId() == R.id.tvSpaceMedia){
			view.setCompoundDrawablesWithIntrinsicBounds(SkinManager.getManager().getImageDrawable(R.drawable.personal_local_2), null, null, null);
		} else if (view.getId() == R.id.tvSpaceSetting){
			view.setCompoundDrawablesWithIntrinsicBounds(SkinManager.getManager().getImageDrawable(R.drawable.pc_icon_setup_2), null, null, null);
		} else if (view.getId() == R.id.tvSpaceAboutUs){
			view.setCompoundDrawablesWithIntrinsicBounds(SkinManager.getManager().getImageDrawable(R.drawable.pc_icon_aboutme_2), null, null, null);
		} else if (view.getId() == R.id.tvSpaceMyFamily){
			view.setCompoundDrawablesWithIntrinsicBounds(SkinManager.getManager().getImageDrawable(R.drawable.pc_family_icon_house_2), null, null, null);
		} else if (view.getId() == R.id.tvSpaceMyOrder){
			view.setCompoundDrawablesWithIntrinsicBounds(SkinManager.getManager().getImageDrawable(R.drawable.pc_icon_order_2), null, null, null);
		} else if (view.getId() == R.id.tvRecord){
			view.setCompoundDrawablesWithIntrinsicBounds(SkinManager.getManager().getImageDrawable(R.drawable.personal_record_2), null, null, null);
		}
	}
	
	/**
	 * Restores the normal colors and the icon variant ending in _1, mirroring setTextMenuFucus
	 * branch for branch. setSkin applies the same _1 icons, so a released item matches a freshly
	 * skinned one.
	 */
	private void setTextMenuNormal(TextView view){
		view.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_4));
		view.setBackgroundColor(SkinManager.getManager().getColor(R.color.bgcolor_3));
		if (view.getId() == R.id.tvSpaceLogin){
			view.setCompoundDrawablesWithIntrinsicBounds(SkinManager.getManager().getImageDrawable(R.drawable.pc_icon_login_1), null, null, null);
		}else if (view.getId() == R.id.tvSpaceUserCenter){
			view.setCompoundDrawablesWithIntrinsicBounds(SkinManager.getManager().getImageDrawable(R.drawable.pc_icon_pc_1), null, null, null);
		}else if (view.getId() == R.id.tvSpaceFavorite){
			view.setCompoundDrawablesWithIntrinsicBounds(SkinManager.getManager().getImageDrawable(R.drawable.pc_icon_collect_1), null, null, null);
			llSpaceFavorite.setBackgroundColor(SkinManager.getManager().getColor(R.color.bgcolor_3));
		}else if (view.getId() == R.id.tvSpaceHistory){
			view.setCompoundDrawablesWithIntrinsicBounds(SkinManager.getManager().getImageDrawable(R.drawable.pc_icon_seen_1), null, null, null);
		}else if (view.getId() == R.id.tvSpaceBook){
			view.setCompoundDrawablesWithIntrinsicBounds(SkinManager.getManager().getImageDrawable(R.drawable.pc_icon_playlist_1), null, null, null);
		}else if (view.getId() == R.id.tvDownload){
			view.setCompoundDrawablesWithIntrinsicBounds(SkinManager.getManager().getImageDrawable(R.drawable.pc_download_1), null, null, null);
		}else if (view.getId() == R.id.tvSpaceMedia){
			view.setCompoundDrawablesWithIntrinsicBounds(SkinManager.getManager().getImageDrawable(R.drawable.personal_local_1), null, null, null);
		}else if (view.getId() == R.id.tvSpaceHelp){
			view.setCompoundDrawablesWithIntrinsicBounds(SkinManager.getManager().getImageDrawable(R.drawable.pc_icon_help_1), null, null, null);
		} else if (view.getId() == R.id.tvSpaceSetting){
			view.setCompoundDrawablesWithIntrinsicBounds(SkinManager.getManager().getImageDrawable(R.drawable.pc_icon_setup_1), null, null, null);
		} else if (view.getId() == R.id.tvSpaceAboutUs){

			view.setCompoundDrawablesWithIntrinsicBounds(SkinManager.getManager().getImageDrawable(R.drawable.pc_icon_aboutme_1), null, null, null);
		} else if (view.getId() == R.id.tvSpaceMyFamily){
			
			view.setCompoundDrawablesWithIntrinsicBounds(SkinManager.getManager().getImageDrawable(R.drawable.pc_family_icon_house_1), null, null, null);
		}else if (view.getId() == R.id.tvSpaceMyOrder){
			
			view.setCompoundDrawablesWithIntrinsicBounds(SkinManager.getManager().getImageDrawable(R.drawable.pc_icon_order_1), null, null, null);
		}else if (view.getId() == R.id.tvRecord){
			view.setCompoundDrawablesWithIntrinsicBounds(SkinManager.getManager().getImageDrawable(R.drawable.personal_record_1), null, null, null);
		}
}


	/**
	 * Matches the finished request by simple class name. The logout request from the click
	 * listener is saved through DUniversalDataLoader, so this branch runs once logout completes.
	 * It switches the shared session to the guest user with the device ID as token, restores the
	 * default avatar and the guest label, swaps the user center entry for the login entry, and
	 * registers push again for the guest.
	 */
	@Override
	public void onDataSaveCompletion(Class<?> clazz, Object obj){
		Log.d("BBBBBBBB_onDataSaveCompletion", clazz.getName());
    	if (clazz.getSimpleName().equals(DUniversalDataLoader.class.getSimpleName())){
    		String msg = mActivity.getResources().getString(R.string.logoutok);
    		Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
    		// setUser runs before the JSON is built, so the push registration below sends
    		// "freeuser" as the user name.
    		DataManager.getInstance().getUniversalVars().setUser("freeuser");
    		DataManager.getInstance().getUniversalVars().setToken(AndroidSystem.getDeviceID());
    		ImageView ivUserImage = (ImageView)mActivity.findViewById(R.id.userImage); 	
			ivUserImage.setImageBitmap(mbpUserUnlogin);
    		String unlogin = mActivity.getResources().getString(R.string.unlogin);
    		TextView tvUserCenterName = (TextView)mActivity.findViewById(R.id.tvSpaceUserName); 
    		tvUserCenterName.setText(unlogin);
			// The life-service frame is made INVISIBLE and keeps its space, while the user center
			// entry is made GONE and the login entry is shown in its place.
			FrameLayout lifeserice = (FrameLayout)mActivity.findViewById(R.id.framelayout);
			lifeserice.setVisibility(View.INVISIBLE);
			(mActivity.findViewById(R.id.tvSpaceUserCenter)).setVisibility(View.GONE);
			(mActivity.findViewById(R.id.tvSpaceLogin)).setVisibility(View.VISIBLE);
	    	JSONObject jObj = new JSONObject();
		    try {
				jObj.put("userName", DataManager.getInstance().getUniversalVars().getUser());
				jObj.put("deviceToken", JPushInterface.getRegistrationID(mActivity.getApplicationContext()));
				jObj.put("deviceId", AndroidSystem.getDeviceID());
				jObj.put("appType", AppConfig.PLATFORM_TYPE);
				// The location is sent as "province,city,district". Java string concatenation
				// turns any null part into the text null, giving "null,null,null" when no location
				// fields are set.
				jObj.put("gps", LocationUtils.pProvince + "," + LocationUtils.pCity + ","
						+ LocationUtils.pDistrict);
				jObj.put("appIp", AndroidSystem.getIp());
				jObj.put("mac", AndroidSystem.getMacAddress());
				jObj.put("serial", AndroidSystem.getSerialNumber(mActivity.getApplicationContext()));
				// Registration gets a null second argument and the push server URL from the app
				// config. Only a JSONException from building the object is caught here.
				MsgPush.register(jObj.toString(), null,
						AppConfig.pushServerUrl);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void onDataLoaderError(Class<?> clazz, String extraName, Integer preferId, String code, String msg){
		Log.d("BBBBBBBB_onDataLoaderError", clazz.getName());
    	if (clazz.getSimpleName().equals(DUniversalDataLoader.class.getSimpleName())){
			SanpingToast.postShow(mActivity.getResources().getString(R.string.msg_connect_to_server_error));
		}
	}

	/**
	 * A cancelled logout leaves the menu and the session unchanged.
	 */
	@Override
	public void onDataLoaderCannel(Class<?> clazz, String extraName) {
	}

	/**
	 * Repaints the menu after a skin change: backgrounds, separator lines, text colors and the
	 * normal _1 icons. It sets every item to the normal style, not the pressed one, so calling it
	 * during a press clears the highlight. The logout text takes a different color from the other
	 * items.
	 */
	public void setSkin(){
		mActivity.findViewById(R.id.slidingMenu).setBackgroundColor(SkinManager.getManager().getColor(R.color.bgcolor_3));
		mActivity.findViewById(R.id.scrollView1).setBackgroundColor(SkinManager.getManager().getColor(R.color.bgcolor_3));
		mActivity.findViewById(R.id.vLine1).setBackgroundColor(SkinManager.getManager().getColor(R.color.othercolor_3));
		mActivity.findViewById(R.id.vLine2).setBackgroundColor(SkinManager.getManager().getColor(R.color.othercolor_3));
		mActivity.findViewById(R.id.vLine3).setBackgroundColor(SkinManager.getManager().getColor(R.color.othercolor_3));
		mActivity.findViewById(R.id.vLine4).setBackgroundColor(SkinManager.getManager().getColor(R.color.othercolor_3));
		mActivity.findViewById(R.id.vLine5).setBackgroundColor(SkinManager.getManager().getColor(R.color.othercolor_3));
		mActivity.findViewById(R.id.vLine6_download).setBackgroundColor(SkinManager.getManager().getColor(R.color.othercolor_3));
		mActivity.findViewById(R.id.vLine7).setBackgroundColor(SkinManager.getManager().getColor(R.color.othercolor_3));
		mActivity.findViewById(R.id.vLine8).setBackgroundColor(SkinManager.getManager().getColor(R.color.othercolor_3));
		mActivity.findViewById(R.id.vLine9).setBackgroundColor(SkinManager.getManager().getColor(R.color.othercolor_3));
		mActivity.findViewById(R.id.vLine10).setBackgroundColor(SkinManager.getManager().getColor(R.color.othercolor_3));
		
		
		// The avatar depends on the shared user name: a logged-in user gets pc_usepic_1 and a
		// guest gets pc_usepic_2. getUser must return non-null here, since equals is called on its
		// result.
		if (!DataManager.getInstance().getUniversalVars().getUser().equals("freeuser")){
			mIvUserImage.setImageDrawable(SkinManager.getManager().getImageDrawable(R.drawable.pc_usepic_1));
		}else{
			mIvUserImage.setImageDrawable(SkinManager.getManager().getImageDrawable(R.drawable.pc_usepic_2));
		}

		mTvUserName.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_1));
		tvSpaceHelp.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_4));
		tvSpaceDl.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_4));
		tvSpaceRecord.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_4));
		tvSpaceMedia.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_4));
		tvSpaceLogin.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_4));
		tvSpaceAboutUs.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_4));
		tvSpaceFavorite.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_4));
		tvUserCenter.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_4));
		mTvLogout.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_3));
		tvSetting.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_4));
		tvSpaceHistory.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_4));
		tvSpaceBook.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_4));
		
		tvSpaceHelp.setCompoundDrawablesWithIntrinsicBounds(SkinManager.getManager().getImageDrawable(R.drawable.pc_icon_help_1), null, null, null);
		tvSpaceDl.setCompoundDrawablesWithIntrinsicBounds(SkinManager.getManager().getImageDrawable(R.drawable.pc_download_1), null, null, null);
		tvSpaceRecord.setCompoundDrawablesWithIntrinsicBounds(SkinManager.getManager().getImageDrawable(R.drawable.personal_record_1), null, null, null);
		tvSpaceMedia.setCompoundDrawablesWithIntrinsicBounds(SkinManager.getManager().getImageDrawable(R.drawable.personal_local_1), null, null, null);
		tvSpaceLogin.setCompoundDrawablesWithIntrinsicBounds(SkinManager.getManager().getImageDrawable(R.drawable.pc_icon_login_1), null, null, null);
		tvSpaceAboutUs.setCompoundDrawablesWithIntrinsicBounds(SkinManager.getManager().getImageDrawable(R.drawable.pc_icon_aboutme_1), null, null, null);
		tvSpaceFavorite.setCompoundDrawablesWithIntrinsicBounds(SkinManager.getManager().getImageDrawable(R.drawable.pc_icon_collect_1), null, null, null);
		tvUserCenter.setCompoundDrawablesWithIntrinsicBounds(SkinManager.getManager().getImageDrawable(R.drawable.pc_icon_pc_1), null, null, null);
		tvMyFamily.setCompoundDrawablesWithIntrinsicBounds(SkinManager.getManager().getImageDrawable(R.drawable.pc_family_icon_house_1), null, null, null);
		tvMyOrder.setCompoundDrawablesWithIntrinsicBounds(SkinManager.getManager().getImageDrawable(R.drawable.pc_icon_order_1), null, null, null);
		tvSetting.setCompoundDrawablesWithIntrinsicBounds(SkinManager.getManager().getImageDrawable(R.drawable.pc_icon_setup_1), null, null, null);
		tvSpaceHistory.setCompoundDrawablesWithIntrinsicBounds(SkinManager.getManager().getImageDrawable(R.drawable.pc_icon_seen_1), null, null, null);
		tvSpaceBook.setCompoundDrawablesWithIntrinsicBounds(SkinManager.getManager().getImageDrawable(R.drawable.pc_icon_playlist_1), null, null, null);
		// The logout icon is looked up here rather than kept as a field, because nothing else in
		// this class uses it.
		ImageView mIvLogOut =(ImageView)mActivity.findViewById(R.id.ivSpaceLogout);
		mIvLogOut.setImageDrawable(SkinManager.getManager().getImageDrawable(R.drawable.pc_button_canceled));
	}

}
