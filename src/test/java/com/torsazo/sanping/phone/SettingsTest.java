/*
 * Robolectric tests that each run the app's start to home or to its update dialog, then exercise
 * one feature: settings, about, help, skins, app update, push messages or the living circle.
 * launch() builds an activity for an intent, naming the class from the intent's component or
 * resolving it through the package manager, and sets it up. next() polls for the next started
 * intent and returns null on timeout, so callers that need one assert on it. Requests the app
 * sends are checked through HostApplication's stb log and its portal port. The update tests set
 * system properties and clear them in finally, since these outlive a test.
 */
package com.torsazo.sanping.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipFile;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import cn.jpush.android.api.JPushInterface;

import com.torsazo.ivideo.commom.PreferencesService;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.SkinManager;
import com.torsazo.ivideo.datacore.datastructure.DConfig;
import com.torsazo.ivideo.dialog.DialogUpdate;
import com.torsazo.sanping.phone.ui.activity.AboutUsActivity;
import com.torsazo.sanping.phone.ui.activity.DialogUpdateProgressActivity;
import com.torsazo.sanping.phone.ui.activity.HomeActivity;
import com.torsazo.sanping.phone.ui.activity.LivingCircleActivity;
import com.torsazo.sanping.phone.ui.activity.UserGuideActivity;
import com.torsazo.sanping.phone.ui.activity.VodDetailActivity;

import standin.stb.StbServer;

/** Settings, about, help, skins, app update, push messages and the living circle, each from the program's start. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class SettingsTest {

	@Test
	public void settingsStoreTheOffsetsAndAPushToTheBoxAddsItsOffset() throws Exception {
		HomeActivity home = (HomeActivity) StartApp.run(60000);
		home.findViewById(R.id.tvSpaceSetting).performClick();
		// launch returns the controller, so the settings screen can be taken through pause, stop
		// and destroy before it is opened again.
		ActivityController<? extends Activity> settings = launch(home, next(home));
		((EditText) settings.get().findViewById(R.id.etPush)).setText("30");
		((EditText) settings.get().findViewById(R.id.etPull)).setText("-5");
		// The second opening below expects the typed offsets back, so they must be stored by the
		// time this lifecycle ends.
		settings.pause().stop().destroy();

		home.findViewById(R.id.tvSpaceSetting).performClick();
		Activity again = launch(home, next(home)).get();
		assertEquals("30", ((EditText) again.findViewById(R.id.etPush)).getText().toString());
		assertEquals("-5", ((EditText) again.findViewById(R.id.etPull)).getText().toString());

		// Clears the settings screens' intents, so next(home) returns the detail screen opened
		// from the grid.
		shadowOf(home).clearNextStartedActivities();
		((GridView) home.findViewById(R.id.gridView1)).performItemClick(null, 0, 0);
		Activity detail = launch(home, next(home)).get();
		assertTrue(HostApplication.idleUntil(() -> texts(detail.getWindow().getDecorView()).contains("长城守望"), 10000));
		// Notes the log's size before the tap, so only messages sent after it are searched.
		int before = HostApplication.stb.getLog().size();
		detail.findViewById(R.id.tvPush).performClick();
		String[] sent = new String[1];
		assertTrue(HostApplication.idleUntil(() -> {
			List<StbServer.Received> log = HostApplication.stb.getLog();
			// Scans only the new entries and keeps the first whose text contains the asset ID
			// "A1001".
			for (int i = before; i < log.size() && sent[0] == null; i++) {
				sent[0] = log.get(i).text().contains("A1001") ? log.get(i).text() : null;
			}
			return sent[0] != null;
		}, 10000));
		// The message to the box carries the push offset typed into settings earlier (30).
		assertEquals(30, new JSONObject(sent[0]).getJSONObject("parameters").getInt("offset_time"));
	}

	@Test
	public void aboutBackDoorGivesTheNextStartAnotherPortalAddress() throws Exception {
		HomeActivity home = (HomeActivity) StartApp.run(60000);
		home.findViewById(R.id.tvSpaceAboutUs).performClick();
		AboutUsActivity about = (AboutUsActivity) launch(home, next(home)).get();
		// The about text must contain the version "1.0".
		assertTrue(((TextView) about.findViewById(R.id.tvAboutUsMsg)).getText().toString().contains("1.0"));
		View backDoor = about.findViewById(R.id.llBackDoor);
		// The back door stays hidden before each of 32 taps and shows only after the 32nd.
		for (int i = 0; i < 32; i++) {
			assertEquals(View.GONE, backDoor.getVisibility());
			about.findViewById(R.id.tvAboutUsMsg).performClick();
		}
		assertEquals(View.VISIBLE, backDoor.getVisibility());
		((EditText) about.findViewById(R.id.edtAboutUsIp)).setText("localhost");
		// Confirming the address hides the back door again.
		about.findViewById(R.id.btnAboutUsOk).performClick();
		assertEquals(View.GONE, backDoor.getVisibility());

		// The next start, as a new process: the application reads the stored address and the start's requests go there.
		RuntimeEnvironment.getApplication().onCreate();
		// Drops the cached DConfig, so the next start has to request it from the portal again.
		DataManager.getInstance().removeData(DConfig.class);
		// The host is built from the stored "localhost", the portal's port and the fixed service
		// path.
		assertEquals("http://localhost:" + HostApplication.portal.getPort() + "/portal/PortalService",
				DataManager.getInstance().getHost());
		assertTrue(StartApp.run(60000) instanceof HomeActivity);
		// DConfig is present again only if the start's request reached the new address.
		assertNotNull(DataManager.getInstance().getData(DConfig.class));
	}

	@Test
	public void helpShowsTheGuidePagesAndTheLastOneCloses() throws Exception {
		HomeActivity home = (HomeActivity) StartApp.run(60000);
		shadowOf(home).clearNextStartedActivities();
		home.findViewById(R.id.tvSpaceHelp).performClick();
		UserGuideActivity guide = (UserGuideActivity) launch(home, next(home)).get();
		ViewPager pages = (ViewPager) guide.findViewById(R.id.vpGuide);
		// The guide has four pages and one dot per page.
		assertEquals(4, pages.getAdapter().getCount());
		assertEquals(4, ((ViewGroup) guide.findViewById(R.id.llDot)).getChildCount());
		pages.setCurrentItem(3);
		// Idling 300 ms lets the page change reach the dots. Afterwards the current page's dot is
		// disabled while the others are enabled.
		HostApplication.idleUntil(() -> false, 300);
		assertTrue(((ViewGroup) guide.findViewById(R.id.llDot)).getChildAt(2).isEnabled());
		assertFalse(((ViewGroup) guide.findViewById(R.id.llDot)).getChildAt(3).isEnabled());
		View last = null;
		// Only a page with a click listener can close the guide; the loop keeps the last such
		// child found.
		for (int i = 0; i < pages.getChildCount(); i++) {
			if (pages.getChildAt(i).hasOnClickListeners()) {
				last = pages.getChildAt(i);
			}
		}
		assertNotNull(last);
		last.performClick();
		assertTrue(guide.isFinishing());
	}

	@Test
	public void anInstalledSkinThatIsAbsentKeepsTheAppsOwnSkin() throws Exception {
		HomeActivity home = (HomeActivity) StartApp.run(60000);
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).clearNextStartedActivities();
		// The system's broadcast that the skin package was added (Robolectric's sendBroadcast leaves out manifest
		// receivers whose filter names a data scheme, so it goes to the receiver the package manager resolves).
		Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + AppConfig.SKIN_FENTA));
		// Exactly one manifest receiver must match the package-added broadcast for the skin
		// package.
		List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(added, 0);
		assertEquals(1, receivers.size());
		((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).getDeclaredConstructor().newInstance())
				.onReceive(app, added);
		// The skin package is not installed, so the stored skin stays the app's own package and
		// SkinManager keeps the app context.
		assertEquals(app.getPackageName(), PreferencesService.getString("skinPackage"));
		assertEquals(app, SkinManager.getManager().getContext());
		// The receiver restarts the app through this action; launch resolves it by the package
		// manager, as the intent names no component.
		Intent main = shadowOf(app).getNextStartedActivity();
		assertEquals("com.torsazo.sanping.MAIN", main.getAction());
		Activity restarted = launch(home, main).get();
		// The restarted screen must then go on to home.
		Activity again = launch(restarted, next(restarted)).get();
		assertTrue(again instanceof HomeActivity);
		// Home's background shows the app's own colour, so no foreign skin was applied.
		assertEquals(app.getResources().getColor(R.color.bgcolor_1),
				((ColorDrawable) again.findViewById(R.id.ll).getBackground()).getColor());
	}

	@Test
	public void aNewerVersionOnThePortalIsOfferedAndDownloaded() throws Exception {
		// As in a new process: no location yet, so the start waits for it and then asks for the update info.
		DataManager.getInstance().getUniversalVars().setLocation("");
		// Without a cached updateFlag, the start asks for update info again.
		DataManager.getInstance().removeCacheData("updateFlag");
		// Set before the start so the portal's update answer names version 2 and "2.0". They are
		// cleared in finally because system properties last for the whole JVM.
		System.setProperty("portal.update.versionCode", "2");
		System.setProperty("portal.update.versionName", "2.0");
		try {
			// The start stops at the update dialog and never reaches home: 30 s are for the start to get there.
			Activity dialog = StartApp.run(30000);
			assertTrue(String.valueOf(dialog), dialog instanceof DialogUpdate);
			assertTrue(((TextView) dialog.findViewById(R.id.tvMessage)).getText().toString().contains("iVideo 2.0"));
			NotificationManager nm = (NotificationManager) dialog.getSystemService(Context.NOTIFICATION_SERVICE);
			// title() also requires that exactly one notification, the update one, is shown.
			assertEquals("'爱互动'软件更新", title(nm));

			shadowOf(dialog).clearNextStartedActivities();
			dialog.findViewById(R.id.btnOK).performClick();
			// OK must start the download progress screen.
			Intent progressIntent = next(dialog);
			assertEquals(DialogUpdateProgressActivity.class.getName(), progressIntent.getComponent().getClassName());
			Activity progress = launch(dialog, progressIntent).get();
			// The download may take up to 20 s; it ends with an ACTION_VIEW intent for an APK.
			Intent install = next(progress, 20000);
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals("application/vnd.android.package-archive", install.getType());
			// The file at the intent's path must be a zip whose manifest has Version-Code 2, the
			// version that was offered.
			File apk = new File(install.getData().getPath());
			try (ZipFile zip = new ZipFile(apk)) {
				String manifest = new String(zip.getInputStream(zip.getEntry("META-INF/MANIFEST.MF")).readAllBytes(), "UTF-8");
				assertTrue(manifest, manifest.contains("Version-Code: 2"));
			}
			// When the download ends, the single notification is the finished one.
			assertEquals(dialog.getString(R.string.downloadfinished), title(nm));
		} finally {
			System.clearProperty("portal.update.versionCode");
			System.clearProperty("portal.update.versionName");
		}
	}

	@Test
	public void cancellingAnOptionalUpdateGoesOnToHome() throws Exception {
		DataManager.getInstance().getUniversalVars().setLocation("");
		DataManager.getInstance().removeCacheData("updateFlag");
		// Only the version code is set here; the dialog's text is not checked.
		System.setProperty("portal.update.versionCode", "2");
		try {
			Activity dialog = StartApp.run(30000);
			assertTrue(String.valueOf(dialog), dialog instanceof DialogUpdate);
			shadowOf(dialog).clearNextStartedActivities();
			// Cancelling starts the next screen, which must then reach home within 30 s.
			dialog.findViewById(R.id.btnCancel).performClick();
			Activity main = launch(dialog, next(dialog)).get();
			assertTrue(launch(main, next(main, 30000)).get() instanceof HomeActivity);
		} finally {
			System.clearProperty("portal.update.versionCode");
		}
	}

	@Test
	public void anOpenedPushNotificationOpensTheResourceFromThePushServer() throws Exception {
		HomeActivity home = (HomeActivity) StartApp.run(60000);
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).clearNextStartedActivities();
		// The app is not the top task here (the host lists none), so the receiver starts MainActivity with the resource.
		push(app, "m1", "r1");
		// Idling 300 ms lets both broadcasts reach their receivers.
		HostApplication.idleUntil(() -> false, 300);
		Intent main = shadowOf(app).getNextStartedActivity();
		// With no task reported on top, the opened notification starts MainActivity with the
		// resource ID.
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals("r1", main.getStringExtra("resourceId"));
		Activity start = launch(home, main).get();
		shadowOf(app).clearNextStartedActivities();
		// The start screen then opens the detail within 10 s, with the provider and asset IDs
		// found for "r1".
		Intent detail = next(start, 10000);
		assertNotNull(detail);
		assertEquals("PRV01", detail.getStringExtra("providerId"));
		assertEquals("A1001", detail.getStringExtra("assertId"));
		Activity vod = launch(start, detail).get();
		assertTrue(vod instanceof VodDetailActivity);
		// The detail screen must show the programme title somewhere in its view tree.
		assertTrue(HostApplication.idleUntil(() -> texts(vod.getWindow().getDecorView()).contains("长城守望"), 10000));

		// A notice (type 3) opens the living circle at the page the push server names.
		shadowOf(app).clearNextStartedActivities();
		// The second push names "r2"; the screen it starts then opens the living circle.
		push(app, "m2", "r2");
		Activity again = launch(home, next(home)).get();
		Activity life = launch(again, next(again, 10000)).get();
		String url = shadowOf((WebView) life.findViewById(R.id.webView1)).getLastLoadedUrl();
		// The WebView must have loaded a page under the portal's /life/ path.
		assertTrue(url, url.startsWith("http://127.0.0.1:" + HostApplication.portal.getPort() + "/life/"));
	}

	@Test
	public void anOpenedPushNotificationWithTheAppInFrontOpensTheResource() throws Exception {
		HomeActivity home = (HomeActivity) StartApp.run(60000);
		Application app = RuntimeEnvironment.getApplication();
		// The device reports the app's own task on top.
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName(app, HomeActivity.class);
		// The shadow's task list now has home on top, so the push opens the detail directly,
		// without MainActivity.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
		shadowOf(app).clearNextStartedActivities();
		push(app, "m3", "r1");
		Intent detail = next(home, 10000);
		assertEquals("A1001", detail.getStringExtra("assertId"));
		assertTrue(launch(home, detail).get() instanceof VodDetailActivity);
	}

	/** JPush's broadcasts: the custom message naming the resource, then the opened notification of the same message. */
	private static void push(Application app, String msgId, String resourceId) {
		Intent message = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
		message.putExtra(JPushInterface.EXTRA_MSG_ID, msgId);
		// The custom message's extra is JSON of the form {"id": resourceId}.
		message.putExtra(JPushInterface.EXTRA_EXTRA, "{\"id\":\"" + resourceId + "\"}");
		app.sendBroadcast(message);
		// The opened notification carries the same message ID as the custom message sent first.
		Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
		opened.putExtra(JPushInterface.EXTRA_MSG_ID, msgId);
		app.sendBroadcast(opened);
	}

	@Test
	public void livingCircleLoadsThePortalsPageInItsWebView() throws Exception {
		HomeActivity home = (HomeActivity) StartApp.run(60000);
		home.findViewById(R.id.btnMenulivingcircle).performClick();
		LivingCircleActivity life = (LivingCircleActivity) launch(home, next(home)).get();
		WebView web = (WebView) life.findViewById(R.id.webView1);
		String url = shadowOf(web).getLastLoadedUrl();
		assertNotNull(url);
		// The page's query must include appType, useWifi=true and user=freeuser.
		assertTrue(url, url.startsWith("http://127.0.0.1:" + HostApplication.portal.getPort() + "/life/circle?appType="));
		assertTrue(url, url.contains("&useWifi=true") && url.contains("&user=freeuser"));
	}

	private static ActivityController<? extends Activity> launch(Activity from, Intent intent) throws ClassNotFoundException {
		// Uses an explicit component's class; an implicit intent, such as the skin restart's
		// action, is resolved to a class through the package manager.
		String name = intent.getComponent() != null ? intent.getComponent().getClassName()
				: from.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
		// setup() takes the activity through create, start, resume and visible.
		return Robolectric.buildActivity(cls, intent).setup();
	}

	private static Intent next(Activity activity) throws InterruptedException {
		return next(activity, 3000);
	}

	private static Intent next(Activity activity, long timeoutMs) throws InterruptedException {
		final Intent[] next = new Intent[1];
		// Polls for up to timeoutMs and returns null if nothing was started.
		HostApplication.idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null, timeoutMs);
		return next[0];
	}

	/** The title of the one notification shown (the install notification replaces the update one). */
	private static String title(NotificationManager nm) {
		List<Notification> shown = shadowOf(nm).getAllNotifications();
		// Fails unless exactly one notification is shown.
		assertEquals(1, shown.size());
		return shown.get(0).extras.getString(Notification.EXTRA_TITLE);
	}

	/**
	 * Gathers the text of every TextView in the tree, depth first, so screens can be checked for a
	 * title wherever it is laid out.
	 */
	private static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		if (view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}
}
