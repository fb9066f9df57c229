/*
 * Pulls only the resultStatus value out of a raw payment result string.
 */
package com.drarovex.guusdk.vo;

/**
 * 支付宝返回结果: resultStatus={...};memo={...};result={...}
 */
public class PayResult {
	private static final String STATUS_KEY = "resultStatus={";

	private String resultStatus;

	public PayResult(String rawResult) {
		int start = rawResult.indexOf(STATUS_KEY);
		// Without the key, resultStatus stays null; with no closing brace after it, substring
		// throws.
		if (start >= 0) {
			start += STATUS_KEY.length();
			resultStatus = rawResult.substring(start, rawResult.indexOf('}', start));
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}
}
