/*
 * Lists Office entries in rows from row_rigi_office, showing the city name, the address and
 * optional phone and fax lines. Taps on the phone line and on the view-on-map area are forwarded
 * to the ReginalListener. The phone text goes to onPhoneClicked and the whole Office goes to
 * onShowonMapClicked. Each bind sets fresh click handlers, replacing those left on a recycled
 * holder.
 */
package com.ep.wathiq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ep.wathiq.R;
import com.ep.wathiq.handler.ReginalListener;
import com.ep.wathiq.model.Office;
import com.ep.wathiq.viewholder.RigiOfficeViewHolder;

import java.util.List;

public class RigiOfficeAdapter extends RecyclerView.Adapter<RigiOfficeViewHolder> {

    private final Context context;
    private final List<Office> offices;
    private final ReginalListener listener;

    public RigiOfficeAdapter(Context context, List<Office> offices, ReginalListener listener) {
        this.context = context;
        this.offices = offices;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RigiOfficeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RigiOfficeViewHolder(LayoutInflater.from(context).inflate(R.layout.row_rigi_office,
                parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RigiOfficeViewHolder holder, int position) {

        // A null entry skips binding. The non-null Office is final so both click handlers capture
        // the item bound to this row.
        if (offices.get(position) != null) {

            final Office office = offices.get(position);

            try {
                holder.tvName.setText(office.getCityName() != null ? office.getCityName() : "");
                holder.tvAddress.setText(office.getAddress() != null ? office.getAddress() : "");

                // Phone and fax lines put a localized label and " : " before the value. Their
                // visibility depends on null alone, so an empty string still shows the label.
                holder.tvPhone.setText(office.getPhone() != null ? context.getString(R.string.tel) +
                                " : " + office.getPhone() : "");
                holder.tvPhone.setVisibility(office.getPhone() != null ? View.VISIBLE : View.GONE);

                holder.tvFax.setText(office.getFax() != null ? context.getString(R.string.fax) +
                        " : " + office.getFax() : "");
                holder.tvFax.setVisibility(office.getFax() != null ? View.VISIBLE : View.GONE);

                // The last row drops its divider so the list ends without a trailing line. With
                // one office, position 0 is also the last and has none.
                holder.vDivider.setVisibility(position == offices.size() - 1 ? View.GONE : View.VISIBLE);

            } catch (Exception e) {
                e.printStackTrace();
            }

            // A tap forwards the number only when it is non-null. Because the line is GONE when
            // the phone is null, taps only reach here for rows that show a number.
            holder.tvPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (office.getPhone() != null)
                            listener.onPhoneClicked(office.getPhone());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

            // The map handler passes the whole Office captured at bind time, and it does nothing
            // when no listener was given.
            holder.rlViewOnMap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (listener != null)
                            listener.onShowonMapClicked(office);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return offices.size();
    }

}
