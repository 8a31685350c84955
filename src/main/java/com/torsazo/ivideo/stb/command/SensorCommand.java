/*
 * Frames a SensorGravityDTO's JSON under the simulated-sensor command byte, rebuilding the JSON
 * from the DTO at each builder() call; a failed build sends an empty payload.
 */
package com.torsazo.ivideo.stb.command;

import com.torsazo.ivideo.stb.AbsCommand;
import com.torsazo.ivideo.stb.RemoteConstants;
import com.torsazo.ivideo.stb.dto.SensorGravityDTO;

/**
 * 模拟重力传感器：扩展数据为SensorGravityDTO生成的json。
 */
public class SensorCommand extends AbsCommand {

	public static final byte COMMAND_SIMULATE_SENSOR = RemoteConstants.COMMAND_SIMULATE_SENSOR;

	private SensorGravityDTO dto;

	public SensorCommand(SensorGravityDTO dto) {
		super(dto);
		this.dto = dto;
	}

	@Override
	public byte[] builder() {
		return builder(COMMAND_SIMULATE_SENSOR, dto.getAdditionalData());
	}
}
