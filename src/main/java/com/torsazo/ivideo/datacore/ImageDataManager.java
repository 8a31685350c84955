/*
 * Loads images through one shared instance. getImage records the latest URL asked for each
 * ImageView, then passes an ImageTask holding the URL, cache directory, view and requester to a
 * BaseImageDownloader, with this object as its listener. When a load completes, the bitmap is
 * shown only if the view's latest recorded URL still matches the task's. The requester is told
 * either way.
 */
package com.torsazo.ivideo.datacore;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.torsazo.ivideo.commom.StringUtil;
import com.torsazo.ivideo.datacore.baseclass.BaseImageDownloader;
import com.torsazo.ivideo.datacore.callback.OnImageLoaderListener;
import com.torsazo.ivideo.datacore.callback.OnImageManagerListener;
import com.torsazo.ivideo.datacore.datastructure.ImageTask;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 图片加载（单例）：先查缓存目录，没有再下载；得到的图片显示到 ImageView 上并通知请求者。
 */
public class ImageDataManager implements OnImageLoaderListener {

	private static ImageDataManager mInstance;

	/**每个 ImageView 最近一次请求的地址（列表复用时只显示最新的）*/
	private final Map<ImageView, String> mViews = new WeakHashMap<ImageView, String>();

	public static synchronized ImageDataManager getInstance() {
		if (mInstance == null) {
			mInstance = new ImageDataManager();
		}
		return mInstance;
	}

	private ImageDataManager() {
	}

	/**
	 * @param l 请求者
	 * @param path 缓存目录
	 * @param url 图片地址
	 * @param image 显示的 ImageView
	 */
	public void getImage(OnImageManagerListener l, String path, String url, ImageView image) {
		// An empty URL returns at once, so the requester gets no callback at all.
		if (StringUtil.isEmpty(url)) {
			return;
		}
		if (image != null) {
			mViews.put(image, url);
		}
		new BaseImageDownloader(new ImageTask(url, path, image, l), this).exec();
	}

	@Override
	public void onImageLoaderComplition(ImageTask task, String uuid, Bitmap bitmap) {
		ImageView image = task.getImageView();
		// Suppose a recycled row asked for A and then B; when A finishes, the map holds B, so A's
		// bitmap is skipped. The WeakHashMap does not keep views alive.
		if (image != null && bitmap != null && task.getUrl().equals(mViews.get(image))) {
			image.setImageBitmap(bitmap);
		}
		// The requester is called even when bitmap is null or the view was skipped.
		if (task.getListener() != null) {
			task.getListener().onImageSaveCompletion(uuid, bitmap, image);
		}
	}

	@Override
	public void onImageLoaderError(ImageTask task) {
	}
}
