/*
 * Accepts one of five DTO types, keeps the DTO as the echo value and turns it into JSON bytes in
 * the constructor; builder() only wraps those stored bytes under the middle-app command byte, so
 * every call returns the same frame.
 */
package com.torsazo.ivideo.stb.command;

import com.torsazo.ivideo.stb.AbsCommand;
import com.torsazo.ivideo.stb.RemoteConstants;
import com.torsazo.ivideo.stb.dto.ImageDTO;
import com.torsazo.ivideo.stb.dto.LiveDTO;
import com.torsazo.ivideo.stb.dto.LocalVideoDTO;
import com.torsazo.ivideo.stb.dto.ServiceDTO;
import com.torsazo.ivideo.stb.dto.VodDTO;

/**
 * 推送到机顶盒中间件应用：扩展数据为DTO生成的json。应答由MiddleAppReceiver解析。
 */
public class MiddleAppCommand extends AbsCommand {

	public static final byte COMMAND_MIDDLE_APP = RemoteConstants.COMMAND_MIDDLE_APP;

	/**
	 * Built once, when the command is created, so later changes to the DTO are not sent.
	 */
	private byte[] additionalData;

	public MiddleAppCommand(LiveDTO dto) {
		super(dto);
		additionalData = dto.getAdditionalData();
	}

	public MiddleAppCommand(VodDTO dto) {
		super(dto);
		additionalData = dto.getAdditionalData();
	}

	public MiddleAppCommand(ImageDTO dto) {
		super(dto);
		additionalData = dto.getAdditionalData();
	}

	public MiddleAppCommand(LocalVideoDTO dto) {
		super(dto);
		additionalData = dto.getAdditionalData();
	}

	public MiddleAppCommand(ServiceDTO dto) {
		super(dto);
		additionalData = dto.getAdditionalData();
	}

	@Override
	public byte[] builder() {
		// If the DTO's JSON building failed, additionalData is null and the frame is 44 bytes with
		// length 0.
		return builder(COMMAND_MIDDLE_APP, additionalData);
	}
}
