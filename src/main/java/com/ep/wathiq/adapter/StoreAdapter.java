/*
 * Displays StoreLocator entries in rows from row_store, with the name, the address and optional
 * phone, email and fax lines. It wires four taps to a StoreListener. A tap on the row calls
 * onStoreSelected, the map area calls onViewMap, the phone line calls onMakeCall with the raw
 * number, and the email line calls onOpenEmail with the raw address. Every handler is skipped when
 * no listener was supplied, and each bind replaces the handlers on a recycled holder.
 */
package com.ep.wathiq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ep.wathiq.R;
import com.ep.wathiq.handler.StoreListener;
import com.ep.wathiq.model.StoreLocator;
import com.ep.wathiq.viewholder.StoreViewHolder;

import java.util.List;

public class StoreAdapter extends RecyclerView.Adapter<StoreViewHolder> {

    private final Context context;
    private final List<StoreLocator> stores;
    private final StoreListener listener;

    public StoreAdapter(Context context, List<StoreLocator> stores, StoreListener listener) {
        this.context = context;
        this.stores = stores;
        this.listener = listener;
    }

    @NonNull
    @Override
    public StoreViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new StoreViewHolder(LayoutInflater.from(context).inflate(R.layout.row_store,
                parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull StoreViewHolder holder, int position) {

        // Null entries skip binding. The non-null store is final so the four handlers below
        // capture it.
        if (stores.get(position) != null) {

            final StoreLocator store = stores.get(position);

            try {
                holder.tvName.setText(store.getStoreName() != null ? store.getStoreName() : "");
                holder.tvAddress.setText(store.getAddress() != null ? store.getAddress() : "");

                // Contact lines read as a localized label, " : " and the value. A line is shown
                // only when its value is non-null and non-empty, so an empty phone leaves the line
                // GONE rather than showing a bare label.
                holder.tvPhone.setText(store.getPhone() != null ? context.getString(R.string.tel) +
                        " : " + store.getPhone() : "");
                holder.tvPhone.setVisibility(store.getPhone() != null && !store.getPhone().equalsIgnoreCase("") ?
                        View.VISIBLE : View.GONE);

                holder.tvEmail.setText(store.getEmail() != null ? context.getString(R.string.email) +
                        " : " + store.getEmail() : "");
                holder.tvEmail.setVisibility(store.getEmail() != null && !store.getEmail().equalsIgnoreCase("") ?
                        View.VISIBLE : View.GONE);

                // With four stores, rows 0 to 2 keep the divider and row 3 hides it, as it sits at
                // stores.size() - 1.
                holder.vDivider.setVisibility(position == stores.size() - 1 ? View.GONE : View.VISIBLE);

                // Fax follows the same rule as phone and email. Any exception in this block stops
                // the remaining text and visibility updates, but not the click wiring after it.
                holder.tvFax.setText(store.getFax() != null ? context.getString(R.string.fax) +
                        " : " + store.getFax() : "");
                holder.tvFax.setVisibility(store.getFax() != null && !store.getFax().equalsIgnoreCase("") ? View.VISIBLE : View.GONE);

            } catch (Exception e) {
                e.printStackTrace();
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (listener != null)
                            listener.onStoreSelected(store);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            holder.rlViewOnMap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (listener != null)
                            listener.onViewMap(store);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // The handler gets the bare number, not the labelled text. Since the line is GONE for
            // a null or empty phone, taps arrive only when a number is shown.
            holder.tvPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (listener != null)
                            listener.onMakeCall(store.getPhone());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // The email handler likewise passes the bare address, and it can fire only when the
            // email line is visible.
            holder.tvEmail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (listener != null)
                            listener.onOpenEmail(store.getEmail());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return stores.size();
    }

}
