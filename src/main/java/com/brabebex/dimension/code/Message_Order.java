/*
 * Holds two twelve-field message templates, for codes 3301 and 3303, as string arrays that senders
 * fill in slot by slot. Each new instance builds its own fresh arrays.
 */
package com.brabebex.dimension.code;

public class Message_Order {
	// 3301 报文模板
	private String[]	get3301 ={"3301","01","00000000000000","0","0000","00000000000000000000","02","1","00000000","00000000000000000000","00000000000000000000000000000000","00000000000000000000"};
	// 3303 报文模板
	private String[]	get3303 ={"3303","01","00000000000000","0","0000","00000000000000000000","02","0","00000000000000000000","00000000","00000000000000000000000000000000","00000000000000000000"};
	
	/**
	 * Returns the array itself, not a copy, so callers edit this instance's template in place.
	 */
	public String[] getGet3301() {
		return get3301;
	}
	public void setGet3301(String[] get3301) {
		this.get3301 = get3301;
	}
	public String[] getGet3303() {
		return get3303;
	}
	public void setGet3303(String[] get3303) {
		this.get3303 = get3303;
	}
	
	
}
