/*
 * Records an HLS live stream to external storage by polling its playlist and downloading the
 * listed segments into a directory named after the start time. startRecord launches two threads
 * that share one DownloadTask. The poller re-fetches the remote playlist, sleeping two seconds
 * between polls, saves it locally and appends new segment URLs to the task's list. The downloader
 * fetches the queued segments in order and rewrites a "_live" playlist after each one. stopRecord
 * sets the stop flag and, holding the instance lock that also guards the poller's playlist write,
 * replaces the saved playlist with a finished one that lists only the segments present on disk.
 */
package com.torsazo.sanping.phone.liverecord2;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.torsazo.ivideo.commom.DateUtil;
import com.torsazo.ivideo.commom.FileUtil;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;

import org.kobjects.base64.Base64;

public class LiveRecord2Manager {
	private final static String TAG = "LiveRecordManager";
	/**
	 * Root for all recordings; each recording gets a subdirectory named by its start time, which
	 * also serves as its playlist base name.
	 */
	public static final String LIVE_RECORD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "iVideo" + File.separator + "liverecord";

	private static LiveRecord2Manager mInstance;
	
	private String mM3u8Url;
	private String mUrlPrefix;
	private volatile boolean mStopped = false;

	/**
	 * Media sequence from the last parsed playlist; 0 selects the first-poll branch in
	 * readM3u8File.
	 */
	private long mTsSequence = 0;

	/** M3U8文件小于1024个字节，否则该工具需要失效 */
	private byte[] mBuf = new byte[1024];
	
	/**
	 * Shared state of the current recording, replaced by each startRecord; the poller reads this
	 * field on every pass, while the downloader captures it once at start.
	 */
	private DownloadTask mTask;
	
	private IStartPlay mIStartPlay;
	
	
	private LiveRecord2Manager() {
		// create record dir
		File recordDir = new File(LIVE_RECORD_PATH);
		if(!recordDir.exists()) {
			recordDir.mkdirs();
		}
	}

	/**
	 * Creates the instance on the first call; the constructor makes sure the root directory
	 * exists.
	 */
	public static LiveRecord2Manager getInstance() {
		if(mInstance == null) {
			mInstance = new LiveRecord2Manager();
		}
		
		return mInstance;
	}

	/**
	 * The prefix keeps everything up to and including the last "/", so for a playlist URL ending
	 * in "live/index.m3u8" relative segment URIs are resolved against the part through "live/".
	 */
	public void startRecord(String url, IStartPlay iStartPlay, Date startDate) {

		mM3u8Url = url;
		mIStartPlay = iStartPlay;
		int pos = mM3u8Url.lastIndexOf("/");
		mUrlPrefix = mM3u8Url.substring(0, pos + 1);

		mStopped = false;
		mTsSequence = 0;
		for(int i = 0; i < mBuf.length; ++i) {
			mBuf[i] = 0;
		}

		mTask = new DownloadTask();
		mTask.mLocalDir = DateUtil.getFormatTime(new Date(), "yyyyMMddHHmmss");

		Thread readThread = new Thread(new Runnable() {

			@Override
			public void run() {
				// The stop flag is checked before and after each poll, so mStopRecord is set on
				// both ways out; the downloader ends only through that flag.
				while (true) {
					if (mStopped) {
						mTask.mStopRecord = true;
						break;
					}

					readM3u8File();
					for (String download : mTask.mDownloadList) {
						Log.e(TAG, "download list : " + download);
					}

					if (!mStopped) {
						try {
							Thread.sleep(2000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}else {
						mTask.mStopRecord = true;
						break;
					}
				}
				Log.e(TAG, "exit read m3u8 thread");

			}
		});
		readThread.start();

		Thread downloadThread = new Thread(new Runnable() {

			@Override
			public void run() {
				DownloadTask task = mTask;
				doTSDownload(task);
				Log.e(TAG, "exit download ts thread");
			}
		});
		downloadThread.start();

	}

	/**
	 * 
	 * @return 录制时长(毫秒)
	 */
	public synchronized long stopRecord() {
		// stopRecord and the poller's file write synchronize on this instance, and mStopped is set
		// under the lock, so no later poll can overwrite the finished playlist. The returned
		// duration is the number of on-disk segments times the first #EXTINF duration.
		Log.e(TAG, "Stop Record");
		mStopped = true;
		DownloadTask task = mTask;
		return createVODM3U8file(task);
	}

	/**
	 * Base64 output may contain "/", which would be a path separator, so each one becomes "--"
	 * before the text is used as the poster's file name. startRecord must have run first, because
	 * getPoster reads mTask.
	 */
	public void setNameAndPoster(final String name, final String posterUrl) {
		final String fileNameBase64 = Base64.encode(name.getBytes()).replaceAll("/", "--");
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				getPoster(fileNameBase64, posterUrl);
			}
		}).start();
	}
	
	/**
	 * Reads the whole body into memory but copies only the first read block, at most 1024 bytes,
	 * into mBuf. Parsing uses just that block, which must hold the #EXT-X-MEDIA-SEQUENCE line and
	 * the first two segment entries.
	 */
	private void readM3u8File() {
		if (mStopped) {
			return;
		}
		FileOutputStream fos = null;
		try {
			String dirPath = LiveRecord2Manager.LIVE_RECORD_PATH + File.separator + mTask.mLocalDir;
			File dirFile = new File(dirPath);
			if (!dirFile.exists()) {
				dirFile.mkdirs();
			}

			String filePath = dirPath + File.separator + mTask.mLocalDir + ".m3u8";
			File m3u8File = new File(filePath);
			URL url = new URL(mM3u8Url);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setReadTimeout(10000);
			InputStream in = connection.getInputStream();

			byte[] buffer = new byte[1024];
			int len;
			int bufLen = -1;
			boolean firstBlock = true;

			try {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				
				while ((len = in.read(buffer, 0, buffer.length)) != -1) {
					if (firstBlock) {
						firstBlock = false;
						bufLen = len;
						System.arraycopy(buffer, 0, mBuf, 0, bufLen);
					}
					
					bos.write(buffer, 0, len);
				}
				// Only the file write is locked, so stopRecord (UI thread) never waits on the network;
				// once it has written the VOD playlist, a late poll must not overwrite it.
				synchronized (this) {
					if (mStopped) {
						return;
					}
					m3u8File.createNewFile();
					fos = new FileOutputStream(m3u8File);
					bos.writeTo(fos);
					fos.flush();
					fos.close();
					fos = null;
				}
			} catch (Exception e) {
				Log.e(TAG, "save m3u8 error");
				return;
			} finally {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			// A negative bufLen means the body was empty, so there is nothing to parse.
			if (bufLen < 0)
				return;

			// begin parse
			String content = new String(mBuf, 0, bufLen);
			// Playlist lines must end in CRLF to be split here.
			String[] tagArray = content.split("\r\n");
			String tempStr;
			long sequence = 0;
			int firstTsIndex = 0;

			for (int i = 0; i < tagArray.length; ++i) {
				tempStr = tagArray[i];

				if (tempStr.startsWith("#EXT-X-MEDIA-SEQUENCE:")) {
					sequence = Long.valueOf(tempStr.replace("#EXT-X-MEDIA-SEQUENCE:", "").trim());
				} else if (tempStr.startsWith("#EXTINF:")) {
					firstTsIndex = i + 1;
					break;
				}
			}

			Log.e(TAG, "ts url:" + mUrlPrefix + tagArray[firstTsIndex]);

			String urlTemp = tagArray[firstTsIndex];
			// A first segment URI with no "/" uses the recording directory itself.
			String subDir = urlTemp.lastIndexOf("/") < 0 ? "." : urlTemp.substring(0, urlTemp.lastIndexOf("/"));
			// The directory part of the first segment URI must resolve inside the recording
			// directory. For "../x/seg1.ts" the subDir is "..", which resolves to the parent, so
			// this poll is abandoned.
			if (!isInsideDir(dirFile, new File(dirPath + File.separator + subDir))) {
				Log.e(TAG, "ts sub dir outside record dir: " + subDir);
				return;
			}
			// Setting this releases the downloader's wait loop.
			mTask.mSubDir = subDir;

			// On the first poll both the first segment and the one two lines below it (the next
			// URI after the following #EXTINF) are queued.
			if (mTsSequence == 0) {
				mTask.mFirstSeq = sequence;
				mTask.mDownloadList.add(this.mUrlPrefix + tagArray[firstTsIndex]);
				mTask.mDownloadList.add(this.mUrlPrefix + tagArray[firstTsIndex + 2]);
			} else {

				if (sequence == this.mTsSequence) {
					return;
				} else if (sequence == this.mTsSequence + 1) {
					// When the window moves by one, the first listed segment was already queued as
					// the previous second entry, so only the second one is new.
					mTask.mDownloadList.add(this.mUrlPrefix + tagArray[firstTsIndex + 2]);
				} else if (sequence > this.mTsSequence + 1) {
					// Sequence numbers are rebuilt by replacing "<sequence>.ts" in the first URI.
					// With mTsSequence 10, sequence 13 and a first URI of "seg13.ts", i runs over
					// 11, 12 and 13 and queues seg12.ts, seg13.ts and seg14.ts. Names must
					// therefore end in the sequence number followed by ".ts".
					String tempStr1 = tagArray[firstTsIndex];

					for (long i = mTsSequence + 1; i <= sequence; i++) {
						String toStr = tempStr1.replace(sequence + ".ts", (1 + i) + ".ts");
						mTask.mDownloadList.add(this.mUrlPrefix + toStr);
					}
				}
			}

			this.mTsSequence = sequence;
			in.close();

		} catch (Exception e) {
			Log.e(TAG, "read m3u8 error");
		}

	}

	/**
	 * Canonical paths resolve ".." and symbolic links. The separator is appended so that a sibling
	 * such as "rec2" is not taken to be inside "rec".
	 */
	private static boolean isInsideDir(File base, File target) throws IOException {
		String basePath = base.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
	}
	/**
	 * Waits until the first poll has set mSubDir, then drains the queue by mDownloadedIndex until
	 * mStopRecord is set. After the first segment it notifies the player with the directory name.
	 */
	private void doTSDownload(DownloadTask task) {
		if (task == null)
			return;

		// wait until the first m3u8 parse has set the sub dir
		while (TextUtils.isEmpty(task.mSubDir)) {
			if (task.mStopRecord) {
				return;
			}
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				return;
			}
		}

		String tsDir = LiveRecord2Manager.LIVE_RECORD_PATH + File.separator + task.mLocalDir + File.separator + task.mSubDir;
		File tsDirFile = new File(tsDir);
		if (!tsDirFile.exists()) {
			tsDirFile.mkdirs();
		}

		try {
			while (!task.mStopRecord) {
				while (task.mDownloadedIndex < task.mDownloadList.size()) {
					Log.e(TAG, "download ts " +task.mDownloadList.get(task.mDownloadedIndex));
					byte[] buffer = new byte[1024];
					BufferedInputStream bis = null;
					RandomAccessFile fos = null;
					int len;
					int curPosition = 0;
					String tempUrl = task.mDownloadList.get(task.mDownloadedIndex);
					// The local name is the last path segment with any query string removed, so
					// two URLs that share a name overwrite the same file.
					String fileName = tempUrl.substring(tempUrl.lastIndexOf("/")+ 1);
					if(fileName.contains("?")){
						fileName = fileName.substring(0, fileName.indexOf("?"));
					}
					String tsFilePath = tsDir + File.separator + fileName;
					File tsFile = new File(tsFilePath);
					if (tsFile.exists()) {
						tsFile.delete();
					}
					try {
						tsFile.createNewFile();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					try {
						URL url = new URL(task.mDownloadList.get(task.mDownloadedIndex));
						URLConnection connection = url.openConnection();
						connection.setAllowUserInteraction(true);
						connection.setConnectTimeout(10000);
						connection.setReadTimeout(10000);

						int fileLen = connection.getContentLength();
						fos = new RandomAccessFile(tsFile, "rw");
						bis = new BufferedInputStream(connection.getInputStream());

						// Reading stops at Content-Length when the server sends it, and at end of
						// stream when it does not (-1).
						while ((fileLen < 0 || curPosition < fileLen) && (len = bis.read(buffer, 0, 1024)) != -1) {
							fos.write(buffer, 0, len);
							curPosition += len;
						}
					} catch (IOException e) {
						Log.e(TAG, "download ts error");
						tsFile.delete();
					} finally {
						FileUtil.closeQuietly(bis);
						FileUtil.closeQuietly(fos);
					}
					// The index advances even after a failed download, so one bad segment does not
					// stall the queue; createVODM3U8file later skips files that are missing.
					task.mDownloadedIndex++;
					createLiveM3u8File(task);

					if(task.mDownloadedIndex ==1){
						if(mIStartPlay!=null){
							mIStartPlay.OnStartPlay(task.mLocalDir);
						}
					}
				}

				Thread.sleep(1000);
			}

		} catch (Exception e) {
		}
	}

	/**
	 * Copies the saved remote playlist's header up to its first #EXTINF, pinning the media
	 * sequence to mFirstSeq. It then repeats that #EXTINF line for each downloaded segment, with
	 * the path given as subDir/name.
	 */
	private void createLiveM3u8File(DownloadTask task) {
		try {
			String m3u8FilePath = LiveRecord2Manager.LIVE_RECORD_PATH + File.separator + task.mLocalDir + File.separator
					+ task.mLocalDir + ".m3u8";

			String m3u8LiveFilePath = LiveRecord2Manager.LIVE_RECORD_PATH + File.separator + task.mLocalDir + File.separator
					+ task.mLocalDir + "_live.m3u8";

			BufferedReader m3u8FileReader = new BufferedReader(new FileReader(m3u8FilePath));
			String temp = m3u8FileReader.readLine();
			StringBuffer sb = new StringBuffer();
			String extinf = "";
			while (temp != null) {

				if (temp.startsWith("#EXTINF:")) {
					extinf = temp;
					break;
				} else if (temp.startsWith("#EXT-X-MEDIA-SEQUENCE:")) {
					temp = "#EXT-X-MEDIA-SEQUENCE:" + task.mFirstSeq;
				}

				sb.append(temp);
				sb.append("\r\n");

				temp = m3u8FileReader.readLine();
			}

			for (int i = 0; i < task.mDownloadedIndex; i++) {
				sb.append(extinf);
				sb.append("\r\n");
				sb.append(task.mSubDir + "/" + task.mDownloadList.get(i).substring(task.mDownloadList.get(i).lastIndexOf("/") + 1));
				sb.append("\r\n");

			}

			m3u8FileReader.close();

			File m3u8LiveFile = new File(m3u8LiveFilePath);
			if (!m3u8LiveFile.exists()) {
				m3u8LiveFile.createNewFile();
			}

			FileOutputStream fos = new FileOutputStream(m3u8LiveFile);
			fos.write(sb.toString().getBytes());
			fos.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the same header as the live playlist but lists only segments whose files exist
	 * locally. It ends with #EXT-X-ENDLIST and overwrites the saved remote copy.
	 */
	private long createVODM3U8file(DownloadTask task) {
		double dVideoDuration = 0.0;
		double dTsDuration = 0.0;
		Log.d(TAG,"createVODM3U8file");
		try {
			String m3u8FilePath = LiveRecord2Manager.LIVE_RECORD_PATH + File.separator + task.mLocalDir + File.separator
					+ task.mLocalDir + ".m3u8";

			BufferedReader m3u8FileReader = new BufferedReader(new FileReader(m3u8FilePath));
			String temp = m3u8FileReader.readLine();
			StringBuffer sb = new StringBuffer();
			String extinf = "";
			while (temp != null) {

				if (temp.startsWith("#EXTINF:")) {
					extinf = temp;
					dTsDuration = 5;
					try {
						// Takes the text between "#EXTINF:" and the last character, which drops
						// the trailing comma: "#EXTINF:10.0," gives 10.0. If parsing fails, the
						// value stays at 5.
						dTsDuration = Double.valueOf(temp.substring(temp.indexOf("#EXTINF:") + "#EXTINF:".length(), temp.length()-1));
					} catch (Exception e) {
					}
					break;
				} else if (temp.startsWith("#EXT-X-MEDIA-SEQUENCE:")) {
					temp = "#EXT-X-MEDIA-SEQUENCE:" + task.mFirstSeq;
				}

				sb.append(temp);
				sb.append("\r\n");

				temp = m3u8FileReader.readLine();
			}

			for (String str : task.mDownloadList)
			{
				Log.d(TAG, "str = " + str);
				int tempIndex = str.indexOf('?');
				if (tempIndex < 0) {
					tempIndex = str.length();
				}
				
				// 跳过本地不存在的ts文件
				File tsFile = new File(LiveRecord2Manager.LIVE_RECORD_PATH + File.separator + task.mLocalDir + File.separator
						+ task.mSubDir + "/"	+ str.substring(str.lastIndexOf("/") + 1, tempIndex));
				if (tsFile.exists()) {
					sb.append(extinf);
					sb.append("\r\n");
					sb.append(task.mSubDir + "/" + str.substring(str.lastIndexOf("/") + 1));
					sb.append("\r\n");

					dVideoDuration += dTsDuration;
				}
			}
			sb.append("#EXT-X-ENDLIST");
			sb.append("\r\n");

			m3u8FileReader.close();

			File vodM3u8File = new File(m3u8FilePath);
			if (!vodM3u8File.exists()) {
				vodM3u8File.createNewFile();
			}

			FileOutputStream fos = new FileOutputStream(vodM3u8File);
			fos.write(sb.toString().getBytes());
			fos.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

		// The cast binds before the multiplication, so three segments of 4.5 s (13.5 s) return
		// 13000 ms.
		return (long) dVideoDuration * 1000;
	}

	/**
	 * Saves the poster as <fileName>.png in the current recording directory. An empty or null URL
	 * skips the download, and download errors are ignored.
	 */
	private void getPoster(String fileName, String posterUrl) {
		if (posterUrl == null || posterUrl.length() == 0) {
			return;
		}

		String dirPath = LiveRecord2Manager.LIVE_RECORD_PATH + File.separator + mTask.mLocalDir;
		File dirFile = new File(dirPath);
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}

		String filePath = dirPath + File.separator + fileName + ".png";
		FileOutputStream fos = null;
		InputStream in = null;
		try {
			File saveFile = new File(filePath);
			saveFile.createNewFile();

			URL md5Url = new URL(posterUrl);
			HttpURLConnection md5Connection = (HttpURLConnection) md5Url.openConnection();
			in = md5Connection.getInputStream();
			fos = new FileOutputStream(saveFile);
			byte[] bytes = new byte[1024];
			int len;

			while ((len = in.read(bytes, 0, bytes.length)) != -1) {
				fos.write(bytes, 0, len);
			}

			fos.flush();
			fos.close();
			in.close();
			fos = null;
		} catch (Exception e) {
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
