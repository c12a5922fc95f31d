package com.ep.wathiq.handler;

import com.ep.wathiq.model.Deal;

/**
 * Callback that receives the Deal behind a tapped in-store entry.
 */
public interface InStoreListener {
    public void onInstoreClick(Deal deal);
}
