/*
 * Wraps a program id, an Activity and an optional program info item in fields inherited from
 * AbsSumaDrm, and hands itself out as the IDrm interface. The play listener and url are stored
 * separately after construction, through the setters below.
 */
package com.torsazo.ivideo.drm;

import android.app.Activity;

import com.torsazo.ivideo.datacore.beans.BeanProgramInfoItem;
import com.torsazo.ivideo.drm.absclass.AbsSumaDrm;
import com.torsazo.ivideo.drm.drminterface.IDrm;

public class Drm extends AbsSumaDrm{

	public Drm(Activity context) {
		mContext =  context;
	}

	public Drm(String programId, Activity context) {
		this.programId = programId;
		mContext = context;
	}
	public Drm(String programId, Activity context,BeanProgramInfoItem item) {
		this.programId = programId;
		mContext = context;
		programInfoItem = item;
		
	}

	/**
	 * Returns this object itself, so callers of the interface act on the same fields the
	 * constructors filled.
	 */
	public IDrm getDrmInterface() {
		return this;
	}

	public void setUrl(String url) {
		this.url = url;
	}
	
	@Override
	public void onSetPlayListenr(IDrm.IDrmListenr listenr) {
		mListenr = listenr;
	}

	@Override
	public void onRechargeDate(String startTime,String endTime) {

	}
	
	@Override
	public void isRetryCheck(boolean isRetry) {
		
	}
}
