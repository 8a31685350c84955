package com.torsazo.sanping.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.torsazo.ivideo.ConnectionUtils;
import com.torsazo.ivideo.commom.PreferencesService;
import com.torsazo.ivideo.commom.StringUtil;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.database.SQLiteException;
import com.torsazo.ivideo.datacore.database.SQLiteManager;
import com.torsazo.ivideo.datacore.datastructure.DConfig;
import com.torsazo.ivideo.datacore.datastructure.DTableRemind;
import com.torsazo.ivideo.datacore.datastructure.DUserInfo;
import com.torsazo.mediaplayer.SumaVideoView;
import com.torsazo.sanping.phone.ui.activity.HomeActivity;
import com.torsazo.sanping.phone.ui.activity.LiveActivity;
import com.torsazo.sanping.phone.ui.activity.LiveListActivity;
import com.torsazo.sanping.phone.ui.activity.LivePlayerActivityShanDong;

/** Live TV from the home screen: categories, a category's channels, the player with the channel's EPG. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class LiveTvTest {

	/** The stand-in's day for 新闻频道 (its "news" EPG template). */
	private static final List<String> NEWS_DAY = Arrays.asList("夜间新闻", "早间新闻", "新闻直播间", "午间新闻", "财经报道",
			"城市聚焦", "新闻联播", "焦点访谈", "晚间新闻");

	private static final TimeZone ZONE = TimeZone.getDefault();

	/** The next test starts as a new process does: the player cached itself as the screen to return to ("top"). */
	@After
	public void forgetTheReturnScreen() {
		DataManager.getInstance().setCacheData("top", null);
		// Without this, the shifted zone from the time-shift test would leak into later tests and
		// move their idea of today.
		TimeZone.setDefault(ZONE);
	}

	@Test
	public void watchLiveChannelFromHome() throws Exception {
		// The programme name shown under the channel in the list is written into listedProgramme
		// so it can be compared with the player's title.
		HomeActivity home = (HomeActivity) StartApp.run(60000);
		String[] listedProgramme = new String[1];
		Activity player = openChannel(home, "央视", "新闻频道", listedProgramme);
		TextView title = (TextView) player.findViewById(R.id.tvPlayName);
		assertTrue(HostApplication.idleUntil(() -> SumaVideoView.getInstance(player).isPlaying()
				&& title.getText().length() > 0, 10000));
		String opened = last(HostApplication.portal.getMediaRequests());
		// The last media request must be the channel's live playlist, which shows the player
		// opened the channel it was given.
		assertTrue(opened, opened.startsWith("/media/live/2/sd.m3u8?") && opened.contains("channelId=2"));
		assertEquals(View.GONE, player.findViewById(R.id.llProgress).getVisibility());
		assertEquals(listedProgramme[0], title.getText().toString());

		ViewGroup pager = (ViewGroup) player.findViewById(R.id.vPager);
		// One non-empty EPG list means today's schedule has loaded.
		assertTrue(HostApplication.idleUntil(() -> epgLists(pager).size() == 1, 10000));
		List<String> names = new ArrayList<String>();
		List<String> options = new ArrayList<String>();
		rows(epgLists(pager).get(0), names, options);
		assertEquals(NEWS_DAY, names);
		// The row whose option reads 直播 is the programme on air now, and its name must match the
		// player title; indexOf gives -1 if no row has that label, and get then throws.
		assertEquals(options.toString(), title.getText().toString(), names.get(options.indexOf("直播")));
	}

	/** Also, with the phone's clock at 14:30 (its time zone set so): bookings in today's EPG, and the time-shift of the programme before. */
	@Test
	public void lookBackTimeShiftAndBookingsFromTheEpg() throws Exception {
		long whole = 24 * 3600 * 1000L;
		// Milliseconds to add to UTC so local time is 14:30. Example: at 10:00 UTC, (52200000 −
		// 36000000 + 86400000) % 86400000 = 16200000, which is +4:30.
		long offset = ((14 * 3600 + 30 * 60) * 1000L - System.currentTimeMillis() % whole + whole) % whole;
		// Offsets of 12 h or more are turned negative so the zone stays within ±12 h. Example: at
		// 20:00 UTC the offset is 66600000 (18.5 h), which becomes −19800000 (−5:30), and 20:00 −
		// 5:30 = 14:30.
		TimeZone.setDefault(new SimpleTimeZone((int) (offset >= whole / 2 ? offset - whole : offset), "clock"));
		// A saved user, logged in as the app starts in a new process: look-back is in the user's rights, not a guest's.
		DataManager.getInstance().removeData(DConfig.class);
		// These preferences are what an auto-login at start reads: flag, user name and the
		// digested password.
		PreferencesService.putBoolean("AutoLogin", true);
		PreferencesService.putString("UserName", "demo");
		PreferencesService.putString("UserPassword", StringUtil.digestPassword("demo123"));
		HomeActivity home = (HomeActivity) StartApp.run(60000);
		// Waits for the login to finish before opening the channel, because look-back depends on
		// the user's rights.
		assertTrue(HostApplication.idleUntil(() -> DataManager.getInstance().getData(DUserInfo.class) != null, 10000));
		Activity player = openChannel(home, "央视", "新闻频道", new String[1]);
		TextView title = (TextView) player.findViewById(R.id.tvPlayName);
		ViewGroup pager = (ViewGroup) player.findViewById(R.id.vPager);
		assertTrue(HostApplication.idleUntil(() -> title.getText().length() > 0 && epgLists(pager).size() == 1, 10000));
		ListView today = epgLists(pager).get(0);

		ViewGroup tabs = (ViewGroup) player.findViewById(R.id.llTab);
		// The tab at index 6 loads a second day's EPG; the new list is then treated as
		// yesterday's.
		tabs.getChildAt(6).performClick();
		assertTrue(HostApplication.idleUntil(() -> epgLists(pager).size() == 2, 10000));
		// The pager's order of lists isn't fixed, so yesterday's list is whichever one isn't the
		// list already held for today.
		ListView yesterday = epgLists(pager).get(epgLists(pager).get(0) == today ? 1 : 0);
		List<String> names = new ArrayList<String>();
		rows(yesterday, names, new ArrayList<String>());
		assertEquals(NEWS_DAY, names);
		// The rows must be laid out before a row's button can be clicked.
		assertTrue(HostApplication.idleUntil(() -> yesterday.getChildCount() > 0, 3000));
		TextView option = (TextView) yesterday.getChildAt(0).findViewById(R.id.btnOption);
		assertEquals("回看", option.getText().toString());
		// The request count is taken before the click, so the wait below only passes on a request
		// made after it.
		int requests = HostApplication.portal.getMediaRequests().size();
		option.performClick();

		assertTrue(HostApplication.idleUntil(() -> HostApplication.portal.getMediaRequests().size() > requests
				&& SumaVideoView.getInstance(player).isPlaying() && title.getText().length() > 0, 10000));
		// SimpleDateFormat uses the shifted default zone, so this is yesterday by the phone's
		// clock.
		String day = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() - 24 * 3600 * 1000L));
		String opened = last(HostApplication.portal.getMediaRequests());
		// Yesterday's first programme is looked back over 00:00 to 06:00 of that day, and its
		// epgid is built from the channel id and the day.
		assertTrue(opened, opened.startsWith("/media/lookback/2-" + day + "000000-" + day + "060000.mp4?")
				&& opened.contains("epgid=2_" + day + "0000"));
		assertEquals("夜间新闻", title.getText().toString());
		assertTrue(!player.isFinishing());

		// a booking confirmed, then another booking and the first one cancelled at once: each answer is read as its own
		TextView first = option(today, "新闻联播");
		first.performClick();
		// The first click books 新闻联播, and the test waits until the portal has confirmed it with
		// status "0".
		assertTrue(HostApplication.idleUntil(() -> synced("新闻联播", "0"), 10000));
		option(today, "焦点访谈").performClick();
		first.performClick();
		// Two clicks in a row: 焦点访谈 becomes "0" and the second click on 新闻联播 turns it to "-1",
		// with each reply matched to its own booking.
		assertTrue(HostApplication.idleUntil(() -> synced("焦点访谈", "0") && synced("新闻联播", "-1"), 10000));

		TextView shift = option(today, "午间新闻");
		assertEquals(player.getString(R.string.epg_shift), shift.getText().toString());
		int shown = HostApplication.portal.getMediaRequests().size();
		shift.performClick();
		assertTrue(HostApplication.idleUntil(() -> HostApplication.portal.getMediaRequests().size() > shown
				&& SumaVideoView.getInstance(player).isPlaying() && title.getText().length() > 0, 10000));
		opened = last(HostApplication.portal.getMediaRequests());
		// Time-shift is asked for on the live playlist with an offset parameter, not through a
		// look-back file.
		assertTrue(opened, opened.startsWith("/media/live/2/sd.m3u8?") && opened.contains("offset="));
		assertTrue(title.getText().toString(), HostApplication.idleUntil(() -> "午间新闻".equals(title.getText().toString()), 3000));
		// one rewind (30 s) goes on from the shifted point, 12:00, not from live
		int shifted = HostApplication.portal.getMediaRequests().size();
		player.findViewById(R.id.ibtnBackward).performClick();
		assertTrue(HostApplication.idleUntil(() -> HostApplication.portal.getMediaRequests().size() > shifted, 10000));
		opened = last(HostApplication.portal.getMediaRequests());
		// Takes the digits of the offset query parameter from the last request URL.
		int rewound = Integer.parseInt(opened.replaceAll(".*offset=(\\d+).*", "$1"));
		// 14:30 minus the shifted start of 12:00 is 9000 s; one 30 s rewind gives 9030, with ±10 s
		// allowed for time passing during the test.
		assertTrue(opened, Math.abs(rewound - (9000 + 30)) <= 10);
		// Uses the helper that bounds each wait to 5 s, so closing the XMPP connection can't block
		// the end of the test.
		HostApplication.disconnect(ConnectionUtils.getConnection());
	}

	/** Footer "live", the category and the channel named, each screen launched as the app starts it; returns the player. */
	private static Activity openChannel(HomeActivity home, String category, String channel, String[] listedProgramme)
			throws Exception {
		home.findViewById(R.id.btnMenuLive).performClick();
		Activity live = StartApp.launch(home, next(home));
		assertTrue(live instanceof LiveActivity);
		GridView categories = (GridView) live.findViewById(R.id.grid_category);
		// Waits until the categories are drawn; the category is found by the text of a laid-out
		// child.
		assertTrue(HostApplication.idleUntil(() -> item(categories, R.id.textView1, category) >= 0, 10000));
		int c = item(categories, R.id.textView1, category);
		categories.performItemClick(categories.getChildAt(c), c, 0);
		Activity list = StartApp.launch(live, next(live));
		assertTrue(list instanceof LiveListActivity);
		GridView channels = (GridView) list.findViewById(R.id.grid_category);
		// Waits for the channel cell and for its programme name too, because listedProgramme reads
		// that text.
		assertTrue(HostApplication.idleUntil(() -> item(channels, R.id.tv_channelname, channel) >= 0
				&& ((TextView) channels.getChildAt(item(channels, R.id.tv_channelname, channel))
						.findViewById(R.id.tv_epgname)).getText().length() > 0, 10000));
		int n = item(channels, R.id.tv_channelname, channel);
		listedProgramme[0] = ((TextView) channels.getChildAt(n).findViewById(R.id.tv_epgname)).getText().toString();
		channels.performItemClick(channels.getChildAt(n), n, 0);
		Activity player = StartApp.launch(list, next(list));
		assertTrue(player instanceof LivePlayerActivityShanDong);
		return player;
	}

	/**
	 * Searches only laid-out children, returning the child index of the cell whose text view
	 * matches, or -1 if none does.
	 */
	private static int item(GridView grid, int textId, String text) {
		for (int i = 0; i < grid.getChildCount(); i++) {
			TextView view = (TextView) grid.getChildAt(i).findViewById(textId);
			if (view != null && text.equals(view.getText().toString())) {
				return i;
			}
		}
		return -1;
	}

	/** The EPG lists shown (one per day loaded). */
	static List<ListView> epgLists(View view) {
		List<ListView> lists = new ArrayList<ListView>();
		// Empty ListViews are skipped, so the list count equals the days that have loaded; the
		// search stops at a ListView and doesn't look inside it.
		if (view instanceof ListView && ((ListView) view).getCount() > 0) {
			lists.add((ListView) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				lists.addAll(epgLists(((ViewGroup) view).getChildAt(i)));
			}
		}
		return lists;
	}

	/** Each row of an EPG list as the list draws it: the programme name after its time, and the option's label. */
	static void rows(ListView list, List<String> names, List<String> options) {
		for (int i = 0; i < list.getCount(); i++) {
			// Each row is built through the adapter, so rows off screen are read too.
			View row = list.getAdapter().getView(i, null, list);
			// The text holds the time, whitespace, then the name; only the first split is made, so
			// a name with spaces stays whole.
			names.add(((TextView) row.findViewById(R.id.tvPlayInfo)).getText().toString().split("\\s+", 2)[1]);
			options.add(((TextView) row.findViewById(R.id.btnOption)).getText().toString());
		}
	}

	/** The option button of today's programme of that name, as the list draws its row. */
	private static TextView option(ListView today, String name) {
		// The row position is the name's index in NEWS_DAY, which assumes today's list has the
		// template's order.
		return (TextView) today.getAdapter().getView(NEWS_DAY.indexOf(name), null, today).findViewById(R.id.btnOption);
	}

	/** Whether the phone's table holds the programme's booking in that status as the portal confirmed it (server time set). */
	private static boolean synced(String name, String status) {
		try {
			// Exactly one matching row is needed; serverModifyTime other than '0' marks a booking
			// the portal has answered.
			return SQLiteManager.getInstance().query(DTableRemind.TABLE_NAME, null, "programName = ? and status = ? and serverModifyTime != '0'",
					new String[] {name, status}, null, null, null).length() == 1;
		} catch (SQLiteException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String last(List<String> list) {
		// Gives an empty string for an empty log, so the assertions fail with a message instead of
		// throwing.
		return list.isEmpty() ? "" : list.get(list.size() - 1);
	}

	private static Intent next(Activity activity) throws InterruptedException {
		final Intent[] next = new Intent[1];
		// The return value of idleUntil is ignored on purpose: assertNotNull reports the timeout.
		HostApplication.idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null, 5000);
		assertNotNull(next[0]);
		return next[0];
	}
}
