package com.torsazo.sanping.phone;

import com.torsazo.ivideo.commom.PreferencesService;

import standin.portal.PortalServer;

/**
 * The host's part of the start under Robolectric: starts the stand-in servers once per run, points the app's
 * settings at them, then lets AppApplication start as it does on a device.
 */
public class HostApplication extends AppApplication {

	public static PortalServer portal;

	@Override
	public void onCreate() {
		try {
			if (portal == null) {
				portal = PortalServer.start(0);
			}
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
		PreferencesService.setValueById(this, "backdoor.host", "127.0.0.1");
		PreferencesService.setValueById(this, "backdoor.port", String.valueOf(portal.getPort()));
		PreferencesService.setValueById(this, "backdoor.vars", "/portal/PortalService");
		super.onCreate();
	}

	/** Runs the main looper until the condition holds (the app's background requests post their results to it). */
	public static boolean idleUntil(java.util.function.BooleanSupplier condition, long timeoutMs) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMs;
		boolean met;
		while (!(met = condition.getAsBoolean()) && System.currentTimeMillis() < end) {
			org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			Thread.sleep(10);
		}
		return met;
	}
}
