/*
 * Background task that produces a bitmap for an ImageTask and caches it on disk under the MD5 of
 * the task URL. It first tries a cached file in the task's directory. If there is none, it
 * downloads the image, writes it back as a PNG under the same name and decodes that file with the
 * shared downscaling options. The result string is the cache file name, and onPostExecute passes
 * it with mBitmap to the listener. A null result selects the error callback instead.
 */
package com.torsazo.ivideo.datacore.absclass;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.torsazo.ivideo.CoreUtils;
import com.torsazo.ivideo.baseframe.tools.BaseNetTask;
import com.torsazo.ivideo.commom.FileUtil;
import com.torsazo.ivideo.datacore.baseclass.BaseSecurityMD5;
import com.torsazo.ivideo.datacore.callback.OnImageLoaderListener;
import com.torsazo.ivideo.datacore.datastructure.ImageTask;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**ImageLoader 使用的具体任务；结果为缓存文件名，失败时为null
 * 
 */
public abstract class AbsImageDownloader extends BaseNetTask<Void, Void, String> {

	protected ImageTask mTask;
	protected OnImageLoaderListener mListener;
	protected BitmapFactory.Options mOptions;
	protected Bitmap mBitmap = null;
	protected String UUID;

	/**
	 * Shared by every instance. RGB_565 uses two bytes per pixel and inSampleSize 2 halves each
	 * side, so an 800x600 image decodes to 400x300.
	 */
	protected static BitmapFactory.Options defaultOptions = new BitmapFactory.Options();
	
	static {
		defaultOptions.inPreferredConfig = Bitmap.Config.RGB_565;  
		defaultOptions.inSampleSize = 2;  
		defaultOptions.inPurgeable = true;  
		defaultOptions.inInputShareable = true;  
	}
	
	protected AbsImageDownloader(ImageTask task, OnImageLoaderListener l) {
		mListener = l;
		mTask = task;
		// This holds a reference to the shared static options, so changing fields through mOptions
		// changes them for every downloader.
		mOptions = defaultOptions;
	}

	@Override
	protected String doInBackground(Void... params) {
		// The MD5 of the raw URL serves both as the cache file name and as the task's result
		// string.
		UUID = BaseSecurityMD5.ToMD5(mTask.getUrl().getBytes());
		File destFile = new File(mTask.getPath() + File.separator + UUID);
		
		// A cached file returns its name even when decoding gives a null bitmap; an I/O error
		// while reading it falls through to a fresh download.
		if (destFile.exists()) {
			try {
				InputStream inputStream = new FileInputStream(destFile);
				mBitmap = BitmapFactory.decodeStream(inputStream, null, mOptions);
				inputStream.close();
				return UUID;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
		}
		
		HttpURLConnection mUrlConn = null;
		InputStream mInStream = null;
		try {
			// CoreUtils.getURL maps the task URL to the address that is actually fetched, while
			// the cache key stays on the unmapped URL.
			URL mUrl = new URL(CoreUtils.getURL(mTask.getUrl()));
			mUrlConn = (HttpURLConnection) mUrl.openConnection();
			mUrlConn.setConnectTimeout(5 * 1000);
			mUrlConn.setRequestMethod("GET");
			mInStream = mUrlConn.getInputStream();
			// Only a 200 response is decoded, at full size and with no options; any other status
			// skips decoding.
			if (mUrlConn.getResponseCode() == 200) { 
				mBitmap = BitmapFactory.decodeStream(mInStream, null, null);
			}
			mInStream.close();
			if (mBitmap == null) return null;
			
			// The download is re-encoded as PNG into the cache file; PNG is lossless, so the
			// quality value 100 has no effect.
			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(destFile));
			boolean saved = false;
			try {
				boolean compressed = mBitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
				bos.flush();
				bos.close();
				saved = compressed;
			} finally {
				// If compress returned false or threw, the stream is closed and the partial file
				// deleted, so a broken file is never later read as a cache hit.
				if (!saved) {
					FileUtil.closeQuietly(bos);
					destFile.delete();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			// Covers the exception paths where the explicit close above was skipped.
			FileUtil.closeQuietly(mInStream);
			if (mUrlConn != null) {
				mUrlConn.disconnect();
			}
		}
		
		// Decodes again from the saved file with the shared options, so a fresh download comes out
		// downscaled in the same way as a cache hit.
		try {
			InputStream inputStream = new FileInputStream(destFile);
			mBitmap = BitmapFactory.decodeStream(inputStream, null, mOptions);
			inputStream.close();
			return UUID;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return UUID;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// A null result means the download, decode or save failed; mListener is dereferenced
		// without a check, so it must have been supplied.
		if (result != null) {
			mListener.onImageLoaderComplition(mTask, result, mBitmap);
		} else {
			mListener.onImageLoaderError(mTask);
		}
	}
}
