/*
 * Records an HLS live stream into one local file through a lazily created singleton. startRecord
 * launches two threads that share a DownloadTask. One thread reads the m3u8 playlist every two
 * seconds and appends new segment URLs to the task's list. The other thread drains that list in
 * order and appends each segment's bytes to a file under LIVE_RECORD_PATH. stopRecord sets a flag
 * that the poller passes on to the task, and the downloader exits after a pass that ends with that
 * flag set.
 */
package com.torsazo.sanping.phone.liverecord;

import android.os.Environment;
import android.util.Log;

import com.torsazo.ivideo.commom.FileUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class LiveRecordManager {
	/**
	 * Root folder on external storage for recordings; the constructor creates it when absent.
	 */
	public static final String LIVE_RECORD_PATH = Environment
	.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator + "iVideo" + File.separator + "liverecord";
	private static LiveRecordManager mInstance = null;
	private DownloadTask mTask;
	private volatile boolean mStopped = false;
	/**
	 * Media sequence of the last playlist handled; zero means none yet.
	 */
	private long mTsSequence = 0;
	private byte[] mBuf;
	private String mM3u8Url;
	private String mUrlPrefix;

	public static LiveRecordManager getInstance() {
		if (mInstance == null) {
			mInstance = new LiveRecordManager();
		}
		return mInstance;
	}
	
	public void startRecord(String url, String localName) {
		mM3u8Url = url;
		// The prefix keeps the trailing slash, so "a/b/c.m3u8" gives "a/b/" and relative segment
		// names from the playlist can be appended to it.
		int index = mM3u8Url.lastIndexOf("/");
		mUrlPrefix = mM3u8Url.substring(0, index + 1);
		mStopped = false;
		mTsSequence = 0;
		for (int i = 0; i < mBuf.length; i++) {
			mBuf[i] = 0;
		}
		
		// The download thread reads this task reference once at start, while the poller reads
		// mTask again on each pass.
		mTask = new DownloadTask();
		mTask.mLocalName = localName;
		Log.e("LiveRecordManager", "startRecord");
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (true) {
					if (mStopped) {
						mTask.mStopRecord = true;
						break;
					}
					readM3u8File();
					// Checking again after the fetch lets a stop that arrives during the network
					// read end the loop without the two-second wait.
					if (mStopped) {
						mTask.mStopRecord = true;
						break;
					} else {
						try {
							Thread.sleep(2000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
				Log.e("LiveRecordManager", "exit read m3u8 thread");
			}
		}).start();
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				DownloadTask task = mTask;
				doTSDownload(task);
				Log.e("LiveRecordManager", "exit download ts thread");
			}
		}).start();
	}
	
	public void stopRecord() {
		Log.e("LiveRecordManager", "Stop Record");
		mStopped = true;
	}

	private LiveRecordManager() {
		mBuf = new byte[1024];
		
		File destFile = new File(LIVE_RECORD_PATH);
		if (!destFile.exists()) {
			destFile.mkdirs();
		}
	}
	
	/**
	 * Fetches the playlist into mBuf-sized chunks and finds the media sequence and the first
	 * segment line after the first #EXTINF tag. It then queues URLs according to how the sequence
	 * moved since the last read.
	 */
	private void readM3u8File() {
		HttpURLConnection conn = null;
		InputStream is = null;
		try {
			URL url = new URL(mM3u8Url);
			conn = (HttpURLConnection) url.openConnection();
			is = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			int temp;
			while ((temp = is.read(mBuf, 0, mBuf.length)) != -1) {
				out.write(mBuf, 0, temp);
			}
			temp = out.size();
			if (temp > 0) {
				String content = out.toString();
				String[] parsed = content.split("\n");
				long sequence = 0;
				int firstTsIndex = 0;
				for(int i = 0; i < parsed.length; i++) {
					if (parsed[i].startsWith("#EXT-X-MEDIA-SEQUENCE:")) {
						sequence = Long.valueOf(parsed[i].replace("#EXT-X-MEDIA-SEQUENCE:", "").trim());
					} else if (parsed[i].startsWith("#EXTINF:")) {
						firstTsIndex = i + 1;
						break;
					}
				}
				
				Log.e("LiveRecordManager", "ts url:" + mUrlPrefix + parsed[firstTsIndex]);

				// On the first read, one URL is queued. An unchanged sequence returns early;
				// finally still closes the stream. One higher queues the first listed segment. A
				// jump, e.g. last 5 now 8, queues names rewritten for 6, 7 and 8.
				if (mTsSequence == 0) {
					mTask.mDownloadList.add(mUrlPrefix + parsed[firstTsIndex]);
				} else if (sequence == mTsSequence) {
					return;
				} else if (sequence == mTsSequence + 1) {
					mTask.mDownloadList.add(mUrlPrefix + parsed[firstTsIndex]);
				} else if (sequence > mTsSequence + 1) {
					// fill in the skipped segments by rewriting the sequence number in the ts name
					String tmpUrl = parsed[firstTsIndex];
					for (long seq = mTsSequence + 1; seq <= sequence; seq++) {
						mTask.mDownloadList.add(mUrlPrefix
								+tmpUrl.replace(sequence + ".ts", seq + ".ts"));
					}
				}
				
				// A lower sequence queues nothing but still becomes the new baseline.
				mTsSequence = sequence;
				is.close();
				if (conn != null) {
					conn.disconnect();
				}
			}
		} catch (Exception e) {
			// Any failure, including an unparsable sequence, is only logged, and the poller
			// retries on its next pass.
			Log.e("LiveRecordManager", "read m3u8 error");
		} finally {
			FileUtil.closeQuietly(is);
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
	
	private void doTSDownload(DownloadTask task) {
		if (task == null) {
			return;
		}
		
		File destFile = new File(LIVE_RECORD_PATH + File.separator
				+ task.mLocalName);
		// Deleting an existing file makes each recording start empty, so the seek below lands at
		// offset zero.
		if (destFile.exists()) {
			destFile.delete();
		}
		
		try {
			destFile.createNewFile();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
		RandomAccessFile fos = null;
		try {
			fos = new RandomAccessFile(destFile, "rw");
			long localFileLength = fos.length();
			fos.seek(localFileLength);
			
			while (!task.mStopRecord) {
				while (task.mDownloadedIndex < task.mDownloadList.size()) {
					int curPosition = 0;
					Log.e("LiveRecordManager", "download ts " + task.mDownloadList
						.get(task.mDownloadedIndex));
					byte[] buf = new byte[1024];
					
					URL url = new URL(task.mDownloadList.get(task.mDownloadedIndex));
					URLConnection conn = url.openConnection();
					conn.setAllowUserInteraction(true);
					conn.setConnectTimeout(10000);
					int fileSize = conn.getContentLength();
					
					BufferedInputStream bis = new BufferedInputStream(conn
						.getInputStream());
					try {
						int len;
						// Reads up to the advertised content length, or to end of stream when the
						// length is unknown (-1).
						while ((fileSize < 0 || curPosition < fileSize)
								&& (len = bis.read(buf, 0, 1024)) != -1) {
							fos.write(buf, 0, len);
							curPosition += len;
						}
					
					} finally {
						bis.close();
					}
					// The index advances only after a full segment; any exception instead leaves
					// the outer loop through the catch.
					task.mDownloadedIndex++;
				}
	
				Thread.sleep(1000);
			}
			
			fos.close();
		} catch (Exception e) {
			Log.e("LiveRecordManager", "download ts error", e);
			
		} finally {
			FileUtil.closeQuietly(fos);
		}
	}
}
