/*
 * Builds the pages of a looping banner carousel on the same base class as the ad carousel. Each
 * item index gets a freshly inflated image row loaded through Glide, and a click that hands the
 * banner to a BannerListener.
 */
package com.ep.wathiq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ep.wathiq.R;
import com.ep.wathiq.handler.BannerListener;
import com.ep.wathiq.helper.GlideApp;
import com.ep.wathiq.model.Banner;

import java.util.List;

public class BannerAdapter extends CustomInfinitePagerAdapter {

    private final Context context;
    private final LayoutInflater mInflater;
    private final List<Banner> banners;
    private final BannerListener listener;

    public BannerAdapter(Context context, List<Banner> banners, BannerListener listener) {
        this.context = context;
        this.banners = banners;
        this.listener = listener;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero items, so the pager shows no pages, and one banner gives exactly
        // one page with no wrap pages.
        return banners == null ? 0 : banners.size();
    }

    @Override
    public View getItemView(final int position, View view, ViewGroup container) {
        view = mInflater.inflate(R.layout.row_banner_item, null);
        final ImageView ivBanner = view.findViewById(R.id.iv_banner);
        try {
            // A null banner makes getBannerImg throw inside this try, which leaves the row without
            // a loaded image, but the click handler below is still set.
            GlideApp.with(context)
                    .load(banners.get(position).getBannerImg())
                    .placeholder(R.drawable.place_holder)
                    .error(R.drawable.place_holder)
                    .into(ivBanner);
        } catch (Exception e) {
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (listener != null) {
                        listener.onBannerClicked(position, banners.get(position));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return view;
    }
}
