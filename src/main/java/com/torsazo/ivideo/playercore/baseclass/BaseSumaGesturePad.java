/*
 * Uses the same touch routing as BaseSumaGesture, with different thresholds. The caller feeds each
 * MotionEvent to onTouchEvent, which flags multi-finger gestures, schedules a 100 ms delayed reset
 * on ACTION_UP, and sends single-finger touches in a 10-pixel edge band to onScrollOutSideListener
 * instead of the GestureDetector. onScroll maps vertical drags on the left or right half to
 * brightness or volume, with no orientation check and no throttling. Horizontal drags map to three
 * seek speeds by height thirds. onFling handles multi-finger flings above 300 px/s. The boolean
 * flags hold one gesture's state across callbacks, and setGestureListener must be called before
 * events arrive.
 */
package com.torsazo.ivideo.playercore.baseclass;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.torsazo.ivideo.commom.AndroidSystem;
import com.torsazo.ivideo.commom.PreferencesService;
import com.torsazo.ivideo.playercore.callback.OnSumaGestureListener;

/**对于播放页的手势监听*/
public class BaseSumaGesturePad implements GestureDetector.OnGestureListener{
	
	private OnSumaGestureListener mListener;
	
	private GestureDetector mDetector;
	
	public static int SlowFastForwardOrRewind = 1;
	public static int MediumFastForwardOrRewind = 2;
	public static int HighFastForwardOrRewind = 3;
	
	//初始化屏幕宽度
	private static int screenWidth = 0;
	/**
	 * Read from the "screenHeiht" preference key; both sizes are refreshed on every getInstance.
	 */
	private static int screenHeight = 0;
	/**
	 * A drag counts only when the dominant axis beats the other by 100 px.
	 */
	private static int TRIGGER_DISTANCE = 100;
	
	private static BaseSumaGesturePad mInstance;
	
	//防误判多手指
	private boolean isMutiTouch = false;
	//真正动作只做一个
	private boolean isActionTouch = false;
	
	//快进模块中使用，在执行过移动事件后的up才会去触发不操作事件
	private boolean isProgressBar = false;
	
	//音量亮度
	private boolean isVolumeOrBrightness = false;
	
	private BaseSumaGesturePad(){
		// Long press is enabled, but onLongPress does nothing.
		mDetector = new GestureDetector(this);
		mDetector.setIsLongpressEnabled(true);
	}
	
	public static BaseSumaGesturePad getInstance(){
		if(mInstance == null){
			mInstance = new BaseSumaGesturePad();
		}
		screenWidth = PreferencesService.getInt("screenWidth");
		screenHeight = PreferencesService.getInt("screenHeiht");
		return mInstance;
	}
	
	/**判断何时结束，避免误想，与多手指事件出现*/
	public boolean onTouchEvent(MotionEvent event){
		boolean ret = true;
		try {
			if(event != null){
				// The multi-touch flag stays set for the rest of the gesture until onFling or the
				// delayed ACTION_UP task clears it.
				if(event.getPointerCount() > 1){
					isMutiTouch = true;
				}
			}
			Log.d("BaseSumaGesture", "onTouchEvent,isMutiTouch = "+isMutiTouch);
			
			if(event.getAction() == MotionEvent.ACTION_UP){
				Log.d("BaseSumaGesture", "ACTION_UP");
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
							mListener.onScrollStopListener();
						}
					}, 100);
				}
			}
			//1.点击顶部下拉
			if((event.getX() > screenWidth - 10) || (event.getX() < 10) || (event.getY() > screenHeight - 10) || (event.getY() < 10) ){
				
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
		Log.d("BaseSumaGesture", "onFling");
		if(isMutiTouch){
			if(e1 != null && e2 != null){
				// A horizontal fling needs over 300 px/s and must be faster horizontally than
				// vertically; right-to-left calls onFlingRightListener.
				if(Math.abs(velocityX) > 300 && (Math.abs(velocityX) > Math.abs(velocityY))){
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
				// still reports onNoActionTouch.
				isMutiTouch = false;
				isActionTouch = false;
				
				// A vertical fling needs at least 300 px/s and must be faster vertically than
				// horizontally.
				if(Math.abs(velocityY) < 300 || (Math.abs(velocityX) > Math.abs(velocityY))){
					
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
				// Splits at half of screenWidth: with 2048, x ≤ 1024 adjusts brightness and the
				// rest adjusts volume on every scroll event.
				if(0 <= e2.getX() && e2.getX() <= screenWidth / 2){
					//左边调整屏幕亮度
					Log.d("onScroll", "isVolumeOrBrightness");
					isVolumeOrBrightness = true;
					mListener.onScrollBrightnessListener(distanceX,distanceY);
				}else{
					//屏幕右边调整音量
					Log.d("onScroll", "isVolumeOrBrightness");
					isVolumeOrBrightness = true;
					mListener.onScrollVolumeListener(distanceX,distanceY);
				}
			}
		}else{
			// Blocked once brightness or volume started. dx 150, dy 40 gives 110 ≥ 100 and 150 ≥
			// 100, so the drag is a seek.
			if(((Math.abs(x_distance) - Math.abs(y_distance)) >= 100) && !isVolumeOrBrightness && Math.abs(x_distance) >= TRIGGER_DISTANCE){
				//当前事件在横向上滑动
				if(0 <= e2.getY() && e2.getY() < screenHeight / 3){
					//上部慢速快进快退
					isProgressBar = true;
					mListener.onScrollSlowFastForwardOrRewindListener(distanceX,distanceY);
				}else if(screenHeight / 3 <= e2.getY() && e2.getY() < screenHeight * 2 / 3){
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
