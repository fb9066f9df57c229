package com.drarovex.guusdk.constants;

/**
 * Outcome categories; ERR_OK is the only non-error value.
 */
public enum ErrorCode {
	/*OK值*/
	ERR_OK,
	/*http错误*/
	ERR_HTTP,
	/*json错误*/
	ERR_JSON,
	/*其他错误*/
	ERR_OTHER

}
