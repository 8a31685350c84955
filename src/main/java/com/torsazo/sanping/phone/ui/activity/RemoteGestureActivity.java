/*
 * Turns swipes and taps on a touch pad into remote-control key commands for the set-top box. The
 * pad's touch listener feeds a GestureDetector that has this activity as its listener. A fling
 * long enough sends an arrow key and briefly highlights the matching arrow image, and a single tap
 * plays a frame animation at the tap point and sends the enter key. Home and back buttons send
 * their keys directly. Touches reaching the activity itself are claimed in one package only, where
 * an up event with a negative x finishes the activity.
 */
package com.torsazo.sanping.phone.ui.activity;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torsazo.ivideo.datacore.SkinManager;
import com.torsazo.ivideo.stb.RemoteConstants;
import com.torsazo.ivideo.stb.StbManager;
import com.torsazo.sanping.phone.remote.R;

public class RemoteGestureActivity extends RemoteBaseActivity implements GestureDetector.OnGestureListener {

	private static final int ACTION_UP = 1;
	private static final int ACTION_DOWN = 2;
	private static final int ACTION_LEFT = 3;
	private static final int ACTION_RIGHT = 4;
	/**
	 * Minimum travel in pixels, on either axis, for a fling to count; onFling is its only user.
	 */
	private final int FLIP_DISTANCE = 40;
	protected static final int SNAP_VELOCITY = 600;
	/**
	 * These fields point to the views of this instance.
	 */
	private GestureDetector mDetector;
	private RelativeLayout mTouchView;
	private ImageView mImageTouchArrowUp;
	private ImageView mImageTouchArrowDown;
	private ImageView mImageTouchArrowLeft;
	private ImageView mImageTouchArrowRight;
	private ImageView imageViewFrame;
	/**
	 * Obtained on a down event and recycled on the up event in onTouchEvent, so it is null between
	 * gestures.
	 */
	private VelocityTracker mVelocityTracker;
	private float mLastMotionX = 0;
	private float mLastMotionY = 0;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		currentMode = "gesture";
		setContentView(R.layout.remote_gesture);
		initMenu();
		initSpecificTouch();
	}

	@Override
	protected void onResume() {
		super.onResume();
		currentMode = "gesture";
	}

	private void initSpecificTouch() {
		setRemoteTitle((String) getText(R.string.remote_menu_gesture));
		mImageTouchArrowUp = (ImageView) findViewById(R.id.remote_gesture_btn_up);
		mImageTouchArrowDown = (ImageView) findViewById(R.id.remote_gesture_btn_down);
		mImageTouchArrowLeft = (ImageView) findViewById(R.id.remote_gesture_btn_left);
		mImageTouchArrowRight = (ImageView) findViewById(R.id.remote_gesture_btn_right);

		mTouchView = (RelativeLayout) findViewById(R.id.remote_touchPad);
		imageViewFrame = (ImageView) findViewById(R.id.frame_image);

		Button ibtnHome = (Button) findViewById(R.id.remote_button_home);
		Button ibtnBack = (Button) findViewById(R.id.remote_button_back);

		mTouchView.setBackgroundColor(SkinManager.getManager().getColor(R.color.bgcolor_1));
		mImageTouchArrowUp.setImageDrawable(SkinManager.getManager().getImageDrawable(R.drawable.remote_gesture_up));
		mImageTouchArrowDown.setImageDrawable(SkinManager.getManager().getImageDrawable(R.drawable.remote_gesture_down));
		mImageTouchArrowLeft.setImageDrawable(SkinManager.getManager().getImageDrawable(R.drawable.remote_gesture_left));
		mImageTouchArrowRight.setImageDrawable(SkinManager.getManager().getImageDrawable(R.drawable.remote_gesture_right));
		((ImageView) findViewById(R.id.gesture_msg_1)).setImageDrawable(SkinManager.getManager().getImageDrawable(
				R.drawable.remote_touch_msg1));
		((ImageView) findViewById(R.id.gesture_msg_2)).setImageDrawable(SkinManager.getManager().getImageDrawable(
				R.drawable.remote_touch_msg2));
		ibtnHome.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_3));
		ibtnBack.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_3));

		ibtnHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendClickCommand(RemoteConstants.ROC_IRKEY_HOME);
			}
		});

		ibtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendClickCommand(RemoteConstants.ROC_IRKEY_BACK);
			}
		});

		// The detector calls back into this activity's OnGestureListener methods, and the pad's
		// listener returns whatever the detector reports as consumed.
		mDetector = new GestureDetector(this);
		mTouchView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return mDetector.onTouchEvent(event);
			}

		});
		// Because onDown returns false, the listener does not claim the down event. Being
		// long-clickable lets the view's own touch handling claim the gesture, so later move and
		// up events still reach the detector and flings and taps fire.
		mTouchView.setLongClickable(true);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Returning false leaves the down event unclaimed by the pad's listener; the pad's
		// long-clickable setting keeps the rest of the gesture coming.
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Movement under FLIP_DISTANCE on both axes is ignored; otherwise the larger axis decides,
		// and a tie goes to vertical. For example, a fling from (100,200) to (130,100) has dx 30
		// and dy -100, so it is vertical and upward and sends the up key. Velocity is not checked,
		// and the method always returns false.
		if (Math.abs(e2.getX() - e1.getX()) < FLIP_DISTANCE
				&& Math.abs(e2.getY() - e1.getY()) < FLIP_DISTANCE) {
			Log.v("onFling", "XY都小于阈值，则不处理");
		} else if (Math.abs(e2.getX() - e1.getX()) > Math.abs(e2.getY() - e1.getY())) {
			if (e2.getX() - e1.getX() > 0) {
				sendClickCommand(RemoteConstants.ROC_IRKEY_RIGHT);
				onFlingAction(ACTION_RIGHT);
				// 向右滑动操作
			} else {
				sendClickCommand(RemoteConstants.ROC_IRKEY_LEFT);
				onFlingAction(ACTION_LEFT);
				// 向左滑动操作
			}
		} else {
			if (e2.getY() - e1.getY() > 0) {
				sendClickCommand(RemoteConstants.ROC_IRKEY_DOWN);
				onFlingAction(ACTION_DOWN);
			} else {
				sendClickCommand(RemoteConstants.ROC_IRKEY_UP);
				onFlingAction(ACTION_UP);
			}
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {

		Log.d("Remote", "x=" + mTouchView.getWidth() + ":y=" + mTouchView.getHeight());

		// Centres the frame on the tap, then pulls it back inside the right and bottom edges with
		// one pixel to spare. For example, with a pad 300 wide and a frame 60 wide, a tap at x 290
		// gives posX 260; 260 + 60 reaches 299, so posX becomes 300 - 60 - 1 = 239.
		int posX = (int) e.getX() - imageViewFrame.getWidth() / 2;
		int posY = (int) e.getY() - imageViewFrame.getHeight() / 2;
		if (imageViewFrame.getWidth() + posX >= mTouchView.getWidth() - 1)
			posX = mTouchView.getWidth() - imageViewFrame.getWidth() - 1;
		if (imageViewFrame.getHeight() + posY > mTouchView.getHeight() - 1)
			posY = mTouchView.getHeight() - imageViewFrame.getHeight() - 1;

		// Copies the frame's current layout params, so only the margins change.
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(imageViewFrame.getLayoutParams());
		p.setMargins(posX, posY, 0, 0);
		imageViewFrame.setLayoutParams(p);
		imageViewFrame.setBackgroundDrawable(SkinManager.getManager().getContext().getResources().getDrawable(R.anim.frame));
		AnimationDrawable frameAnimation = (AnimationDrawable) imageViewFrame.getBackground();
		imageViewFrame.setVisibility(View.VISIBLE);
		// AnimationDrawable.start does nothing while the animation is running, so it is stopped
		// first and a quick second tap replays it from the first frame.
		if (frameAnimation.isRunning())
			frameAnimation.stop();
		frameAnimation.start();

		sendClickCommand(RemoteConstants.ROC_IRKEY_ENTER);
		return false;
	}

	/**
	 * Shows the focused image for the fling's direction, and 200 ms later resets all four arrows
	 * to their normal images. The reset is posted only when the inherited mHandler exists; without
	 * it the highlight stays. Each of several quick flings posts its own reset.
	 */
	private void onFlingAction(final int action) {
		switch (action) {
		case ACTION_UP:
			mImageTouchArrowUp.setImageDrawable(SkinManager.getManager().getImageDrawable(R.drawable.remote_gesture_up_focus,
					null, false));
			break;
		case ACTION_DOWN:
			mImageTouchArrowDown.setImageDrawable(SkinManager.getManager().getImageDrawable(R.drawable.remote_gesture_down_focus,
					null, false));
			break;
		case ACTION_LEFT:
			mImageTouchArrowLeft.setImageDrawable(SkinManager.getManager().getImageDrawable(R.drawable.remote_gesture_left_focus,
					null, false));
			break;
		case ACTION_RIGHT:
			mImageTouchArrowRight.setImageDrawable(SkinManager.getManager().getImageDrawable(
					R.drawable.remote_gesture_right_focus, null, false));
			break;
		}

		if (mHandler != null) {
			mHandler.postDelayed(new Runnable() {
				public void run() {
					mImageTouchArrowUp.setImageDrawable(SkinManager.getManager().getImageDrawable(R.drawable.remote_gesture_up));
					mImageTouchArrowDown.setImageDrawable(SkinManager.getManager().getImageDrawable(
							R.drawable.remote_gesture_down));
					mImageTouchArrowLeft.setImageDrawable(SkinManager.getManager().getImageDrawable(
							R.drawable.remote_gesture_left));
					mImageTouchArrowRight.setImageDrawable(SkinManager.getManager().getImageDrawable(
							R.drawable.remote_gesture_right));
				}
			}, 200);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = false;
		// Touches are consumed here only when the package is "com.torsazo.ivideo.tab".
		// Everywhere else this returns false.
		if (mContext.getApplicationContext().getPackageName().equals("com.torsazo.ivideo.tab")) {
			int action = event.getAction();

			float x = event.getX();
			float y = event.getY();

			switch (action) {
			case MotionEvent.ACTION_DOWN:
				// A tracker is created only if none is left from an earlier gesture, and the down
				// event is the only movement added to it.
				if (mVelocityTracker == null) {
					mVelocityTracker = VelocityTracker.obtain();
					mVelocityTracker.addMovement(event);
				}
				mLastMotionX = x;
				mLastMotionY = y;
				break;

			case MotionEvent.ACTION_MOVE:
				break;

			case MotionEvent.ACTION_UP:
				// An up event with a negative x closes the activity, and the tracker is still
				// released below.
				if (x < 0)
					finish();
				if (mLastMotionY == y) {
				}
				if (mVelocityTracker != null) {
					mVelocityTracker.recycle();
					mVelocityTracker = null;
				}
				break;
			default:
				break;
			}
			result = true;
		}
		return result;
	}

	@Override
	public void handleMessage(Message msg) {
		// Both match outcomes refresh the connection status display.
		switch (msg.what) {
		case StbManager.MSG_MATCH_SUCCESS:
		case StbManager.MSG_MATCH_FAILED: // 机顶盒连接状态变化，更新显示
			updateRemoteStatus();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// StbManager is left with no handler once this screen is destroyed, the same as in the
		// channel screen.
		StbManager.getInstance().setmHandler(null);
		super.onDestroy();
	}
}
