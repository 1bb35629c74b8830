/*
 * Holds a result message and a device id, set and read through plain accessors. toString labels
 * them "macResult" and "devSeri".
 */
package com.torderel.torderel.io;

public class DevAuthBack {
    private String desMessage;
    private String devId;

    public String getDesMessage() {
        return this.desMessage;
    }

    public String getDevId() {
        return this.devId;
    }

    public void setDesMessage(String resultStr) {
        this.desMessage = resultStr;
    }

    /**
     * Capital "ID" here, but it sets the devId field read by getDevId.
     */
    public void setDevID(String devId) {
        this.devId = devId;
    }

    public String toString() {
        return "\nmacResult: " + this.desMessage + "\ndevSeri: " + this.devId;
    }
}
