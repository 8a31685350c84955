/*
 * Stand-in for the ksoap2 library (org.ksoap2.transport.HttpTransportSE): POSTs the envelope to the URL
 * with java.net.HttpURLConnection (SOAPAction header, text/xml in UTF-8, the timeout for both connecting
 * and reading) and parses the answer into the envelope. An error status is parsed too when it carries
 * XML, so a Fault answered with 500 lands in bodyIn.
 */
package org.ksoap2.transport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class HttpTransportSE {

	public final String url;
	/** Milliseconds. */
	public final int timeout;
	/** When true, requestDump and responseDump keep the last exchange. */
	public boolean debug;
	public String requestDump;
	public String responseDump;

	public HttpTransportSE(String url, int timeout) {
		this.url = url;
		this.timeout = timeout;
	}

	public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
		StringBuilder xml = new StringBuilder();
		envelope.write(xml);
		byte[] request = xml.toString().getBytes("UTF-8");
		requestDump = debug ? xml.toString() : null;
		responseDump = null;

		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(timeout);
			connection.setReadTimeout(timeout);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
			connection.setRequestProperty("SOAPAction", soapAction);
			connection.setFixedLengthStreamingMode(request.length);
			OutputStream os = connection.getOutputStream();
			os.write(request);
			os.close();

			int status = connection.getResponseCode();
			String contentType = connection.getContentType();
			InputStream is = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
			if (is == null || (status >= 400 && (contentType == null || !contentType.contains("xml")))) {
				throw new IOException("HTTP request failed, HTTP status: " + status);
			}
			byte[] response = readAll(is);
			if (debug) {
				responseDump = new String(response, "UTF-8");
			}
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(new ByteArrayInputStream(response), null);
			envelope.parse(parser);
		} finally {
			connection.disconnect();
		}
	}

	private static byte[] readAll(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = is.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		is.close();
		return out.toByteArray();
	}
}
