/*
 * Holds seven strings about a device, set and read through plain accessors. toString prints six of
 * them, one per line, and leaves out pinPubKeyId.
 */
package com.torderel.torderel.io;

public class DevInfoBack {
    private String appEdition;
    private String devUDID;
    private String devhwID;
    private String devPerStatus;
    private String devState;
    private String pubKeyId;
    private String pinPubKeyId;

    public String getAppEdition() {
        return this.appEdition;
    }

    public String getDevPerStatus() {
        return this.devPerStatus;
    }

    public String getDevState() {
        return this.devState;
    }

    public String getDevUDID() {
        return this.devUDID;
    }

    public String getPinPubKeyId() {
        return this.pinPubKeyId;
    }

    /**
     * Returns devhwID, which is set through setDevhwID.
     */
    public String getProID() {
        return this.devhwID;
    }

    public String getPubKeyId() {
        return this.pubKeyId;
    }

    public void setAppEdition(String appEdition) {
        this.appEdition = appEdition;
    }

    public void setDevPerStatus(String devPerStatus) {
        this.devPerStatus = devPerStatus;
    }

    public void setDevState(String devState) {
        this.devState = devState;
    }

    public void setDevUDID(String devUDID) {
        this.devUDID = devUDID;
    }

    public void setDevhwID(String devhwID) {
        this.devhwID = devhwID;
    }

    public void setPinPubKeyId(String pinPubKeyId) {
        this.pinPubKeyId = pinPubKeyId;
    }

    public void setPubKeyId(String pubKeyId) {
        this.pubKeyId = pubKeyId;
    }

    public String toString() {
        return "\ndevhwID: " + this.devhwID + "\ndevPerStatus: " + this.devPerStatus + "\nappEdition: " + this.appEdition + "\ndevUDID: "
                + this.devUDID + "\ndevState: " + this.devState + "\npubKeyId: " + this.pubKeyId;
    }
}
