/*
 * A database operation reports either a BaseDataStructure result or an error code with a message.
 */
package com.torsazo.ivideo.datacore.callback;

import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;

/**
 * 数据库操作回调
 */
public interface OnSQLiteImplListener {
	void onSQLiteCompletionListener(BaseDataStructure result);

	void onSQLiteErrorListener(int what, String msg);
}
