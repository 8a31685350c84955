/*
 * Walks the VOD screens from the HomeActivity that StartApp.run reaches: the footer VOD tab's
 * columns, a column's programme grid in VodSubActivity, VodDetailActivity, VodPlayerActivity, and
 * then history, favourites, comments, DLNA and push and pull to the box. Each screen is opened by
 * clicking in the current one and launching the intent it recorded with follow, which returns the
 * ActivityController so a test can pause, stop and destroy the player. Data arrives after the
 * click, so each check polls with HostApplication.idleUntil until the grid, text or DataManager
 * entry appears. Some tests reset DataManager entries, DTableVodFavorite or a system property
 * first, because those singletons outlive a single test.
 */
package com.torsazo.sanping.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import org.fourthline.cling.model.meta.LocalDevice;

import com.torsazo.ivideo.activity.DialogSelectDlnaDevice;
import com.torsazo.ivideo.activity.VodPlayerActivity;
import com.torsazo.ivideo.data.PlayDTO;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.beans.BeanColumnInfoList;
import com.torsazo.ivideo.datacore.beans.BeanProgramInfo;
import com.torsazo.ivideo.datacore.beans.BeanProgramInfoItem;
import com.torsazo.ivideo.datacore.beans.BeanWelcomeListByHot;
import com.torsazo.ivideo.datacore.datastructure.DColumnInfoList;
import com.torsazo.ivideo.datacore.datastructure.DTableHistory;
import com.torsazo.ivideo.datacore.datastructure.DTableVodFavorite;
import com.torsazo.ivideo.datacore.datastructure.DTerminalConfig;
import com.torsazo.ivideo.datacore.datastructure.DWelcomeListByHot;
import com.torsazo.mediaplayer.SumaVideoView;
import com.torsazo.sanping.phone.ui.activity.HomeActivity;
import com.torsazo.sanping.phone.ui.activity.VodCommentActivity;
import com.torsazo.sanping.phone.ui.activity.VodDetailActivity;
import com.torsazo.sanping.phone.ui.activity.VodFavoriteActivity;
import com.torsazo.sanping.phone.ui.activity.VodHistoryActivity;
import com.torsazo.sanping.phone.ui.activity.VodSubActivity;

/** VOD from the home screen: columns, a column's programmes, the detail, the player and what it leaves behind. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class VodTest {

	@Test
	public void programmeWatchedFromHomeIsPlayedKeptInHistoryAndDeletedThere() throws Exception {
		HomeActivity home = (HomeActivity) StartApp.run(60000);
		// Clears the starts queued during StartApp.run, such as the user guide, so follow sees
		// only the starts made by this test's clicks.
		shadowOf(home).clearNextStartedActivities();
		VodDetailActivity detail = detailFromHome(home, 0);
		TextView name = (TextView) detail.findViewById(R.id.tvName);
		// The name is kept to find the programme on the history screen later.
		String programme = name.getText().toString();

		detail.findViewById(R.id.tvPlay).performClick();
		ActivityController<Activity> player = follow(detail);
		assertTrue(player.get() instanceof VodPlayerActivity);
		// The episode the player works on is read back from DataManager's cache after the play
		// click; its ids are used below for the history lookup.
		BeanProgramInfoItem episode = (BeanProgramInfoItem) DataManager.getInstance().getCacheData(BeanProgramInfoItem.class);
		// The player is obtained through SumaVideoView.getInstance, and this reference is kept to
		// check that playback stops after the activity is destroyed.
		SumaVideoView video = SumaVideoView.getInstance(player.get().getApplicationContext());
		assertTrue(HostApplication.idleUntil(video::isPlaying, 10000));
		// The URL played must equal the episode's default URL and contain the cached programme's
		// id as a path segment under /media/vod/.
		assertEquals(episode.getMovieUrl().getDefaultUrl(true, 0), PlayDTO.getInstance().getPlayUrl());
		assertTrue(PlayDTO.getInstance().getPlayUrl(), PlayDTO.getInstance().getPlayUrl().contains(
				"/media/vod/" + ((BeanProgramInfo) DataManager.getInstance().getCacheData(BeanProgramInfo.class)).getProgramID() + "/"));

		// Back only marks the activity finishing. The controller then drives pause, stop and
		// destroy as the system would, and only after that must playback have stopped.
		player.get().findViewById(com.torsazo.ivideo.R.id.btnBack).performClick();
		assertTrue(player.get().isFinishing());
		player.pause().stop().destroy();
		assertFalse(video.isPlaying());

		home.findViewById(R.id.tvSpaceHistory).performClick();
		Activity history = follow(home).get();
		assertTrue(history instanceof VodHistoryActivity);
		// History text is matched with startsWith, so text added after the name still matches. The
		// DTableHistory lookup by programme and episode id confirms that a record exists.
		assertTrue(HostApplication.idleUntil(() -> texts(history).stream().anyMatch(t -> t.startsWith(programme)), 10000));
		assertNotNull(DTableHistory.getInstance().getBeanById(episode.getProgramID(), episode.getEpisodeID()));

		// After the deletion the name must vanish from the shown texts, and the table must return
		// null for the same ids.
		deleteFirstWithTheEditButton(history, R.id.gvVodHistory);
		assertTrue(HostApplication.idleUntil(() -> texts(history).stream().noneMatch(t -> t.startsWith(programme)), 10000));
		assertNull(DTableHistory.getInstance().getBeanById(episode.getProgramID(), episode.getEpisodeID()));
	}

	@Test
	public void programmeMarkedFavouriteOnDetailIsListedInFavouritesAndDeletedThere() throws Exception {
		// As in a new process, whose database is new here: no favourites in memory from an earlier test.
		DTableVodFavorite.getInstance().clearData();
		HomeActivity home = (HomeActivity) StartApp.run(60000);
		shadowOf(home).clearNextStartedActivities();
		VodDetailActivity detail = detailFromHome(home, 0);
		String programme = ((TextView) detail.findViewById(R.id.tvName)).getText().toString();
		TextView favourite = (TextView) detail.findViewById(R.id.tvFav);
		// The label is checked right after the click, without idleUntil: the vod_favorite string
		// before and vod_favorited after.
		assertEquals(detail.getString(R.string.vod_favorite), favourite.getText().toString());
		favourite.performClick();
		assertEquals(detail.getString(R.string.vod_favorited), favourite.getText().toString());

		home.findViewById(R.id.llSpaceFavorite).performClick();
		Activity favourites = follow(home).get();
		assertTrue(favourites instanceof VodFavoriteActivity);
		// ibtnvod is clicked first, and only then is the name looked for among the shown texts.
		favourites.findViewById(R.id.ibtnvod).performClick();
		assertTrue(HostApplication.idleUntil(() -> texts(favourites).contains(programme), 10000));

		deleteFirstWithTheEditButton(favourites, R.id.gvVodFavorite);
		assertTrue(HostApplication.idleUntil(() -> !texts(favourites).contains(programme), 10000));
		// The table is expected to be empty, which holds only because it was cleared before the
		// start; a favourite from an earlier test would remain.
		assertTrue(DTableVodFavorite.getInstance().getBean().isEmpty());
	}

	@Test
	public void categoryAndFilterNarrowTheColumnsProgrammes() throws Exception {
		HomeActivity home = (HomeActivity) StartApp.run(60000);
		shadowOf(home).clearNextStartedActivities();
		VodSubActivity sub = columnFromHome(home, 0);
		// The size is awaited before the order is compared, because rows appear after the column
		// screen opens.
		assertTrue(HostApplication.idleUntil(() -> programmes(sub).size() == 3, 10000));
		assertEquals(List.of("长城守望", "海港风云", "开心一家人"), programmes(sub));

		// The two category tabs replace each other: the second pick shows its own two programmes
		// rather than narrowing the first pick's one. The filter strip then narrows within the
		// current category, leaving one of those two.
		tab(sub.findViewById(R.id.vodSubCategory), "喜剧").performClick();
		assertTrue(HostApplication.idleUntil(() -> programmes(sub).equals(List.of("开心一家人")), 10000));
		tab(sub.findViewById(R.id.vodSubCategory), "动作").performClick();
		assertTrue(HostApplication.idleUntil(() -> programmes(sub).equals(List.of("长城守望", "海港风云")), 10000));
		tab(sub.findViewById(R.id.llFilter), "香港").performClick();
		assertTrue(HostApplication.idleUntil(() -> programmes(sub).equals(List.of("海港风云")), 10000));
	}

	@Test
	public void columnsHiddenByTheTerminalConfigAreLeftOutByWholeId() throws Exception {
		// The portal hides column 103 and 1101, a column that is not 101.
		System.setProperty("portal.terminal.hideColumns", "1101,103");
		forgetColumns();
		try {
			HomeActivity home = (HomeActivity) StartApp.run(60000);
			assertTrue(HostApplication.idleUntil(() -> DataManager.getInstance().getData(DWelcomeListByHot.class) != null, 10000));
			List<String> hot = new ArrayList<String>();
			for (BeanWelcomeListByHot column : DataManager.getInstance().getData(DWelcomeListByHot.class).getBean()) {
				hot.add(column.getName());
			}
			// Exactly two hot columns are expected, in this order.
			assertEquals(List.of("电影", "电视剧"), hot);
			home.findViewById(R.id.btnMenuVod).performClick();
			Activity vod = follow(home).get();
			GridView columns = (GridView) vod.findViewById(R.id.gridView1);
			assertTrue(HostApplication.idleUntil(() -> columns.getAdapter() != null && columns.getAdapter().getCount() > 0, 10000));
			List<String> vodColumns = new ArrayList<String>();
			for (int i = 0; i < columns.getAdapter().getCount(); i++) {
				BeanColumnInfoList column = (BeanColumnInfoList) columns.getAdapter().getItem(i);
				// Null adapter items are skipped.
				if (column != null) {
					vodColumns.add(column.getColumnName());
				}
			}
			// Only the first two VOD columns are compared, so further columns may follow; the
			// column with the third name must be absent.
			assertEquals(List.of("电影", "电视剧"), vodColumns.subList(0, 2));
			assertFalse(vodColumns.contains("少儿"));
		} finally {
			System.clearProperty("portal.terminal.hideColumns");
			forgetColumns();
		}
	}

	/** As in a new process: the terminal config and the columns are asked for again. */
	private static void forgetColumns() {
		DataManager.getInstance().removeData(DTerminalConfig.class);
		DataManager.getInstance().removeData(DColumnInfoList.class);
		DataManager.getInstance().removeData(DWelcomeListByHot.class);
	}

	@Test
	public void commentsOfTheProgrammeOpenFromItsDetail() throws Exception {
		HomeActivity home = (HomeActivity) StartApp.run(60000);
		shadowOf(home).clearNextStartedActivities();
		VodDetailActivity detail = detailFromHome(home, 0);
		assertTrue(detail.findViewById(R.id.tvComment).isShown()); // the portal's config turns comments on
		detail.findViewById(R.id.tvComment).performClick();
		Activity comments = follow(detail).get();
		assertTrue(comments instanceof VodCommentActivity);
		assertEquals("长城守望", ((TextView) comments.findViewById(R.id.tvTitle)).getText().toString());
		// The comment page is loaded into the WebView. The shadow's last loaded URL must end with
		// the comments action for p1001, the first programme of column 0.
		String url = shadowOf((WebView) comments.findViewById(R.id.webView1)).getLastLoadedUrl();
		assertTrue(url, url.endsWith("/getVODComments.action?programId=p1001"));
	}

	@Test
	public void playerPushesWhatItPlaysToTheRendererPickedInTheDlnaDialog() throws Exception {
		HomeActivity home = (HomeActivity) StartApp.run(60000);
		shadowOf(home).clearNextStartedActivities();
		VodDetailActivity detail = detailFromHome(home, 0);
		detail.findViewById(R.id.tvPlay).performClick();
		ActivityController<Activity> player = follow(detail);
		player.get().findViewById(com.torsazo.ivideo.R.id.ibtnDLNA).performClick();
		// Clicking ibtnDLNA must show DialogSelectDlnaDevice as the latest dialog. On failure, the
		// message prints whatever dialog was there.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(String.valueOf(dialog), dialog instanceof DialogSelectDlnaDevice);
		GridView renderers = (GridView) dialog.findViewById(com.torsazo.ivideo.R.id.gridViewDevices);
		// Exactly one renderer is expected, the local player, compared by its toString text.
		assertTrue(HostApplication.idleUntil(() -> renderers.getAdapter().getCount() == 1, 10000));
		assertEquals("本机播放器", renderers.getAdapter().getItem(0).toString());
		renderers.performItemClick(null, 0, 0);
		// The first entry of DataManager.listDevices is taken as the renderer just clicked and
		// cast to a cling LocalDevice, so its transport state and URI can be read.
		LocalDevice renderer = (LocalDevice) DataManager.listDevices.get(0).getDevice();
		// Picking the renderer must leave it PLAYING within 10 s, with the same URL the phone's
		// player holds.
		assertTrue(HostApplication.idleUntil(() -> "PLAYING".equals(renderer.getTransportState()), 10000));
		assertEquals(PlayDTO.getInstance().getPlayUrl(), renderer.getTransportURI());
		// Closes the player the same way as the history test, so it does not keep playing into
		// later tests.
		player.get().findViewById(com.torsazo.ivideo.R.id.btnBack).performClick();
		player.pause().stop().destroy();
	}

	@Test
	public void episodePushedToTheBoxIsPulledBackToThePhone() throws Exception {
		HomeActivity home = (HomeActivity) StartApp.run(60000);
		shadowOf(home).clearNextStartedActivities();
		VodDetailActivity detail = detailFromHome(home, 1);
		assertEquals("城市之光", ((TextView) detail.findViewById(R.id.tvName)).getText().toString()); // five episodes
		detail.findViewById(R.id.tvPush).performClick();
		// ShadowToast.showedToast checks every toast shown so far for this exact text.
		assertTrue(HostApplication.idleUntil(() -> ShadowToast.showedToast("甩屏成功"), 10000));

		// the remote icon held down offers the pull: the phone plays the episode the box plays
		home.findViewById(R.id.btnHeaderRemote).performLongClick();
		// After the long click, the latest dialog is the one offering the pull, and its ibtnPhone
		// button starts it.
		ShadowDialog.getLatestDialog().findViewById(R.id.ibtnPhone).performClick();
		final Intent[] next = new Intent[1];
		// The player is polled on the application's started-activity queue rather than home's, and
		// it is matched by the VODPLAYER action rather than by a class.
		assertTrue(HostApplication.idleUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication())
				.getNextStartedActivity()) != null, 10000));
		assertEquals("com.torsazo.sanping.phone.VODPLAYER", next[0].getAction());
		assertTrue(ShadowToast.showedToast("拉屏成功"));
		// The pulled URL must end with file 1.m3u8 of programme p2001.
		assertTrue(PlayDTO.getInstance().getPlayUrl(), PlayDTO.getInstance().getPlayUrl().endsWith("/media/vod/p2001/1.m3u8"));
	}

	/** The trash button (edit), the grid's first entry marked, the button again (done). */
	private static void deleteFirstWithTheEditButton(Activity screen, int grid) {
		// The first click enters edit mode, the click on item 0's ll view marks it, and the second
		// click ends editing; callers check the deletion only after this.
		screen.findViewById(R.id.ibtnEdit).performClick();
		((GridView) screen.findViewById(grid)).getChildAt(0).findViewById(R.id.ll).performClick();
		screen.findViewById(R.id.ibtnEdit).performClick();
	}

	/** The programme names the column's grid shows. */
	private static List<String> programmes(VodSubActivity sub) {
		// Reads only the grid's child views, which are the rows laid out, not every item the
		// adapter holds.
		List<String> names = new ArrayList<String>();
		GridView grid = (GridView) sub.findViewById(R.id.gvVodSub);
		for (int i = 0; i < grid.getChildCount(); i++) {
			names.add(((TextView) grid.getChildAt(i).findViewById(R.id.textView1)).getText().toString());
		}
		return names;
	}

	private static View tab(View strip, String text) {
		ArrayList<View> found = new ArrayList<View>();
		// Collects the views under strip whose text contains the given text. The assertion then
		// requires exactly one, so a tab name must be unique within its strip.
		strip.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		assertEquals(text, 1, found.size());
		return found.get(0);
	}

	/** Footer VOD tab, then the given column. */
	private static VodSubActivity columnFromHome(HomeActivity home, int column) throws Exception {
		home.findViewById(R.id.btnMenuVod).performClick();
		Activity vod = follow(home).get();
		GridView columns = (GridView) vod.findViewById(R.id.gridView1);
		// Waits until the VOD screen's column adapter holds at least one column before clicking
		// the given position.
		assertTrue(HostApplication.idleUntil(() -> columns.getAdapter() != null && columns.getAdapter().getCount() > 0, 10000));
		columns.performItemClick(null, column, column);
		return (VodSubActivity) follow(vod).get();
	}

	/** The given column's first programme: the detail screen once its data is shown. */
	private static VodDetailActivity detailFromHome(HomeActivity home, int column) throws Exception {
		VodSubActivity sub = columnFromHome(home, column);
		GridView programmes = (GridView) sub.findViewById(R.id.gvVodSub);
		// Waits for the programme grid to fill. The detail screen is returned only once its name
		// is shown and its episode grid has an adapter, so callers can read tvName or click play
		// at once.
		assertTrue(HostApplication.idleUntil(() -> programmes.getAdapter().getCount() > 0, 10000));
		programmes.performItemClick(null, 0, 0);
		VodDetailActivity detail = (VodDetailActivity) follow(sub).get();
		TextView name = (TextView) detail.findViewById(R.id.tvName);
		assertTrue(HostApplication.idleUntil(() -> name.getText().length() > 0
				&& ((GridView) detail.findViewById(R.id.gvEpisode)).getAdapter() != null, 10000));
		return detail;
	}

	/** Launches the activity that the given one started last, as StartApp.launch does; keeps its controller. */
	@SuppressWarnings("unchecked")
	private static ActivityController<Activity> follow(Activity from) throws Exception {
		final Intent[] next = new Intent[1];
		// Waits up to 10 s for the start. The class comes from the explicit component or from the
		// package manager, and setup() creates, starts and resumes the activity.
		assertTrue(HostApplication.idleUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null, 10000));
		String name = next[0].getComponent() != null ? next[0].getComponent().getClassName()
				: from.getPackageManager().resolveActivity(next[0], 0).activityInfo.name;
		ActivityController<Activity> started = Robolectric.buildActivity(
				(Class<Activity>) Class.forName(name), next[0]).setup();
		StartApp.print(started.get());
		return started;
	}

	private static List<String> texts(Activity activity) {
		List<String> texts = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		// isShown also checks the ancestors, so text in a hidden part of the screen is not
		// collected, unlike StartChainTest.collect.
		if (view instanceof TextView && view.isShown()) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
