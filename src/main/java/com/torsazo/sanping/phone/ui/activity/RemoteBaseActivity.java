/*
 * Provides the shared base for the remote-control screens: a slide-down side menu of mode entries,
 * a header with back, connection-status and companion buttons, and key sending to the set-top box
 * through StbManager. Each mode entry starts its own activity and finishes this one, and the
 * static currentMode decides which entry is drawn highlighted. The connection icon comes from the
 * saved "stb_ip" preference and the selected DLNA device, and it is refreshed after a match
 * request and again when StbManager posts MSG_MATCH_SUCCESS or MSG_MATCH_FAILED back through
 * handleMessage. initMenu must run after the layout holding the menu and header ids is in place,
 * because every other view method here relies on the fields it fills.
 */
package com.torsazo.sanping.phone.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torsazo.ivideo.LibAppApplication;
import com.torsazo.ivideo.activity.DlgPicScreen;
import com.torsazo.ivideo.commom.PreferencesService;
import com.torsazo.ivideo.commom.StringUtil;
import com.torsazo.ivideo.datacore.SkinManager;
import com.torsazo.ivideo.datacore.absclass.AbsBaseActvity;
import com.torsazo.ivideo.stb.AbsCommand;
import com.torsazo.ivideo.stb.DlnaDeviceManager;
import com.torsazo.ivideo.stb.RemoteConstants;
import com.torsazo.ivideo.stb.StbManager;
import com.torsazo.ivideo.stb.command.KeyCommand;
import com.torsazo.ivideo.widget.SanpingToast;
import com.torsazo.sanping.phone.remote.R;

public class RemoteBaseActivity extends AbsBaseActvity {

	protected ImageButton mBtnBack;
	protected RelativeLayout mMenuContainer;
	protected ImageButton mBtnRemoteMenu;
	protected ImageButton mBtnRemoteMenuIn;
	protected TextView mTitle;
	protected ImageButton mBtnRemote;// 在title里面的遥控器按钮
	protected ImageButton mBtnCompanion;
	
	protected TextView mModeStation;//交互
	protected TextView mModeButton;//按钮
	protected TextView mModeBussiness;//应用
	protected TextView mModeGesture;//手势动作
	protected TextView mModeVoice;//语音
	protected TextView mModeTouch;//触摸板
	protected TextView mModeGame;//体感游戏

	/**
	 * Both animations are built in initMenu and stay null until then; the menu toggles and
	 * hideMenu start them on mMenuContainer.
	 */
	protected TranslateAnimation mShowAction;
	protected TranslateAnimation mHiddenAction;

	
	/**
	 * Never assigned in this class, yet the mode-switch intents and the companion start in
	 * handleMessage use it as their context, so it must be set before those paths run.
	 */
	protected Context mContext;
	// 发现成功的机顶盒ip
	protected static String matchedSTBIP;
	// 发现成功的机顶盒的监听端口port
	protected static int matchedSTBPort=RemoteConstants.STB_PORT;

	// 当前选择的模式
	protected static String currentMode = "";
	
	/**
	 * The mode strings are compared with the static currentMode, which is shared by every
	 * instance; its initial "" equals none of them, so no entry is highlighted until currentMode
	 * is set.
	 */
	protected static final String MODE_CHANNEL = "channel";// 频道面板
	protected static final String MODE_BUTTON = "button";// 标准遥控器
	protected static final String MODE_BUSINESS = "busicess";// 应用列表
	protected static final String MODE_GESTURE = "gesture";// 手势动作
	protected static final String MODE_VOICE = "voice";// 语音
	protected static final String MODE_MOUSE = "mouse";// 触摸板
	protected static final String MODE_GAME = "game";//体感游戏 
	/**
	 * 手指移出当前控件的时候，取消背景
	 */
	private static boolean isAlreadyOut = false;

	// 事件处理
	protected View.OnClickListener cl = new View.OnClickListener() {

		// Dispatches on the clicked view's id. The shared listener is attached in initMenu to the
		// header buttons, both menu toggles and all seven mode entries.
		@Override
		public void onClick(View v) {
			// The outer ball button only opens the menu and hides itself while the menu shows; the
			// inner button and hideMenu are the paths that make it visible again.
			if (v.getId() == R.id.btnRemoteMenu) {
				if (mMenuContainer.getVisibility() == View.GONE) {
					mMenuContainer.startAnimation(mShowAction);
					mMenuContainer.setVisibility(View.VISIBLE);
					mBtnRemoteMenu.setVisibility(View.GONE);
				} else {
					mMenuContainer.startAnimation(mHiddenAction);
					mMenuContainer.setVisibility(View.GONE);
				}
			} else if (v.getId() == R.id.btnRemoteMenuIn) {// 侧边栏按钮
				if (mMenuContainer.getVisibility() == View.GONE) {
					mMenuContainer.startAnimation(mShowAction);
					mMenuContainer.setVisibility(View.VISIBLE);
				} else {
					mMenuContainer.startAnimation(mHiddenAction);
					mMenuContainer.setVisibility(View.GONE);
					mBtnRemoteMenu.setVisibility(View.VISIBLE);
				}
			} else if (v.getId() == R.id.remote_button) {// 按钮
				// Every mode entry closes the menu first; the activity is switched only when the
				// entry's mode differs from currentMode, so tapping the current mode just closes
				// the menu.
				hideMenu(null);
				if (!MODE_BUTTON.equals(currentMode)) {

					// The button mode is reached by an implicit action string rather than a class,
					// so whatever activity declares that action handles it; finish() keeps only
					// one remote screen on the back stack.
					Intent intent = new Intent("com.torsazo.sanping.phone.REMOTE");
					startActivity(intent);
					finish();
				}
			} else if (v.getId() == R.id.remote_station) {// 交互频道面板
				hideMenu(null);
				if (!MODE_CHANNEL.equals(currentMode)) {

					Intent intent = new Intent();
					intent.setClass(mContext, RemoteChannelActivity.class);
					startActivity(intent);
					finish();
				}
			} else if (v.getId() == R.id.remote_business) {// 应用列表
				hideMenu(null);
				if (!MODE_BUSINESS.equals(currentMode)) {

					Intent intent = new Intent();
					intent.setClass(mContext, RemoteBusinessActivity.class);
					startActivity(intent);
					finish();
				}
			} else if (v.getId() == R.id.remote_guesture) {// 手势动作
				hideMenu(null);
				if (!MODE_GESTURE.equals(currentMode)) {
					Intent intent = new Intent();
					intent.setClass(mContext, RemoteGestureActivity.class);
					startActivity(intent);
					finish();
				}
			} else if (v.getId() == R.id.remote_voice) {// 语音
				hideMenu(null);
				if (!MODE_VOICE.equals(currentMode)) {

					Intent intent = new Intent();
					intent.setClass(mContext, RemoteVoiceActivity.class);
					startActivity(intent);
					finish();
				}
			} else if (v.getId() == R.id.remote_touch) {// 触摸板
				hideMenu(null);
				if (!MODE_MOUSE.equals(currentMode)) {

					Intent intent = new Intent();
					intent.setClass(mContext, RemoteMouseActivity.class);
					startActivity(intent);
					finish();
				}
			} else if (v.getId() == R.id.remote_game) {// 体感游戏
				if (!MODE_GAME.equals(currentMode)) {
					hideMenu(null);
				}
			} else if (v.getId() == R.id.btnRemoteBack) {

				// The header back button closes this screen with the left-in/right-out transition,
				// unlike onBackPressed, which keeps the activity and moves the task back.
				overridePendingTransition(R.anim.left_in_f,
						R.anim.right_out_f);
				finish();
			} else if (v.getId() == R.id.romoteHeaderImage) {
				// The header status icon opens a picture dialog that closes on an outside touch
				// and asks StbManager to match a box.
				DlgPicScreen dlg = new DlgPicScreen(RemoteBaseActivity.this,
						R.style.dialogCustom,6);// 画中画弹层
				dlg.setCanceledOnTouchOutside(true);
				dlg.show();
				StbManager.getInstance().match();	
				// The icon is refreshed at once and again after 200 ms, so a stb_ip saved shortly
				// after the match request is picked up; without a handler only the immediate
				// refresh runs.
				if (mHandler != null) {
					mHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							updateRemoteStatus();
						}
					}, 200L);
				}
				updateRemoteStatus();
				

			} else if (v.getId() == R.id.companionImage) {
				// Handing mHandler to StbManager lets the pull result come back as a message.
				// handleMessage opens the companion screen on MSG_PULL_COMPANION_SUCCEED and shows a
				// failure toast on MSG_PULL_COMPANION_FAILED.
				StbManager.getInstance().setmHandler(mHandler);
				StbManager.getInstance().pullCompanion();
			}

		}

	};
	/**
	 * 控制菜单
	 */
	private View.OnTouchListener touchListener = new View.OnTouchListener() {

		// Gives a press-highlight effect to the mode entries. On DOWN every entry is reset, then
		// the touched one is highlighted. The first MOVE outside the view's bounds (y above its
		// height or below 0, x beyond its width or below 0) reverts it once. For example, on a 120
		// px tall entry a move to y=130 passes 130 > 120 while the flag is false, so the flag is
		// set and the entry reverts; later moves are ignored until the next DOWN.
		@SuppressLint("NewApi")
		@Override
		public boolean onTouch(View arg0, MotionEvent arg1) {
			if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
				cancelTextMenuFucus();
				setTextMenuFucus((TextView) arg0);
				isAlreadyOut = false;
			} else if (arg1.getAction() == MotionEvent.ACTION_UP) {

				// The flag is static and shared by all entries and instances; setting it on UP
				// stops any later MOVE from reverting an entry before the next DOWN.
				isAlreadyOut = true;
			} else if (arg1.getAction() == MotionEvent.ACTION_MOVE) {
				if (arg1.getY() > arg0.getHeight() && !isAlreadyOut) {
					isAlreadyOut = true;
					setTextMenuNormal((TextView) arg0);
				} else if (arg1.getY() < 0 && !isAlreadyOut) {
					isAlreadyOut = true;
					setTextMenuNormal((TextView) arg0);
				} else if (arg1.getX() > arg0.getWidth() && !isAlreadyOut) {
					isAlreadyOut = true;
					setTextMenuNormal((TextView) arg0);
				} else if (arg1.getX() < 0 && !isAlreadyOut) {
					isAlreadyOut = true;
					setTextMenuNormal((TextView) arg0);
				}
			} else if (arg1.getAction() == MotionEvent.ACTION_CANCEL) {
				// A cancelled gesture always reverts the entry. setTextMenuNormal still leaves it
				// alone if it is the current mode.
				isAlreadyOut = true;
				setTextMenuNormal((TextView) arg0);
			}

			// Returning false leaves the event unconsumed, so the view's own touch handling still
			// runs and the click listener fires on release.
			return false;
		}

	};


	/**
	 * Wires the header and menu views to the shared listeners, highlights the current-mode entry
	 * and builds the menu animations. Each findViewById result is dereferenced at once, so the
	 * content view must already contain every id used here. The final updateRemoteStatus needs
	 * mBtnRemote, which is assigned earlier in the method.
	 */
	protected void initMenu() {

		// A null or empty saved IP starts a match request before any view is wired; the result
		// comes back later as a StbManager message.
		matchedSTBIP = PreferencesService.getString("stb_ip");
		if(matchedSTBIP==null||"".equals(matchedSTBIP))
		{
			StbManager.getInstance().match();
		}
		mBtnBack = (ImageButton) findViewById(R.id.btnRemoteBack);
		mBtnBack.setOnClickListener(cl);
		mTitle = (TextView) findViewById(R.id.remoteTitle);
		mTitle.setOnClickListener(cl);
		mBtnRemote = (ImageButton) findViewById(R.id.romoteHeaderImage);
		mBtnRemote.setOnClickListener(cl);
		mBtnCompanion=(ImageButton) findViewById(R.id.companionImage);
		mBtnCompanion.setOnClickListener(cl);
		// 侧边栏的球
		mMenuContainer = (RelativeLayout) findViewById(R.id.remoteMenuContainer);
		mBtnRemoteMenu = (ImageButton) findViewById(R.id.btnRemoteMenu);
		mBtnRemoteMenu.setOnClickListener(cl);
		
		mBtnRemoteMenuIn = (ImageButton) findViewById(R.id.btnRemoteMenuIn);
		mBtnRemoteMenuIn.setOnClickListener(cl);
		// 按钮
		mModeButton = (TextView) findViewById(R.id.remote_button);

		mModeButton.setOnClickListener(cl);
		mModeButton.setOnTouchListener(touchListener);
		// The current-mode entry gets the same text color, background and "_2" icon that
		// setTextMenuFucus applies on touch, so both paths show an identical highlight.
		if (MODE_BUTTON.equals(currentMode)) {

			mModeButton.setTextColor(SkinManager.getManager().getColor(
					R.color.textcolor_8));
			mModeButton.setBackgroundColor(SkinManager.getManager().getColor(
					R.color.bgcolor_2));
			mModeButton.setCompoundDrawablesWithIntrinsicBounds(
					null,
					SkinManager.getManager().getImageDrawable(
							R.drawable.remote_icon_button_2), null,
							null);
		}
		// 交互
		mModeStation = (TextView) findViewById(R.id.remote_station);

		mModeStation.setOnClickListener(cl);
		mModeStation.setOnTouchListener(touchListener);
		if (MODE_CHANNEL.equals(currentMode)) {
			mModeStation.setTextColor(SkinManager.getManager().getColor(
					R.color.textcolor_8));
			mModeStation.setBackgroundColor(SkinManager.getManager()
					.getColor(R.color.bgcolor_2));
			mModeStation.setCompoundDrawablesWithIntrinsicBounds(
					null,
					SkinManager.getManager().getImageDrawable(
							R.drawable.remote_icon_station_2), null,
							null);
		}
		// 应用
		mModeBussiness = (TextView) findViewById(R.id.remote_business);

		mModeBussiness.setOnClickListener(cl);
		mModeBussiness.setOnTouchListener(touchListener);
		if (MODE_BUSINESS.equals(currentMode)) {
			mModeBussiness
					.setTextColor(SkinManager.getManager().getColor(
							R.color.textcolor_8));
			mModeBussiness.setBackgroundColor(SkinManager.getManager()
					.getColor(R.color.bgcolor_2));
			mModeBussiness.setCompoundDrawablesWithIntrinsicBounds(
					null,
					SkinManager.getManager().getImageDrawable(
							R.drawable.remote_icon_business_2),
					null, null);
		}
		// 手势
		mModeGesture = (TextView) findViewById(R.id.remote_guesture);

		mModeGesture.setOnClickListener(cl);
		mModeGesture.setOnTouchListener(touchListener);
		if (MODE_GESTURE.equals(currentMode)) {
			mModeGesture.setTextColor(SkinManager.getManager().getColor(
					R.color.textcolor_8));
			mModeGesture.setBackgroundColor(SkinManager.getManager()
					.getColor(R.color.bgcolor_2));
			mModeGesture.setCompoundDrawablesWithIntrinsicBounds(
					null,
					SkinManager.getManager().getImageDrawable(
							R.drawable.remote_icon_gesture_2), null,
							null);
		}
		// 语音
		mModeVoice = (TextView) findViewById(R.id.remote_voice);

		mModeVoice.setOnClickListener(cl);
		mModeVoice.setOnTouchListener(touchListener);
		if (MODE_VOICE.equals(currentMode)) {
			mModeVoice.setTextColor(SkinManager.getManager().getColor(
					R.color.textcolor_8));
			mModeVoice.setBackgroundColor(SkinManager.getManager().getColor(
					R.color.bgcolor_2));
			mModeVoice.setCompoundDrawablesWithIntrinsicBounds(
					null,
					SkinManager.getManager().getImageDrawable(
							R.drawable.remote_icon_voice_2), null, null);
		}
		// 触摸板
		mModeTouch = (TextView) findViewById(R.id.remote_touch);

		mModeTouch.setOnClickListener(cl);
		mModeTouch.setOnTouchListener(touchListener);
		if (MODE_MOUSE.equals(currentMode)) {
			mModeTouch.setTextColor(SkinManager.getManager().getColor(
					R.color.textcolor_8));
			mModeTouch.setBackgroundColor(SkinManager.getManager().getColor(
					R.color.bgcolor_2));
			mModeTouch.setCompoundDrawablesWithIntrinsicBounds(
					null,
					SkinManager.getManager().getImageDrawable(
							R.drawable.remote_icon_touch_2), null, null);
		}
		// 体感游戏
				mModeGame = (TextView) findViewById(R.id.remote_game);

				mModeGame.setOnClickListener(cl);
				mModeGame.setOnTouchListener(touchListener);
				if (MODE_GAME.equals(currentMode)) {
					mModeGame.setTextColor(SkinManager.getManager().getColor(
							R.color.textcolor_8));
					mModeGame.setBackgroundColor(SkinManager.getManager().getColor(
							R.color.bgcolor_2));
					mModeGame.setCompoundDrawablesWithIntrinsicBounds(
							null,
							SkinManager.getManager().getImageDrawable(
									R.drawable.remote_icon_game_2), null, null);
				}
		// Y runs from -1.0 to 0 of the view's own height, so the menu slides down from one full
		// height above its place over 500 ms; X stays fixed.
		mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				-1.0f, Animation.RELATIVE_TO_SELF, 0f);
		mShowAction.setDuration(500);
		// The reverse slide moves from 0 up to -1.0 of its own height. Callers set GONE right
		// after starting it.
		mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0f, Animation.RELATIVE_TO_SELF, -1.0f);
		mHiddenAction.setDuration(500);
		// The IP is read again because the match request started above may have saved a new
		// address by now.
		matchedSTBIP = PreferencesService.getString("stb_ip");
		updateRemoteStatus();
	}

	/**
	 * The View parameter is unused, and callers here pass null; the signature also fits an
	 * android:onClick handler. The hide animation plays even when the menu is already GONE, and
	 * the call does nothing before initMenu sets mMenuContainer.
	 */
	public void hideMenu(View view) {
		if (mMenuContainer != null) {

			mMenuContainer.startAnimation(mHiddenAction);
			mMenuContainer.setVisibility(View.GONE);
			mBtnRemoteMenu.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Applies the highlight colors to any TextView and picks the "_2" icon by id; an id outside
	 * the seven mode entries keeps its current icon.
	 */
	private void setTextMenuFucus(TextView view) {

		view.setTextColor(SkinManager.getManager().getColor(
				R.color.textcolor_8));
		view.setBackgroundColor(SkinManager.getManager().getColor(
				R.color.bgcolor_2));
		if (view.getId() == R.id.remote_button) {
			view.setCompoundDrawablesWithIntrinsicBounds(
					null,
					SkinManager.getManager().getImageDrawable(
							R.drawable.remote_icon_button_2), null,
					null);

		} else if (view.getId() == R.id.remote_station) {

			view.setCompoundDrawablesWithIntrinsicBounds(
					null,
					SkinManager.getManager().getImageDrawable(
							R.drawable.remote_icon_station_2), null,
					null);

		} else if (view.getId() == R.id.remote_business) {

			view.setCompoundDrawablesWithIntrinsicBounds(
					null,
					SkinManager.getManager().getImageDrawable(
							R.drawable.remote_icon_business_2), null,
					null);

		} else if (view.getId() == R.id.remote_guesture) {

			view.setCompoundDrawablesWithIntrinsicBounds(
					null,
					SkinManager.getManager().getImageDrawable(
							R.drawable.remote_icon_gesture_2), null,
					null);
		} else if (view.getId() == R.id.remote_voice) {

			view.setCompoundDrawablesWithIntrinsicBounds(
					null,
					SkinManager.getManager().getImageDrawable(
							R.drawable.remote_icon_voice_2), null,
					null);
		} else if (view.getId() == R.id.remote_touch) {

			view.setCompoundDrawablesWithIntrinsicBounds(
					null,
					SkinManager.getManager().getImageDrawable(
							R.drawable.remote_icon_touch_2), null,
					null);
		}else if(view.getId() == R.id.remote_game)
		{
			view.setCompoundDrawablesWithIntrinsicBounds(null,
					SkinManager.getManager().getImageDrawable(
							R.drawable.remote_icon_game_2), null, null);
		}

	}

	/**
	 * Reverts an entry to normal colors and its "_1" icon, except when that entry's mode equals
	 * currentMode, so the active mode keeps its highlight after a drag-out or cancel. Unknown ids
	 * are left unchanged.
	 */
	private void setTextMenuNormal(TextView view) {
		if (view.getId() == R.id.remote_button
				&& !MODE_BUTTON.equals(currentMode)) {
			view.setTextColor(SkinManager.getManager().getColor(
					R.color.textcolor_1));
			view.setBackgroundColor(SkinManager.getManager().getColor(
					R.color.bgcolor_3));
			view.setCompoundDrawablesWithIntrinsicBounds(
					null,
					SkinManager.getManager().getImageDrawable(
							R.drawable.remote_icon_button_1), null,
							null);

		} else if (view.getId() == R.id.remote_station
				&& !MODE_CHANNEL.equals(currentMode)) {

			view.setTextColor(SkinManager.getManager().getColor(
					R.color.textcolor_1));
			view.setBackgroundColor(SkinManager.getManager().getColor(
					R.color.bgcolor_3));
			view.setCompoundDrawablesWithIntrinsicBounds(
					null,
					SkinManager.getManager().getImageDrawable(
							R.drawable.remote_icon_station_1), null,
							null);

		} else if (view.getId() == R.id.remote_business
				&& !MODE_BUSINESS.equals(currentMode)) {

			view.setTextColor(SkinManager.getManager().getColor(
					R.color.textcolor_1));
			view.setBackgroundColor(SkinManager.getManager().getColor(
					R.color.bgcolor_3));
			view.setCompoundDrawablesWithIntrinsicBounds(
					null,
					SkinManager.getManager().getImageDrawable(
							R.drawable.remote_icon_business_1), null,
							null);

		} else if (view.getId() == R.id.remote_guesture
				&& !MODE_GESTURE.equals(currentMode)) {

			view.setTextColor(SkinManager.getManager().getColor(
					R.color.textcolor_1));
			view.setBackgroundColor(SkinManager.getManager().getColor(
					R.color.bgcolor_3));
			view.setCompoundDrawablesWithIntrinsicBounds(
					null,
					SkinManager.getManager().getImageDrawable(
							R.drawable.remote_icon_gesture_1), null,
							null);
		} else if (view.getId() == R.id.remote_voice
				&& !MODE_VOICE.equals(currentMode)) {

			view.setTextColor(SkinManager.getManager().getColor(
					R.color.textcolor_1));
			view.setBackgroundColor(SkinManager.getManager().getColor(
					R.color.bgcolor_3));
			view.setCompoundDrawablesWithIntrinsicBounds(
					null,
					SkinManager.getManager().getImageDrawable(
							R.drawable.remote_icon_voice_1), null,
							null);
		} else if (view.getId() == R.id.remote_touch
				&& !MODE_MOUSE.equals(currentMode)) {

			view.setTextColor(SkinManager.getManager().getColor(
					R.color.textcolor_1));
			view.setBackgroundColor(SkinManager.getManager().getColor(
					R.color.bgcolor_3));
			view.setCompoundDrawablesWithIntrinsicBounds(
					null,
					SkinManager.getManager().getImageDrawable(
							R.drawable.remote_icon_touch_1), null,
							null);
		}else if((view.getId() == R.id.remote_game && !MODE_GAME.equals(currentMode)))
		{
			view.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_1));
			view.setBackgroundColor(SkinManager.getManager().getColor(R.color.bgcolor_3));
			view.setCompoundDrawablesWithIntrinsicBounds(null,
					SkinManager.getManager().getImageDrawable(
							R.drawable.remote_icon_game_1), null, null);
		}

	}

	// 发送click命令
	protected void sendClickCommand(int keyCode) {
		// 发送命令
	
		if (keyCode >= 0) {
			// Only non-negative key codes get here, so a negative code neither vibrates nor sends
			// a command. The vibration starts before the key command is handed to StbManager.
			viberate();
			AbsCommand command = new KeyCommand(keyCode);
			StbManager.getInstance().keyTouch(command);
		}

	}

	/**
	 * The pattern waits 1 ms and then vibrates for 50 ms, and repeat index -1 plays it once.
	 * Vibrator calls need the VIBRATE permission.
	 */
	protected void viberate() {
		Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		long[] pattern = { 1, 50 };
		vibrator.vibrate(pattern, -1);
	}
	/**
	 * Chooses one of three icons for the header status button. With no saved stb_ip it shows the
	 * disconnected icon; with an IP and a selected DLNA device it shows that device's highlight
	 * image; with an IP but no device it shows the generic connected icon. It does nothing until
	 * initMenu has set mBtnRemote.
	 */
	protected void updateRemoteStatus()
	{
		if(mBtnRemote!=null)
		{
			
			if(StringUtil.isEmpty(PreferencesService.getString("stb_ip")))
			{
				Drawable drawable = SkinManager.getManager().getImageDrawable(R.drawable.commen_remote_nocontrol, null, false);//断开图标
				mBtnRemote.setImageDrawable(drawable);
			}else{
				
				if(DlnaDeviceManager.getInstance().getmSelectedDevice()!=null)
				{
				Drawable drawable =SkinManager.getManager().getImageDrawable(DlnaDeviceManager.getInstance().getmSelectedDevice().getImageHighLight());
				mBtnRemote.setImageDrawable(drawable);
				}else
				{
					Drawable drawable = SkinManager.getManager().getImageDrawable(R.drawable.commen_remote_control, null, false);//连接图标
					mBtnRemote.setImageDrawable(drawable);
				}
				// Whenever a saved IP exists, the static IP is reloaded and the port is set back
				// to STB_PORT.
				matchedSTBIP = PreferencesService.getString("stb_ip");
				matchedSTBPort = RemoteConstants.STB_PORT;
			}
		}
	}

	/**
	 * Every message goes through showMessage first, so the companion-failure toast appears
	 * whatever the switch does next. Both match outcomes redraw the status icon, and a successful
	 * companion pull opens the companion screen by its action string through mContext.
	 */
	@Override
	public void handleMessage(Message msg) {
		showMessage(msg.what);
		switch (msg.what) {

		case StbManager.MSG_MATCH_SUCCESS:
		case StbManager.MSG_MATCH_FAILED:
			updateRemoteStatus();
			break;		
		case StbManager.MSG_PULL_COMPANION_SUCCEED:
			Intent intentCompanion=new Intent("com.torsazo.sanping.phone.COMPANIONSCREEN");
			mContext.startActivity(intentCompanion);
			break;
		default:
			break;
		}
	}
	private void showMessage(int msg) {
		// Only MSG_PULL_COMPANION_FAILED sets text. Any other code leaves it empty, so no toast
		// is shown.
		String info="";
		switch (msg) {
		
		case StbManager.MSG_PULL_COMPANION_FAILED:

			info=LibAppApplication.getInstance().getString(R.string.pull_companion_fail_msg);
			
			break;
		default:
			break;
		}
		if (!StringUtil.isEmpty(info)) {
			SanpingToast.show(info);
		}
	
	}

	/**
	 * super is not called, so the activity is not finished; the whole task moves to the background
	 * and comes back in this same state.
	 */
	@Override
	public void onBackPressed() {
		
		overridePendingTransition(R.anim.left_in_f, R.anim.right_out_f);	
		moveTaskToBack(true);
	}
	/**
	 * Each resume, including returns from another screen, sets the right-in/left-out transition.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		overridePendingTransition(R.anim.right_in_f, R.anim.left_out_f);
	}

	/**
	 * Calls made before initMenu assigns mTitle are ignored.
	 */
	public void setRemoteTitle(String title){
		if(mTitle!=null)
		{
			mTitle.setText(title);
		}
	}
	/**
	 * Resets all the mode entries to their normal look, whatever
	 * currentMode is. The touch listener calls this on DOWN just before highlighting the touched
	 * entry.
	 */
	public void cancelTextMenuFucus(){

		// Needs initMenu to have run, because all seven mode fields are dereferenced without null
		// checks.
		mModeStation.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_1));
		mModeStation.setBackgroundColor(SkinManager.getManager().getColor(R.color.bgcolor_3));
		mModeStation.setCompoundDrawablesWithIntrinsicBounds(null, SkinManager.getManager().getImageDrawable(R.drawable.remote_icon_station_1), null, null);
		mModeButton.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_1));
		mModeButton.setBackgroundColor(SkinManager.getManager().getColor(R.color.bgcolor_3));
		mModeButton.setCompoundDrawablesWithIntrinsicBounds(null, SkinManager.getManager().getImageDrawable(R.drawable.remote_icon_button_1), null, null);
		mModeGesture.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_1));
		mModeGesture.setBackgroundColor(SkinManager.getManager().getColor(R.color.bgcolor_3));
		mModeGesture.setCompoundDrawablesWithIntrinsicBounds(null, SkinManager.getManager().getImageDrawable(R.drawable.remote_icon_gesture_1), null, null);
		mModeTouch.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_1));
		mModeTouch.setBackgroundColor(SkinManager.getManager().getColor(R.color.bgcolor_3));
		mModeTouch.setCompoundDrawablesWithIntrinsicBounds(null, SkinManager.getManager().getImageDrawable(R.drawable.remote_icon_touch_1), null, null);
		mModeBussiness.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_1));
		mModeBussiness.setBackgroundColor(SkinManager.getManager().getColor(R.color.bgcolor_3));
		mModeBussiness.setCompoundDrawablesWithIntrinsicBounds(null, SkinManager.getManager().getImageDrawable(R.drawable.remote_icon_business_1), null, null);
		mModeVoice.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_1));
		mModeVoice.setBackgroundColor(SkinManager.getManager().getColor(R.color.bgcolor_3));
		mModeVoice.setCompoundDrawablesWithIntrinsicBounds(null, SkinManager.getManager().getImageDrawable(R.drawable.remote_icon_voice_1), null, null);
		mModeGame.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_1));
		mModeGame.setBackgroundColor(SkinManager.getManager().getColor(R.color.bgcolor_3));
		mModeGame.setCompoundDrawablesWithIntrinsicBounds(null, SkinManager.getManager().getImageDrawable(R.drawable.remote_icon_game_1), null, null);
	
	}
}
