/*
 * Callback that reports the position of a tapped gift voucher item.
 */
package com.ep.wathiq.handler;

public interface GiftVoucherListener {
    public void onItemClick(int position);
}
