/*
 * Drives the app from its start to the home screen, opens the set-top-box remote and checks what
 * StbServer logs as received. openRemote stores the home activity in a field that the pull-back
 * test uses again after the channel screen closes, and every test calls it first. received filters
 * the box log from an index taken just before an action, so only that action's commands count.
 * Each screen step waits with next for the started intent, then builds that activity with launch.
 */
package com.torsazo.sanping.phone.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.torsazo.ivideo.activity.DlgGateScreen;
import com.torsazo.ivideo.data.PlayDTO;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.beans.BeanChannelInfoList;
import com.torsazo.sanping.phone.HostApplication;
import com.torsazo.sanping.phone.R;
import com.torsazo.sanping.phone.StartApp;
import com.torsazo.sanping.phone.widget.SwitchPanelDialog;

import standin.stb.StbServer;

/**
 * The set-top-box remote from the home screen's header: picking the box, keys, pushing a channel and pulling
 * it back to the phone, voice. What reaches the box is read from the box stand-in's log.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class RemoteTest {

	/**
	 * Command bytes matched against StbServer.Received.command in received(): key presses are
	 * looked up under KEY, and channels played on the box under MIDDLE_APP.
	 */
	private static final byte KEY = 0x02;
	private static final byte MIDDLE_APP = 0x06;

	/** A new start reaches home, as in a new process, whatever screen a test left cached to return to. */
	@After
	public void forgetTheReturnScreen() {
		DataManager.getInstance().setCacheData("top", null);
	}

	@Test
	public void boxPickedFromHomeGetsTheKeysPressed() throws Exception {
		Activity remote = openRemote();
		assertTrue(remote instanceof RemoteButtonActivity);
		// The log size before the clicks marks where this test's commands begin, so received()
		// skips everything logged earlier, such as the traffic from the start.
		int from = HostApplication.stb.getLog().size();
		remote.findViewById(R.id.remoteBtnUp).performClick();
		remote.findViewById(R.id.remoteBtn_1).performClick();
		remote.findViewById(R.id.btnRemoteVolUp).performClick();
		// idleUntil's result is asserted so that a timeout fails here, not later with an index
		// error at keys.get(i).
		assertTrue(HostApplication.idleUntil(() -> received(from, KEY).size() == 3, 5000));
		List<StbServer.Received> keys = received(from, KEY);
		int[] codes = new int[3];
		for (int i = 0; i < 3; i++) {
			// The first four bytes of each payload, read big-endian (ByteBuffer's default), hold
			// the key code.
			codes[i] = ByteBuffer.wrap(keys.get(i).payload).getInt();
		}
		// 1, volume up, up: each key goes out from its own thread, so the order of arrival may vary
		Arrays.sort(codes);
		assertEquals("[2, 61, 87]", Arrays.toString(codes));
	}

	@Test
	public void channelPushedToTheBoxIsPulledBackToThePhone() throws Exception {
		Activity remote = openRemote();
		remote.findViewById(R.id.btnRemoteMenu).performClick();
		remote.findViewById(R.id.remote_station).performClick();
		// The station entry starts the channel screen from the remote activity, so the next intent
		// is taken from that activity's shadow.
		Activity channels = launch(remote, next(remote));
		assertTrue(channels instanceof RemoteChannelActivity);

		// The grid is found by type, depth-first from the decor view, and no id is used for it.
		GridView all = (GridView) find(channels.getWindow().getDecorView(), GridView.class);
		int sport = -1;
		// If the name occurs twice, the later index wins. If it is missing, sport stays -1 and the
		// assertion below fails.
		for (int i = 0; i < all.getAdapter().getCount(); i++) {
			if ("体育频道".equals(((BeanChannelInfoList) all.getAdapter().getItem(i)).getChannelName())) {
				sport = i;
			}
		}
		assertTrue(sport >= 0);
		int from = HostApplication.stb.getLog().size();
		// The view passed is null, and the position also serves as the item id.
		all.performItemClick(null, sport, sport);
		assertTrue(HostApplication.idleUntil(() -> received(from, MIDDLE_APP).size() == 1, 5000));
		// The command's text is JSON, and its parameters object carries what the box is told to
		// tune to.
		JSONObject pushed = new JSONObject(received(from, MIDDLE_APP).get(0).text()).getJSONObject("parameters");
		assertEquals(103, pushed.getInt("tv_ProgramNumber"));
		assertEquals(267000, pushed.getInt("tv_freq"));

		// back on the home screen, the remote icon held down offers the pull: the phone plays what the box plays
		channels.findViewById(R.id.btnRemoteBack).performClick();
		assertTrue(channels.isFinishing());
		// Empties the application's queue of started activities, so next() below returns the
		// player and not an intent left from earlier steps.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		// Uses the home activity kept by openRemote. A long click here shows SwitchPanelDialog,
		// where openRemote's plain click shows DlgGateScreen.
		home.findViewById(R.id.btnHeaderRemote).performLongClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(String.valueOf(dialog), dialog instanceof SwitchPanelDialog);
		dialog.findViewById(R.id.ibtnPhone).performClick();
		Activity player = launch(home, next(RuntimeEnvironment.getApplication()));
		assertTrue(player instanceof LivePlayerActivityShanDong);
		assertFalse(dialog.isShowing());
		assertTrue(ShadowToast.showedToast("拉屏成功"));
		assertEquals("体育频道", ((BeanChannelInfoList) DataManager.getInstance().getCacheData(BeanChannelInfoList.class))
				.getChannelName());
		assertTrue(PlayDTO.getInstance().getPlayUrl(), PlayDTO.getInstance().getPlayUrl().endsWith("/media/live/3/low.m3u8"));
		player.findViewById(R.id.btnBack).performClick();
		assertTrue(player.isFinishing());
	}

	@Test
	public void channelNameSaidToTheVoiceRemoteIsPlayedOnTheBox() throws Exception {
		Activity remote = openRemote();
		remote.findViewById(R.id.btnRemoteMenu).performClick();
		remote.findViewById(R.id.remote_voice).performClick();
		Activity voice = launch(remote, next(remote));
		assertTrue(voice instanceof RemoteVoiceActivity);

		// SpeechRecognizer reports this property as the heard text. The finally block clears it,
		// so later sessions fall back to iflytek.file or report nothing heard.
		System.setProperty("iflytek.text", "体育台"); // the portal's alias of 体育频道
		try {
			voice.findViewById(R.id.remote_voice_btn).performClick();
			// The voice screen asks for a result. The recognizer activity is built from that
			// intent, and its result code and intent are handed back by hand through
			// receiveResult.
			IntentForResult listen = shadowOf(voice).getNextStartedActivityForResult();
			Activity recognizer = launch(voice, new Intent(listen.intent));
			assertTrue(HostApplication.idleUntil(recognizer::isFinishing, 5000));
			// Taken after the recognizer finishes and before the result is delivered, so only the
			// push caused by the result is counted.
			int from = HostApplication.stb.getLog().size();
			shadowOf(voice).receiveResult(listen.intent, shadowOf(recognizer).getResultCode(),
					shadowOf(recognizer).getResultIntent());
			assertTrue(HostApplication.idleUntil(() -> received(from, MIDDLE_APP).size() == 1, 5000));
			JSONObject pushed = new JSONObject(received(from, MIDDLE_APP).get(0).text()).getJSONObject("parameters");
			assertEquals(103, pushed.getInt("tv_ProgramNumber"));
			assertTrue(HostApplication.idleUntil(() -> "即将为您播放：体育频道".equals(ShadowToast.getTextOfLatestToast()), 5000));
		} finally {
			System.clearProperty("iflytek.text");
		}
	}

	/**
	 * Null until openRemote sets it. It is read later in the same test.
	 */
	private Activity home;

	/** From the start to the home screen, its remote icon, the box found at the start picked in DlgGateScreen. */
	private Activity openRemote() throws Exception {
		home = StartApp.run(60000);
		shadowOf(home).clearNextStartedActivities(); // the user guide of a first run
		home.findViewById(R.id.btnHeaderRemote).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(String.valueOf(dialog), dialog instanceof DlgGateScreen);
		GridView boxes = (GridView) dialog.findViewById(R.id.gv_body_family_members);
		// Exactly one box must be listed, so position 0 is the box found at the start.
		assertEquals(1, boxes.getAdapter().getCount());
		boxes.performItemClick(null, 0, 0);
		return launch(home, next(home));
	}

	/**
	 * Returns, in log order, the entries from index from to the end that carry the command byte.
	 * from must lie within 0 to the log size, or subList throws.
	 */
	private static List<StbServer.Received> received(int from, byte command) {
		List<StbServer.Received> log = HostApplication.stb.getLog();
		List<StbServer.Received> found = new ArrayList<StbServer.Received>();
		for (StbServer.Received r : log.subList(from, log.size())) {
			if (r.command == command) {
				found.add(r);
			}
		}
		return found;
	}

	/**
	 * Polls up to 5000 ms. The one-element array lets the lambda store the intent it found. On a
	 * timeout it returns null, which launch's assertNotNull turns into a failure.
	 */
	private static Intent next(android.content.ContextWrapper context) throws InterruptedException {
		final Intent[] next = new Intent[1];
		HostApplication.idleUntil(() -> (next[0] = shadowOf(context).getNextStartedActivity()) != null, 5000);
		return next[0];
	}

	/** Launches the activity an intent names or resolves to, as StartApp does. */
	@SuppressWarnings("unchecked")
	private static Activity launch(Activity from, Intent intent) throws ClassNotFoundException {
		assertNotNull(intent);
		// An explicit intent names its class. An implicit one is resolved by the package manager,
		// and if no activity matches, activityInfo is read from null and throws.
		String name = intent.getComponent() != null ? intent.getComponent().getClassName()
				: from.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
		// setup() takes the activity through create, start, resume and visible, so its views are
		// laid out and take clicks.
		return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(name), intent).setup().get();
	}

	/**
	 * Searches pre-order: the view itself, then each child by index. It returns the first match,
	 * or null if none.
	 */
	private static View find(View view, Class<?> type) {
		if (type.isInstance(view)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
