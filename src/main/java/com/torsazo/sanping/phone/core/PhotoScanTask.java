/*
 * Walks folders on a background thread and collects paths of .jpg, .png and .jpeg files over
 * 50,000 bytes into a caller-supplied list, newest first within each folder. Found paths go first
 * into a locked pending buffer. Each progress update and the final result move them into the
 * shared list on the UI thread and then call the listener, so setListener must be called before
 * execute.
 */
package com.torsazo.sanping.phone.core;

import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoScanTask extends AsyncTask<String, Integer,List<String>> {
	private List<String> imagePaths;
	private List<String> filePaths;
	private final List<String> pending = new ArrayList<String>();
	private int count;
	public static final long FILE_MIN_SIZE = 50*1000;
	public static final String[] EXTENSIONS = new String[] { ".jpg",".png",".jpeg"};
	private OnPhotoScanListener listener;
	
	public interface OnPhotoScanListener {

		public void notifyUpdate();
	}
	public void setListener(OnPhotoScanListener listener){
		this.listener = listener;
	}
	public PhotoScanTask(List<String> results){
		imagePaths = results;
	}
	public PhotoScanTask(List<String> results,List<String> picFilePath){
		imagePaths = results;
		filePaths = picFilePath;
	}
	

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		count = imagePaths.size();
	}

	@Override
	protected void onPostExecute(List<String> result) {
		super.onPostExecute(result);
		flushPending();
		listener.notifyUpdate();
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		flushPending();
		listener.notifyUpdate();
	}

	private void flushPending() {
		// The lock is needed because the background scan may add to pending while this UI-thread
		// drain runs.
		synchronized (pending) {
			imagePaths.addAll(pending);
			pending.clear();
		}
	}

	@Override
	protected List<String> doInBackground(String... params) {
		// With the one-argument constructor filePaths stays null, so nothing is scanned but
		// onPostExecute still calls the listener once.
		if(filePaths!=null){
			for(String path : filePaths){
				getImagePaths(path);
			}
		}
       return null;
	}
	
	private void getImagePaths(String dirPath){
		Log.d("BBBBBBB",dirPath);
		try{
			File f = new File(dirPath);
			// listFiles gives null for a path that is not a readable directory; shell then throws,
			// the catch below swallows it, and that folder is skipped.
			File[] temp = f.listFiles();
			shell(temp);
			for (File file : temp) {
				// Any entry whose name contains ".thumb" is skipped, whether it is a file or a
				// folder, so such folders are not searched.
				if(file.isFile()&&!file.getName().contains(".thumb")){
					if (checkExtension(file)) {
						synchronized (pending) {
							pending.add(file.getPath());
						}
						count++;
						// Progress is published only while the paths found so far, plus entries
						// the list already had, number fewer than 20. That means counts 1 to 19.
						if(count<20){
							publishProgress(count);
						}
					}
				}else if(file.isDirectory()&&!file.getName().contains(".thumb")){
					getImagePaths(file.getPath());
				}
			}
		}catch(Exception e){
			
		}
		
	}
	
	// Shell sort, newest files first
	public void shell(File[] a) {   
	    // Gaps halve each pass, e.g. 10 files use steps 5, 2 and 1; the last pass is an insertion
	    // sort, so the final order is complete.
	    int step = a.length/2;  
	    while (step > 0){ 
	        for(int i=step; i<a.length; i++){ 
	            int j = i; 
	            File tmp = a[i]; 
	            while(j-step>=0 && tmp.lastModified()>a[j-step].lastModified()){    
	                a[j] = a[j-step];  
	                j = j-step;           
	            } 
	            a[j] = tmp; 
	        } 
	        
	        step = step / 2; 
	    } 
	} 
	protected static boolean checkExtension(File file) {

		for (int j = 0; j < EXTENSIONS.length; j++) {
			// Both tests must hold; lower-casing the name lets .JPG or .Png match too.
			if (file.getName().toLowerCase().endsWith(EXTENSIONS[j])&&file.length() > FILE_MIN_SIZE) {
				return true;
			}
		}
		return false;
	}

}
