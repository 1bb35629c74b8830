package com.brabebex.android.result;

import java.io.Serializable;

/**
 * 获取激活码的结果
 */
public class RE_GetActivationCode implements Serializable {
	private boolean success;

	public void setSuccess(boolean success) {
		this.success = success;
	}
}
