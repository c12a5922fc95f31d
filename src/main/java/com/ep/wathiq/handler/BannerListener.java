/*
 * Callback for a tap on a banner, giving its position and banner.
 */
package com.ep.wathiq.handler;

import com.ep.wathiq.model.Banner;

public interface BannerListener {
    public void onBannerClicked(int pos, Banner banner);
}
