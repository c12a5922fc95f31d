/*
 * Lists hot deals in a RecyclerView. Each row shows the deal title, a formatted end date, where
 * the deal applies, a banner, the brand logo and a divider, and a tap reports the row position to
 * a HotDealListener. The banner request is made without checking its URL, while the logo loads
 * only when a brand and a logo URL exist.
 */
package com.ep.wathiq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ep.wathiq.R;
import com.ep.wathiq.handler.HotDealListener;
import com.ep.wathiq.helper.GlideApp;
import com.ep.wathiq.model.Deal;
import com.ep.wathiq.utility.AppConstants;
import com.ep.wathiq.utility.Utils;
import com.ep.wathiq.viewholder.HotDealsViewHolder;

import java.util.List;

/**
 * HotDealsAdapter for hot deals list
 */
public class HotDealsAdapter extends RecyclerView.Adapter<HotDealsViewHolder> {

    private final Context context;
    private final List<Deal> hotDeals;
    private final HotDealListener listener;

    public HotDealsAdapter(Context context, List<Deal> hotDeals, HotDealListener listener) {
        this.context = context;
        this.hotDeals = hotDeals;
        this.listener = listener;
    }

    @NonNull
    @Override
    public HotDealsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new HotDealsViewHolder(LayoutInflater.from(context).inflate(R.layout.row_hot_deals, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull HotDealsViewHolder holder, int pos) {
        // The whole bind, click handler included, is skipped for a null entry.
        if (hotDeals.get(pos) != null) {
            final Deal deal = hotDeals.get(pos);
            try {
                holder.tvDesc1.setText(deal.getDealTitle() != null ? deal.getDealTitle() : "");
                // Utils.formatDate turns the end date into display text after the "Valid up to "
                // prefix, and a null date leaves the line blank.
                holder.tvDesc2.setText(deal.getValidUpto() != null ? "Valid up to " + Utils.formatDate(deal.getValidUpto()) : "");
                holder.tvDesc3.setText(deal.getApplicableIn() != null ? "Applicable in " + deal.getApplicableIn() : "");
                // The arrow shows only for a non-empty navigateTo that is not
                // AppConstants.NAVIGATE_TO_NON, compared ignoring case, so null, empty and that
                // constant all hide it.
                holder.ivLinkArrow.setVisibility(deal.getNavigateTo() != null && !deal.getNavigateTo().equalsIgnoreCase("") &&
                        !deal.getNavigateTo().equalsIgnoreCase(AppConstants.NAVIGATE_TO_NON) ? View.VISIBLE : View.GONE);
                // A null or empty value hides the line, so an empty value never shows the bare
                // "Applicable in " prefix set above.
                holder.tvDesc3.setVisibility(deal.getApplicableIn() != null && !deal.getApplicableIn().equalsIgnoreCase("") ? View.VISIBLE : View.GONE);
                // The divider is hidden only on the last row, which with 6 deals is position 5.
                holder.vDivider.setVisibility(pos == hotDeals.size() - 1 ? View.GONE : View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // The banner request is made even for a null URL, and any exception here is
                // dropped so that the logo and click setup below still run.
                GlideApp.with(context)
                        .load(deal.getBannerImg())
                        .placeholder(R.drawable.place_holder)
                        .error(R.drawable.place_holder)
                        .into(holder.ivDeal);
            } catch (Exception ignored) {
            }

            try {
                // The logo request is made only when both the brand and its logo URL are present;
                // otherwise the row's earlier logo is cleared.
                if(deal.getBrand()!=null && deal.getBrand().getLogo()!=null) {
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

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (listener != null) {
                            // The listener gets only the bind-time position, not the Deal object.
                            listener.onHotDealClick(pos);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The list must be non-null.
        return hotDeals.size();
    }
}
