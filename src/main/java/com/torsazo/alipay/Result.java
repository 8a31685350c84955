/*
 * Parses the raw pay result once, in the constructor, into three public fields. A key that is
 * absent, or whose value has no closing brace after it, leaves its field null.
 */
package com.torsazo.alipay;

/**
 * 支付宝支付结果：解析 PayTask.pay 的返回串 "resultStatus={9000};memo={...};result={...}"。
 * resultStatus 为 "9000" 表示支付成功，"8000" 表示结果确认中，其余为失败。
 */
public class Result {

	public String resultStatus;
	public String memo;
	public String result;

	public Result(String rawResult) {
		resultStatus = getValue(rawResult, "resultStatus");
		memo = getValue(rawResult, "memo");
		result = getValue(rawResult, "result");
	}

	/** 取 key={value} 中的 value；value 到下一个 "};" 为止，最后一项到最后一个 "}" 为止。 */
	private static String getValue(String rawResult, String key) {
		String prefix = key + "={";
		int start = rawResult.indexOf(prefix);
		if (start < 0) {
			return null;
		}
		start += prefix.length();
		int end = rawResult.indexOf("};", start);
		if (end < 0) {
			end = rawResult.lastIndexOf("}");
		}
		// For "resultStatus={9000};memo={};result={ok}" the fields become "9000", "" and "ok".
		return end < start ? null : rawResult.substring(start, end);
	}
}
