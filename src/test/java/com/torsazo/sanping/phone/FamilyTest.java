package com.torsazo.sanping.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.ShareScreen;
import org.jivesoftware.smack.util.Base64;
import org.jivesoftware.smack.util.PresenceUserManager;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.torsazo.ivideo.ConnectionUtils;
import com.torsazo.ivideo.commom.PreferencesService;
import com.torsazo.ivideo.commom.StringUtil;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.datastructure.DConfig;
import com.torsazo.ivideo.datacore.datastructure.DGroupInfo;
import com.torsazo.ivideo.stb.command.CurrentAppCommand;
import com.torsazo.sanping.phone.asmack.XMPPIQReceiverService;
import com.torsazo.sanping.phone.ui.activity.DlgShareHint;
import com.torsazo.sanping.phone.ui.activity.FamilyDetails;
import com.torsazo.sanping.phone.ui.activity.HomeActivity;
import com.torsazo.sanping.phone.ui.activity.LivePlayerActivityShanDong;
import com.torsazo.sanping.phone.ui.activity.LoginActivity;
import com.torsazo.sanping.phone.ui.activity.MyFamily;

/**
 * Family: the logged-in user's group from the portal with its online member (alice, on a second XMPP connection),
 * and live programmes shared between them through the XMPP server: alice's share reaches the app's receiver
 * service and its hint, and alice's pull gets the programme the app's live player is playing. A family created
 * in the app and joined in the app by a user with no other group in common shows its online member.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class FamilyTest {

	@Test
	public void groupShowsTheOnlineMemberAndLiveProgrammesAreSharedBothWays() throws Exception {
		HomeActivity home = startLoggedIn("demo", "demo123");
		// Robolectric records started services without running them, so the receiver service is
		// created here from the intent the app sent.
		ServiceController<XMPPIQReceiverService> receiver = createXmppService();
		// Drops intents queued during the start so later waits see only the ones the test
		// triggers.
		shadowOf(home).clearNextStartedActivities();

		XMPPConnection alice = alice("familytest");
		final Packet[] received = new Packet[1];
		// Records the last ShareScreen packet reaching the alice connection, which is how the
		// app's answer to the pull is seen.
		alice.addPacketListener(packet -> received[0] = packet, new PacketTypeFilter(ShareScreen.class));
		// Stays null until the details screen exists, so the finally block tears down only what
		// was built.
		ActivityController<FamilyDetails> details = null;
		try {
			details = openFirstGroup(home, "我的家");
			ListView members = (ListView) details.get().findViewById(R.id.lst_family_members);
			// One row is expected: the phone on the alice connection, labelled with its nickname
			// followed by "的手机".
			assertTrue(HostApplication.idleUntil(() -> members.getChildCount() == 1, 10000));
			assertEquals("alice的手机", text(members.getChildAt(0), R.id.tv_family_member));

			// alice shares the channel she watches; the app asks whether to follow, then plays it
			String demo = alice.getRoster().getPresence("demo@localhost").getFrom();
			ShareScreen share = new ShareScreen();
			share.setType(IQ.Type.GET);
			share.setTo(demo);
			// Command 1 with type 1 carries the channel's id, name and programme; the JSON travels
			// Base64-encoded inside the IQ.
			share.setBase64String(Base64.encodeBytes(("{\"command\":1,\"parameters\":{\"type\":1,"
					+ "\"ChannelID\":\"2\",\"ChannelName\":\"新闻频道\",\"programName\":\"午间新闻\"}}").getBytes("UTF-8")));
			alice.sendPacket(share);
			// The receiver service, not the details screen, starts the hint, so the wait is on the
			// application's started activities.
			Activity hint = StartApp.launch(details.get(), nextStarted());
			assertTrue(hint instanceof DlgShareHint);
			// The message is the sender's nickname "Alice", taken from the connection's resource,
			// then the share_hint text, then the programme inside 《》.
			assertEquals("Alice" + hint.getString(R.string.share_hint) + "《午间新闻》，是否跳转？",
					text(hint.getWindow().getDecorView(), R.id.gm_dlg_msg));
			hint.findViewById(R.id.btnOk).performClick();
			Activity player = StartApp.launch(hint, nextStarted());
			assertTrue(player instanceof LivePlayerActivityShanDong);

			// alice pulls what the app plays: the player, once its controls are up, shares its current programme back
			assertTrue(HostApplication.idleUntil(() -> player.findViewById(R.id.img_lock).hasOnClickListeners(), 10000));
			ShareScreen pull = new ShareScreen();
			pull.setType(IQ.Type.GET);
			pull.setTo(demo);
			CurrentAppCommand command = new CurrentAppCommand();
			command.setPull(true);
			// CurrentAppCommand with pull set builds the request that asks which programme the app
			// is showing.
			pull.setBase64String(Base64.encodeBytes(command.builder()));
			alice.sendPacket(pull);
			assertTrue(HostApplication.idleUntil(() -> received[0] != null, 10000));
			assertEquals(demo, received[0].getFrom());
			// The answer comes from the app's address and reuses the pull's packet id, so it is
			// the reply to that IQ.
			assertEquals(pull.getPacketID(), received[0].getPacketID());
			JSONObject answer = new JSONObject(new String(Base64.decode(((ShareScreen) received[0]).getBase64String()), "UTF-8"));
			// Command 2 carries the current programme, and channel "2" is the one the first share
			// started.
			assertEquals(2, answer.getInt("command"));
			assertEquals("2", answer.getJSONObject("parameters").getString("ChannelID"));

			// alice shares another channel while the player is in front: it asks in place, then switches and shows that channel's
			// EPG, one page a day tab as before
			ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
			top.topActivity = player.getComponentName();
			// Reporting the player as the top task makes the app ask in a dialog over the player
			// instead of starting the hint screen.
			shadowOf((ActivityManager) player.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
			share = new ShareScreen();
			share.setType(IQ.Type.GET);
			share.setTo(demo);
			share.setBase64String(Base64.encodeBytes(("{\"command\":1,\"parameters\":{\"type\":1,"
					+ "\"ChannelID\":\"1\",\"ChannelName\":\"综合频道\",\"programName\":\"健康之路\"}}").getBytes("UTF-8")));
			alice.sendPacket(share);
			assertTrue(HostApplication.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
					&& text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tvMessage).contains("《健康之路》"), 10000));
			// The dialog's OK is pressed with a down and up touch through touch, not with
			// performClick.
			touch(ShadowDialog.getLatestDialog().findViewById(R.id.btnOK));
			ViewGroup pager = (ViewGroup) player.findViewById(R.id.vPager);
			List<String> names = new ArrayList<String>();
			// Each poll rebuilds names from scratch and reads rows only when exactly one EPG list
			// is present, so the match comes from a single day's page.
			assertTrue(names.toString(), HostApplication.idleUntil(() -> {
				List<ListView> lists = LiveTvTest.epgLists(pager);
				names.clear();
				if (lists.size() == 1) {
					LiveTvTest.rows(lists.get(0), names, new ArrayList<String>());
				}
				return names.contains("健康之路");
			}, 10000));
			// The pager's page count must equal the number of day tabs in llTab.
			assertEquals(((ViewGroup) player.findViewById(R.id.llTab)).getChildCount(), ((ViewPager) pager).getAdapter().getCount());
			player.findViewById(R.id.btnBack).performClick();
			assertTrue(player.isFinishing());
		} finally {
			// Cleanup undoes setup in reverse: the details screen, then the second connection,
			// then the service, then the app's connection.
			if (details != null) {
				details.pause().stop().destroy();
			}
			HostApplication.disconnect(alice);
			receiver.destroy();
			HostApplication.disconnect(ConnectionUtils.getConnection());
		}
	}

	@Test
	public void aFamilyCreatedAndJoinedInTheAppShowsItsMemberOnline() throws Exception {
		HomeActivity home = startLoggedIn("alice", "alice2024");
		shadowOf(home).clearNextStartedActivities();
		XMPPConnection alice = null;
		ActivityController<FamilyDetails> details = null;
		try {
			home.findViewById(R.id.tvSpaceMyFamily).performClick();
			// Built with a controller instead of StartApp.launch so the test can pause, resume and
			// destroy the family list itself.
			ActivityController<MyFamily> families = Robolectric.buildActivity(MyFamily.class, next(home)).setup();
			ListView groups = (ListView) families.get().findViewById(R.id.lst_families);
			assertTrue(HostApplication.idleUntil(() -> groups.getChildCount() > 0, 10000));
			// The row count before creating, so the new group is expected at index before.
			int before = groups.getChildCount();

			families.get().findViewById(R.id.ll_add_family).performClick();
			// Paused as another screen comes to the front; the resume below makes it show the
			// groups again.
			families.pause();
			Activity add = StartApp.launch(families.get(), next(families.get()));
			add.findViewById(R.id.tvCreate).performClick();
			Dialog create = ShadowDialog.getLatestDialog();
			((EditText) create.findViewById(R.id.edt_family_name)).setText("爷爷家");
			((EditText) create.findViewById(R.id.edt_psw)).setText("654321");
			create.findViewById(R.id.btnOk).performClick();
			assertTrue(HostApplication.idleUntil(add::isFinishing, 10000));
			// Creating the group closes the add screen and shows the create_group_success toast.
			assertEquals(add.getString(R.string.create_group_success), ShadowToast.getTextOfLatestToast());

			families.resume();
			// The list grows by exactly one row, with the new group after the existing ones.
			assertTrue(HostApplication.idleUntil(() -> groups.getChildCount() == before + 1, 10000));
			assertEquals("我的家", text(groups.getChildAt(0), R.id.tv_family_name));
			assertEquals("爷爷家", text(groups.getChildAt(before), R.id.tv_family_name));
			// The group id is read from DGroupInfo at the new row's index, so the list and the
			// stored groups must keep one order.
			String id = DataManager.getInstance().getData(DGroupInfo.class).getBean().get(before).getGroupID();
			families.pause().stop().destroy();

			// bruce, who shares no other group with alice, joins it in the app while alice's phone is online
			home.findViewById(R.id.tvSpaceLogout).performClick();
			// the logout's thread is done once it has stopped the receiver service after disconnecting
			assertTrue(HostApplication.idleUntil(
					() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService() != null, 10000));
			// The other member's phone connects only now, after the app's logout, so it is online
			// when the joining user opens the group.
			alice = alice("jointest");
			home.findViewById(R.id.tvSpaceLogin).performClick();
			LoginActivity login = (LoginActivity) StartApp.launch(home, next(home));
			((EditText) login.findViewById(R.id.edtName)).setText("bruce");
			((EditText) login.findViewById(R.id.edtPsw)).setText("bruce2024");
			login.findViewById(R.id.tvLogin).performClick();
			// The XMPP login toast marks that the new user is connected before the group is
			// joined.
			assertTrue(HostApplication.idleUntil(
					() -> home.getString(R.string.xmpp_login_success).equals(ShadowToast.getTextOfLatestToast()), 10000));
			home.findViewById(R.id.tvSpaceMyFamily).performClick();
			MyFamily mine = (MyFamily) StartApp.launch(home, next(home));
			mine.findViewById(R.id.ll_add_family).performClick();
			Activity join = StartApp.launch(mine, next(mine));
			((EditText) join.findViewById(R.id.edtName)).setText(id);
			((EditText) join.findViewById(R.id.edtPsw)).setText("654321");
			// Joining uses the id read from DGroupInfo and the password set when the group was
			// created.
			join.findViewById(R.id.tvAdd).performClick();
			assertTrue(HostApplication.idleUntil(join::isFinishing, 10000));

			// The joined group is this user's first, so openFirstGroup finds it at the top.
			details = openFirstGroup(home, "爷爷家");
			ListView members = (ListView) details.get().findViewById(R.id.lst_family_members);
			assertTrue(HostApplication.idleUntil(() -> members.getChildCount() == 1, 10000));
			assertEquals("alice的手机", text(members.getChildAt(0), R.id.tv_family_member));
		} finally {
			if (details != null) {
				details.pause().stop().destroy();
			}
			if (alice != null) {
				HostApplication.disconnect(alice);
			}
			HostApplication.disconnect(ConnectionUtils.getConnection());
		}
	}

	@Test
	public void theMemberIsSeenOnlineAfterLoggingOutAndInAgain() throws Exception {
		HomeActivity home = startLoggedIn("demo", "demo123");
		shadowOf(home).clearNextStartedActivities();

		XMPPConnection alice = alice("relogintest");
		ActivityController<FamilyDetails> details = null;
		try {
			// Logs out and waits for the receiver service to stop, so the relogin starts after the
			// logout has finished.
			home.findViewById(R.id.tvSpaceLogout).performClick();
			assertTrue(HostApplication.idleUntil(
					() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService() != null, 10000));
			home.findViewById(R.id.tvSpaceLogin).performClick();
			LoginActivity login = (LoginActivity) StartApp.launch(home, next(home));
			((EditText) login.findViewById(R.id.edtName)).setText("demo");
			((EditText) login.findViewById(R.id.edtPsw)).setText("demo123");
			login.findViewById(R.id.tvLogin).performClick();
			// After the relogin, the member list below must show presence gathered on this new
			// connection.
			assertTrue(HostApplication.idleUntil(() -> ConnectionUtils.getConnection().isAuthenticated(), 10000));

			details = openFirstGroup(home, "我的家");
			ListView members = (ListView) details.get().findViewById(R.id.lst_family_members);
			assertTrue(HostApplication.idleUntil(() -> members.getChildCount() == 1, 10000));
			assertEquals("alice的手机", text(members.getChildAt(0), R.id.tv_family_member));
		} finally {
			if (details != null) {
				details.pause().stop().destroy();
			}
			HostApplication.disconnect(alice);
			HostApplication.disconnect(ConnectionUtils.getConnection());
		}
	}

	/** Starts the program as a new process does (no config, groups or presences loaded by earlier tests of this JVM), logged in. */
	private static HomeActivity startLoggedIn(String user, String password) throws Exception {
		// Config and groups left by earlier tests of this JVM would otherwise be shown instead of
		// what this start loads.
		DataManager.getInstance().removeData(DConfig.class);
		DataManager.getInstance().removeData(DGroupInfo.class);
		// Presence is held in a singleton; its listener is removed and its list emptied so members
		// seen online by an earlier test don't show here.
		PresenceUserManager.setOnUserChangeListener(null);
		PresenceUserManager.getInstance().resetList();
		PreferencesService.putBoolean("AutoLogin", true);
		PreferencesService.putString("UserName", user);
		// The app stores the digest, not the plain password, so the same digest lets the
		// auto-login succeed.
		PreferencesService.putString("UserPassword", StringUtil.digestPassword(password));
		HomeActivity home = (HomeActivity) StartApp.run(60000);
		// The start counts as done only once the app's XMPP connection is authenticated.
		assertTrue(HostApplication.idleUntil(() -> ConnectionUtils.getConnection().isAuthenticated(), 10000));
		return home;
	}

	/** alice's phone on its own XMPP connection: an Android phone (device type 3) with the nickname in the resource, as the app names its own. */
	private static XMPPConnection alice(String test) throws Exception {
		ConnectionConfiguration configuration = new ConnectionConfiguration("127.0.0.1", 5222, "localhost");
		// Security is disabled, so the connection talks to the local server without TLS.
		configuration.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		XMPPConnection alice = new XMPPConnection(configuration);
		alice.connect();
		// The resource joins device type 3, the test's tag and the Base64 nickname, e.g.
		// "3_familytest_" followed by the encoded "Alice"; a different tag in each test keeps each
		// connection's resource distinct.
		alice.login("alice", "111111", "3_" + test + "_" + Base64.encodeBytes("Alice".getBytes()));
		return alice;
	}

	/** Side menu, my family, the first group (named so): its details screen (paused again when the test leaves it). */
	private static ActivityController<FamilyDetails> openFirstGroup(HomeActivity home, String name) throws Exception {
		home.findViewById(R.id.tvSpaceMyFamily).performClick();
		MyFamily families = (MyFamily) StartApp.launch(home, next(home));
		ListView groups = (ListView) families.findViewById(R.id.lst_families);
		assertTrue(HostApplication.idleUntil(() -> groups.getChildCount() > 0, 10000));
		assertEquals(name, text(groups.getChildAt(0), R.id.tv_family_name));
		// The tap goes to the row's inner ll layout as touch events; the screen it starts is
		// picked up with next.
		touch(groups.getChildAt(0).findViewById(R.id.ll));
		// Built through a controller so the caller can pause, stop and destroy it in its finally
		// block.
		ActivityController<FamilyDetails> details = Robolectric.buildActivity(FamilyDetails.class, next(families)).setup();
		assertEquals(name, text(details.get().getWindow().getDecorView(), R.id.tvTitle));
		return details;
	}

	/** The system's part: creates the XMPP receiver service once the app has started it after its XMPP login. */
	private static ServiceController<XMPPIQReceiverService> createXmppService() throws InterruptedException {
		final Intent[] started = new Intent[1];
		assertTrue(HostApplication.idleUntil(() -> {
			Intent service;
			// Drains every queued service start and keeps the last one for XMPPIQReceiverService,
			// so starts of other services don't end the search.
			while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
				if (XMPPIQReceiverService.class.getName().equals(service.getComponent().getClassName())) {
					started[0] = service;
				}
			}
			return started[0] != null;
		}, 10000));
		// Creates the service and delivers the start intent once, with flags 0 and start id 1.
		return Robolectric.buildService(XMPPIQReceiverService.class, started[0]).create().startCommand(0, 1);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static void touch(View view) {
		// A down and an up at the same time and point (1, 1) make a tap that the view handles as a
		// click.
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	/** The next activity started by any part of the app (the service starts the hint). */
	private static Intent nextStarted() throws InterruptedException {
		final Intent[] next = new Intent[1];
		HostApplication.idleUntil(
				() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 10000);
		return next[0];
	}

	private static Intent next(Activity activity) throws InterruptedException {
		final Intent[] next = new Intent[1];
		// Waits up to 3000 ms, and returns null if the activity started nothing.
		HostApplication.idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null, 3000);
		return next[0];
	}
}
