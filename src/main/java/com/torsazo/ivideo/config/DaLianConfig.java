package com.torsazo.ivideo.config;

/**
 * ConfigBuilder picks this for type 1. It uses the shared phone actions.
 */
public class DaLianConfig extends AbsConfig{
	
	private static DaLianConfig instance;
	
	private DaLianConfig(){
	}
	
	public static DaLianConfig getInstance(){
		if(instance == null){
			instance = new DaLianConfig();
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
