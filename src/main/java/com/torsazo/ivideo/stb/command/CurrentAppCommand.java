/*
 * Builds the box frame for command code 0x07. When the pull flag is set, the JSON body is command
 * 2; otherwise it is command 1. Call setPull() before builder() to choose which body is sent.
 */
package com.torsazo.ivideo.stb.command;

import com.torsazo.ivideo.AppConfig;
import com.torsazo.ivideo.stb.AbsCommand;

/**
 * 获取当前OTT的定制应用
 */
public class CurrentAppCommand extends AbsCommand{
	
	public static final byte COMMAND_CURRENT_APP = 0x07;
	
	//程序主动需要获取机顶盒类型
	private boolean isPull = false;

	@Override
	public byte[] builder() {
		
		//如果需要主动拉取
		if (isPull) {
			// Under VERSION_CIK, parameters is an empty JSON object; other versions send an empty
			// string instead.
			if (AppConfig.VERSION==AppConfig.VERSION_CIK) {
				return builder(COMMAND_CURRENT_APP, "{\"command\":2,\"parameters\":{}}".getBytes());
			}else
				return builder(COMMAND_CURRENT_APP, "{\"command\":2,\"parameters\":\"\"}".getBytes());
		}
		//如果需要返回机顶盒类型
		else
			return builder(COMMAND_CURRENT_APP, "{\"command\":1,\"parameters\":\"\"}".getBytes());
	}

	public CurrentAppCommand() {
		super();
	}
	
	public boolean isPull() {
		return isPull;
	}

	public void setPull(boolean isPull) {
		this.isPull = isPull;
	}

}
