/*
 * Downloads an application package from a URL into a fixed temporary file on a background
 * AsyncTask and reports progress to one registered listener. startDownload launches a Download
 * task on the thread pool executor. Each attempt deletes any old tmp.apk, streams the response
 * into it and publishes progress, and a failed attempt is repeated after three seconds. Progress
 * and the final path reach the listener on the UI thread through onProgressUpdate and
 * onPostExecute. mStartDownload is true from the first attempt until the task posts its result.
 */
package com.torsazo.sanping.phone.update;

import android.os.AsyncTask;

import com.torsazo.ivideo.CoreIvideoConfig;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLConnection;

/**
 * 客户端下载新版本
 * */
public class AppDownloader {
	/**
	 * Lazily created shared instance; getInstance creates it on the first call and returns the
	 * same object after that.
	 */
	private static AppDownloader mDownloader;
	private Download mDownloadThread;
	private int mFileSize;
	OnDownloadProgressListener mListener;
	private boolean mStartDownload = false;
	
	public static AppDownloader getInstance(){
		if(mDownloader == null){
			mDownloader = new AppDownloader();
		}
		return mDownloader;
	}
	
	/**
	 * 是否有更新下载
	 * */
	public boolean getDownloadStatus(){
		return mStartDownload;
	}
	
	/**
	 * 开始下载(参数为下载地址)
	 * */
	public void startDownload(String path) {
		mDownloadThread = new Download();
		mDownloadThread.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, path);
	}
	
	/**
	 * 下载任务，失败时每3秒重试
	 * */
	private class Download extends AsyncTask<String, Integer, String> {

		private String doDownload(String... params){
			mStartDownload = true;
			
			int downLoadFileSize = 0;
    		
    		byte[] buffer = new byte[1024];
    		int readSize = 0;
    		File saveFile = new File(CoreIvideoConfig.PATH_APP+File.separator+"tmp"+".apk");
    		if(saveFile.exists()){
    			saveFile.delete();
    		}
    		
    		try {
				saveFile.createNewFile();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
    		
    		try {
	    		URL url = new URL(params[0]);
	    		URLConnection conn = url.openConnection();
	    		conn.setAllowUserInteraction(true);
	    		
	    		mFileSize = conn.getContentLength();
	    		if(mFileSize!=-1){
	    			publishProgress(-1, mFileSize);
	    		}
	    		
	    		RandomAccessFile fos = new RandomAccessFile(saveFile,"rw");
	    		BufferedInputStream bis = null;
	    		try {
	    		bis = new BufferedInputStream(conn.getInputStream());
	    		// With a known size the loop stops once that many bytes are read; with -1 it reads
	    		// until the stream ends.
	    		while(mFileSize==-1 || downLoadFileSize < mFileSize){
	    			readSize = bis.read(buffer, 0, buffer.length);
	    			if(readSize==-1)break;
	    			fos.write(buffer, 0, readSize);
	    			downLoadFileSize +=readSize;
	    			publishProgress(downLoadFileSize, mFileSize);
	    		}
	    		// A stream that ends before the announced size counts as a failure, so
	    		// doInBackground tries again; e.g. 5000 announced and 3072 read returns null.
	    		if(mFileSize!=-1 && downLoadFileSize < mFileSize){
	    			return null;
	    		}
	    		} finally {
	    		if(bis!=null){
	    			bis.close();
	    		}
	    		fos.close();
	    		}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
    		
    		return saveFile.getPath();
		}
		
		@Override
		protected String doInBackground(String... params) {
			String result = doDownload(params);
			// Loops until an attempt returns a path; only an interrupted sleep ends the task with
			// null, which onPostExecute reports as onDownloadError.
			while(result==null){
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
					return null;
				}
				result = doDownload(params);
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			mStartDownload = false;
			
			if(result==null){
				if(mListener!=null){
					mListener.onDownloadError();
				}
			}else{
				if(mListener!=null){
					mListener.onDownloadFinish(result);
				}
			}
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			
			// -1 in the first slot is the start marker, sent once when the size is known; every
			// later update carries bytes read and the total.
			if(values[0]==-1){
				if(mListener!=null){
					mListener.onStartUpdate(values[1]);
				}
			}else{
				if(mListener!=null){
					mListener.onProgressUpdate(values[0], values[1]);
				}
			}
		}
	}
	
	/**
	 * 注册回调
	 * */
	public void registerListener(OnDownloadProgressListener l){
		mListener = l;
	}
	
	/**
	 * 注销回调
	 * */
	public void unRegisterListener(){
		mListener = null;
	}
	
	public static interface OnDownloadProgressListener {
		void onStartUpdate(int max);
		void onProgressUpdate(int current,int max);
		void onDownloadFinish(String path);
		void onDownloadError();
	}
	
}
