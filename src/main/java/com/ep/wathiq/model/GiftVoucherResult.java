/*
 * Wraps the gift_vouchers list. getGiftVouchers returns null rather than an empty list when the
 * key is missing.
 */
package com.ep.wathiq.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GiftVoucherResult implements Serializable {

    @SerializedName("gift_vouchers")
    @Expose
    private List<GiftVoucher> giftVouchers = null;

    public List<GiftVoucher> getGiftVouchers() {
        return giftVouchers;
    }
}
