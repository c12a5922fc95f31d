/*
 * Supplies the pages of a looping ad carousel. The base class maps each pager page to an item
 * index and calls getItemView, which builds a banner image row and attaches a click that reports
 * the ad to an AdListener. With three ads the pager has five pages: page 0 shows ad 2, pages 1 to
 * 3 show ads 0 to 2, and page 4 shows ad 0.
 */
package com.ep.wathiq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ep.wathiq.R;
import com.ep.wathiq.handler.AdListener;
import com.ep.wathiq.helper.GlideApp;
import com.ep.wathiq.model.Advertisement;

import java.util.List;

public class AdAdapter extends CustomInfinitePagerAdapter {

    private final Context context;
    private final LayoutInflater mInflater;
    private final List<Advertisement> advertisements;
    private final AdListener listener;

    public AdAdapter(Context context, List<Advertisement> advertisements, AdListener listener) {
        this.context = context;
        this.advertisements = advertisements;
        this.listener = listener;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the base class's page count is 0 as well.
        return advertisements == null ? 0 : advertisements.size();
    }

    @Override
    public View getItemView(final int position, View view, ViewGroup container) {
        view = mInflater.inflate(R.layout.row_ad_item, null);
        final ImageView ivBanner = view.findViewById(R.id.iv_banner);
        try {
            // The image loads only when both the ad and its banner URL are non-null, and the
            // place_holder drawable covers loading and failure.
            if (advertisements.get(position) != null && advertisements.get(position).getBannerImg() != null) {
                GlideApp.with(context)
                        .load(advertisements.get(position).getBannerImg())
                        .placeholder(R.drawable.place_holder)
                        .error(R.drawable.place_holder)
                        .into(ivBanner);
            }
        } catch (Exception e) {
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (listener != null) {
                        // position is already the item index mapped by the base class, not the
                        // pager page, so it matches the list.
                        listener.onAdClicked(position, advertisements.get(position));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return view;
    }
}
