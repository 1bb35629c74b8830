/*
 * Declares an empty class with no fields or methods.
 */
package com.brabebex.android.tcpclient.processdata;

public class MessFromPosBase {
	
}
