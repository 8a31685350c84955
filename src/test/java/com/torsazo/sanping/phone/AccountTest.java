/*
 * Drives the app's account flows through its screens: a guest start, a login with a wrong and then
 * a right password, and the side menu and user centre showing the logged-in user. It goes on to
 * logout back to the guest, and to a newly registered user who then logs in to XMPP. Each test
 * resets shared singletons through startAsGuest. It follows started-activity intents with next and
 * StartApp.launch, and waits for background work with HostApplication.idleUntil.
 */
package com.torsazo.sanping.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.jivesoftware.smack.XMPPConnection;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.torsazo.ivideo.ConnectionUtils;
import com.torsazo.ivideo.commom.PreferencesService;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.datastructure.DConfig;
import com.torsazo.ivideo.datacore.datastructure.DUserInfo;
import com.torsazo.sanping.phone.ui.activity.HomeActivity;
import com.torsazo.sanping.phone.ui.activity.LoginActivity;
import com.torsazo.sanping.phone.ui.activity.UserCenterActivity;
import com.torsazo.sanping.phone.widget.RegSucessDlg;

/**
 * Login from the side menu (a wrong password first), the user centre, and logout from the side menu; a user
 * registered in the app logs in to XMPP as well.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class AccountTest {

	@Test
	public void loginShowsTheUserInTheMenuAndLogoutReturnsToTheGuest() throws Exception {
		HomeActivity home = startAsGuest();
		// "freeuser" is the user name the app holds while nobody is logged in.
		assertEquals("freeuser", DataManager.getInstance().getUniversalVars().getUser());

		home.findViewById(R.id.tvSpaceLogin).performClick();
		// The click only queues an intent; next picks it up and StartApp.launch creates the
		// activity from it.
		LoginActivity login = (LoginActivity) StartApp.launch(home, next(home));
		((EditText) login.findViewById(R.id.edtName)).setText("demo");
		((EditText) login.findViewById(R.id.edtPsw)).setText("wrong1");
		login.findViewById(R.id.tvLogin).performClick();
		assertTrue(HostApplication.idleUntil(
				() -> home.getString(R.string.loginerror).equals(ShadowToast.getTextOfLatestToast()), 10000));
		// A wrong password leaves the login screen open, so the same screen is reused for the
		// second try.
		assertFalse(login.isFinishing());

		((EditText) login.findViewById(R.id.edtPsw)).setText("demo123");
		login.findViewById(R.id.tvLogin).performClick();
		assertTrue(HostApplication.idleUntil(login::isFinishing, 10000));
		assertEquals("demo", DataManager.getInstance().getUniversalVars().getUser());
		// User info and the XMPP login arrive after the login screen closes, so both are awaited
		// together.
		assertTrue(HostApplication.idleUntil(() -> DataManager.getInstance().getData(DUserInfo.class) != null
				&& ConnectionUtils.getConnection().isAuthenticated(), 10000));
		// Kept so the check after logout looks at this connection rather than at whatever
		// getConnection returns later.
		XMPPConnection xmpp = ConnectionUtils.getConnection();

		home.findViewById(R.id.btnHeaderLeft).performClick();
		// The condition never holds, so this lets the app run for the full 500 ms while the side
		// menu opens.
		HostApplication.idleUntil(() -> false, 500);
		assertEquals("demo", ((TextView) home.findViewById(R.id.tvSpaceUserName)).getText().toString());
		assertEquals(View.VISIBLE, home.findViewById(R.id.tvSpaceUserCenter).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.tvSpaceLogin).getVisibility());

		home.findViewById(R.id.tvSpaceUserCenter).performClick();
		Activity centre = StartApp.launch(home, next(home));
		assertTrue(centre instanceof UserCenterActivity);
		assertEquals("演示用户", ((TextView) centre.findViewById(R.id.tvUCName)).getText().toString());
		assertEquals("13800000001", ((TextView) centre.findViewById(R.id.tvUCPhone)).getText().toString());
		// registered at 12:30 (the stand-in's data), stored as male
		assertEquals("2023-01-01 12:30", ((TextView) centre.findViewById(R.id.tvUCCreateTime)).getText().toString());
		centre.findViewById(R.id.tvModifyInfo).performClick();
		// The modify dialog is the latest one shown after the click.
		Dialog modify = ShadowDialog.getLatestDialog();
		assertTrue(((CheckBox) modify.findViewById(R.id.chk_male)).isChecked());
		assertFalse(((CheckBox) modify.findViewById(R.id.chk_female)).isChecked());
		// The dialog and the user centre are closed so the logout below is clicked on the home
		// screen alone.
		modify.dismiss();
		centre.finish();

		home.findViewById(R.id.tvSpaceLogout).performClick();
		// Logout finishes in the background; the user name turning back into "freeuser" marks its
		// end.
		assertTrue(HostApplication.idleUntil(
				() -> "freeuser".equals(DataManager.getInstance().getUniversalVars().getUser()), 10000));
		assertEquals(home.getString(R.string.logoutok), ShadowToast.getTextOfLatestToast());
		assertEquals(home.getString(R.string.unlogin),
				((TextView) home.findViewById(R.id.tvSpaceUserName)).getText().toString());
		assertEquals(View.VISIBLE, home.findViewById(R.id.tvSpaceLogin).getVisibility());
		assertTrue(HostApplication.idleUntil(() -> !xmpp.isConnected(), 10000));
		// Logout also clears the saved auto-login flag, so the next start comes up as a guest.
		assertFalse(PreferencesService.getBoolean("AutoLogin"));
	}

	@Test
	public void aUserRegisteredInTheAppLogsInToXmpp() throws Exception {
		HomeActivity home = startAsGuest();
		home.findViewById(R.id.tvSpaceLogin).performClick();
		LoginActivity login = (LoginActivity) StartApp.launch(home, next(home));
		login.findViewById(R.id.tvRegister).performClick();
		// The register form opens as a dialog, not an activity, so it is found through
		// ShadowDialog.
		Dialog register = ShadowDialog.getLatestDialog();
		((EditText) register.findViewById(R.id.edtName)).setText("carol");
		((EditText) register.findViewById(R.id.edtPsw)).setText("carol2024");
		((EditText) register.findViewById(R.id.etDlgCPNewPsw2)).setText("carol2024");
		register.findViewById(R.id.btnOk).performClick();
		assertTrue(HostApplication.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof RegSucessDlg, 10000));
		// Closing the success dialog leaves the login screen that is still open underneath.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_done).performClick();

		((EditText) login.findViewById(R.id.edtName)).setText("carol");
		((EditText) login.findViewById(R.id.edtPsw)).setText("carol2024");
		login.findViewById(R.id.tvLogin).performClick();
		// The finally block disconnects the app's XMPP connection even when an assertion fails, so
		// the next test of this JVM starts unconnected.
		try {
			assertTrue(HostApplication.idleUntil(
					() -> home.getString(R.string.xmpp_login_success).equals(ShadowToast.getTextOfLatestToast()), 10000));
			// The full JID carries a resource after "/"; stripping it leaves user@domain, e.g.
			// "carol@localhost/xyz" becomes "carol@localhost".
			assertEquals("carol@localhost", ConnectionUtils.getConnection().getUser().replaceFirst("/.*", ""));
		} finally {
			HostApplication.disconnect(ConnectionUtils.getConnection());
		}
	}

	/** Starts the program as a new process does: no config and no user loaded (earlier tests of this JVM may have logged in). */
	private static HomeActivity startAsGuest() throws Exception {
		// DataManager is a process-wide singleton that outlives a test, so its config and user are
		// dropped before the start.
		DataManager.getInstance().removeData(DConfig.class);
		DataManager.getInstance().removeData(DUserInfo.class);
		DataManager.getInstance().getUniversalVars().setUser("freeuser");
		HomeActivity home = (HomeActivity) StartApp.run(60000);
		// Clears intents queued during start, so next sees only those started by the test's own
		// clicks.
		shadowOf(home).clearNextStartedActivities();
		return home;
	}

	/**
	 * Polls for up to 3000 ms for the next activity the given one started; the assignment inside
	 * the lambda keeps what was found, and null comes back if nothing was started.
	 */
	private static Intent next(Activity activity) throws InterruptedException {
		final Intent[] next = new Intent[1];
		HostApplication.idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null, 3000);
		return next[0];
	}
}
