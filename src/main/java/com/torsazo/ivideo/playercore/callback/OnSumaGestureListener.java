/*
 * Callback contract for touch gestures: scroll distances split by purpose (general, volume,
 * brightness and three seek speeds), plus no-action, outside, stop and four argument-free fling
 * directions.
 */
package com.torsazo.ivideo.playercore.callback;

public interface OnSumaGestureListener {
    //左右滑动
    void onScrollListener(float distanceX,float distanceY);
    /**
     * Every scroll variant takes the same X and Y distance pair.
     */
    void onScrollVolumeListener(float distanceX,float distanceY);
    void onScrollBrightnessListener(float distanceX,float distanceY);
    void onScrollHighFastForwardOrRewindListener(float distanceX,float distanceY);
    void onScrollMediumFastForwardOrRewindListener(float distanceX,float distanceY);
    void onScrollSlowFastForwardOrRewindListener(float distanceX,float distanceY);

    //不做任何滑动
    void onNoActionTouch();
    void onScrollOutSideListener();
    void onScrollStopListener();
    void onFlingUpListener();
    void onFlingDownListener();
    void onFlingLeftListener();
    void onFlingRightListener();
}
