/*
 * Pages through gallery images, building one ImageDetailFragment per page from the Gallery item
 * and its title, with the page count equal to the list size.
 */
package com.ep.wathiq.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.ep.wathiq.fragment.ImageDetailFragment;
import com.ep.wathiq.model.Gallery;

import java.util.ArrayList;

public class GalleryPagerAdapter extends FragmentStatePagerAdapter {

    private ArrayList<Gallery> images;

    public GalleryPagerAdapter(FragmentManager fm, ArrayList<Gallery> images) {
        super(fm);
        this.images = images;
    }

    @Override
    public Fragment getItem(int position) {
        // The pager calls getItem whenever a page's fragment must be created, so each call builds
        // a new fragment.
        Gallery image = images.get(position);
        return ImageDetailFragment.newInstance(image, image.getTitle());
    }

    @Override
    public int getCount() {
        return images.size();
    }
}
