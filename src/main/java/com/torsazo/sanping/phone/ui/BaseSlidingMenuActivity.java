/*
 * Base activity for screens that share a header, a footer menu and a side menu lying under the
 * main body. A subclass first sets the activity_main layout and then calls initView, which
 * inflates the subclass layout into the content frame, builds Header, Footer and SlidingMenu, and
 * wires the header buttons. The side menu is shown by stepping the main body's left margin on
 * mHandler, and isSlidingMenuOpen reads that margin back. The header's left button, touch dispatch
 * and the back key all use it to toggle or close the menu. onResume reapplies the skin when
 * SkinManager's context has changed, and otherwise only refreshes the remote icon.
 */
package com.torsazo.sanping.phone.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torsazo.ivideo.activity.DlgGateScreen;
import com.torsazo.ivideo.commom.PreferencesService;
import com.torsazo.ivideo.commom.StringUtil;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.SkinManager;
import com.torsazo.ivideo.stb.StbManager;
import com.torsazo.ivideo.teleplayremind.TeleplayDBManager;
import com.torsazo.ivideo.widget.CustomAlertDialog;
import com.torsazo.sanping.phone.R;
import com.torsazo.sanping.phone.widget.Footer;
import com.torsazo.sanping.phone.widget.Header;
import com.torsazo.sanping.phone.widget.SlidingMenu;
import com.torsazo.sanping.phone.widget.SwitchPanelDialog;

import java.util.ArrayList;

/**
 * 主界面基类：子类先setContentView(R.layout.activity_main)，再调用initView(底部菜单序号, 界面布局)，
 * 界面布局放进主体区，并建立头部（侧边栏/返回、搜索、遥控器入口）、底部菜单和侧边栏。
 * 侧边栏在主体下面，主体右移露出侧边栏。
 */
public abstract class BaseSlidingMenuActivity extends Activity implements View.OnTouchListener {

	/**
	 * 为true时，下一次在顶层界面按返回键直接关闭界面，不弹出"是否退出"的提示框（推送消息打开的界面）
	 */
	public static boolean exitWithoutHint = false;

	/**
	 * Null until initView runs; onResume and onBackPressed test it to tell whether initView has
	 * run.
	 */
	protected Header mHeader;
	protected Footer mFooter;
	protected SlidingMenu mSlidingMenu;
	/** 主体（头部、界面、底部菜单），左边距即侧边栏露出的宽度 */
	protected RelativeLayout mRlMainBody;
	/**
	 * Its width is the upper limit of the main body's left margin, and touches left of that x are
	 * passed through untouched.
	 */
	protected LinearLayout mLlSlidingMenu;
	/** 已登录用户的头像 */
	protected Bitmap mbpUserLogin;
	/** 侧边栏动画每步移动的像素 */
	protected int speed;
	/** 搜索相关界面不显示头部的搜索入口 */
	protected boolean mIsSearchRelative = false;

	/**
	 * hideProgressBar dereferences this view, so it can only be called after initView.
	 */
	private View mProgress;
	private ImageButton mBtnRemote;
	/**
	 * Skin context at the last skin apply; onResume compares it by reference with the current one
	 * to detect a skin change.
	 */
	private Context mSkinContext;
	/**
	 * A new dialog is created on each long press; mPullHandler dismisses whichever was created
	 * last.
	 */
	private SwitchPanelDialog mPullDialog;
	/** 正在进行的侧边栏动画 */
	private Runnable mSlideAnim;

	/**
	 * 拉屏结果：关闭拉屏框，由StbManager提示并打开播放界面（不关闭本界面）
	 */
	@SuppressLint("HandlerLeak")
	private Handler mPullHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mPullDialog.dismiss();
			// msg.what is passed unchanged to StbManager, with no activity argument.
			StbManager.getInstance().handlerMessage(null, msg.what);
		}
	};

	@SuppressLint("HandlerLeak")
	protected Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The slide animation runnables are also posted on mHandler, but they run directly and
			// never reach handleMessage.
			BaseSlidingMenuActivity.this.handleMessage(msg);
		}
	};

	/**
	 * mHandler收到的消息，由子类处理
	 */
	public void handleMessage(Message msg) {
	}

	/**
	 * 换肤后重新设置头部、底部菜单和侧边栏，子类先调用再设置自己的控件
	 */
	public void onSkinChanged(Context context) {
		// The new context is recorded first, so the next onResume sees no change and does not
		// reapply the skin again.
		mSkinContext = SkinManager.getManager().getContext();
		mHeader.setSkin();
		mFooter.setSkin();
		mSlidingMenu.setSkin();
		// The remote icon drawables come from SkinManager, so they are reloaded with the skin.
		updateRemoteStatus();
	}

	/**
	 * @param menu 底部菜单选中项（Footer.MENU_*，0为不选中）
	 * @param layoutResID 放入主体区的界面布局
	 */
	protected void initView(int menu, int layoutResID) {
		FrameLayout content = (FrameLayout) findViewById(R.id.flMainContent);
		// With attachToRoot true the subclass views become part of this window, so findViewById
		// finds them from here on.
		getLayoutInflater().inflate(layoutResID, content, true);
		mProgress = findViewById(R.id.llProgress);
		// Progress starts visible; subclasses hide it when their data arrives.
		hideProgressBar(false);

		mRlMainBody = (RelativeLayout) findViewById(R.id.rlMainBody);
		mLlSlidingMenu = (LinearLayout) findViewById(R.id.slidingMenu);
		mHeader = new Header(this);
		mFooter = new Footer(menu, this);
		mSlidingMenu = new SlidingMenu(this);
		mbpUserLogin = BitmapFactory.decodeResource(getResources(), R.drawable.pc_usepic_1);
		// One twentieth of the screen width per step: on a 1080 px screen that is 54 px, so
		// opening a 540 px menu takes 10 steps.
		speed = getResources().getDisplayMetrics().widthPixels / 20;
		mSkinContext = SkinManager.getManager().getContext();

		findViewById(R.id.btnHeaderLeft).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleSlidingMenu();
			}
		});
		View search = findViewById(R.id.btnHeaderSearch);
		// The flag is read only here, so a subclass must set it before calling initView.
		if (mIsSearchRelative) {
			search.setVisibility(View.GONE);
		} else {
			search.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent("com.torsazo.sanping.phone.SEARCH"));
				}
			});
		}
		mBtnRemote = (ImageButton) findViewById(R.id.btnHeaderRemote);
		mBtnRemote.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 记住了选择的机顶盒时直接打开遥控器，否则先选机顶盒
				if (PreferencesService.getBoolean("stb_remind")
						&& !StringUtil.isEmpty(PreferencesService.getString("stb_ip"))) {
					startActivity(new Intent("com.torsazo.sanping.phone.REMOTE"));
				} else {
					DlgGateScreen dlg = new DlgGateScreen(BaseSlidingMenuActivity.this,
							R.style.dialogCustom, 1, "1");
					dlg.show();
				}
			}
		});
		// 长按遥控器图标拉屏：手机播放机顶盒正在播放的节目
		mBtnRemote.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// The dialog reports its result to mPullHandler.
				mPullDialog = new SwitchPanelDialog(BaseSlidingMenuActivity.this, R.style.dialogCustom, mPullHandler);
				mPullDialog.show();
				return true;
			}
		});
		// Sets the remote icon's initial connected or not-connected state.
		updateRemoteStatus();
	}

	protected void hideProgressBar() {
		hideProgressBar(true);
	}

	/**
	 * @param hide true隐藏加载进度，false显示
	 */
	protected void hideProgressBar(boolean hide) {
		mProgress.setVisibility(hide ? View.GONE : View.VISIBLE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mHeader != null) {
			// Reference comparison; a different context object means the skin was switched while
			// this screen was in the background.
			if (mSkinContext != SkinManager.getManager().getContext()) {
				onSkinChanged(this);
			} else {
				updateRemoteStatus();
			}
		}
	}

	/**
	 * 打开或收起侧边栏，打开前刷新提醒标记和登录用户的显示
	 */
	private void toggleSlidingMenu() {
		// When the preference is false and the remind list is empty, the mark is left in whatever
		// state it was already in.
		if (PreferencesService.getBoolean("isFavClicked")) {
			mSlidingMenu.setDisplayTeleRemind(false);
		} else {
			ArrayList<String> rmdList = TeleplayDBManager.getInstance().getRemindList();
			if (rmdList.size() > 0) {
				mSlidingMenu.setDisplayTeleRemind(true);
			}
		}
		// Direction follows the current margin: at margin 0 the step is +speed, which opens the
		// menu.
		if (isSlidingMenuOpen()) {
			startSlidingMenuAnim(-speed);
		} else {
			startSlidingMenuAnim(speed);
		}
		String user = DataManager.getInstance().getUniversalVars().getUser();
		// For "freeuser" the login views are not touched, so the login entry stays visible.
		if (!"freeuser".equals(user)) {
			((ImageView) mLlSlidingMenu.findViewById(R.id.userImage)).setImageBitmap(mbpUserLogin);
			((TextView) mLlSlidingMenu.findViewById(R.id.tvSpaceUserName)).setText(user);
			mLlSlidingMenu.findViewById(R.id.framelayout).setVisibility(View.VISIBLE);
			mLlSlidingMenu.findViewById(R.id.tvSpaceUserCenter).setVisibility(View.VISIBLE);
			mLlSlidingMenu.findViewById(R.id.tvSpaceLogin).setVisibility(View.GONE);
		}
	}

	private boolean isSlidingMenuOpen() {
		// Any positive margin counts as open, including a menu that is still moving.
		return ((ViewGroup.MarginLayoutParams) mRlMainBody.getLayoutParams()).leftMargin > 0;
	}

	/**
	 * 主体按步平移：speed大于0向右打开侧边栏（直到侧边栏宽度），小于0向左收起
	 */
	protected void startSlidingMenuAnim(final int speed) {
		// The width is read once, when the animation starts; if the menu has not been measured yet
		// it is 0, and the clamp keeps the margin at 0.
		final int menuWidth = mLlSlidingMenu.getWidth();
		// Cancels a running animation, so that opening and closing runnables never move the body
		// at the same time.
		mHandler.removeCallbacks(mSlideAnim);
		mSlideAnim = new Runnable() {
			@Override
			public void run() {
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mRlMainBody.getLayoutParams();
				// Clamped to 0..menuWidth: with menuWidth 500, margin 486 and speed 54, min(500,
				// 540) gives 500 and the animation stops.
				int margin = Math.max(0, Math.min(menuWidth, lp.leftMargin + speed));
				lp.leftMargin = margin;
				// A negative right margin of the same size moves the body right as a whole instead
				// of making it narrower.
				lp.rightMargin = -margin;
				mRlMainBody.setLayoutParams(lp);
				// Keeps stepping every 10 ms until the margin reaches either end.
				if (margin > 0 && margin < menuWidth) {
					mHandler.postDelayed(this, 10);
				}
			}
		};
		mHandler.post(mSlideAnim);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// When onTouch consumes the event, the views inside the main body never receive it.
		return onTouch(mRlMainBody, ev) || super.dispatchTouchEvent(ev);
	}

	/**
	 * 侧边栏打开时，点在主体上的触摸只用来收起侧边栏
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Passes the event through before initView has run, while the menu is closed, or when x
		// lies over the exposed menu area.
		if (mRlMainBody == null || !isSlidingMenuOpen() || event.getX() < mLlSlidingMenu.getWidth()) {
			return false;
		}
		// DOWN and MOVE are consumed as well, so a tap on the body only closes the menu and does
		// not click anything in the body.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			startSlidingMenuAnim(-speed);
		}
		return true;
	}

	@Override
	public void onBackPressed() {
		// The back key closes the menu first; then the header may handle it, and only after that
		// is exit considered.
		if (mRlMainBody != null && isSlidingMenuOpen()) {
			startSlidingMenuAnim(-speed);
			return;
		}
		if (mHeader != null && mHeader.OnBackClick()) {
			return;
		}
		if (exitWithoutHint) {
			// The flag is static and shared by all screens, so it is cleared here and affects a
			// single back press only.
			exitWithoutHint = false;
			super.onBackPressed();
			return;
		}
		final CustomAlertDialog dialog = new CustomAlertDialog(this, R.style.dialogCustom,
				getString(R.string.exit_hint));
		dialog.setOnClickListener(new CustomAlertDialog.CustomAlertDialogListener() {
			@Override
			public void onOkClick() {
				dialog.dismiss();
				// OK closes every activity registered with ActivityTaskManager, then this one.
				ActivityTaskManager.getInstance().closeAllActivity();
				finish();
			}

			@Override
			public void onCancelClick() {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * 遥控器图标：没有机顶盒地址时显示断开
	 */
	private void updateRemoteStatus() {
		// An empty or missing "stb_ip" shows the not-connected icon.
		if (StringUtil.isEmpty(PreferencesService.getString("stb_ip"))) {
			mBtnRemote.setImageDrawable(SkinManager.getManager().getImageDrawable(R.drawable.commen_remote_nocontrol));
		} else {
			mBtnRemote.setImageDrawable(SkinManager.getManager().getImageDrawable(R.drawable.commen_remote_control));
		}
	}
}
