/*
 * Stand-in for the set-top box that the app's remote control talks to (StbManager, StbUtil, UDPTool):
 * a UDP server on 127.0.0.1 (port 6666, RemoteConstants.STB_PORT) speaking the frames of AbsCommand and
 * AbsReceiver: bytes 0..37 zero, the command at 38, the extra length (big-endian) at 39..42, the extra
 * data from 43, and a last byte that is the sum of all bytes before it.
 * It answers match with its name (MatchReceiverUtil), keeps what the app pushes to it (live, time shift,
 * look-back, VOD, image, local video; a business app ends playback) and reports it to current-app
 * requests (CurrentAppReceiver), and acknowledges keys, input, sensor, mouse and middle-app commands.
 * Replies go back to the sender's address and port, with the command code | 0x80.
 */
package standin.stb;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StbServer {

	public static final int DEFAULT_PORT = 6666;

	static final byte COMMAND_MATCH = 0x01;
	static final byte COMMAND_KEY = 0x02;
	static final byte COMMAND_INPUT = 0x03;
	static final byte COMMAND_SIMULATE_SENSOR = 0x04;
	static final byte COMMAND_MOUSE = 0x05;
	static final byte COMMAND_MIDDLE_APP = 0x06;
	static final byte COMMAND_CURRENT_APP = 0x07;

	/** 收到的一条指令 */
	public static class Received {
		public final byte command;
		public final byte[] payload;
		public final SocketAddress from;

		Received(byte command, byte[] payload, SocketAddress from) {
			this.command = command;
			this.payload = payload;
			this.from = from;
		}

		public String text() {
			return new String(payload, StandardCharsets.UTF_8);
		}
	}

	private final DatagramSocket socket;
	private final List<Received> log = Collections.synchronizedList(new ArrayList<Received>());
	/** 机顶盒名称，配对时应答（"1"~"6"为房间代码，见DlnaDeviceInfo） */
	private volatile String deviceName = "1";
	private volatile String caCardNo = "";
	/** 正在播放的内容：最近一次推送的中间件指令（appUrl、parameters含type），未播放时为null */
	private JSONObject playing;

	private StbServer(DatagramSocket socket) {
		this.socket = socket;
	}

	/** port为0时取任一空闲端口 */
	public static StbServer start(int port) {
		try {
			final StbServer server = new StbServer(new DatagramSocket(
					new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port)));
			Thread thread = new Thread(new Runnable() {
				public void run() {
					server.serve();
				}
			}, "stb-standin");
			thread.setDaemon(true);
			thread.start();
			return server;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int getPort() {
		return socket.getLocalPort();
	}

	public void stop() {
		socket.close();
	}

	/** 收到的指令（按到达顺序） */
	public List<Received> getLog() {
		synchronized (log) {
			return new ArrayList<Received>(log);
		}
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public void setCaCardNo(String caCardNo) {
		this.caCardNo = caCardNo;
	}

	private void serve() {
		byte[] buf = new byte[65535];
		while (!socket.isClosed()) {
			DatagramPacket packet = new DatagramPacket(buf, buf.length);
			try {
				socket.receive(packet);
				byte[] data = Arrays.copyOf(packet.getData(), packet.getLength());
				if (data.length < 44) {
					continue;
				}
				int len = ((data[39] & 0xff) << 24) | ((data[40] & 0xff) << 16) | ((data[41] & 0xff) << 8)
						| (data[42] & 0xff);
				if (len < 0 || len > data.length - 44 || data[43 + len] != checkCode(data, 43 + len)) {
					continue;
				}
				Received received = new Received(data[38], Arrays.copyOfRange(data, 43, 43 + len),
						packet.getSocketAddress());
				log.add(received);
				byte[] reply = answer(received);
				if (reply != null) {
					socket.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
				}
			} catch (IOException e) {
				// closed by stop()
			}
		}
	}

	private byte[] answer(Received received) {
		switch (received.command) {
		case COMMAND_MATCH:
			// 扩展数据：4字节结果，其后为json（MatchReceiver读结果，MatchReceiverUtil读deviceName）
			byte[] name = new JSONObject(Collections.singletonMap("deviceName", deviceName)).toString()
					.getBytes(StandardCharsets.UTF_8);
			byte[] extra = Arrays.copyOf(result(1), 4 + name.length);
			System.arraycopy(name, 0, extra, 4, name.length);
			return frame(received.command, extra);
		case COMMAND_KEY:
		case COMMAND_INPUT:
			return frame(received.command, result(received.payload.length > 0 ? 1 : 0));
		case COMMAND_SIMULATE_SENSOR:
		case COMMAND_MOUSE:
		case COMMAND_MIDDLE_APP:
		case COMMAND_CURRENT_APP:
			JSONObject reply = new JSONObject();
			JSONObject parameters = new JSONObject();
			try {
				reply.put("parameters", parameters);
				JSONObject request = new JSONObject(received.text());
				reply.put("command", request.getInt("command"));
				if (received.command == COMMAND_CURRENT_APP) {
					report(request.getInt("command"), reply, parameters);
				} else {
					if (received.command == COMMAND_MIDDLE_APP) {
						play(request);
					} else {
						request.getJSONObject("parameters");
					}
					parameters.put("result", 1);
					parameters.put("message", "ok");
				}
			} catch (JSONException e) {
				try {
					parameters.put("result", 0);
					parameters.put("message", String.valueOf(e.getMessage()));
				} catch (JSONException ignored) {
				}
			}
			return frame(received.command, reply.toString().getBytes(StandardCharsets.UTF_8));
		default:
			return null;
		}
	}

	/** 推送：带type的节目（直播、回看、时移、点播、图片、本地视频）成为正在播放的内容，业务应用结束播放 */
	private synchronized void play(JSONObject request) throws JSONException {
		JSONObject parameters = request.getJSONObject("parameters");
		playing = parameters.has("type") ? request : null;
	}

	/**
	 * 当前播放情况（CurrentAppReceiver）：播放时result为1并带type及推送来的节目参数；
	 * 未播放时拉取（command 2）应答result 0、message "1"，查询（command 1）应答result 1、type 0。
	 */
	private synchronized void report(int command, JSONObject reply, JSONObject parameters) throws JSONException {
		parameters.put("caCardNo", caCardNo);
		if (playing == null) {
			parameters.put("result", command == 2 ? 0 : 1);
			parameters.put("message", command == 2 ? "1" : "ok");
			parameters.put("type", 0);
			return;
		}
		reply.put("appUrl", playing.opt("appUrl"));
		JSONObject played = playing.getJSONObject("parameters");
		for (Iterator<String> keys = played.keys(); keys.hasNext();) {
			String key = keys.next();
			parameters.put(key, played.get(key));
		}
		parameters.put("result", 1);
		parameters.put("message", "ok");
	}

	private static byte[] result(int result) {
		return new byte[] { (byte) (result >>> 24), (byte) (result >>> 16), (byte) (result >>> 8), (byte) result };
	}

	/** 应答数据报：指令字为请求指令字 | 0x80 */
	static byte[] frame(byte command, byte[] extra) {
		byte[] data = new byte[44 + extra.length];
		data[38] = (byte) (command | 0x80);
		System.arraycopy(result(extra.length), 0, data, 39, 4);
		System.arraycopy(extra, 0, data, 43, extra.length);
		data[data.length - 1] = checkCode(data, data.length - 1);
		return data;
	}

	private static byte checkCode(byte[] data, int end) {
		byte code = 0;
		for (int i = 0; i < end; i++) {
			code += data[i];
		}
		return code;
	}
}
