/*
 * Stand-in for the cling UPnP library (org.fourthline.cling): a standard device type of the UPnP
 * forum (namespace schemas-upnp-org), e.g. MediaRenderer.
 */
package org.fourthline.cling.model.types;

public class UDADeviceType extends DeviceType {

	public UDADeviceType(String type) {
		super("schemas-upnp-org", type, 1);
	}
}
