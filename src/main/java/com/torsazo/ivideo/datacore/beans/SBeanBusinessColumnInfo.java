/*
 * Holds one business column: id, name and a flg string, each null until set.
 */
package com.torsazo.ivideo.datacore.beans;

public class SBeanBusinessColumnInfo {

	private String columnId;
	private String columnName;
	/**
	 * A free string; nothing here checks its value, so callers must compare its text themselves.
	 */
	private String flg;

	public String getColumnId() {
		return columnId;
	}

	public void setColumnId(String columnId) {
		this.columnId = columnId;
	}

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public String getFlg() {
		return flg;
	}

	public void setFlg(String flg) {
		this.flg = flg;
	}
}
