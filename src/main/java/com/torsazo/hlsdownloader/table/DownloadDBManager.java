/*
 * Wraps one writable database handle, opened at construction, and runs each read or write of the
 * download-task table as a one-off AsyncTask that reports through OnDBListener. Reads map cursor
 * columns by their position in TableDownloadTask.COLUMNS into BeanDownloadTask objects. Writes
 * select rows by taskId. Insert and query pass a caller tag back to the listener, while delete and
 * the updates pass the task id. closeDB shuts the handle that every queued task still needs.
 */
package com.torsazo.hlsdownloader.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

import com.torsazo.hlsdownloader.bean.BeanDownloadTask;

import java.util.ArrayList;

/**
 * Table operations run on AsyncTask's thread pool, except progress writes, which run in order on
 * its serial executor. Listener callbacks therefore arrive on a background thread, and separate
 * calls may finish in any order.
 */
public class DownloadDBManager {
	
	/**
	 * Shared by every background task; all of them read and write through this one handle.
	 */
	private SQLiteDatabase db;
	private DownloadDBHelper helper;
	private static final String TAG = "DownloadTaskDBManager";
	
	/**
	 * The database is opened on the calling thread, and the first open also runs
	 * DownloadDBHelper.onCreate here.
	 */
	public DownloadDBManager(Context context) {
		helper = new DownloadDBHelper(context);
		db = helper.getWritableDatabase();
	}
	
	/**
	 * Reads every row, newest startTime first, and passes the whole list to onDataGet; an empty
	 * table yields an empty list rather than null.
	 */
	public void getDownloadTask(final OnDBListener listener, final String dbOpTag){
		Log.d(TAG, "getDownloadTask start");
		AsyncTask<String, Integer, String> task = new AsyncTask<String, Integer, String>() {
			@Override
			protected String doInBackground(String... params) {
				ArrayList<BeanDownloadTask> list = new ArrayList<BeanDownloadTask>();
				String orderBy = TableDownloadTask.START_TIME + " desc";
				// No selection, so all rows come back; the getters below use indexes 0 to 11 in
				// the same order as COLUMNS, so the two must change together.
				Cursor c = db.query(TableDownloadTask.TABLE_NAME, TableDownloadTask.COLUMNS, null, null, null, null, orderBy);
				if (c != null) {
					// On an empty cursor moveToFirst leaves it past the last row, so the loop body
					// never runs.
					c.moveToFirst();
					while (!c.isAfterLast()) {
						BeanDownloadTask task = new BeanDownloadTask();
						task.setTaskId(c.getString(0));
						task.setProgramId(c.getString(1));
						task.setProgramName(c.getString(2));
						task.setEpisodeId(c.getString(3));
						task.setEpisodeTitileName(c.getString(4));
						task.setPosterUrl(c.getString(5));
						task.setDownLoadUrl(c.getString(6));
						task.setTsDownloadedCnt(c.getInt(7));
						task.setTsDonwloadAll(c.getInt(8));
						task.setStartDownloadTime(c.getString(9));
						task.setLocalPlayUrl(c.getString(10));
						// Only a stored status of "2" is returned as is; any other value, e.g.
						// "1", is reported as "3".
						if("2".equals(c.getString(11)))
							task.setStatus(c.getString(11));
						else
							task.setStatus("3");
						list.add(task);
						c.moveToNext();
					}
					c.close();
				}
				Log.d(TAG, "getDownloadTask list.size() = " + list.size());
				if (listener != null) {
					Log.d(TAG, "onDataGet");
					listener.onDataGet(dbOpTag, list);
				}
				return "done";
			}
		};
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * Writes every bean field as one new row; insert returns -1 on failure, which goes to
	 * onDBError, and any other row id goes to onDBSuccess.
	 */
	public void insertTableTask(final OnDBListener listener, final String dbOpTag, final BeanDownloadTask taskBean) {
		Log.d(TAG, "insertTableTask start");
		AsyncTask<String, Integer, String>  task = new AsyncTask<String, Integer, String>() {
			@Override
			protected String doInBackground(String... params) {
				ContentValues values = new ContentValues();
				values.put(TableDownloadTask.TASK_ID, taskBean.getTaskId());
				values.put(TableDownloadTask.PROGRAM_ID, taskBean.getProgramId());
				values.put(TableDownloadTask.PROGRAM_NAME, taskBean.getProgramName());
				values.put(TableDownloadTask.EPISODE_ID, taskBean.getEpisodeId());
				values.put(TableDownloadTask.EPISODE_NAME, taskBean.getEpisodeTitileName());
				values.put(TableDownloadTask.POSTER_URL, taskBean.getPosterUrl());
				values.put(TableDownloadTask.DOWNLOAD_URL, taskBean.getDownLoadUrl());
				values.put(TableDownloadTask.TS_DOWNLOADED_CNT, taskBean.getTsDownloadedCnt());
				values.put(TableDownloadTask.TS_DOWNLOAD_TOTALCNT, taskBean.getTsDonwloadAll());
				values.put(TableDownloadTask.START_TIME, taskBean.getStartDownloadTime());
				values.put(TableDownloadTask.LOCAL_URL, taskBean.getLocalPlayUrl());
				values.put(TableDownloadTask.STATUS, taskBean.getStatus());
				// _ID as the null-column hack only matters for empty values, which never happens
				// here since all twelve fields are put.
				long rv = db.insert(TableDownloadTask.TABLE_NAME, TableDownloadTask._ID, values);
				if (listener != null) {
					if (rv == -1) {
						listener.onDBError(dbOpTag);
					}else {
						listener.onDBSuccess(dbOpTag);
					}
				}
				return "done";
			}
		};
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * Removes all rows whose taskId matches; the id itself, not a separate tag, is handed to the
	 * listener.
	 */
	public void deleteTaskFromDB(final OnDBListener listener, final String taskId) {
		Log.d(TAG, "deleteTaskFromDB start");
		AsyncTask<String, Integer, String>  task = new AsyncTask<String, Integer, String>() {
			@Override
			protected String doInBackground(String... params) {
				String whereClause = TableDownloadTask.TASK_ID + " = ? ";
				String[] whereArgs = new String[]{taskId};
				// delete returns the number of rows removed, so an id with no row gives 0 and is
				// reported as success.
				int rv = db.delete(TableDownloadTask.TABLE_NAME, whereClause, whereArgs);
				if (listener != null) {
					if (rv == -1) {
						listener.onDBError(taskId);
					}else {
						listener.onDBSuccess(taskId);
					}
				}
				return "done";
			}
		};
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * Stores totalCnt in the total-count column of the matching rows, leaving the other columns as
	 * they are.
	 */
	public void updateFileSize(final OnDBListener listener, final String taskId, final int totalCnt){
		Log.d(TAG, "updateFileSize start");
		AsyncTask<String, Integer, String>  task = new AsyncTask<String, Integer, String>() {
			@Override
			protected String doInBackground(String... params) {
				ContentValues cv = new ContentValues();
				cv.put(TableDownloadTask.TS_DOWNLOAD_TOTALCNT, totalCnt);
				String whereClause = TableDownloadTask.TASK_ID + " = ? ";
				String[] whereArgs = new String[]{taskId};
				// As with delete, an unknown taskId changes 0 rows and still ends in onDBSuccess.
				int rv = db.update(TableDownloadTask.TABLE_NAME, cv, whereClause, whereArgs);
				if (listener != null) {
					if (rv == -1) {
						listener.onDBError(taskId);
					}else {
						listener.onDBSuccess(taskId);
					}
				}
				return "done";
			}
		};
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * Each progress call is its own background write; the serial executor runs them in call order,
	 * so a later count is never overwritten by an earlier one.
	 */
	public void updateDownloadProgress(final OnDBListener listener, final String taskId, final int downloadedCnt){
		Log.d(TAG, "updateDownloadProgress start");
		AsyncTask<String, Integer, String>  task = new AsyncTask<String, Integer, String>() {
			@Override
			protected String doInBackground(String... params) {
				ContentValues cv = new ContentValues();
				// Only the downloaded count is written; total count and status keep their stored
				// values.
				cv.put(TableDownloadTask.TS_DOWNLOADED_CNT, downloadedCnt);
				String whereClause = TableDownloadTask.TASK_ID + " = ? ";
				String[] whereArgs = new String[]{taskId};
				int rv = db.update(TableDownloadTask.TABLE_NAME, cv, whereClause, whereArgs);
				if (listener != null) {
					if (rv == -1) {
						listener.onDBError(taskId);
					}else {
						listener.onDBSuccess(taskId);
					}
				}
				return "done";
			}
		};
		task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
	}
	
	/**
	 * Stores the status string as given; getDownloadTask later returns any value other than "2" as
	 * "3".
	 */
	public void updateStatus(final OnDBListener listener, final String taskId, final String status){
		Log.d(TAG, "updateDownloadProgress start");
		AsyncTask<String, Integer, String>  task = new AsyncTask<String, Integer, String>() {
			@Override
			protected String doInBackground(String... params) {
				ContentValues cv = new ContentValues();
				cv.put(TableDownloadTask.STATUS, status);
				String whereClause = TableDownloadTask.TASK_ID + " = ? ";
				String[] whereArgs = new String[]{taskId};
				int rv = db.update(TableDownloadTask.TABLE_NAME, cv, whereClause, whereArgs);
				if (listener != null) {
					if (rv == -1) {
						listener.onDBError(taskId);
					}else {
						listener.onDBSuccess(taskId);
					}
				}
				return "done";
			}
		};
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * Closes the handle that all tasks share, so it should only run once queued and running tasks
	 * have finished.
	 */
	public void closeDB() {
		db.close();
	}
	
	/**
	 * onDataGet answers getDownloadTask; onDBSuccess and onDBError answer the writes, receiving
	 * dbOpTag from insert and the taskId from delete and the updates.
	 */
	public interface OnDBListener {
		void onDataGet(String dbOpTag, ArrayList<BeanDownloadTask> list);
		void onDBSuccess(String dbOpTag);
		void onDBError(String dbOpTag);
	}
}
