/*
 * Wraps text input as a frame with command code 0x03. The bytes are converted to UTF-8 once in the
 * constructor, so builder() only adds the framing.
 */
package com.torsazo.ivideo.stb.command;

import com.torsazo.ivideo.stb.AbsCommand;

import java.io.UnsupportedEncodingException;

public class InputCommand extends AbsCommand{
	
	public static final byte COMMAND_INPUT = 0x03;
	
	private byte[] inputContent;
	
	public InputCommand(Object echooValue) {
		super(echooValue);
		try {
			// The bytes are decoded with the platform default charset before being encoded as
			// UTF-8, and a value that is not a byte[] fails the cast.
			inputContent = new String((byte[]) echooValue).getBytes("utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	public byte[] builder() {
		return builder(COMMAND_INPUT, inputContent);
		
	}

}
