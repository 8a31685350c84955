/*
 * Sends built commands to the set-top box over UDP through UDPTool. execute and executeExatAddress
 * send and then return null without using any reply. executeAndReciever instantiates the given
 * reply class, sends, and returns that object's parse of the reply.
 */
package com.torsazo.ivideo.stb;

import com.torsazo.ivideo.commom.PreferencesService;
import com.torsazo.ivideo.commom.UDPTool;
import com.torsazo.ivideo.stb.receiver.MatchReceiver;

import org.json.JSONException;

public class StbUtil {
	/**
	 * 发送遥控指令
	 */
	public static AbsReceiver execute(AbsCommand command) {
		String ip = PreferencesService.getString("stb_ip");
		
		UDPTool.sendAndReceive(command.builder(), ip,RemoteConstants.STB_PORT);
		return null;
	}
	
	public static AbsReceiver executeExatAddress(AbsCommand command,String ip,int port) {
        UDPTool.sendAndReceiveExatAddress(command.builder(), ip, port);
        return null;
    }
	
	
	public static AbsReceiver executeAndReciever(Class<?> clazz,
			AbsCommand command) {
		AbsReceiver receiver = null;
		try {
			// clazz must be an AbsReceiver subclass with an accessible no-argument constructor; a
			// wrong type throws ClassCastException, which is not caught here.
			receiver = (AbsReceiver) clazz.newInstance();

			byte[] result;
			// 匹配指令广播发送，其余指令发往已保存的机顶盒ip
			if(clazz.getName().equals(MatchReceiver.class.getName())){
				result = UDPTool.sendAndReceive(command.builder(),
						RemoteConstants.BROCAST_IP, RemoteConstants.STB_PORT);
			}else{
				result = UDPTool.sendAndReceive(command.builder(),
						PreferencesService.getString("stb_ip"),
						RemoteConstants.STB_PORT);
			}
			
			// parse returns null for a missing or malformed reply.
			return receiver.parse(result);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		}

		return null;
	}
}
