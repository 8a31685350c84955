/*
 * Runs BaseSoapImplClient against a local HTTP server that answers every request with one fixed
 * SOAP reply, optionally after a delay. Each test starts its own server through serve and builds a
 * client pointed at it with client. It then checks what doRequest returns and which error code the
 * listener recorded, and stop shuts the server after each test. The cases are a normal reply, a
 * SOAP fault sent with HTTP 500, and a reply slower than the client's timeout.
 */
package com.torsazo.ivideo.datacore.absclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.sun.net.httpserver.HttpServer;
import com.torsazo.ivideo.datacore.ErrorMessage;
import com.torsazo.ivideo.datacore.baseclass.BaseSoapImplClient;
import com.torsazo.ivideo.datacore.callback.OnSoapImplListener;
import com.torsazo.ivideo.datacore.datastructure.DConfig;

/** The SOAP client (ksoap2 stand-in) over a loopback endpoint: the return text, a fault and a timeout. */
@RunWith(RobolectricTestRunner.class)
public class AbsBaseSoapImplClientTest {

	private HttpServer server;
	private String lastBody;
	/**
	 * The listener's last error code stays 0 unless onImplErrorListener runs, so 0 means no error
	 * was reported; it is a one-element array so the anonymous listener can write it.
	 */
	private final int[] error = {0};

	private String serve(final int status, final String reply, final long delayMs) throws Exception {
		// Port 0 lets the system pick a free port, which getAddress reads back below to build the
		// URL.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// The context "/" matches every path, so the request to /portal/PortalService lands here.
		server.createContext("/", exchange -> {
			// Keeps the raw request envelope so a test can check what the client sent.
			lastBody = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			// Holding the reply for delayMs is what makes the server slower than the client in the
			// timeout test.
			try { Thread.sleep(delayMs); } catch (InterruptedException e) { }
			byte[] out = reply.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().add("Content-Type", "text/xml;charset=utf-8");
			// The length given here must match the bytes written, which is why the reply is
			// encoded before the headers go out.
			exchange.sendResponseHeaders(status, out.length);
			try (OutputStream os = exchange.getResponseBody()) { os.write(out); }
		});
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/portal/PortalService";
	}

	private BaseSoapImplClient<DConfig> client(String url) {
		DConfig d = new DConfig();
		d.setHost(url);
		BaseSoapImplClient<DConfig> c = new BaseSoapImplClient<DConfig>();
		// Only the error callback records anything; success and cancel are seen through
		// doRequest's return value.
		c.setEnvVars(d, new OnSoapImplListener() {
			public void onImplCompletionListener(String result) { }
			public void onImplCancelledListener() { }
			public void onImplErrorListener(int what, String message) { error[0] = what; }
		});
		return c;
	}

	@After
	public void stop() {
		// Every test calls serve first, so server is set here; stop(0) closes it without waiting.
		server.stop(0);
	}

	@Test
	public void returnTextComesBack() throws Exception {
		String url = serve(200, "<S:Envelope xmlns:S=\"http://schemas.xmlsoap.org/soap/envelope/\"><S:Body>"
				+ "<ns2:doRequestResponse xmlns:ns2=\"http://webservice.tvstore.example/\"><return>{\"status\":\"0\",\"a\":\"&lt;b&gt;\"}</return>"
				+ "</ns2:doRequestResponse></S:Body></S:Envelope>", 0);
		// The server's escaped &lt;b&gt; must come back as <b> in the returned string.
		assertEquals("{\"status\":\"0\",\"a\":\"<b>\"}", client(url).doRequest("{\"method\":\"getConfig\",\"x\":\"<y>\"}"));
		// The request's "<y>" must travel escaped as &lt;y inside the envelope, which must also
		// name the doRequest operation.
		assertTrue(lastBody.contains("doRequest") && lastBody.contains("getConfig") && lastBody.contains("&lt;y"));
		assertEquals(0, error[0]);
	}

	@Test
	public void faultReachesListener() throws Exception {
		String url = serve(500, "<S:Envelope xmlns:S=\"http://schemas.xmlsoap.org/soap/envelope/\"><S:Body><S:Fault>"
				+ "<faultcode>S:Server</faultcode><faultstring>boom</faultstring></S:Fault></S:Body></S:Envelope>", 0);
		assertNull(client(url).doRequest("{}"));
		assertEquals(ErrorMessage.ERR_NET_XML_PULL_PARSE, error[0]);
	}

	@Test
	public void timeoutReachesListener() throws Exception {
		String url = serve(200, "<x/>", 1500);
		BaseSoapImplClient<DConfig> c = client(url);
		c.setTimeOut(300);
		// The server holds its reply 1500 ms, longer than the 300 given to setTimeOut, so the call
		// gives up first and returns null.
		assertNull(c.doRequest("{}"));
		assertEquals(ErrorMessage.ERR_NET_TIMEOUT, error[0]);
	}
}
