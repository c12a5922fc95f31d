/*
 * Callbacks for a store entry's selection, email, map view and phone call actions.
 */
package com.ep.wathiq.handler;

import com.ep.wathiq.model.StoreLocator;

public interface StoreListener {
    public void onStoreSelected(StoreLocator store);

    void onOpenEmail(String email);

    void onViewMap(StoreLocator store);

    void onMakeCall(String phone);
}
