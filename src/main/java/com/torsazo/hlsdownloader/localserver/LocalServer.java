/*
 * Holds one shared HTTP server on port 1935 whose root is the given directory. The first start
 * creates the directory if needed, then the server. Later starts stop and rebuild the server only
 * when isFlag() is false. Stopping acts only when isFlag() is true.
 */
package com.torsazo.hlsdownloader.localserver;

import com.torsazo.ivideo.commom.HttpServer;
import java.io.File;
import java.io.IOException;

public class LocalServer {
	
	private static HttpServer mHttpServer;
	
	public static final int LOCAL_PORT = 1935;
	
	public static void startLocalServer(String localUrl) {
		if (mHttpServer == null) {
			File wwwRoot = new File(localUrl);
			try {
				if (!wwwRoot.exists()) {
					wwwRoot.mkdirs();
				}
				mHttpServer = new HttpServer(LOCAL_PORT, wwwRoot);
			} catch (IOException e) {
				e.printStackTrace();
			}

		} else if(!mHttpServer.isFlag()){
			File wwwRoot = new File(localUrl);
			mHttpServer.stop();
			try {
				mHttpServer = new HttpServer(LOCAL_PORT, wwwRoot);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void stopLocalServer() {
		if (mHttpServer != null) {
			if (mHttpServer.isFlag()) {
				mHttpServer.stop();
			}
		}
	}
}
