/*
 * Robolectric tests that drive the app from its start, through the home header's search, to search
 * results, playback and booked reminders. Each test begins with home(), which empties the "top"
 * cache and the reminders table, runs the start and taps the search button. next() waits for the
 * intent an activity started, and StartApp.launch opens it. idleUntil polls the loopers until an
 * adapter has filled or a condition holds. Booking tests replace the process-wide default time
 * zone so the phone's clock reads about 20:58:40, and restore it in finally. notifiedAt then
 * starts TimeService and sends real-time ACTION_TIME_TICK broadcasts to obtain the single
 * notification.
 */
package com.torsazo.sanping.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.torsazo.ivideo.commom.DateUtil;
import com.torsazo.ivideo.commom.PreferencesService;
import com.torsazo.ivideo.data.PlayDTO;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.beans.BeanHotKeyword;
import com.torsazo.ivideo.datacore.beans.BeanLiveChannel;
import com.torsazo.ivideo.datacore.beans.BeanLiveChannelDetial;
import com.torsazo.ivideo.datacore.beans.BeanProgramInfo;
import com.torsazo.ivideo.datacore.beans.BeanReminds;
import com.torsazo.ivideo.datacore.beans.BeanVod;
import com.torsazo.ivideo.datacore.datastructure.DTableRemind;
import com.torsazo.sanping.phone.ui.SanpingActivity;
import com.torsazo.sanping.phone.ui.activity.HomeActivity;
import com.torsazo.sanping.phone.ui.activity.LivePlayerActivityShanDong;
import com.torsazo.sanping.phone.ui.activity.RemindActivity;
import com.torsazo.sanping.phone.ui.activity.SearchActivity;
import com.torsazo.sanping.phone.ui.activity.SearchResultActivity;
import com.torsazo.sanping.phone.ui.activity.VodDetailActivity;
import com.torsazo.sanping.phone.ui.service.TimeService;

/** Search from the home header; reminders booked from the search's live results. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class SearchRemindTest {

	/**
	 * Pattern of the programmes' start and end strings; getTimeFromDateString turns them into
	 * epoch milliseconds so they can be compared with System.currentTimeMillis().
	 */
	private static final String TIME = "yyyyMMddHHmmss";

	@Test
	public void searchFromHomeShowsTheWordsResultsAndOpensThem() throws Exception {
		HomeActivity home = home();
		SearchActivity search = (SearchActivity) StartApp.launch(home, next(home));
		ListView hot = (ListView) search.findViewById(R.id.search_grid_keywords);
		// The hot keywords arrive asynchronously, so the test waits up to 10 s for a non-empty
		// adapter before reading the first item.
		assertTrue(HostApplication.idleUntil(() -> hot.getAdapter() != null && hot.getAdapter().getCount() > 0, 10000));
		assertEquals("长城", ((BeanHotKeyword) hot.getAdapter().getItem(0)).getKeyword());

		// Each search screen opens a new result screen, so the next search is typed into the
		// result screen itself.
		SearchResultActivity result = (SearchResultActivity) StartApp.launch(search, searchIn(search, "长城"));
		assertEquals("[长城守望]", vods(result).toString());
		result = (SearchResultActivity) StartApp.launch(result, searchIn(result, "城市"));
		assertEquals("[城市之光]", vods(result).toString());
		// The history keeps the newest word first, joined by "|": after searching the first
		// keyword and then the second, the second leads.
		assertEquals("城市|长城", PreferencesService.getString("searchhistory"));

		((ListView) result.findViewById(R.id.listView1)).performItemClick(null, 0, 0);
		// Tapping the first VOD result must start the detail screen.
		assertTrue(StartApp.launch(result, next(result)) instanceof VodDetailActivity);
		assertNull(shadowOf(result).getNextStartedActivity()); // one tap, one detail screen
		// The detail screen puts the tapped result's programme info in the DataManager cache, so
		// its ID identifies which result was opened.
		assertEquals("p2001", ((BeanProgramInfo) DataManager.getInstance().getCacheData(BeanProgramInfo.class)).getProgramID());

		result = (SearchResultActivity) StartApp.launch(result, searchIn(result, "新闻"));
		ExpandableListView live = (ExpandableListView) result.findViewById(R.id.elistLiveResult);
		// expand switches to the live tab and opens the named channel's group once its programmes
		// have loaded.
		int channel = expand(result, "新闻频道");
		int past = 0;
		// Stops at the first programme whose successor has not ended yet. For example, with
		// programmes 0 and 1 ended and 2 on air, past becomes 1: the last finished programme,
		// which can be played back.
		while (DateUtil.getTimeFromDateString(detail(live, channel, past + 1).getEndTime(), TIME) < System.currentTimeMillis()) {
			past++;
		}
		// The option button of an ended programme starts playback rather than a booking.
		live.getExpandableListAdapter().getChildView(channel, past, false, null, live).findViewById(R.id.btnOption).performClick();
		Activity player = StartApp.launch(result, next(result));
		assertTrue(player instanceof LivePlayerActivityShanDong);
		// Playback of an ended programme is typed as looking back, and its URL carries the tapped
		// programme's own start string.
		assertEquals(PlayDTO.TYPE_LOOKING_BACK, PlayDTO.getInstance().getType());
		assertTrue(PlayDTO.getInstance().getPlayUrl(), PlayDTO.getInstance().getPlayUrl().contains(
				"/lookback/2-" + detail(live, channel, past).getStartTime() + "-"));
	}

	@Test
	public void programmeBookedFromSearchIsListedAndNotifiedAMinuteBefore() throws Exception {
		// bookTheNextNews replaces the default zone for the whole JVM, so the original is kept
		// here and put back in finally.
		TimeZone zone = TimeZone.getDefault();
		try {
			HomeActivity home = home();
			// Returns the booked programme's start in epoch milliseconds. The notification below
			// is expected one minute (60000 ms) before that.
			long start = bookTheNextNews(home);

			ListView list = reminds(home);
			assertTrue(list.getContext() instanceof RemindActivity);
			// home() emptied the table, so the single booking made here is the only row.
			assertEquals(1, list.getAdapter().getCount());
			assertEquals("晚间新闻", ((BeanReminds) list.getAdapter().getItem(0)).getProgramName());

			Notification note = notifiedAt(start - 60000);
			assertEquals("新闻频道", note.extras.getString(Notification.EXTRA_TITLE));
			// The text is a leading space, the start as month/day and hour:minute in the current
			// default zone, then the programme name and a fixed suffix.
			assertEquals(" " + DateUtil.parseTime(start, "MM/dd HH:mm") + " 《晚间新闻》即将开始",
					note.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
			// The notification's content intent opens SanpingActivity on the booked channel's ID.
			Intent open = shadowOf(note.contentIntent).getSavedIntent();
			assertEquals(SanpingActivity.class.getName(), open.getComponent().getClassName());
			assertEquals("2", open.getStringExtra("CHANNEL_ID"));
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	/** A booking cancelled on the reminders screen is gone from the table, and from the list when it opens again. */
	@Test
	public void bookingCancelledOnTheRemindersScreenIsDeletedOnBack() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		try {
			HomeActivity home = home();
			bookTheNextNews(home);
			ListView list = reminds(home);
			BeanReminds booked = (BeanReminds) list.getAdapter().getItem(0);
			View row = list.getAdapter().getView(0, null, list);
			// Tapping the option button of a booked row cancels it. Re-binding the same row with
			// getView then shows the booking label again.
			row.findViewById(R.id.btnOption).performClick();
			assertEquals(home.getString(R.string.epg_booking),
					((TextView) list.getAdapter().getView(0, row, list).findViewById(R.id.btnOption)).getText().toString());
			Activity screen = (Activity) list.getContext();
			// The assertions below expect the cancelled booking to be gone from the table once the
			// screen's back press has been handled.
			screen.onBackPressed();
			assertTrue(screen.isFinishing());
			assertNull(DTableRemind.getInstance().getBeanById(booked.getChannelId(), booked.getProgramId()));
			// Reopening the screen queries the table again, so an empty list shows the deletion
			// was stored.
			assertEquals(0, reminds(home).getAdapter().getCount());
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	/** The time service alone (after a reboot, no screen started) reads the booking back from the table. */
	@Test
	public void bookingIsNotifiedAfterARestartByTheTimeServiceAlone() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		try {
			long start = bookTheNextNews(home());
			// Resets the flag and drops both the DataManager entry and the table object's data, so
			// the notification can only come from what the service loads on its own.
			AppApplication.isStart = false;
			DataManager.getInstance().removeData(DTableRemind.class);
			DTableRemind.getInstance().clearData();

			Notification note = notifiedAt(start - 60000);
			assertEquals("新闻频道", note.extras.getString(Notification.EXTRA_TITLE));
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	/** Starts the program as a new process does and opens the search screen from the home header. */
	private static HomeActivity home() throws Exception {
		// The DataManager singleton outlives a single test, so its cached "top" entry and the
		// reminders left by an earlier test are cleared before the start.
		DataManager.getInstance().removeCacheData("top");
		DTableRemind.getInstance().clearData();
		// Runs the start until home is reached, waiting at most 60000 ms.
		HomeActivity home = (HomeActivity) StartApp.run(60000);
		// Drops the activities queued during the start, so the next next(home) returns the screen
		// the header button opens.
		shadowOf(home).clearNextStartedActivities();
		home.findViewById(R.id.btnHeaderSearch).performClick();
		return home;
	}

	/**
	 * With the phone's clock at 20:58:40 (its time zone set so, in whole seconds as a zone's offset is: the
	 * programmes start on a whole second, as the minute's tick expects), books the next news programme found by a
	 * search, the 21:00 news; returns its start.
	 */
	private static long bookTheNextNews(HomeActivity home) throws Exception {
		SearchActivity search = (SearchActivity) StartApp.launch(home, next(home));
		long day = 24 * 3600 * 1000L;
		// Milliseconds to add to UTC so that local time reads 20:58:40; adding a day before the
		// modulo keeps it non-negative, and the last step cuts it to whole seconds. For example,
		// at 10:00:00.500 UTC, (75520000 − 36000500 + 86400000) % 86400000 = 39519500, which
		// becomes 39519000 (+10:58:39).
		long offset = ((20 * 3600 + 58 * 60 + 40) * 1000L - System.currentTimeMillis() % day + day) % day / 1000 * 1000;
		// Offsets of half a day or more are moved back a day, keeping them within ±12 h while
		// giving the same local time of day.
		TimeZone.setDefault(new SimpleTimeZone((int) (offset >= day / 2 ? offset - day : offset), "clock"));
		SearchResultActivity result = (SearchResultActivity) StartApp.launch(search, searchIn(search, "新闻"));
		ExpandableListView live = (ExpandableListView) result.findViewById(R.id.elistLiveResult);
		int channel = expand(result, "新闻频道");
		int next = 0;
		// Skips every programme that has already started; the first one left is the 21:00 news.
		while (DateUtil.getTimeFromDateString(detail(live, channel, next).getStartTime(), TIME) < System.currentTimeMillis()) {
			next++;
		}
		assertEquals("晚间新闻", detail(live, channel, next).getProgramName());
		live.getExpandableListAdapter().getChildView(channel, next, false, null, live).findViewById(R.id.btnOption).performClick();
		return DateUtil.getTimeFromDateString(detail(live, channel, next).getStartTime(), TIME);
	}

	/** Opens the reminders from the side menu; returns their list once the screen's query of the table has answered. */
	private static ListView reminds(HomeActivity home) throws Exception {
		home.findViewById(R.id.tvSpaceBook).performClick();
		ListView list = (ListView) StartApp.launch(home, next(home)).findViewById(R.id.lstRmd);
		// The screen replaces this first adapter once its query of the table answers, so the wait
		// is for a different adapter. The result of the wait is not checked.
		ListAdapter first = list.getAdapter();
		HostApplication.idleUntil(() -> list.getAdapter() != first, 5000);
		return list;
	}

	/** Starts the time service as the system does, then sends the time tick of the given moment. */
	private static Notification notifiedAt(long time) throws Exception {
		Intent service;
		// Takes started services in order until TimeService's own intent; all the work is in the
		// condition, and other services are skipped.
		while (!TimeService.class.getName().equals(
				(service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).getComponent().getClassName())) {
		}
		// Creates the service and delivers its start command, with flags 0 and start ID 1.
		Robolectric.buildService(TimeService.class, service).create().startCommand(0, 1);
		// the tick of the minute before: the service has read the bookings by the tick that matters, as on a device
		Thread.sleep(Math.max(0, time - 3000 - System.currentTimeMillis()));
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		// A condition that is never true just runs the loopers for the full second, letting the
		// service handle the first tick.
		HostApplication.idleUntil(() -> false, 1000);
		// The second tick is sent 100 ms after the target, so it falls inside the target minute.
		Thread.sleep(time + 100 - System.currentTimeMillis());
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Waits up to 3 s for a notification, then requires exactly one.
		assertTrue(HostApplication.idleUntil(() -> shadowOf(nm).getAllNotifications().size() > 0, 3000));
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
		return shadowOf(nm).getAllNotifications().get(0);
	}

	private static Intent searchIn(Activity screen, String word) throws InterruptedException {
		EditText input = (EditText) screen.findViewById(R.id.search_txt_cond);
		input.setText(word);
		// The IME search action is what starts the search. The next intent must carry the typed
		// word, and the word must head the stored history.
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Intent intent = next(screen);
		assertEquals(word, intent.getStringExtra("selectedKeyword"));
		assertTrue(PreferencesService.getString("searchhistory").startsWith(word));
		return intent;
	}

	private static List<String> vods(Activity result) throws InterruptedException {
		// A one-slot array lets the lambda store the view it finds.
		ListView[] list = new ListView[1]; // the results' page is added once they are in
		assertTrue(HostApplication.idleUntil(() -> (list[0] = (ListView) result.findViewById(R.id.listView1)) != null
				&& list[0].getAdapter() != null, 10000));
		List<String> names = new ArrayList<String>();
		// Collects the programme names of all VOD rows, in adapter order.
		for (int i = 0; i < list[0].getAdapter().getCount(); i++) {
			names.add(((BeanVod) list[0].getAdapter().getItem(i)).getProgramName());
		}
		return names;
	}

	/** Opens the live tab and taps the channel of that name; returns its group once its programmes are in. */
	private static int expand(SearchResultActivity result, String name) throws InterruptedException {
		result.findViewById(R.id.ibtnSearchTabLive).performClick();
		ExpandableListView live = (ExpandableListView) result.findViewById(R.id.elistLiveResult);
		assertTrue(HostApplication.idleUntil(() -> live.getExpandableListAdapter() != null, 10000));
		int group = 0;
		// Searches the groups in order for the channel name and assumes the name is present.
		while (!name.equals(((BeanLiveChannel) live.getExpandableListAdapter().getGroup(group)).getChannelName())) {
			group++;
		}
		final int g = group;
		// A click at the group header's flat position is what opens the group.
		live.performItemClick(null, live.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(g)), g);
		// The channel's programmes arrive asynchronously, so the test waits up to 10 s for at
		// least one child.
		assertTrue(HostApplication.idleUntil(() -> live.getExpandableListAdapter().getChildrenCount(g) > 0, 10000));
		return g;
	}

	private static BeanLiveChannelDetial detail(ExpandableListView live, int group, int child) {
		return (BeanLiveChannelDetial) live.getExpandableListAdapter().getChild(group, child);
	}

	private static Intent next(Activity activity) throws InterruptedException {
		final Intent[] next = new Intent[1];
		// Polls for up to 5 s and fails the test if no activity was started.
		HostApplication.idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null, 5000);
		assertNotNull(next[0]);
		return next[0];
	}
}
