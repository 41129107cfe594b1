/*
 * Reply envelope from the server. PayUtil.payNumber treats any code other than Code.CODEYES as
 * failure and throws with msg; otherwise it returns data.
 */
package com.zennolio.myt.entity;

import java.io.Serializable;

/**
 * 后台返回结果: code 为 YES/ERROR/NULL 等, data 为 JSON 文本
 */
public class ResultBody implements Serializable {
	private static final long serialVersionUID = 1L;

	private String code;
	private String msg;
	private String data;

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public String getData() {
		return data;
	}
}
