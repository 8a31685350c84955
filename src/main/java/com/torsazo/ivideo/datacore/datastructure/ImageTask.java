/*
 * Holds one image load request, set once in the constructor: source URL, cache directory, target
 * ImageView and the listener to notify.
 */
package com.torsazo.ivideo.datacore.datastructure;

import android.widget.ImageView;

import com.torsazo.ivideo.datacore.callback.OnImageManagerListener;

/**
 * 一次图片加载：地址、缓存目录，以及要显示的 ImageView 和请求者。
 */
public class ImageTask {
	private String mUrl;
	private String mPath;
	private ImageView mImageView;
	private OnImageManagerListener mListener;

	/**
	 * Arguments are stored as given; none is checked for null.
	 */
	public ImageTask(String url, String path, ImageView imageView, OnImageManagerListener l) {
		mUrl = url;
		mPath = path;
		mImageView = imageView;
		mListener = l;
	}

	public String getUrl() {
		return mUrl;
	}

	/**缓存目录*/
	public String getPath() {
		return mPath;
	}

	public ImageView getImageView() {
		return mImageView;
	}

	public OnImageManagerListener getListener() {
		return mListener;
	}
}
