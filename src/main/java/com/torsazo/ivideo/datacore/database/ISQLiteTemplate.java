/*
 * Declares database operations in two forms: by table name, with where clauses and varargs
 * arguments, and by a BaseDataStructure object. The insert and update forms return a long, and the
 * column-based query returns its rows as a JSONArray.
 */
package com.torsazo.ivideo.datacore.database;

import android.content.ContentValues;

import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;

import org.json.JSONArray;

/**
 * 数据库操作模板
 */
public interface ISQLiteTemplate {
	/**
	 * The parameters follow the order of Android's SQLiteDatabase.query: table, columns,
	 * selection, selectionArgs, groupBy, having, orderBy.
	 */
	JSONArray query(String table, String[] columns, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy);

	long insert(String table, String keyid, ContentValues contentValues);

	/**
	 * Takes the column list and a keyid besides the values and a where clause with varargs
	 * arguments, and returns a long.
	 */
	long insertOrUpdate(String table, String[] columns, String keyid, ContentValues contentValues,
			String whereCaluse, String... args);

	long update(String table, ContentValues contentValues, String whereCaluse, String... args);

	void delete(String table, String whereCaluse, String... args);

	/**
	 * Takes only the data structure itself, with no table name or clause, and returns nothing.
	 */
	void query(BaseDataStructure cls);

	long insert(BaseDataStructure cls);

	long update(BaseDataStructure cls);

	void delete(BaseDataStructure cls);
}
