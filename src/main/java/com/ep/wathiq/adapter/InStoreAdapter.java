/*
 * Binds a list of Deal objects to rows inflated from row_in_store. Each row shows a title, an
 * optional validity date, a banner image and a brand logo, with both images loaded through
 * GlideApp. RecyclerView calls onCreateViewHolder to inflate rows and onBindViewHolder to fill
 * them. getItemCount reads the list the caller passed in, which the constructor stores by
 * reference. A tap on a row hands the bound Deal to the InStoreListener, if one was given.
 */
package com.ep.wathiq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ep.wathiq.R;
import com.ep.wathiq.handler.InStoreListener;
import com.ep.wathiq.helper.GlideApp;
import com.ep.wathiq.model.Deal;
import com.ep.wathiq.utility.AppConstants;
import com.ep.wathiq.utility.Utils;
import com.ep.wathiq.viewholder.InStoreViewHolder;

import java.util.List;

public class InStoreAdapter extends RecyclerView.Adapter<InStoreViewHolder> {

    private final Context context;
    private final List<Deal> deals;
    private final InStoreListener listener;

    public InStoreAdapter(Context context, List<Deal> deals, InStoreListener listener) {
        this.context = context;
        this.deals = deals;
        this.listener = listener;
    }

    @NonNull
    @Override
    public InStoreViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new InStoreViewHolder(LayoutInflater.from(context).inflate(R.layout.row_in_store,
                parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull InStoreViewHolder holder, int position) {

        // A null entry is skipped and the holder is left untouched. The non-null Deal is held in a
        // final variable so the click handler below reports this row's item.
        if (deals.get(position) != null) {

            final Deal deal = deals.get(position);

            try {
                holder.tvDesc1.setText(deal.getDealTitle() != null ? deal.getDealTitle() : "");
                holder.tvDesc2.setText(deal.getValidUpto() != null ? "Valid up to " + Utils.formatDate(deal.getValidUpto()) : "");

                // The arrow shows only when navigateTo is non-null, non-empty and not equal,
                // ignoring case, to AppConstants.NAVIGATE_TO_NON. A null or empty value hides it.
                holder.ivLinkArrow.setVisibility(deal.getNavigateTo() != null && !deal.getNavigateTo().equalsIgnoreCase("") &&
                                !deal.getNavigateTo().equalsIgnoreCase(AppConstants.NAVIGATE_TO_NON) ? View.VISIBLE : View.GONE);
                // Only the last row hides its divider: with three deals, positions 0 and 1 show it
                // and position 2 does not.
                holder.vDivider.setVisibility(position == deals.size() - 1 ? View.GONE : View.VISIBLE);

            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // The placeholder drawable is shown while the banner loads and again if the load
                // fails. Exceptions here are swallowed, so the logo and click setup below still
                // run.
                GlideApp.with(context)
                        .load(deal.getBannerImg())
                        .placeholder(R.drawable.place_holder)
                        .error(R.drawable.place_holder)
                        .into(holder.ivDeal);
            } catch (Exception ignored) {
            }

            try {
                // The logo is requested only when both the brand and its logo are present;
                // otherwise the row's earlier logo is cleared.
                if (deal.getBrand() != null && deal.getBrand().getLogo() != null) {
                    GlideApp.with(context)
                            .load(deal.getBrand().getLogo())
                            .placeholder(R.drawable.place_holder)
                            .error(R.drawable.place_holder)
                            .into(holder.ivCompLogo);
                } else {
                    GlideApp.with(context).clear(holder.ivCompLogo);
                }
            } catch (Exception ignored) {
            }

            // Setting a new listener on each bind replaces the one left on a recycled holder. A
            // tap is ignored when no listener was supplied.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (listener != null)
                            listener.onInstoreClick(deal);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return deals.size();
    }

}
