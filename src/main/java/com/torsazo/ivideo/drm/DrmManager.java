/*
 * Static front for right checks that forwards each call to one shared DrmCheckAAA instance.
 */
package com.torsazo.ivideo.drm;

import java.util.HashMap;

public class DrmManager {
	private static  IDrmCheck drmCheck = new DrmCheckAAA();
	public DrmManager(){
	}
	
	public static void checkRight(final HashMap<String,String> params,final OnDrmCheckListener listener){
		drmCheck.checkRight(params, listener);
	}
}
