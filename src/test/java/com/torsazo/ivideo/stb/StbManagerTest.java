package com.torsazo.ivideo.stb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.torsazo.ivideo.commom.PreferencesService;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.PortalManager;
import com.torsazo.ivideo.datacore.beans.BeanChannelInfoList;
import com.torsazo.ivideo.datacore.datastructure.DChannelInfoList;
import com.torsazo.ivideo.stb.command.MiddleAppCommand;
import com.torsazo.ivideo.stb.dto.LiveDTO;
import com.torsazo.sanping.phone.HostApplication;

/** The remote's match, push and pull with the set-top box over UDP (the box stand-in on 127.0.0.1:6666). */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class StbManagerTest {

	private final List<Integer> messages = new ArrayList<Integer>();

	private boolean await(int what) throws InterruptedException {
		return HostApplication.idleUntil(() -> messages.contains(what), 10000);
	}

	@Test
	public void matchPushAndPullFollowWhatTheBoxPlays() throws Exception {
		StbManager stb = StbManager.getInstance();
		stb.setmHandler(new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				messages.add(msg.what);
			}
		});
		stb.match();
		assertTrue(await(StbManager.MSG_MATCH_SUCCESS));
		DlnaDeviceInfo box = DlnaDeviceManager.getInstance().getmList().get(0);
		assertEquals("127.0.0.1", box.getIp());
		PreferencesService.putString("stb_ip", box.getIp()); // the person picks the box, as in DlgGateScreen

		stb.pull();
		assertTrue(await(StbManager.MSG_NOT_PLAYING));

		PortalManager.getInstance().getChannelInfoListCoke(null, 0, 1000, "", "", "2", "0");
		assertTrue(HostApplication.idleUntil(() -> DataManager.getInstance().getData(DChannelInfoList.class) != null, 10000));
		List<BeanChannelInfoList> channels = DataManager.getInstance().getData(DChannelInfoList.class).getBean();
		for (int i = 0; i < 2; i++) {
			BeanChannelInfoList channel = channels.get(i);
			messages.clear();
			stb.push(new MiddleAppCommand(new LiveDTO(channel.getFreq(), channel.getSymbolRate(), channel.getModulation(),
					channel.getServiceID(), channel.getVideoPID(), channel.getAudioPID())));
			assertTrue(await(StbManager.MSG_PUSH_SUCCESS));
			stb.pull();
			assertTrue(await(StbManager.MSG_PULL_LIVE_SUCCESS));
			assertEquals(channel.getChannelID(),
					((BeanChannelInfoList) DataManager.getInstance().getCacheData(BeanChannelInfoList.class)).getChannelID());
		}
	}
}
