/*
 * An image task reports either success, with its uuid and decoded Bitmap, or failure, with only
 * the task.
 */
package com.torsazo.ivideo.datacore.callback;

import android.graphics.Bitmap;

import com.torsazo.ivideo.datacore.datastructure.ImageTask;

/**
 * 图片下载任务回调
 */
public interface OnImageLoaderListener {
	void onImageLoaderComplition(ImageTask task, String uuid, Bitmap bitmap);

	void onImageLoaderError(ImageTask task);
}
