/*
 * Holds one connection for the whole process in a static field, and the synchronized getConnection
 * lets concurrent callers share it. The object is built once and reused. Each later call
 * reconnects it only when it is not connected, and a connect failure is logged rather than thrown.
 */
package com.torsazo.ivideo;

import android.util.Log;

import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.datastructure.DConfig;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.ShareScreen;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.util.PresenceUserManager;

/**
 * XMPP连接（家庭成员在线状态、共看拉屏）。服务器地址为门户配置"202"，服务名（JID的域名）为配置"203"，端口5222，不加密。
 * 建立连接时注册共看数据ShareScreen的解析；每次连上服务器后让PresenceUserManager从登录起记录在线的设备。
 */
public class ConnectionUtils {

	private static final String TAG = "ConnectionUtils";

	private static final int XMPP_PORT = 5222;

	private static XMPPConnection connection;

	/**
	 * 返回连接，未连接时先连接服务器；连接失败时返回的连接isConnected()为false。
	 * 登录(login)、注销(disconnect)由调用者在返回的连接上进行。
	 */
	public static synchronized XMPPConnection getConnection() {
		// The server address and domain are read from DConfig only here, so later config changes
		// do not reach the existing connection.
		if (connection == null) {
			DConfig config = DataManager.getInstance().getData(DConfig.class);
			ConnectionConfiguration configuration = new ConnectionConfiguration(
					config.getXmppIp(), XMPP_PORT, config.getXmppName());
			configuration.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
			connection = new XMPPConnection(configuration);
			ProviderManager.getInstance().addIQProvider(ShareScreen.ELEMENT, ShareScreen.NAMESPACE,
					new ShareScreen.Provider());
		}
		if (!connection.isConnected()) {
			try {
				connection.connect();
				// disconnect()清除连接上的全部监听，每次连接后重新登记
				PresenceUserManager.getInstance().attach(connection);
			} catch (XMPPException e) {
				// The next call to getConnection tries to connect again.
				Log.e(TAG, "connect failed: " + e.toString());
			}
		}
		return connection;
	}
}
