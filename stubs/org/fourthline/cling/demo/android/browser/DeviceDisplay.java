/*
 * Stand-in for the DeviceDisplay class of the cling Android browser demo: a device as shown in a list,
 * equal to another display of the same device; its text is the device's friendly name.
 */
package org.fourthline.cling.demo.android.browser;

import org.fourthline.cling.model.meta.Device;

public class DeviceDisplay {

	private final Device device;

	public DeviceDisplay(Device device) {
		this.device = device;
	}

	public Device getDevice() {
		return device;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof DeviceDisplay && device.equals(((DeviceDisplay) o).device);
	}

	@Override
	public int hashCode() {
		return device.hashCode();
	}

	@Override
	public String toString() {
		return device.getFriendlyName() != null ? device.getFriendlyName() : device.getType().getType();
	}
}
