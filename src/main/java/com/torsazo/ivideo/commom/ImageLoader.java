package com.torsazo.ivideo.commom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.io.File;
import java.io.InputStream;

/**
 * 图片加载的静态方法。异步显示交给universal-image-loader(在AppApplication中初始化)，
 * 同步方法直接解码，须在工作线程中调用网络图片的方法。
 */
public class ImageLoader {

	/**
	 * 异步显示网络图片，width或height不大于0时按控件大小解码
	 */
	public static void loadBitmap(ImageView iv, String url, int width, int height) {
		// A target size is passed only when both sides are positive. Otherwise the library's plain
		// displayImage chooses the size.
		if (width > 0 && height > 0) {
			com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url,
					new com.nostra13.universalimageloader.core.imageaware.ImageViewAware(iv), null,
					new ImageSize(width, height), null, null);
		} else {
			com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, iv);
		}
	}

	/**
	 * 异步显示本地图片，解码后的像素数不超过maxNumOfPixels
	 */
	public static void loadBitmap(ImageView iv, String path, int maxNumOfPixels) {
		// For example, a budget of 640000 pixels gives side 800 and an 800×800 target. A budget
		// under 1 gives side 0, which falls back to the view-sized load.
		int side = (int) Math.sqrt(maxNumOfPixels);
		loadBitmap(iv, "file://" + path, side, side);
	}

	/**
	 * 同步解码本地图片，按2的幂缩小到像素数不超过maxNumOfPixels
	 */
	public static Bitmap loadLocalBitmap(String path, int maxNumOfPixels) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// This bounds-only pass fills outWidth and outHeight without allocating pixels.
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// For a 4000×3000 image with a budget of 1000000, sample 1 gives 12M pixels and sample 2
		// gives 3M, so sample 4 (1000×750) is chosen. The long cast keeps the product from
		// overflowing int.
		while ((long) (opts.outWidth / sample) * (opts.outHeight / sample) > maxNumOfPixels) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	/**
	 * 同步下载网络图片(不可在主线程调用)，width或height不大于0时最大为屏幕大小
	 */
	public static Bitmap loadWebBitmap(String url, int width, int height) {
		ImageSize size = (width > 0 && height > 0) ? new ImageSize(width, height) : null;
		return com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImageSync(url, size);
	}

	/**
	 * 以RGB_565读取资源图片，比decodeResource省内存
	 */
	public static Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// RGB_565 uses 2 bytes per pixel and has no alpha channel.
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		InputStream is = context.getResources().openRawResource(resId);
		try {
			return BitmapFactory.decodeStream(is, null, opts);
		} finally {
			// The stream is closed even if decoding throws.
			FileUtil.closeQuietly(is);
		}
	}

	/**
	 * 网络图片在本地图片目录中的保存路径，文件名为地址的MD5
	 */
	public static String getLocalImagePath(String url) {
		return FileUtil.getSdcardPath(FileUtil.IMAGE_PATH) + File.separator + FileUtil.getFileName(url);
	}
}
