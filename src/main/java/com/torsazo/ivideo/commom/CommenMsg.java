/*
 * Message codes are consecutive offsets from one private base value.
 */
package com.torsazo.ivideo.commom;

/**
 * 当有共同界面要使用的Message可以写在这里
 *
 */
public class CommenMsg {
    private static final int MSG_BASE = 0x000A0000;

    public static final int MSG_CHANGE_ACCOUNT_SUCCESS = MSG_BASE + 1;
    public static final int MSG_CHANGE_ACCOUNT_ERROR = MSG_BASE + 2;
}
