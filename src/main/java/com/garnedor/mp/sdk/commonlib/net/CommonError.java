/*
 * Ad and platform-binding error codes, each pairing a number from 22001 to 22003 with a message.
 * getCode and getMsg return those, and toString joins both into one line.
 */
package com.garnedor.mp.sdk.commonlib.net;

import com.garnedor.mp.sdk.core.net.error.IError;

public enum CommonError implements IError {
	
	AD_CONFIG_ERROR(22001, "广告配置错误"),
	AD_OPEN_ERROR(22002,"广告执行失败"),
	NO_PLATFORM_BINDED(22003,"账号未绑定");

	private int errorCode;
	private String errorMsg;
	
	CommonError(int code, String msg) {
		this.errorCode = code;
		this.errorMsg = msg;
	}

	@Override
	public String getMsg() {
		return this.errorMsg;
	}

	@Override
	public int getCode() {
		return this.errorCode;
	}
	
	@Override
	public String toString() {
		// For example, AD_OPEN_ERROR prints with errorCode:22002 followed by its message.
		return "出现错误：errorCode:"+this.getCode()+",errorMsg:"+this.getMsg();
	}
}
