/*
 * Stand-in for the cling UPnP library (org.fourthline.cling), UPnP on this machine only. There is no
 * network discovery: the devices of this machine are registered with the Registry directly, so a
 * search finds nothing beyond them. Actions go to a LocalDevice in this process, or as SOAP (over the
 * ksoap2 stand-in) to the AVTransport control URL of a RemoteDevice, one after the other on a
 * background thread.
 */
package org.fourthline.cling.controlpoint;

import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.LocalDevice;
import org.fourthline.cling.model.meta.RemoteDevice;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class ControlPoint {

	private static final String AV_TRANSPORT = "urn:schemas-upnp-org:service:AVTransport:1";

	private final ExecutorService executor = Executors.newSingleThreadExecutor();

	/** Every device of this machine is already in the registry, so there is nothing to ask for. */
	public void search() {
	}

	/** SetAVTransportURI then Play on instance 0 of the device's AVTransport service. */
	public void setURIAndPlay(final Device device, final String uri) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				if (device instanceof LocalDevice) {
					((LocalDevice) device).setAVTransportURI(uri);
					((LocalDevice) device).play();
					return;
				}
				String control = ((RemoteDevice) device).getAVTransportControlURL();
				try {
					invoke(control, "SetAVTransportURI", "CurrentURI", uri, "CurrentURIMetaData", "");
					invoke(control, "Play", "Speed", "1");
				} catch (Exception e) {
					Log.w("ControlPoint", "AVTransport action failed on " + control, e);
				}
			}
		});
	}

	private static void invoke(String control, String action, String... args) throws Exception {
		SoapObject request = new SoapObject(AV_TRANSPORT, action);
		request.addProperty("InstanceID", "0");
		for (int i = 0; i < args.length; i += 2) {
			request.addProperty(args[i], args[i + 1]);
		}
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.encodingStyle = SoapEnvelope.ENC;
		envelope.setOutputSoapObject(request);
		new HttpTransportSE(control, 10000).call("\"" + AV_TRANSPORT + "#" + action + "\"", envelope);
		if (envelope.bodyIn instanceof SoapFault) {
			throw (SoapFault) envelope.bodyIn;
		}
	}
}
