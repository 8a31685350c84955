package com.torsazo.ivideo.datacore.beans;

public class BeanService {

	private String serviceID;
	private String serviceName;
	private String serviceDes;
	private String serviceURL;
	private String serviceImageURL;
	private String searchURL;
	private String status;
	private int serviceSort;

	public String getServiceID() {
		return serviceID;
	}

	public void setServiceID(String serviceID) {
		this.serviceID = serviceID;
	}

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public String getServiceDes() {
		return serviceDes;
	}

	public void setServiceDes(String serviceDes) {
		this.serviceDes = serviceDes;
	}

	public String getServiceURL() {
		return serviceURL;
	}

	public void setServiceURL(String serviceURL) {
		this.serviceURL = serviceURL;
	}

	public String getServiceImageURL() {
		return serviceImageURL;
	}

	public void setServiceImageURL(String serviceImageURL) {
		this.serviceImageURL = serviceImageURL;
	}

	public String getSearchURL() {
		return searchURL;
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
