package com.ep.wathiq.handler;

import com.ep.wathiq.model.Office;

/**
 * Callback for an office's show-on-map, email and phone actions, shaped like CorporateListener.
 */
public interface ReginalListener {
    public void onShowonMapClicked(Office office);
    public void onEmailClicked(String email);
    public void onPhoneClicked(String phone);
}
