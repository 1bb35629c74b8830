/*
 * Holds two independent flags, d_consume and d_recharge, each false until its setter is called.
 */
package com.brabebex.android;

public class BaseRecharge {
	private boolean d_consume;
	private boolean d_recharge;

	public boolean isD_consume() {
		return d_consume;
	}

	public void setD_consume(boolean d_consume) {
		this.d_consume = d_consume;
	}

	public boolean isD_recharge() {
		return d_recharge;
	}

	public void setD_recharge(boolean d_recharge) {
		this.d_recharge = d_recharge;
	}

}
