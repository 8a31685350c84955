/*
 * A single callback hands over the loaded Bitmap, its uuid and the target ImageView.
 */
package com.torsazo.ivideo.datacore.callback;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * ImageDataManager 图片加载完成回调
 */
public interface OnImageManagerListener {
	void onImageSaveCompletion(String uuid, Bitmap bitmap, ImageView image);
}
