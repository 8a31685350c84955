package com.torsazo.sanping.phone;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.datastructure.DConfig;
import com.torsazo.mediaplayer.SumaVideoView;
import com.torsazo.sanping.phone.ui.activity.LiveActivity;
import com.torsazo.sanping.phone.ui.activity.LiveListActivity;
import com.torsazo.sanping.phone.ui.activity.LivePlayerActivityShanDong;

/**
 * The Cik start, in its own class as the flavour it selects is static: login by the MAC at the portal stand-in, its
 * channels on the live screen, one plays in the live player.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class CikStartTest {

	@Test
	public void loginByMacListsThePortalsChannelsAndOnePlays() throws Exception {
		Activity live = StartApp.run(CikMainActivity.class, LiveActivity.class, 60000);
		assertTrue(live instanceof LiveActivity);
		Activity list = open(live, R.id.textView1, "央视");
		assertTrue(list instanceof LiveListActivity);
		// as a person would, the channel is picked once the start's config (the DRM check's address) is in
		assertTrue(HostApplication.idleUntil(() -> DataManager.getInstance().getData(DConfig.class) != null, 10000));
		Activity player = open(list, R.id.tv_channelname, "新闻频道");
		assertTrue(player instanceof LivePlayerActivityShanDong);
		assertTrue(HostApplication.idleUntil(() -> SumaVideoView.getInstance(player).isPlaying(), 20000));
		java.util.List<String> opened = HostApplication.portal.getMediaRequests();
		assertTrue(opened.toString(), opened.get(opened.size() - 1).startsWith("/media/live/2/sd.m3u8?"));
	}

	/** Taps the grid cell showing the text and launches the screen the app starts for it. */
	private static Activity open(Activity from, int textId, String text) throws Exception {
		GridView grid = (GridView) from.findViewById(R.id.grid_category);
		int[] at = new int[1];
		assertTrue(text, HostApplication.idleUntil(() -> {
			for (at[0] = 0; at[0] < grid.getChildCount(); at[0]++) {
				TextView view = (TextView) grid.getChildAt(at[0]).findViewById(textId);
				if (view != null && text.equals(view.getText().toString())) {
					return true;
				}
			}
			return false;
		}, 10000));
		grid.performItemClick(grid.getChildAt(at[0]), at[0], 0);
		Intent[] next = new Intent[1];
		assertTrue(HostApplication.idleUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null, 5000));
		return StartApp.launch(from, next[0]);
	}
}
