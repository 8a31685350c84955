/*
 * Holds one service entry: ID, name, description, service, image and search URLs as strings, a
 * status string and an int sort value. Only the ID, status and sort value can be read back through
 * this class.
 */
package com.torsazo.ivideo.datacore.beans;

public class BeanService {

	private String serviceID;
	private String serviceName;
	private String serviceDes;
	private String serviceURL;
	private String serviceImageURL;
	private String searchURL;
	private String status;
	/**
	 * Being an int, it compares numerically, unlike the string ranks in other beans, so 10 orders
	 * after 9; it reads 0 until set.
	 */
	private int serviceSort;

	public String getServiceID() {
		return serviceID;
	}

	public void setServiceID(String serviceID) {
		this.serviceID = serviceID;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public void setServiceDes(String serviceDes) {
		this.serviceDes = serviceDes;
	}

	public void setServiceURL(String serviceURL) {
		this.serviceURL = serviceURL;
	}

	public void setServiceImageURL(String serviceImageURL) {
		this.serviceImageURL = serviceImageURL;
	}

	public void setSearchURL(String searchURL) {
		this.searchURL = searchURL;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public int getServiceSort() {
		return serviceSort;
	}

	public void setServiceSort(int serviceSort) {
		this.serviceSort = serviceSort;
	}
}
