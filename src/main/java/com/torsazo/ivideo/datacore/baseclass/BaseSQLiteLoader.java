/*
 * Drives SQLite operations for a data object. Each operation either writes its arguments into the
 * object's public fields by reflection or reuses the values already there, then runs a
 * BaseSQLiteTask with this loader as callback. On completion, when the user is "freeuser" or the
 * token is empty, the local result goes straight to the listener. Otherwise an IPortal result
 * triggers a server request through DataManager instead of a listener call. Errors go to the
 * OnDataLoaderListener with the data object's class and interface method.
 */
package com.torsazo.ivideo.datacore.baseclass;

import android.content.ContentValues;

import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.callback.OnDataLoaderListener;
import com.torsazo.ivideo.datacore.callback.OnSQLiteImplListener;
import com.torsazo.ivideo.datacore.database.SQLiteOperator;
import com.torsazo.ivideo.portal.IPortal;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseSQLiteLoader implements OnSQLiteImplListener {

	private BaseDataStructure mDataCls;
	private OnDataLoaderListener mListener;

	public BaseSQLiteLoader(BaseDataStructure cls, OnDataLoaderListener l) {
		mDataCls = cls;
		mListener = l;
	}

	public void query(String tableName, String[] columns, String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy) {
		try {
			// getField sees only public fields, inherited ones included. If any field is missing
			// or of the wrong type, the fields set before it stay changed, the operation is not
			// started and the listener hears nothing.
			mDataCls.getClass().getField("TABLE_NAME").set(mDataCls, tableName);
			mDataCls.getClass().getField("COLUMNS").set(mDataCls, columns);
			mDataCls.getClass().getField("selection").set(mDataCls, selection);
			mDataCls.getClass().getField("selectionArgs").set(mDataCls, selectionArgs);
			mDataCls.getClass().getField("groupBy").set(mDataCls, groupBy);
			mDataCls.getClass().getField("having").set(mDataCls, having);
			mDataCls.getClass().getField("orderBy").set(mDataCls, orderBy);
			excute(SQLiteOperator.SQLITE_QUERY);

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs with whatever query fields the data object already holds, such as those left by an
	 * earlier call.
	 */
	public void query() {
		excute(SQLiteOperator.SQLITE_QUERY);
	}

	/**
	 * With no whereArgs the field receives an empty array.
	 */
	public void delete(String tableName, String selection, String... whereArgs) {
		try {
			mDataCls.getClass().getField("TABLE_NAME").set(mDataCls, tableName);
			mDataCls.getClass().getField("selection").set(mDataCls, selection);
			mDataCls.getClass().getField("whereArgs").set(mDataCls, whereArgs);
			excute(SQLiteOperator.SQLITE_DELETE);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
	}

	public void delete() {
		excute(SQLiteOperator.SQLITE_DELETE);
	}

	/**
	 * key_id is not used; only the table name and values are written.
	 */
	public void insert(String tableName, String key_id, ContentValues contentValues) {
		try {
			mDataCls.getClass().getField("TABLE_NAME").set(mDataCls, tableName);
			mDataCls.getClass().getField("contentValues").set(mDataCls, contentValues);
			excute(SQLiteOperator.SQLITE_INSERT);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
	}

	public void insert() {
		excute(SQLiteOperator.SQLITE_INSERT);
	}

	public void update(String tableName, ContentValues contentValues, String selection, String... whereArgs) {
		try {
			mDataCls.getClass().getField("TABLE_NAME").set(mDataCls, tableName);
			mDataCls.getClass().getField("contentValues").set(mDataCls, contentValues);
			mDataCls.getClass().getField("selection").set(mDataCls, selection);
			mDataCls.getClass().getField("whereArgs").set(mDataCls, whereArgs);
			excute(SQLiteOperator.SQLITE_UPDATE);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
	}

	public void update() {
		excute(SQLiteOperator.SQLITE_UPDATE);
	}

	private void excute(SQLiteOperator operator) {
		// The task gets the same object as mDataCls, so the result passed back to
		// onSQLiteCompletionListener is that object.
		BaseSQLiteTask task = new BaseSQLiteTask(mDataCls, operator, this);
		task.executeTask();
	}

	@Override
	public void onSQLiteCompletionListener(BaseDataStructure result) {
		Object source = result.mSource;
		// The single | evaluates both the user check and the token check; either one being true
		// sends the local result straight to the listener.
		if(DataManager.getInstance().getUniversalVars().getUser().equals("freeuser") | 
				DataManager.getInstance().getUniversalVars().getToken().equals("")){
			mListener.onDataLoaderCompletionListener(source, mDataCls.getClass(), result);
		}
		else{
			try {
				// Portal data is refreshed from the server since the last local query time
				if(result instanceof IPortal){
					// Both values are read from public fields of the result; a missing field ends
					// in the catch with no listener call.
					String localLastQueryTime = (String) result.getClass().getField("localLastQueryTime").get(result);
					String method = (String) result.getClass().getField("METHOD_QUERY").get(result);
					JSONObject vars = new JSONObject();
					vars.put("lastQueryTime", localLastQueryTime);
					// The request carries the stored last query time and the fixed range start
					// "0", end "100"; this branch makes no listener call itself.
					vars.put("start", "0");
					vars.put("end", "100");
					DataManager.getInstance().setData(source, method, result.getClass(), vars);
					
				}
				else{
					mListener.onDataLoaderCompletionListener(source, mDataCls.getClass(), result);
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onSQLiteErrorListener(int what, String msg) {
		// Unlike BaseHttpLoader, the overload without mSource is always used here.
		mListener.onDataLoaderErrorListener(mDataCls.getClass(), mDataCls.getInterfaceMethod(), what, mDataCls.getResStatus(), msg);
	}

}
