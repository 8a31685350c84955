/*
 * Receives the manager's live task list after the database load or on later requests.
 */
package com.torsazo.hlsdownloader;

import com.torsazo.hlsdownloader.bean.BeanDownloadTask;

import java.util.List;

/**
 * 通过回调接口获得所有的下载任务列表
 */
public interface IGetAllTaskList {
	void onTaskLoaded(List<BeanDownloadTask> taskList);
}
