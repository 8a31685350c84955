/*
 * Stand-in for the operator's portal server (not part of the app), for tests and local runs.
 * One HTTP server on 127.0.0.1 serves:
 *   - the SOAP 1.1 portal: any POST to a path ending in PortalService, or carrying a SOAP body (also the
 *     SNS path "201" = /sns/), doRequest(arg0 = request JSON) answered with <return> = reply JSON;
 *   - plain HTTP: /liveRecommend/… (hot channels), /drm/aaa (DRM check), /uba/receive (viewing statistics),
 *     …/httpservice/terminal/insert and …/httpservice/push/getPushResource (push server),
 *     …/getVODComments.action (comments page), /life/… (living circle page), /ciktv/auth/ (CIK channel list), /download/<apk>, /photo/<user>.jpg.
 * Data: portal-data.json (system property portal.data, else next to this class on the class path, else
 * stubs/standin/portal/portal-data.json under the working directory); ${self} in it becomes
 * http://127.0.0.1:<port>.
 */
package standin.portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public final class PortalServer {

	private static final String NAMESPACE = "http://webservice.tvstore.example/";
	private static final Pattern ARG0 = Pattern.compile(
			"<(?:[\\w.-]+:)?arg0(?:\\s[^>]*)?(?:/>|>(.*?)</(?:[\\w.-]+:)?arg0\\s*>)", Pattern.DOTALL);

	private final HttpServer server;
	private final PortalStore store;
	private final java.util.List<String> media = new java.util.concurrent.CopyOnWriteArrayList<String>();

	private PortalServer(HttpServer server, PortalStore store) {
		this.server = server;
		this.store = store;
	}

	/**
	 * @param port 0 for any free port
	 */
	public static PortalServer start(int port) throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		String self = "http://127.0.0.1:" + http.getAddress().getPort();
		PortalStore store;
		try {
			store = new PortalStore(new JSONObject(readData().replace("${self}", self)), self);
		} catch (JSONException e) {
			throw new IOException("bad portal data: " + e.getMessage(), e);
		}
		final PortalServer portal = new PortalServer(http, store);
		http.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				try {
					portal.handle(ex);
				} catch (Exception e) {
					send(ex, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
				} finally {
					ex.close();
				}
			}
		});
		http.start();
		return portal;
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** The media addresses requested (path and query), oldest first: what the players opened. */
	public java.util.List<String> getMediaRequests() {
		return media;
	}

	/** The last verification code "sent by SMS" to a phone (getToken), or null. */
	public String getSmsCode(String phone) {
		return store.code(phone);
	}

	/** Runs the stand-in alone: java standin.portal.PortalServer [port], default 8080 (the app's default). */
	public static void main(String[] args) throws IOException {
		PortalServer p = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("portal stand-in on http://127.0.0.1:" + p.getPort() + "/portal/PortalService");
	}

	private static String readData() throws IOException {
		String path = System.getProperty("portal.data");
		InputStream in = path != null ? new FileInputStream(path) : PortalServer.class.getResourceAsStream("portal-data.json");
		if (in == null) {
			in = new FileInputStream(new File("stubs/standin/portal/portal-data.json"));
		}
		return new String(readAll(in), "UTF-8");
	}

	private void handle(HttpExchange ex) throws IOException, JSONException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> q = query(ex.getRequestURI().getRawQuery());
		String post = "POST".equals(ex.getRequestMethod()) ? new String(readAll(ex.getRequestBody()), "UTF-8") : null;
		if (path.endsWith("/httpservice/terminal/insert") && post != null) {
			send(ex, 200, "application/json", store.pushRegister(new JSONObject(post)));
		} else if (path.endsWith("/httpservice/push/getPushResource") && post != null) {
			String content = store.pushResource(new JSONObject(post));
			send(ex, content != null ? 200 : 404, "application/json", content != null ? content : "{}");
		} else if (path.startsWith("/liveRecommend/")) {
			String file = path.substring("/liveRecommend/".length());
			send(ex, 200, "application/json", store.liveRecommend(file.isEmpty() ? "live_recommend.json" : file, q));
		} else if (path.startsWith("/drm/")) {
			send(ex, 200, "text/plain", store.drm(q));
		} else if (path.startsWith("/uba/") && post != null) {
			store.viewing(q, query(post));
			send(ex, 200, "text/plain", "ok");
		} else if (path.endsWith("getVODComments.action")) {
			send(ex, 200, "text/html;charset=utf-8", store.comments(q));
		} else if (path.startsWith("/life/")) {
			send(ex, 200, "text/html;charset=utf-8", store.lifeCircle(q));
		} else if (path.startsWith("/ciktv/auth")) {
			boolean login = "login".equals(q.get("action")) && q.get("userid") != null;
			send(ex, login ? 200 : 400, "application/json", login ? store.cik() : "{\"channels\":[]}");
		} else if (path.startsWith("/download/") || path.startsWith("/photo/")) {
			byte[] bytes = path.startsWith("/download/") ? store.apk(path.substring(10))
					: store.photo(path.substring(7).replaceFirst("\\.jpg$", ""));
			if (bytes == null) {
				send(ex, 404, "text/plain", "not found");
			} else {
				send(ex, 200, path.startsWith("/download/") ? "application/vnd.android.package-archive" : "image/jpeg", bytes);
			}
		} else if (path.startsWith("/media/") && path.endsWith(".ts")) {
			send(ex, 200, "video/mp2t", segment(path));
		} else if (path.startsWith("/img/")) {
			send(ex, 200, "image/png", image(path));
		} else if (path.startsWith("/media/") && (path.endsWith(".m3u8") || path.endsWith(".mp4"))) {
			media.add(ex.getRequestURI().toString());
			send(ex, 200, "application/vnd.apple.mpegurl", playlist(path));
		} else if (post != null && (path.endsWith("PortalService") || post.contains("Envelope"))) {
			soap(ex, post);
		} else {
			send(ex, 404, "text/plain", "not found");
		}
	}

	/** A plain placeholder picture: one solid colour, taken from the name, so that pictures tell apart. */
	private static byte[] image(String path) throws IOException {
		java.awt.image.BufferedImage picture = new java.awt.image.BufferedImage(32, 18, java.awt.image.BufferedImage.TYPE_INT_RGB);
		int rgb = 0x404040 | (path.hashCode() & 0xbfbfbf);
		for (int y = 0; y < 18; y++) {
			for (int x = 0; x < 32; x++) {
				picture.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		javax.imageio.ImageIO.write(picture, "png", out);
		return out.toByteArray();
	}

	/**
	 * An HLS playlist of ten-second segments: live and time-shift streams go on, the others end after ten minutes.
	 * A look-back recording is served the same way at its CDN address too (….mp4, without /playlist.m3u8).
	 */
	private static String playlist(String path) {
		boolean live = path.startsWith("/media/live/") || path.startsWith("/media/shift/") || path.startsWith("/media/net/")
				|| path.startsWith("/media/site/") || path.startsWith("/media/loc/");
		// Lines end in CRLF; a live window of three moves on every ten seconds (media sequence from the clock). The
		// segments lie in a folder named after the playlist (hd.m3u8: hd/segment0.ts), as the app's downloader and
		// recorder expect of the operator's streams; the last five minutes of one that ends lie in its subfolder b
		// (hd/b/segment30.ts).
		String folder = path.substring(path.lastIndexOf('/') + 1, path.lastIndexOf('.'));
		long first = live ? System.currentTimeMillis() / 10000 : 0;
		StringBuilder list = new StringBuilder("#EXTM3U\r\n#EXT-X-VERSION:3\r\n#EXT-X-TARGETDURATION:10\r\n"
				+ "#EXT-X-MEDIA-SEQUENCE:" + first + "\r\n");
		for (long i = first; i < first + (live ? 3 : 60); i++) {
			list.append("#EXTINF:10.0,\r\n").append(folder).append(!live && i >= 30 ? "/b" : "").append("/segment").append(i).append(".ts\r\n");
		}
		return live ? list.toString() : list.append("#EXT-X-ENDLIST\r\n").toString();
	}

	/** A segment: two 188-byte transport packets filled with the bytes of its path, so each segment is its own. */
	private static byte[] segment(String path) throws IOException {
		byte[] name = path.getBytes("UTF-8");
		byte[] bytes = new byte[2 * 188];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = i % 188 == 0 ? 0x47 : name[i % name.length];
		}
		return bytes;
	}

	/** doRequest: the text of the first arg0 element is the request JSON; the reply goes back in <return>. */
	private void soap(HttpExchange ex, String body) throws IOException, JSONException {
		Matcher m = ARG0.matcher(body);
		JSONObject request;
		try {
			if (!m.find()) {
				throw new JSONException("no arg0");
			}
			String text = m.group(1) == null ? "" : m.group(1).trim();
			if (text.startsWith("<![CDATA[")) {
				text = text.substring(9, text.length() - 3);
			} else {
				text = unescape(text);
			}
			request = new JSONObject(text);
		} catch (JSONException e) {
			send(ex, 500, "text/xml;charset=utf-8", "<S:Envelope xmlns:S=\"http://schemas.xmlsoap.org/soap/envelope/\"><S:Body>"
					+ "<S:Fault><faultcode>S:Client</faultcode><faultstring>" + PortalStore.esc(e.getMessage())
					+ "</faultstring></S:Fault></S:Body></S:Envelope>");
			return;
		}
		String reply = store.answer(request, ex.getRemoteAddress().getAddress().getHostAddress()).toString();
		send(ex, 200, "text/xml;charset=utf-8", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<S:Envelope xmlns:S=\"http://schemas.xmlsoap.org/soap/envelope/\"><S:Body>"
				+ "<ns2:doRequestResponse xmlns:ns2=\"" + NAMESPACE + "\"><return>" + PortalStore.esc(reply)
				+ "</return></ns2:doRequestResponse></S:Body></S:Envelope>");
	}

	private static String unescape(String s) {
		Matcher m = Pattern.compile("&(#x?[0-9a-fA-F]+|lt|gt|amp|quot|apos);").matcher(s);
		StringBuffer out = new StringBuffer();
		while (m.find()) {
			String e = m.group(1);
			String c = e.equals("lt") ? "<" : e.equals("gt") ? ">" : e.equals("amp") ? "&" : e.equals("quot") ? "\""
					: e.equals("apos") ? "'" : new String(Character.toChars(e.startsWith("#x")
							? Integer.parseInt(e.substring(2), 16) : Integer.parseInt(e.substring(1))));
			m.appendReplacement(out, Matcher.quoteReplacement(c));
		}
		return m.appendTail(out).toString();
	}

	private static Map<String, String> query(String raw) throws IOException {
		Map<String, String> q = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int i = pair.indexOf('=');
				if (i > 0) {
					q.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
				}
			}
		}
		return q;
	}

	private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
		send(ex, status, type, body.getBytes("UTF-8"));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try (in) {
			return in.readAllBytes();
		}
	}
}
