/*
 * Turns touches into click messages sent through StbManager, and reports two-finger vertical
 * flings and gesture-free releases to a listener. One shared instance wraps a GestureDetector
 * whose callbacks are this same object; callers pass raw events to onTouchEvent, which updates
 * multi-touch state before handing the event to the detector. width must be set to a non-zero
 * value, and setGestureListener called, before touches arrive, since tap callbacks divide by width
 * and every release calls the listener.
 */
package com.torsazo.sanping.phone.core.base;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.torsazo.ivideo.commom.AndroidSystem;
import com.torsazo.ivideo.stb.AbsCommand;
import com.torsazo.ivideo.stb.StbManager;
import com.torsazo.ivideo.stb.command.ClickCommand;
import com.torsazo.ivideo.stb.dto.ClickDTO;
import com.torsazo.sanping.phone.core.listener.OnSumaGestureListener;

public class BaseSumaGesture implements GestureDetector.OnGestureListener,GestureDetector.OnDoubleTapListener{
	private GestureDetector mDetector;
	private OnSumaGestureListener mListener;
	static final String TAG = "SumaGesture:";
	AbsCommand command;
	/**
	 * height is only logged; both X and Y are divided by width when building click messages.
	 */
	public int width,height;
	private String getE(MotionEvent e){
		if (e == null) {
			return "null";
		}
		return "action="+e.getAction()+"  count="+e.getPointerCount()+"\t index="+e.getActionIndex()+"  eventTime="+e.getEventTime()+"  downTime="+e.getDownTime();
	}
	
	/**
	 * isMutiTouch marks a gesture that had two or more pointers; isActionTouch records that it
	 * ended in a vertical fling. The two are cleared together.
	 */
	private boolean isMutiTouch = false;
	private boolean isActionTouch = false;
	
    private static BaseSumaGesture mInstance;
    private BaseSumaGesture(){
    	mDetector = new GestureDetector(this);
    	mDetector.setIsLongpressEnabled(true);
    }
    
	/**
	 * Created lazily on the first call with no locking; all callers share one detector and its
	 * flags.
	 */
	public static BaseSumaGesture getInstance(){
		if (mInstance==null) {
			mInstance = new BaseSumaGesture();
		}
		return mInstance;
	};
	
	/**
	 * Counts events since the last ACTION_DOWN and serves only the timing log on release.
	 */
	int actionCount = 0;
	public boolean onTouchEvent(MotionEvent event)
	{
		if (event.getPointerCount()>1) {
			Log.d(TAG+"onTouchEvent", getE(event));
		}
		
		if (event.getAction() ==MotionEvent.ACTION_DOWN) {
			actionCount = 0;
		}else {
			actionCount++;
		}
		
		if (event.getAction() ==MotionEvent.ACTION_UP) {
			// Logs average time per event, e.g. 300 ms from down to up over 6 events gives 50;
			// actionCount is at least 1 here because the up itself was counted.
			Log.d("VVVVVVVVVA", (event.getEventTime()-event.getDownTime())/actionCount+"");
		}
		
		if (event.getPointerCount()>1&&event.getAction()!=MotionEvent.ACTION_MOVE) {
			Log.d("VVVVVVVVVVCC", "T="+System.currentTimeMillis()+"   A="+event.getAction()+" index="+event.getActionIndex()+"  id="+event.getDeviceId()+" downTime="+event.getDownTime()+"  evenTime="+event.getEventTime()+" count="+event.getPointerCount());
		}
		if (event!=null&&event.getPointerCount()>1) {
			isMutiTouch = true;
		}
		
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// The detector handles this same up event at the end of this method, before the
			// delayed check runs, so a recognised vertical fling suppresses onNoActionTouch.
			if (isMutiTouch) {
				// Give a pending fling a moment to mark the touch as handled
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					
					@Override
					public void run() {
						if (!isActionTouch) {
							mListener.onNoActionTouch();
						}
						// Cleared here as well because onFling is not reached when the release is
						// not a fling.
						isMutiTouch = false;
						isActionTouch = false;
					}
				}, 100);
			}else {
				mListener.onNoActionTouch();
			}
			
			
		}
		return mDetector.onTouchEvent(event);
	}
	
	public void setGestureListener(OnSumaGestureListener l)
	{
		mListener = l;
	}
	
	public boolean onDown(MotionEvent e) {
		Log.d(TAG+"onDoubleTap", getE(e));
		return false;
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		Log.d(TAG+"onFling", "e1: " + getE(e1) );
		Log.d(TAG+"onFling", "e2: " + getE(e2));
		if (e1==null||e2==null) {
			return false;
		}
		Log.d("VVVVVVVVVVF", "T="+System.currentTimeMillis()+"   A="+e1.getAction()+" index="+e1.getActionIndex()+"  id="+e1.getDeviceId()+" downTime="+e1.getDownTime()+"  evenTime="+e1.getEventTime());
		Log.d("VVVVVVVVVVF", "T="+System.currentTimeMillis()+"   A="+e2.getAction()+" index="+e2.getActionIndex()+"  id="+e2.getDeviceId()+" downTime="+e2.getDownTime()+"  evenTime="+e2.getEventTime());
		// Only multi-touch gestures count as flings. Flags are cleared first so the delayed check
		// in onTouchEvent sees false unless a vertical direction is picked below.
		if (isMutiTouch) {
			isMutiTouch = false;
			isActionTouch = false;

			// Slow vertical motion ends the check even for wide horizontal swipes, e.g. velocityX
			// 2000 with velocityY 300 returns here.
			if (Math.abs(velocityY)<500) {
				return false;
			}
			if (Math.abs(velocityX) > Math.abs(velocityY))  
	        {  
				if ((e1.getX() - e2.getX()) > 0)  
	            {  
	            }  
				else if ((e2.getX() - e1.getX()) > 0)  
	            {  
	            }  
	            
	        }else{
	        	// A larger Y at e2 means the fingers moved down the screen and fires the down
	        	// callback. A smaller one fires the up callback, and an equal Y fires neither.
	        	if ((e2.getY() - e1.getY()) > 0)  
	            {  
	        		isActionTouch = true;
	        		AndroidSystem.viberate();
	        		mListener.onFlingDownListener();
	            }  
				else if ((e1.getY() - e2.getY()) > 0)  
	            {  
					isActionTouch = true;
					AndroidSystem.viberate();
					mListener.onFlingUpListener();
	            }  
	        }
			
			
			
		}
		return false;
	}

	public void onLongPress(MotionEvent e) {
		Log.d(TAG+"onLongPress", getE(e));
		Log.d("VVVVVVVVVVonLongPress", "T="+System.currentTimeMillis()+"   A="+e.getAction()+" index="+e.getActionIndex()+"  id="+e.getDeviceId()+" downTime="+e.getDownTime()+"  evenTime="+e.getEventTime());
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		Log.d(TAG+"onScroll", "e1: " + getE(e1) );
		Log.d(TAG+"onScroll", "e2: " + getE(e2));
		if (e1==null||e2==null) {
			return false;
		}
		Log.d("VVVVVVVVVVonScroll", "T="+System.currentTimeMillis()+"   A="+e1.getAction()+" index="+e1.getActionIndex()+"  id="+e1.getDeviceId()+" downTime="+e1.getDownTime()+"  evenTime="+e1.getEventTime());
		Log.d("VVVVVVVVVVonScroll", "T="+System.currentTimeMillis()+"   A="+e2.getAction()+" index="+e2.getActionIndex()+"  id="+e2.getDeviceId()+" downTime="+e2.getDownTime()+"  evenTime="+e2.getEventTime());
		return false;
	}

	public void onShowPress(MotionEvent e) {
		Log.d(TAG+"onShowPress", getE(e) );
		Log.d("VVVVVVVVVVonShowPress", "T="+System.currentTimeMillis()+"   A="+e.getAction()+" index="+e.getActionIndex()+"  id="+e.getDeviceId()+" downTime="+e.getDownTime()+"  evenTime="+e.getEventTime());
		// Coordinates are scaled to a 0–10000 range of width, e.g. width 1080 and raw X 540 give
		// 5000; Y uses the same divisor.
		ClickDTO clickDTO = new ClickDTO(5,e.getDownTime(),e.getEventTime(), (int)(e.getRawX()*10000/width), (int)(e.getRawY()*10000/width));
		command = new ClickCommand(clickDTO);
		StbManager.getInstance().send(command);
	}

	public boolean onSingleTapUp(MotionEvent e) {
		Log.d(TAG+"onSingleTapUp", getE(e) );
		Log.d("VVVVVVVVVVonSingleTapUp", "T="+System.currentTimeMillis()+"   A="+e.getAction()+" index="+e.getActionIndex()+"  id="+e.getDeviceId()+" downTime="+e.getDownTime()+"  evenTime="+e.getEventTime());
		
		// Each tap callback builds the same kind of message and differs only in its leading code.
		ClickDTO clickDTO = new ClickDTO(7,e.getDownTime(),e.getEventTime(), (int)(e.getRawX()*10000/width), (int)(e.getRawY()*10000/width));
		command = new ClickCommand(clickDTO);
		StbManager.getInstance().send(command);
		return false;
	}


	public boolean onDoubleTap(MotionEvent e) {
		Log.d(TAG+"onDoubleTap", getE(e));
		Log.d(TAG+"onDoubleTap", "x="+e.getRawX()+"  y="+e.getRawY()+" w="+width+"  h="+height);
		ClickDTO clickDTO = new ClickDTO(1,e.getDownTime(),e.getEventTime(), (int)(e.getRawX()*10000/width), (int)(e.getRawY()*10000/width));
		command = new ClickCommand(clickDTO);
		StbManager.getInstance().send(command);
		return false;
	}

	public boolean onDoubleTapEvent(MotionEvent e) {
		Log.d(TAG+"onDoubleTapEvent", getE(e));
		ClickDTO clickDTO = new ClickDTO(2,e.getDownTime(),e.getEventTime(), (int)(e.getRawX()*10000/width), (int)(e.getRawY()*10000/width));
		command = new ClickCommand(clickDTO);
		StbManager.getInstance().send(command);
		return false;
	}

	public boolean onSingleTapConfirmed(MotionEvent e) {
		Log.d(TAG+"onSingleTapConfirmed", getE(e) );
		ClickDTO clickDTO = new ClickDTO(6,e.getDownTime(),e.getEventTime(), (int)(e.getRawX()*10000/width), (int)(e.getRawY()*10000/width));
		command = new ClickCommand(clickDTO);
		StbManager.getInstance().send(command);
		return false;
	}

}
