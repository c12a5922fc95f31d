package com.ep.wathiq.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.jakewharton.salvage.RecyclingPagerAdapter;

/**
 * Base for looping banner pagers. Subclasses supply the items, and getView turns each pager page
 * into an item index before building the view.
 */
public abstract class CustomInfinitePagerAdapter extends RecyclingPagerAdapter {
    public abstract int getItemCount();

    public abstract View getItemView(int position, View convertView, ViewGroup container);

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        return getItemView(getPosition(position), convertView, container);
    }

    @Override
    public int getCount() {
        return getItemCount() > 1 ? getItemCount() + 2 : getItemCount();
    }

    // Maps a pager page to an item index; the first page shows the last item and the last page the first item
    public int getPosition(int position) {
        // With a single item, every page shows item 0.
        if (getItemCount() == 1) {
            return 0;
        }
        if (position == 0) {
            return getItemCount() - 1;
        }
        return position == getCount() - 1 ? 0 : (position - 1) % getItemCount();
    }
}
