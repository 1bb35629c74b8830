/*
 * Holds default field lists for the card-check request and reply, two recharge layouts and a
 * ciphertext-chunk layout, with one string per field in send order. Before splitting a reply with
 * a list, the parsers in this package set a slot to a run of zeros of the wanted length, so each
 * slot's length acts as that field's width. The getters return this instance's own arrays, so the
 * shown callers create a fresh instance for each message before writing into one.
 */
package com.brabebex.reshenzhen;

public class DataShenZhen {
    /**
     * Request template with 24 slots and type "1011". Slot 22 is empty and is filled later. All
     * other slots add up to 163 characters, the figure DoCheckSzBegin subtracts to get the
     * special-domain length.
     */
    private String[] checkCard = { "0000", "1011", "01", "00000000000000", "10", "0000", "000000", "0000", "02",
                    "00000000000000000000", "00000000", "01", "00", "000000000000", "000000000", "0000000000000000", "00000000000000000000", "0000000000", "00000001", "0", "00", "1", "", "0000000002" };
    /**
     * Same layout with type "1012", used to parse the reply after slot 22 is widened to the length
     * read from slot 5.
     */
    private String[] checkBack = { "0000", "1012", "01", "00000000000000", "10", "0000", "000000", "0000", "02",
                    "00000000000000000000", "00000000", "01", "00", "000000000000", "000000000", "0000000000000000", "00000000000000000000", "0000000000", "00000001", "0", "00", "1", "", "0000000002" };

    /**
     * Has 34 slots with type "2001"; rechargeBack below holds identical values.
     */
    private String[] rechargeCard = { "0000", "2001", "01", "00000000000000", "10", "0000", "000000", "0000", "02",
                    "00000000000000000000", "00", "0000", "", "0000", "", "00000000", "0000000000", "00", "000000000000", "000000000", "0000000000000000",
                    "00000000000000000000", "0000000000000000000000000000000000000000000000000000000000000000", "01", "00000000000000000000", "00000000000000000000", "00000000", "000000",
                    "00000000", "00000000", "00", "0", "", "0000000001" };
    private String[] rechargeBack = { "0000", "2001", "01", "00000000000000", "10", "0000", "000000", "0000", "02",
                    "00000000000000000000", "00", "0000", "", "0000", "", "00000000", "0000000000", "00", "000000000000", "000000000", "0000000000000000",
                    "00000000000000000000", "0000000000000000000000000000000000000000000000000000000000000000", "01", "00000000000000000000", "00000000000000000000", "00000000", "000000",
                    "00000000", "00000000", "00", "0", "", "0000000001" };

    /**
     * A four-character hexadecimal length, then the chunk itself, whose empty slot
     * shenzhenKeyRequest widens.
     */
    private String[] dealMeaasge = { "0000", "" };

    public String[] getCheckCard() {
        return checkCard;
    }

    public void setCheckCard(String[] checkCard) {
        this.checkCard = checkCard;
    }

    public String[] getCheckBack() {
        return checkBack;
    }

    public void setCheckBack(String[] checkBack) {
        this.checkBack = checkBack;
    }

    public String[] getRechargeCard() {
        return rechargeCard;
    }

    public void setRechargeCard(String[] rechargeCard) {
        this.rechargeCard = rechargeCard;
    }

    public String[] getRechargeBack() {
        return rechargeBack;
    }

    public void setRechargeBack(String[] rechargeBack) {
        this.rechargeBack = rechargeBack;
    }

    public String[] getDealMeaasge() {
        return dealMeaasge;
    }

    public void setDealMeaasge(String[] dealMeaasge) {
        this.dealMeaasge = dealMeaasge;
    }

}
