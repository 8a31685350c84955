/*
 * Contract for a pre-play rights check whose outcome arrives through the nested IDrmListenr; the
 * listener is set with onSetPlayListenr before onCheckLiveDRM runs.
 */
package com.torsazo.ivideo.drm.drminterface;

/**
 * 播放前的DRM鉴权
 */
public interface IDrm {

	/**
	 * 按当前播放类型(PlayDTO)鉴权，结果通过IDrmListenr回调
	 */
	public void onCheckLiveDRM();

	public void onSetPlayListenr(IDrmListenr listenr);

	public void onRechargeDate(String startTime, String endTime);

	public void isRetryCheck(boolean isRetry);

	/**
	 * 鉴权结果的回调
	 */
	public interface IDrmListenr {

		/** 有权限，playUrl为带鉴权参数的播放地址 */
		public void onPlayListenr(int errorType, String playUrl);

		/**
		 * Variant without a play URL.
		 */
		public void onPlayListenr(int errorType);

		/** 无权限且不能试看 */
		public void onRefuseListenr(int errorType);

		/** 已登录但未订购，可试看preDuration秒 */
		public void onPreviewListener(String playUrl, String preDuration);

		/** 未登录，可试看preDuration秒 */
		public void onRequestLogin(String playUrl, String preDuration);

		/** 需要登录(未登录或登录已失效) */
		public void onRequestLogin();

		/** 需要订购 */
		public void onPayRequestListener();

		/** 可观看的时间已到 */
		public void onPlayTimeOverListenr();

		/** 登录完成后重新鉴权 */
		public void onRetry();
	}
}
