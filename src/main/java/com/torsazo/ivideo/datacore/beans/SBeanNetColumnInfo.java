/*
 * Holds one net column: id, name and description, each a plain string that stays null until set.
 */
package com.torsazo.ivideo.datacore.beans;

public class SBeanNetColumnInfo {

	private String columnId;
	private String columnName;
	private String columnDes;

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

	public String getColumnDes() {
		return columnDes;
	}

	public void setColumnDes(String columnDes) {
		this.columnDes = columnDes;
	}
}
