package com.torsazo.ivideo.datacore;

/**
 * 错误码：作为 onImplErrorListener / onDataLoaderErrorListener 的 int 参数传递，
 * 最终到达 OnDataManagerListener.onDataLoaderError 的第三个参数。
 */
public class ErrorMessage {
	/**网络 IO 错误*/
	public static final int ERR_NET_IO = 1001;
	/**网络超时*/
	public static final int ERR_NET_TIMEOUT = 1002;
	/**SOAP 报文解析错误或远端返回 Fault*/
	public static final int ERR_NET_XML_PULL_PARSE = 1003;
	/**SOAP 返回为空或没有 return*/
	public static final int ERR_SOAP_RESULT_NULL = 1004;
	/**返回 status 不是成功*/
	public static final int ERR_SOAP_RESULT = 1005;
	/**返回 JSON 格式错误*/
	public static final int ERR_PARSE_JSON = 1006;
	/**反射调用解析失败*/
	public static final int ERR_REFLECT_INVOKE = 1007;
	/**本地数据库操作失败*/
	public static final int ERR_SQLITE = 1008;
}
