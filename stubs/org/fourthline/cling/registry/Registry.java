/*
 * Stand-in for the cling UPnP library (org.fourthline.cling), UPnP on this machine only: the devices
 * known to the UPnP service. Devices are registered here directly (a renderer in this process, or one
 * on loopback with its control URL); the listeners are called back on the registering thread.
 */
package org.fourthline.cling.registry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.LocalDevice;
import org.fourthline.cling.model.meta.RemoteDevice;
import org.fourthline.cling.model.types.DeviceType;

public class Registry {

	private final List<DefaultRegistryListener> listeners = new CopyOnWriteArrayList<DefaultRegistryListener>();
	private final List<Device> devices = new ArrayList<Device>();

	public void addListener(DefaultRegistryListener listener) {
		listeners.add(listener);
	}

	public void removeListener(DefaultRegistryListener listener) {
		listeners.remove(listener);
	}

	public synchronized Collection<Device> getDevices() {
		return new ArrayList<Device>(devices);
	}

	public synchronized Collection<Device> getDevices(DeviceType type) {
		List<Device> result = new ArrayList<Device>();
		for (Device device : devices) {
			if (device.getType().implementsVersion(type)) {
				result.add(device);
			}
		}
		return result;
	}

	/** Adds the device, or replaces the one with the same UDN, and tells the listeners. */
	public void addDevice(Device device) {
		synchronized (this) {
			devices.remove(device);
			devices.add(device);
		}
		for (DefaultRegistryListener listener : listeners) {
			if (device instanceof LocalDevice) {
				listener.localDeviceAdded(this, (LocalDevice) device);
			} else {
				listener.remoteDeviceAdded(this, (RemoteDevice) device);
			}
		}
	}

	public void removeDevice(Device device) {
		synchronized (this) {
			if (!devices.remove(device)) {
				return;
			}
		}
		for (DefaultRegistryListener listener : listeners) {
			if (device instanceof LocalDevice) {
				listener.localDeviceRemoved(this, (LocalDevice) device);
			} else {
				listener.remoteDeviceRemoved(this, (RemoteDevice) device);
			}
		}
	}
}
