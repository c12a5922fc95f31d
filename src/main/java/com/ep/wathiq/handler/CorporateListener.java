/*
 * Callback for an office's map, email and phone actions, each receiving its own value.
 */
package com.ep.wathiq.handler;

import com.ep.wathiq.model.Office;

public interface CorporateListener {
    public void onShowOnMapClicked(Office office);
    public void onEmailClicked(String email);
    public void onPhoneClicked(String phone);
}
