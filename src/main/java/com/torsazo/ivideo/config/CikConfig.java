/*
 * Supplies the broadcast intent actions for the live and on-demand players through one lazily
 * created instance; both action strings use the russia namespace.
 */
package com.torsazo.ivideo.config;

public class CikConfig extends AbsConfig{
	
	private static CikConfig instance;
	private CikConfig(){
	}
	
	public static CikConfig getInstance(){
		if(instance == null){
			instance = new CikConfig();
		}
		return instance;
	}

	/**
	 * 直播播发器广播action
	 */
	@Override
	public String getLivePlayIntentAction() {
		return "com.torsazo.sanping.russia.LIVEPLAYER";
	}

	/**
	 * 点播播发器广播action
	 */
	@Override
	public String getVodPlayIntentAction() {
		return "com.torsazo.sanping.russia.VODPLAYER";
	}

}
