package com.torderel.torderel.io;

/**
 * Shared constants. BOX_* values are the authentication states and the plug events.
 */
public class Consts {
	public static final String TRUE = "TRUE";
	public static final String FALSE = "FALSE";

	public static final boolean DEBUG = false;
	public static final String NULL = "NULL";


	public static final int BOX_SUCAUTH = 1; 		// Success to authentication
	public static final int BOX_NOAUTH = 0; 		// No begin authentication
	public static final int BOX_FAILAUTH = -1; 		// Fail to authentication
	
	public static final int BOX_PLUGGED = 801; 	// Module Plugged
	public static final int BOX_UNPLUGD = 800; 		// Module Unplugd

	/**
	 * Action string and extra key used to pass the authentication result and its random number.
	 */
	public static final String AUTHACTION = "com.torderel.torderel.authibox";//authentication result receiver
	public static final String AUTHRANDOM = "authRandom";//random number received for authentication

}
