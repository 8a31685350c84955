/*
 * Turns raw touches on the playback screen into player commands for an OnSumaGestureListener. The
 * caller passes each MotionEvent to onTouchEvent. It marks multi-finger gestures and, on
 * ACTION_UP, posts a 100 ms delayed reset. It sends single-finger touches in a 20-pixel edge band
 * to onScrollOutSideListener, and everything else to the GestureDetector. The detector calls back
 * onScroll, which maps vertical drags to brightness or volume and horizontal drags to one of three
 * seek speeds, and onFling, which handles multi-finger flings. The four boolean flags carry one
 * gesture's state across these callbacks. setGestureListener must be called before events arrive.
 */
package com.torsazo.ivideo.playercore.baseclass;

import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.torsazo.ivideo.LibAppApplication;
import com.torsazo.ivideo.commom.AndroidSystem;
import com.torsazo.ivideo.commom.PreferencesService;
import com.torsazo.ivideo.playercore.callback.OnSumaGestureListener;

/**对于播放页的手势监听*/
public class BaseSumaGesture implements GestureDetector.OnGestureListener{
	
	private OnSumaGestureListener mListener;
	
	private GestureDetector mDetector;
	
	public static int SlowFastForwardOrRewind = 1;
	public static int MediumFastForwardOrRewind = 2;
	public static int HighFastForwardOrRewind = 3;
	
	//初始化屏幕宽度
	private static int screenWidth = 0;
	/**
	 * Both dimensions are re-read from preferences on every getInstance; if they hold 0,
	 * screenHeiht - 20 is -20, so every touch lands in the edge band.
	 */
	private static int screenHeiht = 0;
	/**
	 * Minimum pixel margin by which the dominant axis must exceed the other before a drag counts.
	 */
	private static int TRIGGER_DISTANCE = 50;
	
	private static BaseSumaGesture mInstance;
	
	//防误判多手指
	private boolean isMutiTouch = false;
	//真正动作只做一个
	private boolean isActionTouch = false;
	
	//快进模块中使用，在执行过移动事件后的up才会去触发不操作事件
	private boolean isProgressBar = false;
	
	//音量亮度
	private boolean isVolumeOrBrightness = false;
	/**
	 * Static counter that passes only every third right-side vertical scroll event on to the
	 * volume callback.
	 */
	private static long VOLUMN_COUNT = 0l;
	
	private BaseSumaGesture(){
		// Long press is enabled, but onLongPress does nothing.
		mDetector = new GestureDetector(this);
		mDetector.setIsLongpressEnabled(true);
	}
	
	public static BaseSumaGesture getInstance(){
		if(mInstance == null){
			mInstance = new BaseSumaGesture();
		}
		screenWidth = PreferencesService.getInt("screenWidth");
		screenHeiht = PreferencesService.getInt("screenHeiht");
		return mInstance;
	}
	
	/**判断何时结束，避免误想，与多手指事件出现*/
	public boolean onTouchEvent(MotionEvent event){
		boolean ret = true;
		try {
			if(event != null){
				// Once any event of a gesture has two or more pointers, the flag stays set until
				// onFling or the delayed ACTION_UP task clears it.
				if(event.getPointerCount() > 1){
					isMutiTouch = true;
				}
			}
			if(event.getAction() == MotionEvent.ACTION_UP){
				//松手事件的
				if(isMutiTouch){
					//多手指事件，放大海报时的事件
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						@Override
						public void run() {
							//当此次没有操作时，可能是按了放大
							if(!isActionTouch){
								mListener.onNoActionTouch();
							}
							
							isMutiTouch = false;
							isActionTouch = false;
						}
					}, 100);
				}else{
					//一手指事件时，只做种种不可操作事件显示
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						@Override
						public void run() {
							if(!isProgressBar && !isVolumeOrBrightness){
								//当此次没有操作时，才做
								mListener.onNoActionTouch();
							}
							isProgressBar = false;
							isMutiTouch = false;
							isVolumeOrBrightness = false;
							//一手指操作时，竖屏模式亮度设置取消
							mListener.onScrollStopListener();
						}
					}, 100);
				}
			}
			//1.点击顶部下拉
			if((event.getX() > screenHeiht - 20) || (event.getX() < 20) || (event.getY() > screenWidth - 20) || (event.getY() < 20) ){
				
				if(isMutiTouch){
					ret = mDetector.onTouchEvent(event);
				}else{
					//当手势在屏幕边部以及多手指时
					if(!isVolumeOrBrightness){
						mListener.onScrollOutSideListener();
					}
				}
			}else{
				ret = mDetector.onTouchEvent(event);
			}
		} catch (Exception e) {
			Log.i("InputEventReceiver------", e.toString());
		}
		return ret;
	}

	public void setGestureListener(OnSumaGestureListener listener){
		this.mListener = listener;
	}
	
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		if(isMutiTouch){
			if(e1 != null && e2 != null){
				// A horizontal fling needs over 5000 px/s and must be faster horizontally than
				// vertically; right-to-left calls onFlingRightListener.
				if(Math.abs(velocityX) > 5000 && (Math.abs(velocityX) > Math.abs(velocityY))){
					//当前是横向飞速滑动
					if(e1.getX() - e2.getX() > 0){
						//从右向左,快速前进
						mListener.onFlingRightListener();
					}else if(e2.getX() - e1.getX() > 0){
						//从左向右，快速后退
						mListener.onFlingLeftListener();
					}
				}
				
				// A horizontal fling leaves isActionTouch false, so the delayed ACTION_UP task
				// still calls onNoActionTouch afterwards.
				isMutiTouch = false;
				isActionTouch = false;
				
				// A vertical fling needs at least 2500 px/s and must not be mainly horizontal;
				// otherwise nothing happens.
				if(Math.abs(velocityY) < 2500 || (Math.abs(velocityX) > Math.abs(velocityY))){
					
				}else{
					if((e2.getY() - e1.getY()) > 0){
						//上到下的移动
						isActionTouch = true;
						AndroidSystem.viberate();
						mListener.onFlingDownListener();
					}else if((e1.getY() - e2.getY()) > 0){
						//下到上的移动
						isActionTouch = true;
						AndroidSystem.viberate();
						mListener.onFlingUpListener();
					}
				}
			}
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		//当前长按时出现
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		// Scrolls during a multi-finger gesture are consumed without any action.
		if(isMutiTouch){
			return true;
		}
		//1.判断当前是否横向移动还是纵向移动
		float x_distance = e2.getX() - e1.getX();
		float y_distance = e2.getY() - e1.getY();
		if((Math.abs(y_distance) - Math.abs(x_distance)) >= TRIGGER_DISTANCE){
			//当前事件在纵向上滑动
			if(!isProgressBar){
				Configuration configuration = LibAppApplication.getInstance().getResources().getConfiguration();
				if(configuration.orientation == Configuration.ORIENTATION_LANDSCAPE){
					//横屏模式
					if(0 <= e2.getX() && e2.getX() <= screenHeiht / 2){
						//左边调整屏幕亮度
						isVolumeOrBrightness = true;
						mListener.onScrollBrightnessListener(distanceX,distanceY);
					}else{
						//屏幕右边调整音量
						isVolumeOrBrightness = true;
						VOLUMN_COUNT++;
						// Counts 1 and 2 are skipped, count 3 fires and resets to 0, which slows
						// volume steps to a third of the event rate.
						if(VOLUMN_COUNT % 3 == 0){
							mListener.onScrollVolumeListener(distanceX,distanceY);
							VOLUMN_COUNT = 0;
						}
					}
				}else{
					//竖屏模式
					if(0 <= e2.getX() && e2.getX() <= screenWidth / 2){
						//左边调整屏幕亮度
						isVolumeOrBrightness = true;
						mListener.onScrollBrightnessListener(distanceX,distanceY);
					}else{
						//屏幕右边调整音量
						isVolumeOrBrightness = true;
						VOLUMN_COUNT++;
						if(VOLUMN_COUNT % 3 == 0){
							mListener.onScrollVolumeListener(distanceX,distanceY);
							VOLUMN_COUNT = 0;
						}
						
					}
				}
			}
		}else{
			// Needs x to exceed y by 100 px and x ≥ 50. dx 150, dy 30 gives 120, so the drag is a
			// seek.
			if(((Math.abs(x_distance) - Math.abs(y_distance)) >= 100) && !isVolumeOrBrightness && Math.abs(x_distance) >= TRIGGER_DISTANCE){
				//当前事件在横向上滑动
				if(0 <= e2.getY() && e2.getY() < screenWidth / 3){
					//上部慢速快进快退
					isProgressBar = true;
					mListener.onScrollSlowFastForwardOrRewindListener(distanceX,distanceY);
				}else if(screenWidth / 3 <= e2.getY() && e2.getY() < screenWidth * 2 / 3){
					isProgressBar = true;
					mListener.onScrollMediumFastForwardOrRewindListener(distanceX,distanceY);
				}else{
					isProgressBar = true;
					mListener.onScrollHighFastForwardOrRewindListener(distanceX,distanceY);
				}
				
			}
		}
		return true;
	}
	
	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
}
