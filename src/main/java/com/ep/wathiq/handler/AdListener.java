/*
 * Callback for a tap on an advertisement, giving its position and item.
 */
package com.ep.wathiq.handler;

import com.ep.wathiq.model.Advertisement;

public interface AdListener {
    public void onAdClicked(int pos, Advertisement ad);
 }
