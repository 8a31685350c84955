package com.torsazo.sanping.phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import com.torsazo.sanping.phone.ui.activity.HomeActivity;
import com.torsazo.sanping.phone.ui.activity.LiveActivity;
import com.torsazo.sanping.phone.widget.SelectCity;

/**
 * Starts the program under Robolectric (README: the start command): the stand-ins and settings through
 * HostApplication, then the launcher activity; follows each activity the app starts until HomeActivity is up,
 * printing every screen. Where a screen waits for the person, it does the person's part: accepts the
 * disclaimer and picks the first city. The second start (startCik) launches CikMainActivity and follows it to
 * LiveActivity; it runs last, as the Cik flavour it selects stays set.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartApp {

	@Test
	public void start() throws Exception {
		Activity home = run(60000);
		if (!(home instanceof HomeActivity)) {
			throw new AssertionError("home screen not reached");
		}
	}

	@Test
	public void startCik() throws Exception {
		if (!(run(CikMainActivity.class, LiveActivity.class, 60000) instanceof LiveActivity)) {
			throw new AssertionError("live screen not reached");
		}
	}

	/** Launches MainActivity and follows the started activities; returns the last screen reached. */
	public static Activity run(long timeoutMs) throws Exception {
		return run(MainActivity.class, HomeActivity.class, timeoutMs);
	}

	/** Launches the launcher given and follows the started activities up to the screen given; returns the last reached. */
	public static Activity run(Class<? extends Activity> launcher, Class<?> screen, long timeoutMs) throws Exception {
		Activity current = Robolectric.buildActivity(launcher).setup().get();
		print(current);
		long end = System.currentTimeMillis() + timeoutMs;
		while (!screen.isInstance(current) && System.currentTimeMillis() < end) {
			HostApplication.idleUntil(() -> false, 200);
			android.app.Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog instanceof SelectCity && dialog.isShowing()) {
				System.out.println("== dialog: " + dialog.getClass().getName());
				printViews(dialog.getWindow().getDecorView(), "  ");
				ListView cities = (ListView) dialog.findViewById(R.id.listView1);
				cities.performItemClick(null, 0, 0);
			}
			IntentForResult next = shadowOf(current).getNextStartedActivityForResult();
			if (next == null) {
				continue;
			}
			Activity started = launch(current, next.intent);
			print(started);
			if (started instanceof DisclaimerActivity) {
				started.findViewById(R.id.tv_accept).performClick();
				shadowOf(current).receiveResult(next.intent, shadowOf(started).getResultCode(),
						shadowOf(started).getResultIntent());
			} else if (!started.isFinishing()) {
				current = started;
			}
		}
		return current;
	}

	@SuppressWarnings("unchecked")
	static Activity launch(Activity from, Intent intent) throws ClassNotFoundException {
		String name = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
		if (name == null) {
			ResolveInfo info = from.getPackageManager().resolveActivity(intent, 0);
			if (info == null) {
				throw new AssertionError("no component for " + intent);
			}
			name = info.activityInfo.name;
		}
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Prints the activity and the ids and texts of its visible views. */
	public static void print(Activity activity) {
		System.out.println("== screen: " + activity.getClass().getName());
		printViews(activity.getWindow().getDecorView(), "  ");
	}

	private static void printViews(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String id = "";
		if (view.getId() != View.NO_ID) {
			try {
				id = view.getResources().getResourceEntryName(view.getId());
			} catch (RuntimeException e) {
				id = String.valueOf(view.getId());
			}
		}
		CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
		if (id.length() > 0 || (text != null && text.length() > 0)) {
			System.out.println(indent + view.getClass().getSimpleName() + (id.length() > 0 ? " #" + id : "")
					+ (text != null && text.length() > 0 ? " \"" + text + "\"" : ""));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printViews(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}
}
