/*
 * Maps a product-type code to the shared configuration object that supplies the player broadcast
 * actions.
 */
package com.torsazo.ivideo.config;

import com.torsazo.ivideo.AppConfig;

public class ConfigBuilder {
	/**
	 * 根据当前产品类型构建相应的配置对象
	 * @param productType:产品类型
	 * @return AbsConfig 当前产品类型对应的配置对象，未知类型返回null
	 */
	public static AbsConfig builder(int productType){
		AbsConfig config = null;
		switch(productType){
		case AppConfig.VERSION_DALIAN:
			config = DaLianConfig.getInstance();
			break;
		// Russia and CIK both fall through to RussiaConfig, so CikConfig is never returned here;
		// an unmatched code leaves config null.
		case AppConfig.VERSION_RUSSIA:
		case AppConfig.VERSION_CIK:
			config = RussiaConfig.getInstance();
			break;
		case AppConfig.VERSION_SHANDONG:
			config = ShandongConfig.getInstance();
			break;
		}
		return config;
	}
}
