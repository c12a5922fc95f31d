/*
 * Lists CountryRes entries in a RecyclerView with the same row_country layout and
 * CountryViewHolder as the country adapter. Each row shows the name and a divider, and a tap
 * passes the CountryRes to a CountryListenerNew.
 */
package com.ep.wathiq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ep.wathiq.R;
import com.ep.wathiq.handler.CountryListenerNew;
import com.ep.wathiq.model.CountryRes;
import com.ep.wathiq.viewholder.CountryViewHolder;

import java.util.List;

public class CountryAdapterNew extends RecyclerView.Adapter<CountryViewHolder> {

    private final Context context;
    private final List<CountryRes> countries;
    private final CountryListenerNew listener;

    public CountryAdapterNew(Context context, List<CountryRes> countries, CountryListenerNew listener) {
        this.context = context;
        this.countries = countries;
        this.listener = listener;
    }

    @NonNull
    @Override
    public CountryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CountryViewHolder(LayoutInflater.from(context).inflate(R.layout.row_country, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CountryViewHolder holder, int position) {
        // Rows with a null entry are skipped, so no text, divider or click is set for them.
        if (countries.get(position) != null) {
            final CountryRes country = countries.get(position);
            try {
                holder.tvName.setText(country.getCountryName() != null ? country.getCountryName() : "");
                // Only the last row hides its divider, so the list ends without a trailing line:
                // with 2 entries, position 1 hides it.
                holder.vDivider.setVisibility(position == countries.size() - 1 ? View.GONE : View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (listener != null) {
                            // The listener gets the CountryRes captured at bind time, and any
                            // exception it throws is printed, not rethrown.
                            listener.onCountrySelected(country);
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
        // Requires a non-null list, and an empty one shows no rows.
        return countries.size();
    }
}
