/*
 * Names the download-task table and its columns, and builds the CREATE TABLE statement that
 * DownloadDBHelper runs.
 */
package com.torsazo.hlsdownloader.table;

public class TableDownloadTask {
	/**
	 * 数据库表的名字
	 */
	public static final String TABLE_NAME = "hls_download";
	/**
	 * 表格字段
	 */
	public static final String _ID = "_id",
			TASK_ID = "taskId", 
			PROGRAM_ID = "programId", 
			PROGRAM_NAME = "programName",
			EPISODE_ID = "episodeId",
			EPISODE_NAME = "episodeName",
			POSTER_URL = "posterUrl",
			DOWNLOAD_URL = "downloadUrl",
			TS_DOWNLOADED_CNT = "downloadedCnt", 
			TS_DOWNLOAD_TOTALCNT = "totalCnt",
			START_TIME = "startTime",
			LOCAL_URL = "localUrl", 
			STATUS = "status";
	
	/**
	 * Leaves out _id, so queries return twelve columns with taskId at index 0 and status at index
	 * 11; the two count columns are declared text in CREATE_TABLE but are read back with getInt.
	 */
	public static final String[] COLUMNS = {
			TASK_ID,
			PROGRAM_ID, 
			PROGRAM_NAME,
			EPISODE_ID,
			EPISODE_NAME,
			POSTER_URL,
			DOWNLOAD_URL,
			TS_DOWNLOADED_CNT,
			TS_DOWNLOAD_TOTALCNT,
			START_TIME,
			LOCAL_URL,
			STATUS};
	/**
	 * 创建表格
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME +
	" (" + _ID + " text primary key on conflict replace, " +
	TASK_ID + " text not null, " +
	PROGRAM_ID + " text not null, " +
	PROGRAM_NAME + " text not null, " +
	EPISODE_ID + " text not null, " +
	EPISODE_NAME + " text not null, " +
	POSTER_URL + " text, " +
	DOWNLOAD_URL + " text not null, " +
	TS_DOWNLOADED_CNT + " text, " +
	TS_DOWNLOAD_TOTALCNT + " text, " +
	START_TIME + " text, " +
	LOCAL_URL + " text, " +
	STATUS + " text not null)";
}
