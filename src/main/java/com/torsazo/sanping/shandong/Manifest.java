package com.torsazo.sanping.shandong;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    public static final class permission {
        /**
         * Permission name this app declares for receiving JPush messages.
         */
        public static final String JPUSH_MESSAGE="com.torsazo.sanping.shandong.permission.JPUSH_MESSAGE";
    }
}
