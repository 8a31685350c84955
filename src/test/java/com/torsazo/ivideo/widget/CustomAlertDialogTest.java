/*
 * Checks that CustomAlertDialog builds from the resources of com.torsazo.ivideo.R at run time,
 * reports an OK tap, and closes itself later. It also checks that the R classes of the phone and
 * browser packages give the same ids for the same resources, so views inflated through one R are
 * found through the other.
 */
package com.torsazo.ivideo.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import com.torsazo.ivideo.R;

/** The layouts and ids of the fixed com.torsazo.ivideo.R hold at run time, and the generated R agrees with them. */
@RunWith(RobolectricTestRunner.class)
public class CustomAlertDialogTest {

	@Test
	public void dialogInflatesThroughFixedRAndCountsDown() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final boolean[] ok = new boolean[1];
		CustomAlertDialog dialog = new CustomAlertDialog(activity, R.style.dialogCustom, "hello");
		dialog.setOnClickListener(new CustomAlertDialog.CustomAlertDialogListener() {
			public void onOkClick() { ok[0] = true; }
			public void onCancelClick() { }
		});
		dialog.show();
		assertEquals("hello", ((TextView) dialog.findViewById(R.id.tvMessage)).getText().toString());
		Button btnOk = (Button) dialog.findViewById(R.id.btnOK);
		// A single ACTION_UP event is dispatched, and it alone must reach onOkClick.
		btnOk.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 0, 0, 0));
		assertTrue(ok[0]);
		// Advances the main looper by six seconds; the dialog must have dismissed itself within
		// that time.
		ShadowLooper.idleMainLooper(6, java.util.concurrent.TimeUnit.SECONDS);
		assertTrue(!dialog.isShowing());
	}

	@Test
	public void generatedRNamesTheSameResources() {
		assertEquals(R.layout.custom_alert_dialog_share, com.torsazo.sanping.phone.R.layout.custom_alert_dialog_share);
		assertEquals(R.id.btnOK, com.torsazo.sanping.phone.R.id.btnOK);
		assertEquals(R.string.appName, org.fourthline.cling.demo.android.browser.R.string.appName);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The layout is inflated through the phone package's id and then searched with the ivideo
		// ids; assertSame proves both ids name the very same button.
		View root = LayoutInflater.from(activity).inflate(com.torsazo.sanping.phone.R.layout.custom_alert_dialog_share, null);
		assertNotNull(root.findViewById(R.id.tvMessage));
		assertSame(root.findViewById(R.id.btnOK), root.findViewById(com.torsazo.sanping.phone.R.id.btnOK));
	}
}
