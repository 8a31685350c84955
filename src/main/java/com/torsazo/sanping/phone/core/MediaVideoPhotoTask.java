/*
 * Builds a small video thumbnail off the main thread and shows it in a grid row's image view.
 * doInBackground stores the scaled bitmap in a field, and onPostExecute, which runs afterwards on
 * the UI thread, puts it into the holder's ImageView.
 */
package com.torsazo.sanping.phone.core;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore.Video.Thumbnails;

import com.torsazo.sanping.phone.ui.adpter.MediaVideoGridAdapter;

public class MediaVideoPhotoTask extends AsyncTask<String, Void, String>{

	private int mWidth;
	private int mHeight;
	private MediaVideoGridAdapter.ViewHolder mHolder = null;
	private Bitmap bitmap = null;
	private String mVideoPath;
	public MediaVideoPhotoTask(MediaVideoGridAdapter.ViewHolder holder,String path,int width,int height){
		this.mHolder = holder;
		this.mVideoPath = path;
		this.mWidth = width;
		this.mHeight = height;
	}
	@Override
	protected String doInBackground(String... params) {
		bitmap =getVideoThumbnail(mVideoPath, mWidth, mHeight, Thumbnails.MICRO_KIND);
		return "";
		
	}
	
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		mHolder.imageView.setImageBitmap(bitmap);

	}
	
	private Bitmap getVideoThumbnail(String videoPath, int width, int height,
			int kind) {
		Bitmap bitmap = null;
		bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
		// OPTIONS_RECYCLE_INPUT recycles the full-size frame once the scaled copy is made, so only
		// the small bitmap survives.
		bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		return bitmap;
	}

}
