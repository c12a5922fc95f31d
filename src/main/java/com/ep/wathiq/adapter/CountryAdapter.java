/*
 * Lists countries in a RecyclerView using the row_country layout. Each row shows the country name
 * and a divider, and a tap passes the Country object to a CountryListener.
 */
package com.ep.wathiq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ep.wathiq.R;
import com.ep.wathiq.handler.CountryListener;
import com.ep.wathiq.model.Country;
import com.ep.wathiq.viewholder.CountryViewHolder;

import java.util.List;

public class CountryAdapter extends RecyclerView.Adapter<CountryViewHolder> {

    private final Context context;
    private final List<Country> countries;
    private final CountryListener listener;

    public CountryAdapter(Context context, List<Country> countries, CountryListener listener) {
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
        // Nothing is bound and no click is set for a null entry.
        if (countries.get(position) != null) {
            final Country country = countries.get(position);
            try {
                // A null name is replaced by an empty string before it reaches setText.
                holder.tvName.setText(country.getCountryName() != null ? country.getCountryName() : "");
                // With 3 countries, position 2 is last and hides its divider, while positions 0
                // and 1 show it.
                holder.vDivider.setVisibility(position == countries.size() - 1 ? View.GONE : View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (listener != null) {
                            // The Country captured when the row was bound is passed, so the
                            // listener needs no index lookup.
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
        // The list must be non-null, and its size sets how many rows exist.
        return countries.size();
    }
}
