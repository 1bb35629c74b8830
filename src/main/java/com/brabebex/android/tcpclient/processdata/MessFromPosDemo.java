/*
 * Handles two reader replies: code 1100 with status 6112 requests getPosIdS, and code 1101 with
 * 9000 requests getPosIdl. Any other code or status does nothing.
 */
package com.brabebex.android.tcpclient.processdata;

import com.brabebex.android.BaseRecharge;

public class MessFromPosDemo {
	
	static BaseRecharge br = new BaseRecharge();
	
	public static void onPose(String pos_bao, int pos_normal) {
		switch (pos_normal) {
		case 1100:
			if (pos_bao.equals("6112")) {
				MessToPosChong.getPosIdS();
			}
			break;
		case 1101:
			if (pos_bao.equals("9000")) {
				MessToPosChong.getPosIdl();
			}
			break;
		default:
			break;
		}
	}

}
