/*
 * Wraps the library's single loader in a lazily created singleton and starts the library with its
 * default configuration unless other code already did. Every display call caches in memory and on
 * disk. displayImageNoCache can first drop a URL from both caches so the next load goes to the
 * network.
 */
package com.torsazo.ivideo.baseframe.tools;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.torsazo.ivideo.commom.StringUtil;

/**
 * 列表、海报等网络图片的异步显示，基于universal-image-loader，图片缓存在内存和磁盘中
 */
public class ImageLoader {

	private static ImageLoader instance;

	private com.nostra13.universalimageloader.core.ImageLoader mLoader;

	private ImageLoader(Context context) {
		mLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
		if (!mLoader.isInited()) {
			// The application context is used so the library does not hold the caller's activity.
			mLoader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
	}

	public static ImageLoader getInstance(Context context) {
		if (instance == null) {
			// Only the first caller's context is used; contexts passed later are ignored.
			instance = new ImageLoader(context);
		}
		return instance;
	}

	public void displayImage(String url, ImageView imageView) {
		mLoader.displayImage(url, imageView, new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true).build());
	}

	/**
	 * 加载中、地址为空或加载失败时显示defaultResId
	 */
	public void displayImage(String url, ImageView imageView, int defaultResId) {
		mLoader.displayImage(url, imageView, new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultResId).showImageForEmptyUri(defaultResId)
				.showImageOnFail(defaultResId).cacheInMemory(true).cacheOnDisk(true).build());
	}

	/**
	 * useCache为false时先清掉该地址的缓存，从网络重新取图(如实时更新的直播截图)，取到后再缓存
	 */
	public void displayImageNoCache(String url, ImageView imageView, int defaultResId, boolean useCache) {
		// An empty URL skips eviction but is still displayed, which shows defaultResId.
		if (!useCache && !StringUtil.isEmpty(url)) {
			MemoryCacheUtils.removeFromCache(url, mLoader.getMemoryCache());
			DiskCacheUtils.removeFromCache(url, mLoader.getDiskCache());
		}
		displayImage(url, imageView, defaultResId);
	}
}
