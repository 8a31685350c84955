/*
 * Schedules HLS downloads through one shared instance, with at most MAX_TASK slots active at once,
 * and records status and progress through DownloadDBManager. Construction starts an asynchronous
 * load of saved tasks. Until that result reaches mDBListener, mAllTaskList is null and
 * startDownload does nothing. Starting a task reserves a slot in mRunningTask and fetches its
 * playlist with DownloadM3u8Task. When the playlist arrives, the reserved DownloadHLSTask
 * downloads the segments and reports back through onDownloadListener. A finish, error, stop or
 * removal of an active task frees its slot, starts the next waiting task and notifies status
 * listeners.
 */
package com.torsazo.hlsdownloader;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.torsazo.hlsdownloader.bean.BeanDownloadTask;
import com.torsazo.hlsdownloader.bean.BeanDownloadTaskDetail;
import com.torsazo.hlsdownloader.downloadtask.DownloadHLSTask;
import com.torsazo.hlsdownloader.downloadtask.DownloadM3u8Task;
import com.torsazo.hlsdownloader.table.DownloadDBManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadTaskManager {

	private static DownloadTaskManager mInstance;
	private static final String TAG = "DownloadTaskManager";
	private DownloadDBManager mDbManager;
	
	/**
	 * Null until the database load returns. It is the very list object handed back by the database
	 * manager, and new tasks are inserted at its front.
	 */
	private List<BeanDownloadTask> mAllTaskList;
	/**
	 * Holds tasks queued for a slot as well as tasks whose playlist is still being fetched. A task
	 * leaves only when its playlist arrives, its fetch fails, or it is stopped or removed.
	 */
	private List<BeanDownloadTask> mWaitingTask;
	/**
	 * Has one entry per occupied slot, added before the playlist fetch starts. Its size is
	 * compared with MAX_TASK, and playlist callbacks for a task id missing here are ignored.
	 */
	private Map<String, DownloadHLSTask> mRunningTask;

	/**
	 * Keyed by programId followed by episodeId, concatenated as strings, but startDownload,
	 * stopDownload and removeTask look it up by getTaskId(), so a task is found only when the two
	 * keys agree.
	 */
	private Map<String, BeanDownloadTask> mAllTaskMap;
	private Map<String, BeanDownloadTask> mWaitingTaskMap;
	
	private List<IGetAllTaskList> mIGetAllTaskList;
	private List<IDownloadStatus> mIStatusChangeList;
	
	/**
	 * Slot limit; with two entries already in mRunningTask, a third startDownload only marks its
	 * task waiting.
	 */
	private int MAX_TASK = 2;
	
	private DownloadTaskManager(Context context){
		mDbManager = new DownloadDBManager(context.getApplicationContext());
		mIGetAllTaskList = new ArrayList<IGetAllTaskList>();
		// Instance field initializers, mDBListener among them, run before this body, so the
		// listener exists when the load is requested.
		mDbManager.getDownloadTask(mDBListener, "getAllTaskList");
	}
	
	/**
	 * Only the first call's context is used; later calls return the same instance.
	 */
	public static DownloadTaskManager getInstance(Context ctx){
		if( null == mInstance ){
			mInstance = new DownloadTaskManager(ctx);
		}
		return mInstance;
	}
	
	/**
	 * Returns null until getInstance(Context) has been called once.
	 */
	public static DownloadTaskManager getInstance(){
		return mInstance;
	}
	
	// 添加监听器来接收所有的下载任务
	public void registerGetAllTaskListener(IGetAllTaskList l){
		if( !mIGetAllTaskList.contains(l) )
			mIGetAllTaskList.add(l);
	}
	
	// 不再需要监听的时候，移除该监听
	public void unRegisterGetAllTaskListener(IGetAllTaskList l){
		if( null == mIGetAllTaskList )
			return;
		
		if( mIGetAllTaskList.contains(l) )
			mIGetAllTaskList.remove(l);
	}
	
	// 添加监听器来接收所有的下载任务的状态变更
	public void registerDlStatusListener(IDownloadStatus l){
		if( null == mIStatusChangeList )
			mIStatusChangeList = new ArrayList<IDownloadStatus>();
		
		if( !mIStatusChangeList.contains(l) )
			mIStatusChangeList.add(l);
	}
	
	// 不再需要监听的时候，移除该监听
	public void unRegisterDlStatusListener(IDownloadStatus l){
		if( null == mIStatusChangeList )
			return;
		
		if( mIStatusChangeList.contains(l) )
			mIStatusChangeList.remove(l);
	}
	
	/**
	 * When the list is loaded, each registered listener gets it at once; otherwise a new database
	 * query is issued and listeners receive the result through mDBListener.
	 */
	public void getAllTaskList(){
		if( null != mAllTaskList ){
			for(IGetAllTaskList l : mIGetAllTaskList){
				l.onTaskLoaded(mAllTaskList);
			}
		}else{
			mDbManager.getDownloadTask(mDBListener, "getAllTaskList");
		}
	}
	
	// 判断任务是否在任务列表中
	public BeanDownloadTask isInDownloadTask(String programId, String episodeId){
		BeanDownloadTask beanTask = null;
		if( null != mAllTaskMap ){
			beanTask = mAllTaskMap.get(programId + episodeId);
		}
		return beanTask;
	}
	
	// 添加新的下载任务，当任务先前已加入，则直接开始下载
	public void startDownload(BeanDownloadTask task){
		// Calls made before the database load completes are dropped, because mAllTaskMap is
		// created only by that load.
		if( null == mAllTaskList )
			return;
		
		if( null == mWaitingTask ){
			mWaitingTask = new ArrayList<BeanDownloadTask>();
		}
		
		if( null == mWaitingTaskMap ){
			mWaitingTaskMap = new HashMap<String, BeanDownloadTask>();
		}
		
		// 当前下载任务已经存在于等待列表中，则直接返回
		if( mWaitingTaskMap.containsKey(task.getTaskId()) ){
			return;
		}
		
		BeanDownloadTask newTask;
		// 当前新的下载任务已经存在于所有任务列表中
		if( mAllTaskMap.containsKey(task.getTaskId()) ){
			newTask = mAllTaskMap.get(task.getTaskId());
		}else{
			newTask = new BeanDownloadTask(task);
			newTask.setStatus(DownloadConstants.STATUS_WAITING);
			mAllTaskList.add(0, newTask);
			mAllTaskMap.put(newTask.getTaskId(), newTask);
			
			mDbManager.insertTableTask(mDBListener, newTask.getTaskId(), newTask);
		}
		
		// A task already known, such as one previously stopped, re-enters the queue here as well.
		mWaitingTask.add(newTask);
		mWaitingTaskMap.put(newTask.getTaskId(), newTask);
		
		if( null == mRunningTask )
			mRunningTask = new HashMap<String, DownloadHLSTask>();
		
		if( mRunningTask.size() < MAX_TASK ){
			// 正在下载的任务数少于最大限制，则开始下载
			DownloadHLSTask hlsTask = new DownloadHLSTask(onDownloadListener);
			// The slot is taken before the asynchronous playlist fetch so that later calls count
			// it against MAX_TASK. The task stays in mWaitingTask until the fetch succeeds.
			mRunningTask.put(newTask.getTaskId(), hlsTask);
			createDownloadM3U8Task(newTask);
		}else{
			// 放入等待队列
			mDbManager.updateStatus(mDBListener, newTask.getTaskId(), DownloadConstants.STATUS_WAITING);
			newTask.setStatus(DownloadConstants.STATUS_WAITING);
		}
		
		notifyStatusChanged();
	}
	
	// 停止下载任务，如果当前在运行中，则不在运行; 如果当前在等待中，则立即切换状态到停止
	public void stopDownload(String taskId){
		// Cancelling here does not stop an in-flight playlist fetch, but removing the slot below
		// makes onM3u8DownloadListener discard its result.
		if( null != mRunningTask && mRunningTask.containsKey(taskId) ){
			mRunningTask.get(taskId).cancel(true);
			mDbManager.updateStatus(mDBListener, taskId, DownloadConstants.STATUS_STOPPED);
			mAllTaskMap.get(taskId).setStatus(DownloadConstants.STATUS_STOPPED);
			
			mRunningTask.remove(taskId);
			// A task still fetching its playlist sits in both collections, so it is taken out of
			// the queue too.
			if( null != mWaitingTaskMap && mWaitingTaskMap.containsKey(taskId) ){
				mWaitingTask.remove(mWaitingTaskMap.remove(taskId));
			}
			
			startNextWaitingTask();
			
			notifyStatusChanged();
			
		} else if( null != mWaitingTaskMap && mWaitingTaskMap.containsKey(taskId) ){
			
			BeanDownloadTask beanTask = mWaitingTaskMap.get(taskId);
			
			mDbManager.updateStatus(mDBListener, taskId, DownloadConstants.STATUS_STOPPED);
			beanTask.setStatus(DownloadConstants.STATUS_STOPPED);
			
			mWaitingTask.remove(beanTask);
			mWaitingTaskMap.remove(taskId);
			
			notifyStatusChanged();
		}
		
	}
	
	/**
	 * Only cancels the segment downloads; slots, queue, statuses and database rows stay as they
	 * are, and no waiting task is started.
	 */
	public void stopAllDownload(){
		if( null == mRunningTask ){
			return;
		}
		
		for(DownloadHLSTask task : mRunningTask.values()){
			task.cancel(true);
		}
	}
	
	/**
	 * Follows the same steps as stopDownload, but deletes the task from the list, the map and the
	 * database instead of marking it stopped.
	 */
	public void removeTask(String taskId){
		if( null != mRunningTask && mRunningTask.containsKey(taskId) ){
			mRunningTask.get(taskId).cancel(true);
			
			BeanDownloadTask beanTask = mAllTaskMap.get(taskId);
			mAllTaskList.remove(beanTask);
			mAllTaskMap.remove(taskId);
			mDbManager.deleteTaskFromDB(mDBListener, taskId);
			
			mRunningTask.remove(taskId);
			if( null != mWaitingTaskMap && mWaitingTaskMap.containsKey(taskId) ){
				mWaitingTask.remove(mWaitingTaskMap.remove(taskId));
			}
			
			startNextWaitingTask();
			
			notifyStatusChanged();
		} else {
			// Reached for tasks that hold no slot; the queue entry is removed only if one exists.
			BeanDownloadTask beanTask = mAllTaskMap.get(taskId);
			mAllTaskList.remove(beanTask);
			mAllTaskMap.remove(taskId);
			mDbManager.deleteTaskFromDB(mDBListener, taskId);
			
			if( null != mWaitingTaskMap && mWaitingTaskMap.containsKey(taskId) ){
				mWaitingTaskMap.remove(taskId);
				mWaitingTask.remove(beanTask);
			}
			
			notifyStatusChanged();
		}
	}
	
	// 更新下载进度及下载完成、出错的状态
	private OnDownloadProgressListener onDownloadListener = new OnDownloadProgressListener() {
		
		@Override
		public void onProgressUpdate(String taskId, int tsDownLoadCnt) {
			// Stores the segment count reported by the running task in both the database and the
			// bean.
			mDbManager.updateDownloadProgress(mDBListener, taskId, tsDownLoadCnt);
			BeanDownloadTask beanTask = mAllTaskMap.get(taskId);
			beanTask.setTsDownloadedCnt(tsDownLoadCnt);
			notifyStatusChanged();
		}
		
		@Override
		public void onDownloadFinish(String taskId) {
			mDbManager.updateStatus(mDBListener, taskId, DownloadConstants.STATUS_FINISHED);
			mAllTaskMap.get(taskId).setStatus(DownloadConstants.STATUS_FINISHED);
			// The slot is released first and then refilled from the queue.
			mRunningTask.remove(taskId);
			
			startNextWaitingTask();
			
			notifyStatusChanged();
		}
		
		@Override
		public void onDownloadError(String taskId) {
			mDbManager.updateStatus(mDBListener, taskId, DownloadConstants.STATUS_ERROR);
			mAllTaskMap.get(taskId).setStatus(DownloadConstants.STATUS_ERROR);
			mRunningTask.remove(taskId);
			
			startNextWaitingTask();
			
			notifyStatusChanged();
		}
	};
	
	/**
	 * Implemented by onDownloadListener and handed to each DownloadHLSTask, which reports by task
	 * id.
	 */
	public static interface OnDownloadProgressListener{
		public void onProgressUpdate(String taskId, int tsDownloadCnt);
		public void onDownloadFinish(String taskId);
		public void onDownloadError(String taskId);
	}
	
	private DownloadM3u8Task.OnM3u8DownloadListener onM3u8DownloadListener = new DownloadM3u8Task.OnM3u8DownloadListener() {
		
		@Override
		public void onDownloadFinish(BeanDownloadTask taskBean, List<BeanDownloadTaskDetail> tsList) {
			Log.d(TAG, "onDownloadFinish ：" + taskBean.getDownLoadUrl());
			
			// A missing slot means the task was stopped or removed during the fetch, so this
			// playlist is discarded.
			if( !mRunningTask.containsKey(taskBean.getTaskId()) ){
				return;
			}
			
			mDbManager.updateFileSize(mDBListener, taskBean.getTaskId(), tsList.size());
			mDbManager.updateStatus(mDBListener, taskBean.getTaskId(), DownloadConstants.STATUS_RUNNING);
			taskBean.setTsDonwloadAll(tsList.size());
			taskBean.setStatus(DownloadConstants.STATUS_RUNNING);
			
			DownloadHLSTask hlsTask = mRunningTask.get(taskBean.getTaskId());
			// Resumes from saved progress: a task with 5 segments already downloaded passes 4, and
			// a fresh task passes -1.
			hlsTask.startTask(taskBean.getTaskId(), tsList, taskBean.getTsDownloadedCnt() - 1);
			
			// Until this point stopDownload and removeTask still find the task in the queue as
			// well as in mRunningTask.
			mWaitingTask.remove(taskBean);
			mWaitingTaskMap.remove(taskBean.getTaskId());
			
			notifyStatusChanged();
		}

		@Override
		public void onDownloadError(BeanDownloadTask taskBean) {
			Log.d(TAG, "onDownloadError ：" + taskBean.getDownLoadUrl());
			
			// Same check as on success: results for released slots are ignored.
			if( !mRunningTask.containsKey(taskBean.getTaskId()) ){
				return;
			}
			
			mDbManager.updateStatus(mDBListener, taskBean.getTaskId(), DownloadConstants.STATUS_ERROR);
			taskBean.setStatus(DownloadConstants.STATUS_ERROR);
			
			mWaitingTask.remove(taskBean);
			mWaitingTaskMap.remove(taskBean.getTaskId());
			// Releasing the slot lets startNextWaitingTask hand it to the next queued task.
			mRunningTask.remove(taskBean.getTaskId());
			
			startNextWaitingTask();
			
			notifyStatusChanged();
		}
	};
	
	private DownloadDBManager.OnDBListener mDBListener = new DownloadDBManager.OnDBListener() {
		
		@Override
		public void onDataGet(String dbOpTag, ArrayList<BeanDownloadTask> lst) {
			// Only results with this tag are handled; data from other tags is ignored here.
			if( "getAllTaskList".equals(dbOpTag) ){
				mAllTaskList = lst;
				if( null == mAllTaskMap )
					mAllTaskMap = new HashMap<String, BeanDownloadTask>();
				
				mAllTaskMap.clear();
				for(BeanDownloadTask task : lst){
					// Keys join the saved programId and episodeId, matching the lookup in
					// isInDownloadTask.
					mAllTaskMap.put(String.valueOf(task.getProgramId()) + task.getEpisodeId(), task);
				}
				
				for(IGetAllTaskList l : mIGetAllTaskList){
					l.onTaskLoaded(mAllTaskList);
				}
			}
		}
		
		@Override
		public void onDBSuccess(String dbOpTag) {
			
		}
		
		@Override
		public void onDBError(String dbOpTag) {
			
		}
	};
	
	/**
	 * Each listener is called directly, on the thread that made the change.
	 */
	private void notifyStatusChanged(){
		if( null == mIStatusChangeList )
			return;
		
		for(IDownloadStatus l : mIStatusChangeList){
			l.onStatusChanged();
		}
	}
	
	// Frees a slot by starting the first waiting task that holds no slot yet; a task is removed
	// from the waiting list only once its playlist is fetched.
	private void startNextWaitingTask(){
		// Every caller has just removed an entry from mRunningTask, so starting at most one task
		// refills that slot. Queue order lets the earliest request go first.
		for(BeanDownloadTask next : mWaitingTask){
			if( !mRunningTask.containsKey(next.getTaskId()) ){
				DownloadHLSTask hlsTask = new DownloadHLSTask(onDownloadListener);
				mRunningTask.put(next.getTaskId(), hlsTask);
				createDownloadM3U8Task(next);
				break;
			}
		}
	}
	
	private void createDownloadM3U8Task(BeanDownloadTask taskBean){
		DownloadM3u8Task m3u8Task = new DownloadM3u8Task(taskBean, onM3u8DownloadListener);
		// THREAD_POOL_EXECUTOR lets playlist fetches run in parallel instead of waiting behind
		// other AsyncTasks on the default serial executor.
		m3u8Task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
