/*
 * Records one operation's outcome: an error flag, an int code, a message, a payload and an
 * optional hint, detail and exception. Only message, data, code and the flag can be read back.
 */
package com.pribetra.plugin.data;

public class ApiResult {
	
	private String message;
	private String hint;
	/**
	 * Starts false, so hasError reports no error until setError(true) is called, whatever code
	 * holds.
	 */
	private boolean error = false;
	private String detail;
	private Object data;
	private int code;
	private Exception m_exception;

	public void setData(Object data) {
		this.data = data;
	}

	public void setError(boolean error) {
		this.error = error;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	public boolean hasError() {
		return this.error ;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public Object getData() {
		return data;
	}

	public int getCode() {
		return code;
	}

	public void setException(Exception e) {
		this.m_exception = e;
	}

	public void setMessage(String message) {
		this.message = message;
		
	}

}
