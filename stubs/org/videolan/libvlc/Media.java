/*
 * Stand-in for libVLC (org.videolan.libvlc): a media location (URL or file path). Opening it reads
 * the start of the stream: an unreachable location fails, and an HLS playlist that is complete
 * (#EXT-X-ENDLIST) gives its length as the sum of its segments. Anything else has no known length,
 * like a live stream.
 */
package org.videolan.libvlc;

import android.net.Uri;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

public class Media {

	private final String location;

	public Media(LibVLC libVLC, Uri uri) {
		this.location = uri.toString();
	}

	public Media(LibVLC libVLC, String path) {
		this.location = path;
	}

	/** Length in ms, 0 if unknown; IOException if the location cannot be opened. */
	long open() throws IOException {
		InputStream in;
		if (location.startsWith("/")) {
			in = new FileInputStream(location);
		} else {
			URLConnection connection = new URL(location).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			in = connection.getInputStream();
		}
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			String line = reader.readLine();
			if (line == null || !line.startsWith("#EXTM3U")) {
				return 0;
			}
			double seconds = 0;
			boolean complete = false;
			while ((line = reader.readLine()) != null) {
				if (line.startsWith("#EXTINF:")) {
					seconds += Double.parseDouble(line.substring(8).split(",")[0].trim());
				} else if (line.startsWith("#EXT-X-ENDLIST")) {
					complete = true;
				}
			}
			return complete ? (long) (seconds * 1000) : 0;
		} catch (NumberFormatException e) {
			throw new IOException("bad playlist: " + location, e);
		} finally {
			in.close();
		}
	}

	/** Drops the caller's reference; the player that was given the media keeps its own. */
	public void release() {
	}
}
