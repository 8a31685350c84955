/*
 * Stand-in for the cling UPnP library (org.fourthline.cling), UPnP on this machine only: a device,
 * identified by its UDN, with a type and a friendly name.
 */
package org.fourthline.cling.model.meta;

import org.fourthline.cling.model.types.DeviceType;

public abstract class Device {

	private final String udn;
	private final DeviceType type;
	private final String friendlyName;

	protected Device(String udn, DeviceType type, String friendlyName) {
		this.udn = udn;
		this.type = type;
		this.friendlyName = friendlyName;
	}

	public String getUdn() {
		return udn;
	}

	public DeviceType getType() {
		return type;
	}

	public String getFriendlyName() {
		return friendlyName;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Device && udn.equals(((Device) o).udn);
	}

	@Override
	public int hashCode() {
		return udn.hashCode();
	}
}
