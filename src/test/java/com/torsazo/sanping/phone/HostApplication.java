package com.torsazo.sanping.phone;

import com.torsazo.ivideo.commom.PreferencesService;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.portal.PortalServer;
import standin.stb.StbServer;

/**
 * The host's part of the start under Robolectric: starts the stand-in servers once per run (the portal on port 8088,
 * the one the Cik login fixes, the set-top box on the app's fixed UDP port 6666), points the app's settings at them (the portal address,
 * unless one is stored already, as after the about screen's back door;
 * the box's match address is the system property stb_ip, set in pom.xml), reports Wi-Fi connected as a phone on
 * the home network would, then lets AppApplication start as it does on a device.
 */
public class HostApplication extends AppApplication {

	public static PortalServer portal;

	public static StbServer stb;

	@Override
	public void onCreate() {
		try {
			if (portal == null) {
				portal = PortalServer.start(8088);
				stb = StbServer.start(StbServer.DEFAULT_PORT);
			}
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
		if (PreferencesService.getStringById(this, "backdoor.host") == null) {
			PreferencesService.setValueById(this, "backdoor.host", "127.0.0.1");
			PreferencesService.setValueById(this, "backdoor.port", String.valueOf(portal.getPort()));
			PreferencesService.setValueById(this, "backdoor.vars", "/portal/PortalService");
		}
		Shadows.shadowOf((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).setNetworkInfo(
				ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
						ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		super.onCreate();
	}

	/**
	 * Disconnects an XMPP connection. Smack 3.2.1's packet writer can miss disconnect's wake-up (it waits without
	 * looking at its done flag again), so the stream is never closed and disconnect waits for ever on the reader;
	 * then the socket is closed, which ends the reader's read.
	 */
	public static void disconnect(org.jivesoftware.smack.XMPPConnection connection) throws Exception {
		Thread thread = new Thread(connection::disconnect);
		thread.start();
		thread.join(5000);
		if (thread.isAlive()) {
			java.lang.reflect.Field socket = org.jivesoftware.smack.XMPPConnection.class.getDeclaredField("socket");
			socket.setAccessible(true);
			((java.net.Socket) socket.get(connection)).close();
			thread.join(5000);
		}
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
