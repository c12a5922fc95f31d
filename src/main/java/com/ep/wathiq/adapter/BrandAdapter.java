/*
 * Shows brands in a RecyclerView where each row gets the brand name, a store-count line, a logo
 * loaded through Glide and a divider. A tap hands the Brand object to a BrandListener. The
 * CompanyViewHolder fields are refilled on each bind of a non-null entry, so a recycled row takes
 * the new brand's values.
 */
package com.ep.wathiq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ep.wathiq.R;
import com.ep.wathiq.handler.BrandListener;
import com.ep.wathiq.helper.GlideApp;
import com.ep.wathiq.model.Brand;
import com.ep.wathiq.viewholder.CompanyViewHolder;

import java.util.List;

/**
 * Adapter for list of brands
 */
public class BrandAdapter extends RecyclerView.Adapter<CompanyViewHolder> {

    private final Context context;
    private final List<Brand> brands;
    private final BrandListener listener;

    public BrandAdapter(Context context, List<Brand> brands, BrandListener listener) {
        this.context = context;
        this.brands = brands;
        this.listener = listener;
    }

    @NonNull
    @Override
    public CompanyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CompanyViewHolder(LayoutInflater.from(context).inflate(R.layout.row_brand, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CompanyViewHolder holder, int position) {
        // Rows are bound only for non-null entries, and a null entry leaves the holder as it was.
        if (brands.get(position) != null) {
            final Brand brand = brands.get(position);
            try {
                holder.tvName.setText(brand.getBrandName() != null ? brand.getBrandName() : "");
                // A count of 0 gives "No Stores available", 12 gives "12 Stores available", and 1
                // gives "1 Stores available".
                holder.tvDesc.setText(brand.getStoreCount() != 0 ?
                        brand.getStoreCount() + " Stores available" : "No Stores available");
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // No request is made for a null logo URL; the row's earlier logo is cleared. The
                // placeholder covers both loading and failure, and centerInside keeps the whole
                // logo in view.
                if (brand.getLogo() != null) {
                    try {
                        GlideApp.with(context)
                                .load(brand.getLogo())
                                .placeholder(R.drawable.place_holder)
                                .error(R.drawable.place_holder)
                                .centerInside()
                                .into(holder.ivComp);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    GlideApp.with(context).clear(holder.ivComp);
                }
            } catch (Exception ignored) {
            }

            // The divider is hidden only under the last row: with 4 brands, position 3 hides it
            // and positions 0 to 2 show it.
            holder.vDivider.setVisibility(position == brands.size() - 1 ? View.GONE : View.VISIBLE);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (listener != null) {
                            // The listener gets the Brand captured at bind time rather than an
                            // index.
                            listener.onBrandSelected(brand);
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
        // The list must be non-null, since unlike the carousel adapters there is no null guard
        // here.
        return brands.size();
    }
}
