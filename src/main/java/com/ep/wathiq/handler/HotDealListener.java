package com.ep.wathiq.handler;

/**
 * Callback that reports the position of a tapped hot deal item.
 */
public interface HotDealListener {
    public void onHotDealClick(int position);
}
