/*
 * Lists cities in a RecyclerView using the row_country layout. Each row shows the city name and a
 * divider, and a tap passes the City object to a CityListener.
 */
package com.ep.wathiq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ep.wathiq.R;
import com.ep.wathiq.handler.CityListener;
import com.ep.wathiq.model.City;
import com.ep.wathiq.viewholder.CityViewHolder;

import java.util.List;

/**
 * Adapter class for list of cities
 */
public class CityAdapter extends RecyclerView.Adapter<CityViewHolder> {

    private final Context context;
    private final List<City> cities;
    private final CityListener listener;

    public CityAdapter(Context context, List<City> cities, CityListener listener) {
        this.context = context;
        this.cities = cities;
        this.listener = listener;
    }

    @NonNull
    @Override
    public CityViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CityViewHolder(LayoutInflater.from(context).inflate(R.layout.row_country, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CityViewHolder holder, int position) {
        // The text, divider and click handler are set only for non-null entries.
        if (cities.get(position) != null) {
            final City city = cities.get(position);
            try {
                holder.tvName.setText(city.getCityName() != null ? city.getCityName() : "");
                // Only the last row hides its divider, which with 5 cities is position 4. This
                // line sits in the same try as the name, so a failed name set also skips the
                // divider update.
                holder.vDivider.setVisibility(position == cities.size() - 1 ? View.GONE : View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (listener != null) {
                            // The click hands over the City captured at bind time, not its
                            // position.
                            listener.onCitySelected(city);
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
        return cities.size();
    }
}
