/*
 * Drives the app under Robolectric from the launcher to HomeActivity through StartApp.run, then
 * checks what that start leaves behind: the disclaimer flag, the chosen location, the loaded
 * config, the auto-login to the portal and to XMPP, and the activity each home entry opens. Each
 * test makes its own StartApp.run, which accepts the disclaimer and picks the first city. Some
 * tests first remove DataManager entries or set preferences to steer that start. The helpers next,
 * target and collect read started intents and on-screen text through Robolectric shadows, and next
 * polls, so starts that follow queued work are still seen.
 */
package com.torsazo.sanping.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.torsazo.ivideo.ConnectionUtils;
import com.torsazo.ivideo.commom.PreferencesService;
import com.torsazo.ivideo.commom.StringUtil;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.beans.BeanProgramInfo;
import com.torsazo.ivideo.datacore.datastructure.DConfig;
import com.torsazo.ivideo.datacore.datastructure.DUserInfo;
import com.torsazo.ivideo.widget.CustomViewPager;
import com.torsazo.sanping.phone.asmack.XMPPIQReceiverService;
import com.torsazo.sanping.phone.ui.activity.HomeActivity;

/** The start chain from the launcher to the home page, against the stand-in portal. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class StartChainTest {

	@Test
	public void launcherPassesDisclaimerAndBaseDataToHome() throws Exception {
		// Drops any config left in the DataManager singleton, so this start must request it again
		// and the assertNotNull below shows that it did.
		DataManager.getInstance().removeData(DConfig.class);
		Activity home = StartApp.run(60000);
		assertTrue(home instanceof HomeActivity);
		// The test expects the accept click made in StartApp.run on DisclaimerActivity to have
		// stored this flag.
		assertTrue(PreferencesService.getBoolean("keyDisclaimer"));
		// The location value the test expects once StartApp.run has clicked the first entry of the
		// SelectCity list.
		assertEquals("370100", DataManager.getInstance().getUniversalVars().getLocation());
		assertNotNull(DataManager.getInstance().getData(DConfig.class));
		// Indoors, with no fix: the phone stops asking for one once the start's wait for it is over.
		LocationManager lm = (LocationManager) home.getSystemService(Context.LOCATION_SERVICE);
		// idleUntil returns whether the condition held before the 10000 ms ran out; an empty
		// listener list means every location request was removed.
		assertTrue(HostApplication.idleUntil(() -> shadowOf(lm).getLocationUpdateListeners().isEmpty(), 10000));
	}

	@Test
	public void phoneWithoutWifiStartsToHome() throws Exception {
		// With the Wi-Fi entry set to null, the shadow ConnectivityManager reports no Wi-Fi
		// network for the rest of this test.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		assertTrue(StartApp.run(60000) instanceof HomeActivity);
	}

	@Test
	public void savedUserIsLoggedInToThePortalAndXmpp() throws Exception {
		// As in a new process: the auto-login follows the config request, which is skipped while a config is loaded.
		DataManager.getInstance().removeData(DConfig.class);
		// Saved credentials as the app keeps them: the password is stored as
		// StringUtil.digestPassword of the clear text, not as the clear text.
		PreferencesService.putBoolean("AutoLogin", true);
		PreferencesService.putString("UserName", "demo");
		PreferencesService.putString("UserPassword", StringUtil.digestPassword("demo123"));
		assertTrue(StartApp.run(60000) instanceof HomeActivity);
		// Login happens after the home screen is up, so the test waits up to 10 s for DUserInfo
		// instead of checking at once.
		assertTrue(HostApplication.idleUntil(() -> DataManager.getInstance().getData(DUserInfo.class) != null, 10000));
		assertEquals("demo", DataManager.getInstance().getUniversalVars().getUser());
		// Drains the service starts that Robolectric recorded on the application until one targets
		// XMPPIQReceiverService. getNextStartedService removes what it returns, so each poll
		// resumes where the last one stopped.
		assertTrue(HostApplication.idleUntil(() -> {
			Intent service;
			while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
				if (XMPPIQReceiverService.class.getName().equals(service.getComponent().getClassName())) {
					return true;
				}
			}
			return false;
		}, 10000));
		assertTrue(ConnectionUtils.getConnection().isAuthenticated());
		// HostApplication.disconnect closes the authenticated connection at the end of the test.
		HostApplication.disconnect(ConnectionUtils.getConnection());
	}

	@Test
	public void homeShowsPortalDataAndEachEntryGoesWhereTheCodeSends() throws Exception {
		HomeActivity home = (HomeActivity) StartApp.run(60000);
		// The first start seen after StartApp.run is UserGuideActivity; clearing the queue
		// afterwards means each next() below sees only the start caused by its own click.
		assertEquals("com.torsazo.sanping.phone.ui.activity.UserGuideActivity", target(home, next(home)));
		shadowOf(home).clearNextStartedActivities();
		List<String> texts = new ArrayList<String>();
		collect(home.getWindow().getDecorView(), texts);
		// The message lists every text found, so a failure shows what the home screen did display.
		assertTrue(texts.toString(), texts.contains("春季大片展映") && texts.contains("长城守望") && texts.contains("电影"));

		GridView programmes = (GridView) home.findViewById(R.id.gridView1);
		// Grid item 0 must open VodDetailActivity and leave programme p1001 in DataManager's
		// cache.
		programmes.performItemClick(null, 0, 0);
		assertEquals("com.torsazo.sanping.phone.ui.activity.VodDetailActivity", target(home, next(home)));
		assertEquals("p1001", ((BeanProgramInfo) DataManager.getInstance().getCacheData(BeanProgramInfo.class)).getProgramID());

		home.findViewById(R.id.ivMore).performClick();
		assertEquals("com.torsazo.sanping.phone.ui.activity.VodSubActivity", target(home, next(home)));

		CustomViewPager adverts = (CustomViewPager) home.findViewById(R.id.viewpager);
		List<String> opened = new ArrayList<String>();
		// Each advert page is clicked in turn. An ACTION_VIEW intent is recorded by its URL and
		// any other intent by its target class; a click that starts nothing adds no entry.
		for (int i = 0; i < adverts.getChildCount(); i++) {
			adverts.getChildAt(i).performClick();
			Intent intent = shadowOf(home).getNextStartedActivity();
			if (intent != null) {
				opened.add(Intent.ACTION_VIEW.equals(intent.getAction()) ? intent.getDataString() : target(home, intent));
			}
		}
		assertTrue(opened.toString(), opened.contains("com.torsazo.sanping.phone.ui.activity.VodDetailActivity"));

		int[] entries = {R.id.btnMenuLive, R.id.btnMenuVod, R.id.btnMenulivingcircle, R.id.tv_business_hall,
				R.id.tv_shopping, R.id.tv_buffer_center, R.id.tvSpaceLogin, R.id.llSpaceFavorite, R.id.tvSpaceHistory,
				R.id.tvSpaceBook, R.id.tvSpaceMedia, R.id.tvRecord, R.id.tvSpaceMyFamily,
				R.id.tvSpaceSetting, R.id.tvSpaceHelp, R.id.tvSpaceAboutUs, R.id.btnHeaderSearch};
		// Every entry must start some activity, and a failure is named by the view's resource
		// entry name. target() also fails on an implicit intent that the package manager cannot
		// resolve.
		for (int id : entries) {
			home.findViewById(id).performClick();
			Intent intent = next(home);
			assertNotNull(home.getResources().getResourceEntryName(id), intent);
			target(home, intent);
		}
	}

	/**
	 * Polls for up to 3000 ms. The one-element array lets the lambda keep the intent it took from
	 * the queue, because getNextStartedActivity removes it. Returns null if no start came.
	 */
	private static Intent next(Activity activity) throws InterruptedException {
		final Intent[] next = new Intent[1];
		HostApplication.idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null, 3000);
		return next[0];
	}

	/**
	 * Explicit component first; otherwise the package manager's resolution, asserted non-null
	 * before it is read.
	 */
	private static String target(Activity activity, Intent intent) {
		if (intent.getComponent() != null) {
			return intent.getComponent().getClassName();
		}
		assertNotNull("no component for " + intent, activity.getPackageManager().resolveActivity(intent, 0));
		return activity.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
	}

	/**
	 * Depth first over every TextView, whether shown or not, and empty texts are included.
	 */
	private static void collect(View view, List<String> texts) {
		if (view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
