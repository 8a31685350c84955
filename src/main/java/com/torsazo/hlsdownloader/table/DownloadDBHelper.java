/*
 * Opens the download-task SQLite database at schema version 1 and runs the table's CREATE
 * statement when the database is first created; onUpgrade is empty, so raising the version leaves
 * the existing table unchanged.
 */
package com.torsazo.hlsdownloader.table;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DownloadDBHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "suma_hls_download";
	
	private static final int version = 1;
	
	public DownloadDBHelper(Context context) {
		super(context, DB_NAME, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(TableDownloadTask.CREATE_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
}
