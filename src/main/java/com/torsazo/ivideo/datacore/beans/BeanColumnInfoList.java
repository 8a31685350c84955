/*
 * Holds one column's id, name, description, image address and extra info, each a plain string with
 * no parsing or checks. Here imageUrl is a bare string, unlike beans that wrap image links in
 * DPrivateUrl.
 */
package com.torsazo.ivideo.datacore.beans;

public class BeanColumnInfoList {

	private String columnId;
	private String columnName;
	private String columnDes;
	private String imageUrl;
	private String otherInfo;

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

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getOtherInfo() {
		return otherInfo;
	}

	public void setOtherInfo(String otherInfo) {
		this.otherInfo = otherInfo;
	}
}
