/*
 * Holds six strings about a card and its order and passes them between Android components as a
 * Parcelable. The fields are package-private, so CREATOR and other classes in this package assign
 * them directly, bypassing the setters. writeToParcel and createFromParcel must list the fields in
 * the same order.
 */
package com.brabebex.nianshen.vo;

import android.os.Parcel;
import android.os.Parcelable;

public class RechargeFiniInfo implements Parcelable{
    /**
     * With no access modifier these fields are visible to the whole package, which
     * createFromParcel relies on.
     */
    String card_no;
    String card_order_id;
    String card_charge_cash;
    String card_now_cash;
    String finishorno;
    String card_name;
    
    
    
    /**
     * @return the card_order_id
     */
    public String getCard_order_id() {
        return card_order_id;
    }

    /**
     * @param card_order_id the card_order_id to set
     */
    public void setCard_order_id(String card_order_id) {
        this.card_order_id = card_order_id;
    }

    /**
     * @return the card_charge_cash
     */
    public String getCard_charge_cash() {
        return card_charge_cash;
    }

    /**
     * @param card_charge_cash the card_charge_cash to set
     */
    public void setCard_charge_cash(String card_charge_cash) {
        this.card_charge_cash = card_charge_cash;
    }

    /**
     * @return the card_now_cash
     */
    public String getCard_now_cash() {
        return card_now_cash;
    }

    public String getCard_name() {
		return card_name;
	}

	public void setCard_name(String card_name) {
		this.card_name = card_name;
	}

	/**
     * @param card_now_cash the card_now_cash to set
     */
    public void setCard_now_cash(String card_now_cash) {
        this.card_now_cash = card_now_cash;
    }

    /**
     * @return the finishorno
     */
    public String getFinishorno() {
        return finishorno;
    }

    /**
     * @param finishorno the finishorno to set
     */
    public void setFinishorno(String finishorno) {
        this.finishorno = finishorno;
    }

    

    /**
     * @return the card_no
     */
    public String getCard_no() {
        return card_no;
    }

    /**
     * @param card_no the card_no to set
     */
    public void setCard_no(String card_no) {
        this.card_no = card_no;
    }

    /**
     * 0 means no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order is card_no, card_order_id, card_charge_cash, card_now_cash, finishorno, card_name.
     * createFromParcel reads in this exact order, so a new field must be added to both at the same
     * position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(card_no);
        dest.writeString(card_order_id);
        dest.writeString(card_charge_cash);
        dest.writeString(card_now_cash);
        dest.writeString(finishorno);
        dest.writeString(card_name);
    }
    
    /**
     * Returns the same CREATOR instance on every call and adds nothing beyond the field itself.
     */
    public static Parcelable.Creator<RechargeFiniInfo> getCreator() {
        return CREATOR;
    }

    public static final Parcelable.Creator<RechargeFiniInfo> CREATOR = new Parcelable.Creator<RechargeFiniInfo>() {
        @Override
        public RechargeFiniInfo createFromParcel(Parcel source)
        {
            // Starts from an empty instance made by the implicit default constructor; every field
            // is then overwritten from the parcel.
            RechargeFiniInfo mRechargeFiniInfo= new RechargeFiniInfo();
            mRechargeFiniInfo.card_no=source.readString();
            
            mRechargeFiniInfo.card_order_id=source.readString();
            mRechargeFiniInfo.card_charge_cash=source.readString();
            mRechargeFiniInfo.card_now_cash=source.readString();
            
            mRechargeFiniInfo.finishorno=source.readString();         
            mRechargeFiniInfo.card_name=source.readString(); 
        
            return mRechargeFiniInfo;
        }
        @Override
        public RechargeFiniInfo[] newArray(int size)
        {
            return new RechargeFiniInfo[size];
        }
    };   
}
