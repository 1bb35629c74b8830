/*
 * Serializable holder for an order reply with three strings: returcode, orderstates and sign.
 * GetMessageForCharge.getOrderOut returns one built by ParseOrder. Each field is null until it is
 * passed to the constructor or set with its setter.
 */
package com.brabebex.init;

import java.io.Serializable;

public class OrderOut implements Serializable {
	private String returcode;
	private String orderstates;
	private String sign;

	public String getReturcode() {
		return returcode;
	}

	public void setReturcode(String returcode) {
		this.returcode = returcode;
	}

	public String getOrderstates() {
		return orderstates;
	}

	@Override
	public String toString() {
		// Prints all three fields; a field never set prints as null.
		return "OrderOut [returcode=" + returcode + ", orderstates="
				+ orderstates + ", sign=" + sign + "]";
	}

	public void setOrderstates(String orderstates) {
		this.orderstates = orderstates;
	}

	public OrderOut(String returcode, String orderstates, String sign) {
		super();
		this.returcode = returcode;
		this.orderstates = orderstates;
		this.sign = sign;
	}

	public OrderOut() {
		super();
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

}
