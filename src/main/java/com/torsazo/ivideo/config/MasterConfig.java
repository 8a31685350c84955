/*
 * Supplies phone-namespace live and on-demand player broadcast actions, with no singleton
 * accessor.
 */
package com.torsazo.ivideo.config;

public class MasterConfig extends AbsConfig{

	@Override
	public String getLivePlayIntentAction() {
		return "com.torsazo.sanping.phone.LIVEPLAYER";
	}

	@Override
	public String getVodPlayIntentAction() {
		return "com.torsazo.sanping.phone.VODPLAYER";
	}

}
