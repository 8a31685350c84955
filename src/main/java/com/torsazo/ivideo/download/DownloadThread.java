/*
 * Downloads one inclusive byte range of a URL on its own thread and writes it into a shared file
 * at the same offset, reporting each chunk to the listener. stopThread sets a volatile flag that
 * is checked before each 1024-byte read. The thread reports either onStop or onFinish once when it
 * exits, depending on whether curPosition reached mEndPosition.
 */
package com.torsazo.ivideo.download;

import android.util.Log;

import com.torsazo.ivideo.commom.FileUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLConnection;

public class DownloadThread extends Thread {
	private OnDwonLoadThreadListener mListener;

	public interface OnDwonLoadThreadListener {
		public abstract void onProgress(DownloadThread t, int length);

		public abstract void onFinish(DownloadThread t);

		public abstract void onStop(DownloadThread t);
	}

	private File mFile;
	private int mStartPosition;
	private int mEndPosition;
	private URL mUrl;
	private int curPosition = 0;
	private boolean isRunning = false;
	private static final int BUFFER_SIZE = 1024;
	private volatile boolean mInterrupt = false;

	public DownloadThread(OnDwonLoadThreadListener l, URL url, File file,
			int start, int end) {
		mListener = l;
		mUrl = url;
		mFile = file;
		mStartPosition = start;
		// curPosition starts at the range start and grows by each chunk written.
		curPosition = start;
		mEndPosition = end;
	}

	public boolean getRunFlag() {
		return isRunning;
	}

	public void stopThread() {
		mInterrupt = true;
	}

	/**
	 * Returns one less than the next write offset. For example, with a start of 0 and 1024 bytes
	 * written, it returns 1023.
	 */
	public int getProgress() {
		return curPosition - 1;
	}

	@Override
	public void run() {

		Log.v("123", "TID :" + this.getId() + " ----- start :"
				+ mStartPosition + " &&&& end :" + mEndPosition);
		isRunning = true;
		byte[] buf = new byte[BUFFER_SIZE];
		RandomAccessFile fos = null;
		BufferedInputStream bis = null;
		try {
			URLConnection conn = mUrl.openConnection();
			conn.setAllowUserInteraction(true);
			// Both ends of the Range are inclusive, so "bytes=0-1023" asks for 1024 bytes.
			conn.setRequestProperty("Range", "bytes=" + mStartPosition + "-"
					+ mEndPosition);
			fos = new RandomAccessFile(mFile, "rw");
			fos.seek(mStartPosition);
			bis = new BufferedInputStream(
					conn.getInputStream());
			while (curPosition < mEndPosition) {
				// An interrupt returns at once after onStop, so the stop-or-finish report at the
				// end is skipped.
				if (mInterrupt) {
					Log.v("321", "TID :" + this.getId() + "------ & interrupt");
					isRunning = false;
					mListener.onStop(this);
					return;
				}
				int len = bis.read(buf, 0, BUFFER_SIZE);
				if (len == -1) {
					break;
				}
				fos.write(buf, 0, len);
				curPosition += len;
				// The listener receives the length of this chunk, not the position reached, so it
				// must add the lengths itself.
				mListener.onProgress(this, len);
			}
			if (bis != null)
				bis.close();
			if (fos != null)
				fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			FileUtil.closeQuietly(bis);
			FileUtil.closeQuietly(fos);
		}
		Log.v("321", "TID :" + this.getId() + "------ & end");
		isRunning = false;
		// An early end of stream or a caught I/O exception leaves the range unfinished, which is
		// reported as a stop, not as a finish.
		if (curPosition < mEndPosition) {
			mListener.onStop(this);
		} else {
			mListener.onFinish(this);
		}
	}

}
