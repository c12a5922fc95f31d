/*
 * Shows gallery images in a full-screen dialog, paged from a given starting position. newInstance
 * puts the position in the arguments and keeps the image list in a static field; onCreateView
 * reads that field to build a GalleryPagerAdapter for the ViewPager. onStart stretches the window
 * to the parent with a transparent background, and the close view dismisses the dialog.
 */
package com.ep.wathiq.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.ep.wathiq.R;
import com.ep.wathiq.adapter.GalleryPagerAdapter;
import com.ep.wathiq.model.Gallery;

import java.util.ArrayList;

public class GalleryDialogFragment extends DialogFragment
{
    private static final String EXTRA_INITIAL_POS = "initial_pos";
    private static final String EXTRA_IMAGES = "images";
    /**
     * Static, so it is shared by every instance and survives any one dialog. A null list passed to
     * newInstance leaves the previous list in place.
     */
    private static ArrayList<Gallery> mImages;

    public static GalleryDialogFragment newInstance(int initialPosition, ArrayList<Gallery> images)
    {
        final GalleryDialogFragment f = new GalleryDialogFragment();

        Bundle args = new Bundle();
        args.putInt(EXTRA_INITIAL_POS, initialPosition);

        if(images!=null)
            mImages = images;

        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null)
        {
            // Done in onStart, once the dialog window exists, so the dialog fills the screen and
            // only the layout's own background shows.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_gallery_view_pager, container, false);
        // getInt returns 0 when the key is missing.
        int initialPos = getArguments().getInt(EXTRA_INITIAL_POS);
        try
        {
            // With no list, neither the pager nor the close view is set up, so the close view does
            // nothing.
            if (mImages != null)
            {
                GalleryPagerAdapter adapter = new GalleryPagerAdapter(getChildFragmentManager(), mImages);
                final ViewPager pager = (ViewPager) v.findViewById(R.id.g_view_pager);
                pager.setAdapter(adapter);
                // Set after the adapter so the pager has items; ViewPager clamps an out-of-range
                // position to the valid range.
                pager.setCurrentItem(initialPos);
                RelativeLayout rlClose = (RelativeLayout)v.findViewById(R.id.rl_close);
                rlClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismiss();
                    }
                });
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return  v;
    }
}
