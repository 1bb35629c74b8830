/*
 * Immutable serializable value holding merchant, order, amount, type and callback fields, built
 * only through the nested Builder. Builder setters check each value as it arrives: strings must be
 * non-null and set once, parterId and orderSerial have length caps, amount may not exceed
 * Integer.MAX_VALUE and signType may not be negative. build copies the collected values into the
 * private constructor. Deserialization bypasses the builder, so readObject re-applies the amount
 * cap and both length caps to the restored fields.
 */
package com.torderel.android.api;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

public final class Bill implements Serializable {
    private static final long serialVersionUID = 0L;

    /**
     * Longest parterId accepted, used by setParterId and readObject: 30 chars passes, 31 throws.
     */
    private static final int MAX_PARTERID_LENGTH = 30;
    /**
     * Longest orderSerial accepted, used by setOrderSerial and readObject: 18 chars passes, 19
     * throws.
     */
    private static final int MAX_ORDERSERIAL_LENGTH = 18;

    private final String merchantNo;
    private final String parterId;
    private final String orderSerial;
    private final long amount;
    private final String bizType;
    private final int signType;
    private final String notifyUrl;

    /**
     * Private, so a Bill comes only from Builder.build or from deserialization, and both paths
     * apply the length caps and the amount cap.
     */
    private Bill(String merchantNo, String parterId, String orderSerial, long amount, String bizType, int signType, String notifyUrl) {
        this.merchantNo = merchantNo;
        this.parterId = parterId;
        this.orderSerial = orderSerial;
        this.amount = amount;
        this.bizType = bizType;
        this.signType = signType;
        this.notifyUrl = notifyUrl;
    }

    public String merchantNo() {
        return merchantNo;
    }

    public String parterId() {
        return parterId;
    }

    public String orderSerial() {
        return orderSerial;
    }

    public long amount() {
        return amount;
    }

    public String bizType() {
        return bizType;
    }

    public int signType() {
        return signType;
    }

    public String notifyUrl() {
        return notifyUrl;
    }

    @Override
    public String toString() {
        return "Bill{"
                + "merchantNo='" + merchantNo + "," +
                "parterId=" + parterId + "', "
                + "orderSerial=" + orderSerial + ", "
                + "amount=" + String.valueOf(amount) + ", "
                + "bizType=" + bizType + ", "
                + "signType=" + signType + ", "
                + "notifyUrl" + notifyUrl
                + "}";
    }

    /**
     * Validates the deserialized state against the builder's limits.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // The final fields must be filled from the stream before they can be checked.
        // AssertionError is an Error, not an IOException, so it passes through callers that catch
        // only IOException.
        in.defaultReadObject();
        if (amount > Integer.MAX_VALUE) {
            throw new AssertionError("amount > Integer.MAX_VALUE");
        }
        // A null parterId is skipped because a builder that never called setParterId leaves it
        // null.
        if (parterId != null && parterId.length() > MAX_PARTERID_LENGTH) {
            throw new AssertionError("parterId.length() > " + MAX_PARTERID_LENGTH);
        }
        if (orderSerial != null && orderSerial.length() > MAX_ORDERSERIAL_LENGTH) {
            throw new AssertionError("orderSerial.length() > " + MAX_ORDERSERIAL_LENGTH);
        }
    }


    /**
     * Each string setter may run once per builder, and a second call throws IllegalStateException
     * even with an equal value. setAmount and setSignType may be called again, and the last value
     * wins. Every setter returns this for chaining.
     */
    public static final class Builder {

        private String merchantNo;
        private String parterId;
        private String orderSerial;
        private long amount;
        private String bizType;
        private int signType;
        private String notifyUrl;

        public Builder setMerchantNo(String merchantNo) {
            // The already-set check runs before the null check, so a second call with null reports
            // "already set" rather than NullPointerException.
            if (this.merchantNo != null) alreadySet("merchantNo");
            if (merchantNo == null) {
                throw new NullPointerException("merchantNo");
            }
            this.merchantNo = merchantNo;
            return this;
        }


        public Builder setParterId(String parterId) {
            if (this.parterId != null) alreadySet("parterId");
            if (parterId == null) {
                throw new NullPointerException("parterId");
            }
            // Length counts UTF-16 chars, so exactly 30 passes.
            if (parterId.length() > MAX_PARTERID_LENGTH) {
                throw new IllegalStateException("parterId > " + MAX_PARTERID_LENGTH + " chars");
            }
            this.parterId = parterId;
            return this;
        }

        public Builder setOrderSerial(String orderSerial) {
            if (this.orderSerial != null) alreadySet("orderSerial");
            if (orderSerial == null) {
                throw new NullPointerException("orderSerial");
            }
            if (orderSerial.length() > MAX_ORDERSERIAL_LENGTH) {
                throw new IllegalArgumentException("orderSerial > " + MAX_ORDERSERIAL_LENGTH + " chars");
            }
            this.orderSerial = orderSerial;
            return this;
        }

        /**
         * Only the upper bound is checked: 2147483647 passes, 2147483648 throws, and negative
         * amounts are stored as given.
         */
        public Builder setAmount(long amount) {
            if (amount > Integer.MAX_VALUE) {
                throw new IllegalArgumentException("amount > Integer.MAX_VALUE");
            }
            this.amount = amount;
            return this;
        }

        public Builder setBizType(String bizType) {
            if (this.bizType != null) alreadySet("bizType");
            if (bizType == null) {
                throw new NullPointerException("bizType");
            }
            this.bizType = bizType;
            return this;
        }

        /**
         * Zero passes and is also what remains when setSignType is never called.
         */
        public Builder setSignType(int signType) {
            if(signType < 0){
                throw new IllegalArgumentException("signType < 0");
            }
            this.signType = signType;
            return this;
        }

        public Builder setNotifyUrl(String notifyUrl) {
            if (this.notifyUrl != null) alreadySet("notifyUrl");
            if (notifyUrl == null) {
                throw new NullPointerException("notifyUrl");
            }
            this.notifyUrl = notifyUrl;
            return this;
        }

        /**
         * Fields never set pass through as null, or as 0 for amount and signType. Each call makes
         * a new Bill from the builder's current values.
         */
        public Bill build() {
            return new Bill(merchantNo, parterId, orderSerial, amount, bizType, signType, notifyUrl);
        }


        /**
         * Always throws, so calling it ends the calling setter before any assignment.
         */
        private void alreadySet(String name) {
            throw new IllegalStateException(name + " is already set.");
        }

    }
}
