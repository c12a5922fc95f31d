/*
 * Shows gallery images in a ViewPager as a full fragment inside DashboardActivity, entered with a
 * shared-element move transition. newInstance stores the start position and, when given, the list
 * as a Serializable in the arguments. onViewCreated reads both back and attaches a
 * GalleryPagerAdapter opened at that position. onResume passes a null title to the host's toolbar.
 */
package com.ep.wathiq.fragment;

import android.os.Build;
import android.os.Bundle;
import android.transition.TransitionInflater;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ep.wathiq.R;
import com.ep.wathiq.activity.DashboardActivity;
import com.ep.wathiq.adapter.GalleryPagerAdapter;
import com.ep.wathiq.model.Gallery;

import java.util.ArrayList;

public class GalleryViewPagerFragment extends Fragment
{
    private static final String EXTRA_INITIAL_POS = "initial_pos";
    private static final String EXTRA_IMAGES = "images";
    /**
     * The list given to newInstance, kept in the arguments, so each instance shows its own.
     */
    private ArrayList<Gallery> mImages;

    public static GalleryViewPagerFragment newInstance(int initialPosition, ArrayList<Gallery> images)
    {
        final GalleryViewPagerFragment f = new GalleryViewPagerFragment();

        Bundle args = new Bundle();
        args.putInt(EXTRA_INITIAL_POS, initialPosition);

        // A null list is not stored, which later leaves the pager without an adapter.
        if(images!=null)
            try{args.putSerializable(EXTRA_IMAGES, images);}
            catch (Exception e){e.printStackTrace();}

        f.setArguments(args);

        return f;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((DashboardActivity)getActivity()).updateToolBar(null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The enter transition waits until startPostponedEnterTransition is called on this
        // fragment, which the shown page does once its image has loaded or failed.
        postponeEnterTransition();
        // The move transition is set only on API 21 and above; below that no shared-element
        // transition is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setSharedElementEnterTransition(TransitionInflater.from(getContext()).inflateTransition(android.R.transition.move));
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_gallery_view_pager, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        int initialPos = getArguments().getInt(EXTRA_INITIAL_POS);
        // Unchecked cast back from the arguments; a missing key gives null and skips the pager
        // setup.
        mImages = (ArrayList<Gallery>) getArguments().getSerializable(EXTRA_IMAGES);
        try
        {
            if (mImages != null)
            {
                GalleryPagerAdapter adapter = new GalleryPagerAdapter(getChildFragmentManager(), mImages);
                final ViewPager pager = (ViewPager) view.findViewById(R.id.g_view_pager);
                pager.setAdapter(adapter);
                // Set after the adapter so the pager has items; ViewPager clamps an out-of-range
                // position to the valid range.
                pager.setCurrentItem(initialPos);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
