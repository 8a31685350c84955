/*
 * Checked exception raised for database failures, built from a message only.
 */
package com.torsazo.ivideo.datacore.database;

/**
 * 数据库未初始化等错误
 */
public class SQLiteException extends Exception {
	private static final long serialVersionUID = 1L;

	public SQLiteException(String message) {
		super(message);
	}
}
