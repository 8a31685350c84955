/*
 * Builds the rights-check request for the current PlayDTO and turns the asynchronous DrmManager
 * result into one IDrmListenr callback. The protected fields, including mListenr, must be set
 * before onCheckLiveDRM runs, because the result handler calls the listener directly without a
 * null check.
 */
package com.torsazo.ivideo.drm.absclass;

import android.app.Activity;

import com.torsazo.ivideo.data.PlayDTO;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.beans.BeanProgramInfoItem;
import com.torsazo.ivideo.drm.DrmConstants;
import com.torsazo.ivideo.drm.DrmManager;
import com.torsazo.ivideo.drm.DrmUtil;
import com.torsazo.ivideo.drm.IDrmCheck;
import com.torsazo.ivideo.drm.OnDrmCheckListener;
import com.torsazo.ivideo.drm.drminterface.IDrm;

import java.util.HashMap;

/**
 * 通过AAA鉴权地址(DrmManager/DrmCheckAAA)检查播放权限。
 * programId为点播的节目id，直播、时移、回看时为频道id；url为待鉴权的播放地址。
 */
public abstract class AbsSumaDrm implements IDrm {

	protected Activity mContext;
	protected String programId;
	protected BeanProgramInfoItem programInfoItem;
	protected String url;
	protected IDrm.IDrmListenr mListenr;

	/**
	 * 按PlayDTO的播放类型鉴权：有权限时回调onPlayListenr(0, 带鉴权参数的地址)；
	 * 无权限时未登录回调onRequestLogin()，已登录回调onPayRequestListener()；
	 * 登录失效回调onRequestLogin()；其他错误回调onRefuseListenr(错误码，非数字时为-1)
	 */
	@Override
	public void onCheckLiveDRM() {
		PlayDTO dto = PlayDTO.getInstance();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("playUrl", url);
		String type;
		// Vod sends the program id; look-back adds the EPG program id; shift is chosen by type or
		// by the isShift flag; any other type is live, and every non-vod type sends the id as the
		// channel id.
		if (dto.getType() == PlayDTO.TYPE_VOD) {
			type = DrmUtil.VOD;
			// 请求用小写的键，缓存和播放地址用驼峰的键
			params.put("programid", programId);
			params.put("programId", programId);
		} else {
			if (dto.getType() == PlayDTO.TYPE_LOOKING_BACK) {
				type = DrmUtil.LOOKBACK;
				params.put("epgId", dto.getBeanEPGInfoList().getProgramID());
			} else if (dto.getType() == PlayDTO.TYPE_SHIFT || dto.isShift()) {
				type = DrmUtil.SHIFT;
			} else {
				type = DrmUtil.LIVE;
			}
			params.put("channelid", programId);
			params.put("channelId", programId);
		}
		params.put("type", type);
		// Runs when DrmManager reports back; each branch below calls exactly one listener method.
		DrmManager.checkRight(params, new OnDrmCheckListener() {
			@Override
			public void notify(int what, String info) {
				if (what == IDrmCheck.MSG_OK) {
					mListenr.onPlayListenr(0, info);
				} else if (DrmConstants.USER_NO_RIGHT.equals(info)) {
					// A free user lacking rights is asked to log in; a logged-in user is asked to
					// pay.
					if ("freeuser".equals(DataManager.getInstance().getUniversalVars().getUser())) {
						mListenr.onRequestLogin();
					} else {
						mListenr.onPayRequestListener();
					}
				} else if (DrmConstants.USER_TOKEN_OUT_TIME.equals(info)
						|| DrmConstants.USER_LOGIN_OTHER_PLACE.equals(info)
						|| DrmConstants.USER_NOT_EXIT.equals(info)) {
					mListenr.onRequestLogin();
				} else {
					// Unrecognized info becomes an integer code: "403" gives 403 and non-numeric
					// text gives -1.
					int errorType = -1;
					try {
						errorType = Integer.parseInt(info);
					} catch (NumberFormatException e) {
					}
					mListenr.onRefuseListenr(errorType);
				}
			}
		});
	}
}
