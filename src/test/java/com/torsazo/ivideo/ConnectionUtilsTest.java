package com.torsazo.ivideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.ShareScreen;
import org.jivesoftware.smack.util.PresenceUserManager;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.datastructure.DConfig;
import com.torsazo.sanping.phone.HostApplication;

/**
 * Family sharing: the app's XMPP connection (address from the portal config) logs in to the XMPP server
 * (prosody on 127.0.0.1:5222, started by .ci/run), sees a family member come online, and a ShareScreen IQ
 * reaches that member.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class ConnectionUtilsTest {

	@Test
	public void loginPresenceAndShareScreenReachAFamilyMember() throws Exception {
		DataManager.getInstance().setData("getConfig", DConfig.class, new JSONObject().put("what", "0"));
		assertTrue(HostApplication.idleUntil(() -> DataManager.getInstance().getData(DConfig.class) != null, 10000));
		XMPPConnection demo = ConnectionUtils.getConnection();
		demo.login("demo", "111111", "phone");
		assertTrue(demo.isAuthenticated());

		ConnectionConfiguration configuration = new ConnectionConfiguration("127.0.0.1", 5222, "localhost");
		configuration.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		XMPPConnection alice = new XMPPConnection(configuration);
		alice.connect();
		alice.login("alice", "111111", "phone");
		assertTrue(HostApplication.idleUntil(
				() -> PresenceUserManager.getInstance().getPresenceList().contains("alice@localhost/phone"), 10000));
		final Packet[] received = new Packet[1];
		alice.addPacketListener(packet -> received[0] = packet, new PacketTypeFilter(ShareScreen.class));

		ShareScreen share = new ShareScreen();
		share.setType(IQ.Type.GET);
		share.setTo("alice@localhost/phone");
		share.setBase64String("eyJjb21tYW5kIjoxfQ==");
		demo.sendPacket(share);
		assertTrue(HostApplication.idleUntil(() -> received[0] != null, 10000));
		assertEquals("eyJjb21tYW5kIjoxfQ==", ((ShareScreen) received[0]).getBase64String());
		assertEquals("demo@localhost/phone", received[0].getFrom());
		alice.disconnect();
		demo.disconnect();
	}
}
