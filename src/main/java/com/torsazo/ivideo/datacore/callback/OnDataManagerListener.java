package com.torsazo.ivideo.datacore.callback;

/**
 * DataManager 回调（均在主线程）
 */
public interface OnDataManagerListener {
	/**
	 * 数据保存完成
	 * @param cls 数据结构类
	 * @param data 解析后的数据结构对象
	 */
	void onDataSaveCompletion(Class<?> cls, Object data);

	/**
	 * 请求或解析出错
	 * @param cls 数据结构类
	 * @param method 接口方法名
	 * @param what 错误码(ErrorMessage)
	 * @param status 服务器返回的 status
	 * @param message 错误信息
	 */
	void onDataLoaderError(Class<?> cls, String method, Integer what, String status, String message);

	/**
	 * 请求被取消
	 */
	void onDataLoaderCannel(Class<?> cls, String method);
}
