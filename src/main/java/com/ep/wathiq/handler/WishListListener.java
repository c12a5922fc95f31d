/*
 * Receives the adapter position of a row to delete, and WishListFragment removes that index from
 * its list.
 */
package com.ep.wathiq.handler;

public interface WishListListener {
    public void onDelete(int pos);
}
