/*
 * Supplies player broadcast actions through one lazily created instance; the live action carries
 * an SD suffix, while the on-demand action matches the other phone configurations.
 */
package com.torsazo.ivideo.config;

public class ShandongConfig extends AbsConfig{
private static ShandongConfig instance;
	
	public static ShandongConfig getInstance(){
		if(instance == null){
			instance = new ShandongConfig();
		}
		return instance;
	}
	
	private ShandongConfig(){
	}
	
	@Override
	public String getLivePlayIntentAction() {
		return "com.torsazo.sanping.phone.LIVEPLAYERSD";
	}

	@Override
	public String getVodPlayIntentAction() {
		return "com.torsazo.sanping.phone.VODPLAYER";
	}

}
