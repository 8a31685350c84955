/*
 * Four kinds of database operation: insert, delete, update and query.
 */
package com.torsazo.ivideo.datacore.database;

/**
 * 数据库操作类型
 */
public enum SQLiteOperator {
	SQLITE_INSERT, SQLITE_DELETE, SQLITE_UPDATE, SQLITE_QUERY
}
