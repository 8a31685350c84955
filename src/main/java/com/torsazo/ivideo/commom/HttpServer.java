/*
 * Serves files under a root directory over minimal HTTP/1.1, closing each connection after one
 * response. The constructor binds the ServerSocket and starts a daemon accept loop. Each accepted
 * socket gets its own thread running serve. serve reads the request line and headers (keeping only
 * Range), maps the decoded path under mRoot, and answers with sendStatus or with sendFile, which
 * handles a single byte range. stop clears mFlag and closes the socket, and that close ends the
 * accept loop.
 */
package com.torsazo.ivideo.commom;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;

/**
 * 本地静态文件HTTP服务：把wwwRoot下的文件提供给播放器(下载/录制的HLS)和机顶盒(推送的图片、视频)。
 * 构造时即绑定端口并开始服务，端口被占用时抛出IOException；只支持GET/HEAD，支持Range请求。
 */
public class HttpServer {

	private final File mRoot;
	private final ServerSocket mServerSocket;
	/** 服务运行中为true，stop后为false */
	private volatile boolean mFlag;

	public HttpServer(int port, File wwwRoot) throws IOException {
		// 相对路径相对根目录"/"，即设备上应用进程的工作目录：new File("")服务整个文件系统(本地媒体按绝对路径推送)
		mRoot = new File("/", wwwRoot.getPath());
		mServerSocket = new ServerSocket(port);
		mFlag = true;
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				// mFlag is volatile so this thread sees the false written by stop on another
				// thread.
				while (mFlag) {
					try {
						final Socket socket = mServerSocket.accept();
						new Thread(new Runnable() {
							@Override
							public void run() {
								serve(socket);
							}
						}).start();
					} catch (IOException e) {
						// stop()关闭ServerSocket后accept抛出异常，循环随之结束
					}
				}
			}
		});
		// As a daemon thread, the accept loop does not by itself keep the process alive.
		t.setDaemon(true);
		t.start();
	}

	public boolean isFlag() {
		return mFlag;
	}

	public void stop() {
		// The flag is cleared before the close, so when accept then throws, the loop condition is
		// already false and the thread exits.
		mFlag = false;
		try {
			mServerSocket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void serve(Socket socket) {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
			OutputStream out = socket.getOutputStream();
			String requestLine = in.readLine();
			// A client that closes without sending a line gets empty parts, which falls through to
			// the 405 response.
			String[] parts = requestLine == null ? new String[0] : requestLine.split(" ");
			String range = null;
			String line;
			// Headers end at the first empty line. The header name is matched case-insensitively,
			// and substring(6) removes "range:".
			while ((line = in.readLine()) != null && line.length() > 0) {
				if (line.toLowerCase().startsWith("range:")) {
					range = line.substring(6).trim();
				}
			}
			if (parts.length < 2 || !("GET".equals(parts[0]) || "HEAD".equals(parts[0]))) {
				sendStatus(out, "405 Method Not Allowed");
			} else {
				String path = parts[1];
				int q = path.indexOf('?');
				if (q >= 0) {
					path = path.substring(0, q);
				}
				// The query is cut off before decoding, so an encoded "%3F" stays part of the
				// path. URLDecoder also turns '+' into a space.
				path = URLDecoder.decode(path, "UTF-8");
				File file = new File(mRoot, path);
				// The ".." test runs on the decoded path, so "%2E%2E" is refused too. Directories
				// and missing files both give 404.
				if (path.contains("..") || !file.isFile()) {
					sendStatus(out, "404 Not Found");
				} else {
					sendFile(out, file, range, "HEAD".equals(parts[0]));
				}
			}
			out.flush();
		} catch (IOException e) {
			// 客户端断开(如播放器seek)时写入失败，忽略
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}

	private void sendStatus(OutputStream out, String status) throws IOException {
		out.write(("HTTP/1.1 " + status + "\r\nContent-Length: 0\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
	}

	private void sendFile(OutputStream out, File file, String range, boolean headOnly) throws IOException {
		long length = file.length();
		long start = 0;
		long end = length - 1;
		String status = "200 OK";
		// 只处理单个区间，如bytes=100-、bytes=100-199、bytes=-500
		if (range != null && range.startsWith("bytes=") && !range.contains(",")) {
			// The -1 limit keeps trailing empty parts, so "100-" gives ["100",""]. For a 1000-byte
			// file, "bytes=-500" gives 500-999, "bytes=100-199" gives 100-199, and
			// "bytes=900-2000" is clamped to 900-999.
			String[] se = range.substring(6).split("-", -1);
			try {
				if (se[0].length() == 0) {
					start = Math.max(0, length - Long.parseLong(se[1]));
				} else {
					start = Long.parseLong(se[0]);
					if (se[1].length() > 0) {
						end = Math.min(end, Long.parseLong(se[1]));
					}
				}
			} catch (NumberFormatException e) {
				// Unparseable numbers fall back to the whole file, which is still answered as 206
				// with a full Content-Range.
				start = 0;
				end = length - 1;
			}
			// An empty file has end = -1, so any Range on it gets 416.
			if (start >= length || start > end) {
				out.write(("HTTP/1.1 416 Requested Range Not Satisfiable\r\nContent-Range: bytes */" + length
						+ "\r\nContent-Length: 0\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
				return;
			}
			status = "206 Partial Content";
		}
		long count = end - start + 1;
		StringBuilder header = new StringBuilder();
		header.append("HTTP/1.1 ").append(status).append("\r\n")
				.append("Content-Type: ").append(getMimeType(file.getName())).append("\r\n")
				.append("Content-Length: ").append(count).append("\r\n")
				.append("Accept-Ranges: bytes\r\n");
		if (status.startsWith("206")) {
			header.append("Content-Range: bytes ").append(start).append('-').append(end).append('/')
					.append(length).append("\r\n");
		}
		header.append("Connection: close\r\n\r\n");
		out.write(header.toString().getBytes("UTF-8"));
		if (headOnly) {
			return;
		}
		InputStream fin = new FileInputStream(file);
		try {
			fin.skip(start);
			byte[] buf = new byte[16 * 1024];
			while (count > 0) {
				// The cast is within int range because the value is at most buf.length.
				int len = fin.read(buf, 0, (int) Math.min(buf.length, count));
				// If the file shrinks while it is being sent, the body ends early and is shorter
				// than Content-Length.
				if (len < 0) {
					break;
				}
				out.write(buf, 0, len);
				count -= len;
			}
		} finally {
			fin.close();
		}
	}

	private static String getMimeType(String name) {
		String n = name.toLowerCase();
		if (n.endsWith(".m3u8")) {
			return "application/vnd.apple.mpegurl";
		} else if (n.endsWith(".ts")) {
			return "video/mp2t";
		} else if (n.endsWith(".mp4")) {
			return "video/mp4";
		} else if (n.endsWith(".3gp")) {
			return "video/3gpp";
		} else if (n.endsWith(".jpg") || n.endsWith(".jpeg")) {
			return "image/jpeg";
		} else if (n.endsWith(".png")) {
			return "image/png";
		} else if (n.endsWith(".gif")) {
			return "image/gif";
		}
		// Matching is only by lowercase file extension, and any unlisted extension is sent as a
		// generic byte stream.
		return "application/octet-stream";
	}
}
