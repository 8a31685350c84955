/*
 * Stand-in for the cling UPnP library (org.fourthline.cling), UPnP on this machine only: the Android
 * service clients bind to; its binder is the AndroidUpnpService with the registry and control point.
 */
package org.fourthline.cling.android;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.registry.Registry;

public class AndroidUpnpServiceImpl extends Service {

	protected final Registry registry = new Registry();
	protected final ControlPoint controlPoint = new ControlPoint();
	private final Binder binder = new Binder();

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
