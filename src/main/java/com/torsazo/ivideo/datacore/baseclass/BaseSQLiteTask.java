/*
 * Maps the operator to one SQLiteManager call on a background thread and folds its outcome into a
 * single long. Query and delete give 0 on success, insert and update pass through what the manager
 * returns, and a caught SQLiteException leaves -1. onPostExecute then splits on the sign of that
 * value.
 */
package com.torsazo.ivideo.datacore.baseclass;

import com.torsazo.ivideo.baseframe.tools.BaseNetTask;
import com.torsazo.ivideo.datacore.ErrorMessage;
import com.torsazo.ivideo.datacore.callback.OnSQLiteImplListener;
import com.torsazo.ivideo.datacore.database.SQLiteException;
import com.torsazo.ivideo.datacore.database.SQLiteManager;
import com.torsazo.ivideo.datacore.database.SQLiteOperator;

/**
 * Runs one SQLite operation in the background. A failed operation (status -1) reaches the
 * listener as an error, a successful one as completion.
 */
public class BaseSQLiteTask extends BaseNetTask<Void, Void, Long> {

	private BaseDataStructure mCls;
	private OnSQLiteImplListener mListener;
	private SQLiteOperator mOperator;

	public BaseSQLiteTask(BaseDataStructure cls, SQLiteOperator operator, OnSQLiteImplListener l) {
		mCls = cls;
		mListener = l;
		mOperator = operator;
	}

	@Override
	protected Long doInBackground(Void... params) {
		long status = -1;
		// The default branch, which keeps -1, is not reached by the four operators handled; a null
		// operator makes the switch itself throw.
		switch (mOperator) {
		case SQLITE_INSERT:
			status = insert();
			break;
		case SQLITE_DELETE:
			status = delete();
			break;
		case SQLITE_UPDATE:
			status = update();
			break;
		case SQLITE_QUERY:
			status = query();
			break;
		default:
			break;
		}
		return status;

	}

	private long query() {
		long status = -1;
		try {
			SQLiteManager.getInstance().query(mCls);
			status = 0;
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
		return status;
	}

	private long delete() {
		long status = -1;
		try {
			SQLiteManager.getInstance().delete(mCls);
			status = 0;
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
		return status;
	}

	private long insert() {
		long row = -1;
		try {
			// The manager's return value is kept as is, so a negative value from it is also
			// reported as a failure.
			row = SQLiteManager.getInstance().insert(mCls);
		} catch (SQLiteException e) {
			e.printStackTrace();
		}

		return row;
	}

	private long update() {
		long row = -1;
		try {
			// An update returning 0 counts as success, since only negative values are treated as
			// failure.
			row = SQLiteManager.getInstance().update(mCls);
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
		return row;
	}

	@Override
	protected void onPostExecute(Long result) {
		super.onPostExecute(result);
		if (result < 0) {
			mListener.onSQLiteErrorListener(ErrorMessage.ERR_SQLITE, mOperator + " failed");
			// Returning here means a failed operation never also reports completion.
			return;
		}
		mListener.onSQLiteCompletionListener(mCls);
	}

}
