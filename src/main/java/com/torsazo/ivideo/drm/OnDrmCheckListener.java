package com.torsazo.ivideo.drm;

/**
 * 鉴权结果监听器
 *
 */
public interface OnDrmCheckListener {
	/**
	 * 通知鉴权结果
	 * @param what	{@link IDrmCheck#MSG_OK} 校验成功  {@link IDrmCheck#MSG_FAIL} 校验失败
	 * @param info	当what为{@link IDrmCheck#MSG_OK}时info为播放地址,否则返回错误码
	 */
	public void notify(int what,String info);
}
