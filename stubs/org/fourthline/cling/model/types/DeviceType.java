/*
 * Stand-in for the cling UPnP library (org.fourthline.cling), UPnP on this machine only: a device type
 * urn:<namespace>:device:<type>:<version>.
 */
package org.fourthline.cling.model.types;

public class DeviceType {

	private final String namespace;
	private final String type;
	private final int version;

	public DeviceType(String namespace, String type, int version) {
		this.namespace = namespace;
		this.type = type;
		this.version = version;
	}

	public String getNamespace() {
		return namespace;
	}

	public String getType() {
		return type;
	}

	public int getVersion() {
		return version;
	}

	/** True if a device of this type also serves the (same or older) version asked for. */
	public boolean implementsVersion(DeviceType that) {
		return namespace.equals(that.namespace) && type.equals(that.type) && version >= that.version;
	}

	@Override
	public String toString() {
		return "urn:" + namespace + ":device:" + type + ":" + version;
	}
}
