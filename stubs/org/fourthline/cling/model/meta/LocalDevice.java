/*
 * Stand-in for the cling UPnP library (org.fourthline.cling), UPnP on this machine only: a media
 * renderer living in this process. It keeps what an AVTransport service is told: the current URI and
 * the transport state.
 */
package org.fourthline.cling.model.meta;

import org.fourthline.cling.model.types.DeviceType;

public class LocalDevice extends Device {

	private String transportURI;
	private String transportState = "NO_MEDIA_PRESENT";

	public LocalDevice(String udn, DeviceType type, String friendlyName) {
		super(udn, type, friendlyName);
	}

	public synchronized void setAVTransportURI(String uri) {
		transportURI = uri;
		transportState = "STOPPED";
	}

	public synchronized void play() {
		if (transportURI != null) {
			transportState = "PLAYING";
		}
	}

	public synchronized String getTransportURI() {
		return transportURI;
	}

	public synchronized String getTransportState() {
		return transportState;
	}
}
