/*
 * App-wide mutable static state read and written without locking. AndroidAudioDevice.adjustVolume
 * fills the three volume fields.
 */
package com.torderel.torderel.io;

public class Global {
    public static int ADJUST_TIMES = 0;
    public static int CUR_VOLUME;
    public static int MAX_VOLUME;
    public static boolean ISPLUGGED = false;
    /**
     * 0 equals Consts.BOX_NOAUTH.
     */
    public static int BOX_AUTH_STATE = 0; // Box authentication state no authentication

    public static int HTTPSURLCONNECTIONTIMES = 0; 		// HTTPSURLCONNECTION times
    public static String HTTPSURLCONNECTIONSESSION = "";// HTTPSURLCONNECTION session

    public static boolean SWIPE_ACTIVITY_FINISHED = true;
    public static boolean ISNEEDAUTHBOX = true;
    public static boolean ISNEEDBASEACTIVITYAUTHBOX = false;
    public static boolean ISNEEDLOADQRHISTORYFORMLOCAL = false;
}
