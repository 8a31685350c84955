package com.torsazo.sanping.phone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.URL;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import com.torsazo.ivideo.activity.DlgShareScreen;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.beans.BeanChannelInfoList;
import com.torsazo.sanping.phone.liverecord2.LiveRecord2Manager;
import com.torsazo.sanping.phone.ui.activity.MediaActivity;

import standin.stb.StbServer;

/** Local media, HLS downloads and live recording, each from the start of the program. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class MediaTest {

	/** The next start is as in a new process: the players cache themselves as the screen to return to ("top"). */
	@After
	public void forgetTheReturnScreen() {
		DataManager.getInstance().setCacheData("top", null);
	}

	@Test
	public void localVideoIsFoundPlayedAndPushedToTheBox() throws Exception {
		// The person's phone: storage mounted with a video copied to it, on Wi-Fi at this machine's address.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registers DeviceMediaStore under the MediaStore authority, so the app's media queries go
		// to it.
		Robolectric.setupContentProvider(DeviceMediaStore.class, MediaStore.AUTHORITY);
		File movies = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_MOVIES);
		movies.mkdirs();
		File video = new File(movies, "holiday.mp4");
		// These bytes are compared at the end with what the phone's server returns for the pushed
		// URL.
		byte[] bytes = "a small video of the holiday".getBytes("UTF-8");
		FileOutputStream out = new FileOutputStream(video);
		out.write(bytes);
		out.close();
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		// The Wi-Fi address is the loopback, so the URL the app builds for the box points at this
		// machine and can be fetched at 417.
		shadowOf(wifi).setInetAddress(InetAddress.getByName("127.0.0.1"));
		shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);

		Activity home = StartApp.run(60000);
		// Clears intents started during app start, so next returns the one caused by the click
		// below.
		shadowOf(home).clearNextStartedActivities();
		home.findViewById(R.id.tvSpaceMedia).performClick();
		Activity media = StartApp.launch(home, next(home));
		assertTrue(media instanceof MediaActivity);
		media.findViewById(R.id.ivMediaVideo).performClick();
		GridView videos = (GridView) media.findViewById(R.id.gvMediaVideo);
		// Robolectric doesn't lay out grid children on its own; this creates them so getChildAt
		// works.
		shadowOf(videos).populateItems();
		// tvAllCount is read from the decor view because it sits outside the grid.
		assertEquals("1", text(media.getWindow().getDecorView(), R.id.tvAllCount));
		assertEquals("holiday", text(videos.getChildAt(0), R.id.medialib_movie_name));

		// Local play: the video goes to the phone's player.
		videos.performItemClick(videos.getChildAt(0), 0, 0);
		Dialog share = ShadowDialog.getLatestDialog();
		assertTrue(share instanceof DlgShareScreen);
		share.findViewById(R.id.btn_local_play).performClick();
		// Local play starts a plain ACTION_VIEW for the file with its MIME type, not an app
		// screen.
		Intent play = shadowOf(media).getNextStartedActivity();
		assertNotNull(play);
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals(video.getAbsolutePath(), play.getData().getPath());
		assertEquals("video/mp4", play.getType());

		// Push to the box: it is told a URL on the phone that serves the video.
		videos.performItemClick(videos.getChildAt(0), 0, 0);
		share = ShadowDialog.getLatestDialog();
		GridView boxes = (GridView) share.findViewById(R.id.gv_body_family_members);
		shadowOf(boxes).populateItems();
		// The first family member in the dialog is taken as the box to push to.
		boxes.performItemClick(boxes.getChildAt(0), 0, 0);
		final String[] src = new String[1];
		// The src is captured inside the condition so the value that passed is the one asserted.
		assertTrue(HostApplication.idleUntil(() -> (src[0] = pushed(HostApplication.stb)) != null, 10000));
		// The URL is the phone's port 9876 followed by the file's absolute path and a query
		// string.
		assertTrue(src[0], src[0].startsWith("http://127.0.0.1:9876" + video.getAbsolutePath() + "?"));
		assertArrayEquals(bytes, fetch(src[0]));
	}

	@Test
	public void programmeIsDownloadedListedAndPlayedFromTheLocalServer() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity home = StartApp.run(60000);
		shadowOf(home).clearNextStartedActivities();
		((GridView) home.findViewById(R.id.gridView1)).performItemClick(null, 0, 0);
		Activity detail = StartApp.launch(home, next(home));
		final GridView episodes = (GridView) detail.findViewById(R.id.gvEpisode);
		assertTrue(HostApplication.idleUntil(() -> episodes.getCount() > 0, 10000));

		// Download tab: the first episode is downloaded from the portal's playlist.
		detail.findViewById(R.id.tvDownloadTab).performClick();
		shadowOf(episodes).populateItems();
		episodes.performItemClick(episodes.getChildAt(0), 0, 0);
		final String finished = detail.getString(R.string.download_status_finish);
		// The rows are rebuilt on each poll, because the status text is only read from a freshly
		// populated row.
		assertTrue(HostApplication.idleUntil(() -> {
			shadowOf(episodes).populateItems();
			return finished.equals(text(episodes.getChildAt(0), R.id.tvDownloadStatus));
		}, 30000));

		// Side menu "downloads": the buffer centre lists it.
		detail.findViewById(R.id.tvDownload).performClick();
		Activity buffer = StartApp.launch(detail, next(detail));
		buffer.findViewById(R.id.ivMediaDownload).performClick();
		GridView downloads = (GridView) buffer.findViewById(R.id.grid_download);
		shadowOf(downloads).populateItems();
		assertEquals(1, downloads.getCount());
		assertTrue(text(downloads.getChildAt(0), R.id.medialib_movie_name).startsWith("长城守望"));

		// Played back through the local server: the whole ten minutes, its last segment as the portal served it.
		downloads.getChildAt(0).findViewById(R.id.medialib_movie_image).performClick();
		// The play intent is taken from the application's shadow, not from the buffer activity's.
		Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		final Activity player = StartApp.launch(buffer, play);
		assertTrue(HostApplication.idleUntil(
				() -> player.findViewById(com.torsazo.ivideo.R.id.llProgress).getVisibility() == View.GONE, 10000));
		assertEquals("长城守望", text(player.getWindow().getDecorView(), com.torsazo.ivideo.R.id.tvPlayName));
		// The full ten-minute length of the downloaded programme is shown as the right-hand time.
		assertEquals("00:10:00", text(player.getWindow().getDecorView(), com.torsazo.ivideo.R.id.tvRightTime));
		String local = "http://127.0.0.1:1935/" + play.getStringExtra("path");
		String[] lines = new String(fetch(local), "UTF-8").split("\r?\n");
		// The last line is taken as the end tag, so the line before it names the last segment.
		String last = lines[lines.length - 2];
		// The segment from the local server must be byte-equal to the one at that name under the
		// portal's vod path.
		assertArrayEquals(fetch("http://127.0.0.1:" + HostApplication.portal.getPort() + "/media/vod/p1001/" + last),
				fetch(local.substring(0, local.lastIndexOf('/') + 1) + last));
		player.findViewById(com.torsazo.ivideo.R.id.btnBack).performClick();
	}

	@Test
	public void liveRecordingIsListedInTheBufferCentre() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity home = StartApp.run(60000);
		shadowOf(home).clearNextStartedActivities();
		home.findViewById(R.id.btnMenuLive).performClick();
		Activity live = StartApp.launch(home, next(home));
		final GridView categories = (GridView) live.findViewById(R.id.grid_category);
		assertTrue(HostApplication.idleUntil(() -> categories.getCount() > 0, 10000));
		// Only the first category and first channel are needed, so no names are searched for.
		categories.performItemClick(null, 0, 0);
		Activity list = StartApp.launch(live, next(live));
		final GridView channels = (GridView) list.findViewById(R.id.grid_category);
		assertTrue(HostApplication.idleUntil(() -> channels.getCount() > 0, 10000));
		channels.performItemClick(null, 0, 0);
		final Activity player = StartApp.launch(list, next(list));
		final View record = player.findViewById(R.id.ll_live_record);
		assertTrue(HostApplication.idleUntil(() -> player.findViewById(R.id.llProgress).getVisibility() != View.VISIBLE
				&& record.getVisibility() == View.VISIBLE, 15000));
		// The channel's name is read from the cache so it can be matched in the buffer centre's
		// list.
		String channel = ((BeanChannelInfoList) DataManager.getInstance().getCacheData(BeanChannelInfoList.class)).getChannelName();

		// Record until the first segment is on the phone, then stop and go to the buffer centre.
		record.performClick();
		final File recordings = new File(LiveRecord2Manager.LIVE_RECORD_PATH);
		assertTrue(HostApplication.idleUntil(() -> {
			File[] dirs = recordings.listFiles();
			// One recording directory holding <dir>_live.m3u8 shows that a segment has been
			// written.
			return dirs != null && dirs.length == 1 && new File(dirs[0], dirs[0].getName() + "_live.m3u8").exists();
		}, 40000)); // the live window moves on every ten seconds: a new segment may take that long to appear
		assertEquals("停止", text(record, R.id.tv_record));
		record.performClick();
		Dialog finished = ShadowDialog.getLatestDialog();
		View ok = finished.findViewById(R.id.btnOK);
		// The OK button gets a touch down and up pair instead of performClick.
		ok.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		ok.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		Activity buffer = StartApp.launch(player, next(player));
		GridView recorded = (GridView) buffer.findViewById(R.id.grid_record);
		shadowOf(recorded).populateItems();
		assertEquals(1, recorded.getCount());
		assertEquals(channel, text(recorded.getChildAt(0), R.id.tv_channelname));
		String dir = recordings.listFiles()[0].getName();
		// The directory name starts with YYYYMMDD, and the list shows it as YYYY-MM-DD at the
		// start of the time text.
		assertEquals(dir.substring(0, 4) + "-" + dir.substring(4, 6) + "-" + dir.substring(6, 8),
				text(recorded.getChildAt(0), R.id.tv_time).substring(0, 10));
		// The recording is a closed playlist of the segments it kept.
		String playlist = new String(java.nio.file.Files.readAllBytes(new File(recordings, dir + "/" + dir + ".m3u8").toPath()), "UTF-8");
		// A closed playlist has at least one #EXTINF entry and ends with #EXT-X-ENDLIST.
		assertTrue(playlist, playlist.contains("#EXTINF") && playlist.trim().endsWith("#EXT-X-ENDLIST"));

		// Played back from the app's local server: the playlist and its segments as recorded.
		recorded.getChildAt(0).performClick();
		Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		final Activity local = StartApp.launch(buffer, play);
		assertTrue(HostApplication.idleUntil(
				() -> local.findViewById(com.torsazo.ivideo.R.id.llProgress).getVisibility() == View.GONE, 10000));
		String url = "http://127.0.0.1:1935/" + play.getStringExtra("path");
		// The local server must return the recorded playlist as it is on disk.
		assertEquals(playlist, new String(fetch(url), "UTF-8"));
		String[] lines = playlist.split("\r?\n");
		// With #EXT-X-ENDLIST on the last line, the line before it is the last segment kept.
		String segment = lines[lines.length - 2];
		assertArrayEquals(java.nio.file.Files.readAllBytes(new File(recordings, dir + "/" + segment).toPath()),
				fetch(url.substring(0, url.lastIndexOf('/') + 1) + segment));
		local.findViewById(com.torsazo.ivideo.R.id.btnBack).performClick();
	}

	private static Intent next(Activity activity) throws InterruptedException {
		final Intent[] next = new Intent[1];
		// A timeout in idleUntil isn't checked here; assertNotNull reports it.
		HostApplication.idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null, 5000);
		assertNotNull(next[0]);
		return next[0];
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The src of the last local video pushed to the box, or null. */
	private static String pushed(StbServer stb) {
		String src = null;
		// The whole log is scanned and later matches overwrite earlier ones, so the last push
		// wins.
		for (StbServer.Received received : stb.getLog()) {
			String text = received.text();
			// A message may carry text before its JSON, so parsing starts at the first brace.
			int start = text.indexOf('{');
			if (start >= 0) {
				try {
					JSONObject parameters = new JSONObject(text.substring(start)).optJSONObject("parameters");
					// optInt gives 0 when type is absent, so entries without it are skipped.
					if (parameters != null && parameters.optInt("type") == 6) {
						src = parameters.getString("src");
					}
				} catch (org.json.JSONException e) {
					// not a middleware command
				}
			}
		}
		return src;
	}

	private static byte[] fetch(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			// Reads the whole body; the stream is closed by try-with-resources even when reading
			// fails.
			return in.readAllBytes();
		}
	}
}
