/*
 * Sends UDP datagrams, by default to port 6666, and optionally waits for a reply or, for the
 * broadcast address, collects every reply until a quiet period. Each reply is then cut to a
 * 44-byte header plus the data length it declares. Static methods take the address per call, while
 * instance methods use the ip and port fixed at construction. Every call opens its own socket and
 * closes it in finally, so calls share no socket state. Failures are logged and turned into false
 * or null rather than thrown.
 */
package com.torsazo.ivideo.commom;

import android.util.Log;

import com.torsazo.ivideo.LibAppApplication;
import com.torsazo.ivideo.stb.MatchReceiverUtil;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class UDPTool {

	private static final String TAG = "UDPTool";
	
	/**
	 * Read once at class load from the JVM system property "stb_ip"; sendAndReceive compares
	 * against it to choose broadcast handling.
	 */
	public static final String BROADCAST_IP = System.getProperty("stb_ip", "255.255.255.255");
	
	public static final int STB_PORT = 6666;
	
	
	private String ip;
	private int port;

	public UDPTool(String ip, int port) {
		this.ip = ip;
		this.port = port;
	}

	/**
	 * 静态发送UDP报文
	 * @param data
	 * @param ip
	 * @param port
	 * @return true/false
	 */
	public static boolean send(byte[] data, String ip, int port) {
		DatagramSocket s = null;

		boolean isSuc = false;

		// Returns false without touching the network when the Wi-Fi check fails.
		if (!LibAppApplication.checkWifiStatus()) {
			return isSuc;
		}

		try {
			Log.d(TAG, "S:" + new String(Hex.byte2HexStr(data)));

			// "".equals is null-tolerant, so a null ip also ends here with false rather than an
			// exception.
			if ("".equals(ip) || ip == null) {
				return isSuc;
			} else {
				s = new DatagramSocket();
				InetAddress address = InetAddress.getByName(ip);
				DatagramPacket sendPacket = new DatagramPacket(data, data.length, address, port);
				s.send(sendPacket);
				// True only means the datagram was handed to the socket; UDP gives no delivery
				// confirmation.
				isSuc = true;
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		} finally {
			if (s != null && !s.isClosed()) {
				s.close();
			}
		}

		return isSuc;

	}

	/**
	 * 实例UDP类发送UDP报文<br>
	 * ip, port是UDPTool实例时初始化
	 * @param data
	 * @return true/false
	 */
	public boolean send(byte[] data) {
		DatagramSocket s = null;

		boolean isSuc = false;

		if (!LibAppApplication.checkWifiStatus()) {
			return isSuc;
		}

		try {
			if ("".equals(ip) || ip == null) {
				return isSuc;
			} else {
				s = new DatagramSocket();
				InetAddress address = InetAddress.getByName(ip);
				DatagramPacket sendPacket = new DatagramPacket(data, data.length, address, port);
				s.send(sendPacket);
				isSuc = true;
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		} finally {
			if (s != null && !s.isClosed()) {
				s.close();
			}
		}
		
		return isSuc;
	}
	
	/**
	 * UDP 发包并收包
	 * 
	 * @param ip
	 * @param port
	 * @param sData
	 * @return 收到的数据，失败返回null
	 */
	public static byte[] sendAndReceive(byte[] sData, String ip, int port) {
		DatagramSocket s = null;
		
		byte[] rData = null;
		
		if (!LibAppApplication.checkWifiStatus()) {
			return rData;
		}
		
		if ("".equals(ip) || ip == null) {
			return rData;
		}
		
		try {
			Log.d(TAG, "S:" + new String(Hex.byte2HexStr(sData)));

			s = new DatagramSocket();
			InetAddress address = InetAddress.getByName(ip);
			DatagramPacket sendPacket = new DatagramPacket(sData, sData.length, address, port);
			s.send(sendPacket);
			
			byte[] receBuf = new byte[512];
			DatagramPacket rp = new DatagramPacket(receBuf, receBuf.length);
			// Each receive blocks at most 3000 ms before throwing a timeout exception.
			s.setSoTimeout(3000);
			
			// 广播时持续收包并解析各个应答，直到超时
			if (BROADCAST_IP.equals(ip)) {
				boolean received = false;
				try {
					// The loop ends only by exception, normally the timeout about 3 seconds after
					// the last reply arrives.
					while (true) {
						s.receive(rp);
						received = true;
						// receBuf is reused, so each reply is parsed right away, with its sender's
						// address, before the next receive overwrites it.
						MatchReceiverUtil.parseMatchReceiver(receBuf, rp.getAddress().getHostAddress());
					}
				} catch (Exception e) {
					// A timeout after at least one reply counts as success; a timeout with no
					// replies is rethrown to the outer handler.
					if (!received) {
						throw e;
					}
					Log.d("receive---", "completed!");
				}
			} else {
				s.receive(rp);
			}
		
			// In the broadcast case this trims whatever the last received reply left in the
			// buffer.
			rData = trimByteArray(receBuf);
			Log.d(TAG, "R:" + new String(Hex.byte2HexStr(rData)));
			return rData;
		} catch (Exception e) {
			if (BROADCAST_IP.equals(ip)) {
				// Any exception on the broadcast path, including getting no reply at all, clears
				// the stored "stb_ip" preference.
				PreferencesService.putString("stb_ip", "");
			}
			Log.e(TAG, e.toString());
		} finally {
			if (s != null && !s.isClosed()) {
				s.close();
			}
		}
		return null;
	}
	
	/**
	 * 实例UDP类发送UDP报文，并收取同源并收包
	 * 
	 * ip, port是UDPTool实例时初始化
	 * 
	 * @return 收到的数据，失败返回null
	 */
	public byte[] sendAndReceive(byte[] sData) {
		DatagramSocket s = null;
		
		byte[] rData = null;
		
		if (!LibAppApplication.checkWifiStatus()) {
			return rData;
		}
		
		if ("".equals(ip) || ip == null) {
			return rData;
		}
		
		try {
			Log.d(TAG, "S:" + new String(Hex.byte2HexStr(sData)));

			s = new DatagramSocket();
			InetAddress address = InetAddress.getByName(ip);
			DatagramPacket sendPacket = new DatagramPacket(sData, sData.length, address, port);
			s.send(sendPacket);
			
			byte[] receBuf = new byte[512];
			DatagramPacket rp = new DatagramPacket(receBuf, receBuf.length);
			s.setSoTimeout(3000);
			
			s.receive(rp);
			rData = trimByteArray(receBuf);
			Log.d(TAG, "R:" + new String(Hex.byte2HexStr(rData)));
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		} finally {
			if (s != null && !s.isClosed()) {
				s.close();
			}
		}
		return rData;
	}	
	
	
	/**
	 * UDP 发包并收包，不检查WiFi状态
	 * 
	 * @param ip
	 * @param port
	 * @param sData
	 * @return 收到的包（按数据长度截取），失败返回null
	 */
	public static byte[] sendAndReceiveExatAddress(byte[] sData, String ip, int port) {
		// Same single send and single 3000 ms receive as the instance sendAndReceive, but with no
		// Wi-Fi check, so it can run when that check would fail.
		DatagramSocket s = null;

		byte[] rData = null;

		if ("".equals(ip) || ip == null) {
			return rData;
		}

		try {
			Log.d(TAG, "S:" + new String(Hex.byte2HexStr(sData)));

			s = new DatagramSocket();
			InetAddress address = InetAddress.getByName(ip);
			DatagramPacket sendPacket = new DatagramPacket(sData, sData.length, address,
					port);
			s.send(sendPacket);

			byte[] receBuf = new byte[512];
			DatagramPacket rp = new DatagramPacket(receBuf, receBuf.length);

			s.setSoTimeout(3000);

			s.receive(rp);

			rData = trimByteArray(receBuf);

			Log.d(TAG, "R:" + new String(Hex.byte2HexStr(rData)));

		} catch (Exception e) {
			Log.e(TAG, e.toString());
		} finally {
			if (s != null && !s.isClosed()) {
				s.close();
			}
		}

		return rData;

	}
	
	/**
	 * 切除无用的byte数据
	 * 长度字段位于第39~42字节，包头共44字节
	 * 
	 * @param rData
	 * @return 包头加数据部分
	 */
	private static byte[] trimByteArray(byte[] rData) {


        byte[] dataLenth = new byte[4];
        // Copies the 4 bytes at offsets 39 to 42 of the packet header, which Hex.byte2Int turns
        // into the declared data length.
        for (int i = 39; i < 43; i++) {
            dataLenth[i-39] = rData[i];
        }
        int lenth = Hex.byte2Int(dataLenth);
        // The bound keeps length plus 44 within the buffer, at most 468 for 512 bytes; the
        // exception reaches the caller's catch, which returns null.
        if (lenth < 0 || lenth > rData.length - 44) {
            throw new IllegalArgumentException("invalid data length: " + lenth);
        }

        // Example: a declared length of 20 gives a 64-byte result, bytes 0 to 63 of the buffer.
        byte[] finalData = new byte[lenth + 44];
        for (int i = 0; i < finalData.length; i++) {
            finalData[i] = rData[i];
        }

		return finalData;
	}

}
