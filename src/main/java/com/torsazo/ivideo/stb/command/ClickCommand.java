/*
 * Sends the ClickDTO's JSON under the shared mouse command byte; the JSON is rebuilt on each
 * builder() call, so the DTO's state at send time is what goes out.
 */
package com.torsazo.ivideo.stb.command;

import com.torsazo.ivideo.stb.AbsCommand;
import com.torsazo.ivideo.stb.RemoteConstants;
import com.torsazo.ivideo.stb.dto.ClickDTO;

/**
 * 鼠标/触控指令：扩展数据为ClickDTO生成的json。
 */
public class ClickCommand extends AbsCommand {

	public static final byte COMMAND_MOUSE = RemoteConstants.COMMAND_MOUSE;

	private ClickDTO dto;

	public ClickCommand(ClickDTO dto) {
		super(dto);
		this.dto = dto;
	}

	@Override
	public byte[] builder() {
		return builder(COMMAND_MOUSE, dto.getAdditionalData());
	}
}
