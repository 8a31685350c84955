/*
 * Frames the match command byte with a null payload, so the frame is the bare 44 bytes with length
 * field 0.
 */
package com.torsazo.ivideo.stb.command;

import com.torsazo.ivideo.stb.AbsCommand;
import com.torsazo.ivideo.stb.RemoteConstants;

/**
 * 配对机顶盒：广播发送，不带扩展数据。应答由MatchReceiver解析。
 */
public class MatchCommand extends AbsCommand {

	public static final byte COMMAND_MATCH = RemoteConstants.COMMAND_MATCH;

	public MatchCommand() {
		super();
	}

	@Override
	public byte[] builder() {
		return builder(COMMAND_MATCH, null);
	}
}
