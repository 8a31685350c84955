/*
 * Serves an image from a file cache before falling back to a download. exec first looks for a file
 * under the task's path named by the MD5 of the task's URL and, on a hit, calls the listener at
 * once on the caller's thread. On a miss it starts the inherited task.
 */
package com.torsazo.ivideo.datacore.baseclass;

import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.torsazo.ivideo.datacore.absclass.AbsImageDownloader;
import com.torsazo.ivideo.datacore.callback.OnImageLoaderListener;
import com.torsazo.ivideo.datacore.datastructure.ImageTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class BaseImageDownloader extends AbsImageDownloader {
	public final static String CLASS = "com.torsazo.ivideo.datacore.baseclass.BaseImageDownloader";

	public BaseImageDownloader(ImageTask task, OnImageLoaderListener l) {
		super(task, l);
	}

	// Loads the cached image named by the MD5 of its URL; returns that name, or null if not cached
	private String getImageBitmap(){
		String UUID = BaseSecurityMD5.ToMD5(mTask.getUrl().getBytes());
		File ImageUrlFile = new File(mTask.getPath() + File.separator + UUID);
		if(ImageUrlFile.exists()){
			InputStream stream;
			try {
				stream = new FileInputStream(ImageUrlFile);
				// decodeStream returns null for data it cannot decode, so an existing but
				// unreadable file still counts as a hit, with mBitmap null.
				mBitmap = BitmapFactory.decodeStream(stream, null,
						mOptions);
				stream.close();
				// If close throws, this return is skipped and the method falls through to null,
				// even though mBitmap was already set.
				return UUID;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return null;
	}

	public void exec(){
		String UUID = getImageBitmap();
		if(UUID == null){
			// Keeps a miss from starting the task again while it is still running.
			if (this.getStatus() != AsyncTask.Status.RUNNING) {
				executeTask();
			}
		}
		else{
			mListener.onImageLoaderComplition(mTask, UUID, mBitmap);
		}
	}

	public void setOptions(BitmapFactory.Options options) {
		// A null argument restores defaultOptions.
		if (options == null)
			mOptions = defaultOptions;
		else
			mOptions = options;
	}

}
