package com.ep.wathiq.handler;

/**
 * Callback that reports the position of a tapped menu entry.
 */
public interface MenuListener {
    public void onMenuClicked(int pos);
}
