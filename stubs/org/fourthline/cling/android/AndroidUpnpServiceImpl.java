/*
 * Stand-in for the cling UPnP library (org.fourthline.cling), UPnP on this machine only: the Android
 * service clients bind to; its binder is the AndroidUpnpService with the registry and control point.
 * The registry holds from the start the one media renderer of this machine, a plain stand-in ("本机播放器", a
 * LocalDevice) that keeps the URL it is told to play and plays nothing.
 */
package org.fourthline.cling.android;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.model.meta.LocalDevice;
import org.fourthline.cling.model.types.UDADeviceType;
import org.fourthline.cling.registry.Registry;

public class AndroidUpnpServiceImpl extends Service {

	protected final Registry registry = new Registry();
	protected final ControlPoint controlPoint = new ControlPoint();
	private final Binder binder = new Binder();

	@Override
	public void onCreate() {
		registry.addDevice(new LocalDevice("uuid:standin-renderer", new UDADeviceType("MediaRenderer"), "本机播放器"));
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	protected class Binder extends android.os.Binder implements AndroidUpnpService {

		@Override
		public Registry getRegistry() {
			return registry;
		}

		@Override
		public ControlPoint getControlPoint() {
			return controlPoint;
		}
	}
}
