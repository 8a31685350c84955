/*
 * Stand-in for the cling UPnP library (org.fourthline.cling), UPnP on this machine only: a device in
 * another process, reached by SOAP at the control URL of its AVTransport service (on loopback).
 */
package org.fourthline.cling.model.meta;

import org.fourthline.cling.model.types.DeviceType;

public class RemoteDevice extends Device {

	private final String avTransportControlURL;

	public RemoteDevice(String udn, DeviceType type, String friendlyName, String avTransportControlURL) {
		super(udn, type, friendlyName);
		this.avTransportControlURL = avTransportControlURL;
	}

	public String getAVTransportControlURL() {
		return avTransportControlURL;
	}
}
