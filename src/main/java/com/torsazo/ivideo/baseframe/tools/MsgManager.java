/*
 * Holds only two public static maps and no methods, so any code in the process reads and writes
 * them directly.
 */
package com.torsazo.ivideo.baseframe.tools;

import java.util.HashMap;

/**
 * 该类用来保存已发送的消息码，及相应消息回调方法M_msg是否已接受响应
 */
public class MsgManager {

    // 用来保留发送的消息吗，key保存的是 Message.obj M_msg保存的是Message.arg1
    public static HashMap<Object, Boolean> myMsgMap = new HashMap<Object, Boolean>();

    public static HashMap<String, Boolean> isHasResponsion = new HashMap<String, Boolean>();

}
