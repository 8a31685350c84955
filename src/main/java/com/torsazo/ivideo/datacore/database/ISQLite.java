package com.torsazo.ivideo.datacore.database;

import android.content.ContentValues;

import java.util.List;

/**
 * 本地表数据结构的读写接口
 */
public interface ISQLite {
	<T> ContentValues getContentValues(T ob);

	<T> void insert(T op);

	<T> void insert(List<T> op);

	<T> void delete(T op);

	<T> void delete(List<T> op);
}
