package com.ep.wathiq.handler;

import com.ep.wathiq.model.Office;

/**
 * Map, email and phone actions for an Office entry.
 */
public interface ReginalListener {
    public void onShowonMapClicked(Office compony);
    public void onEmailClicked(String desc);
    public void onPhoneClicked(String desc);
}
