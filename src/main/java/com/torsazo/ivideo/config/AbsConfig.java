package com.torsazo.ivideo.config;

/**
 * 各产品配置的基类，ConfigBuilder按产品类型返回其子类。
 */
public abstract class AbsConfig {

	/**
	 * 直播播放器的intent action
	 */
	public abstract String getLivePlayIntentAction();

	/**
	 * 点播播放器的intent action
	 */
	public abstract String getVodPlayIntentAction();
}
