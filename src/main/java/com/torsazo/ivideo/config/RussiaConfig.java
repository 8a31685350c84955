/*
 * Supplies phone-namespace live and on-demand broadcast actions through one lazily created
 * instance; ConfigBuilder returns it for both the Russia and CIK product types.
 */
package com.torsazo.ivideo.config;

public class RussiaConfig extends AbsConfig{
	
	private static RussiaConfig instance;
	
	private RussiaConfig(){
		
	}
	
	public static RussiaConfig getInstance(){
		if(instance == null){
			instance = new RussiaConfig();
		}
		return instance;
	}

	@Override
	public String getLivePlayIntentAction() {
		return "com.torsazo.sanping.phone.LIVEPLAYER";
	}

	@Override
	public String getVodPlayIntentAction() {
		return "com.torsazo.sanping.phone.VODPLAYER";
	}

}
