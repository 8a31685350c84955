/*
 * Declares one static method that takes a channel id and returns nothing.
 */
package com.torsazo.sanping.phone.core;

public class SqliteManager {
	public static void queryRemind(String channelId){
	}
}
