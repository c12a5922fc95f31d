/*
 * A RecyclerView holder for a store row that stores its child views when the row is created, so
 * the adapter can fill them on every bind without further lookups. Each cast depends on the layout
 * using that view type for that id; otherwise construction throws ClassCastException.
 */
package com.ep.wathiq.viewholder;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ep.wathiq.R;

/**
 * Holds one store row: name, address, phone, email, fax, map link and divider.
 */
public class StoreViewHolder extends RecyclerView.ViewHolder {

    public TextView tvName;
    public TextView tvAddress;
    public TextView tvPhone;
    public TextView tvEmail;
    public TextView tvFax;
    public RelativeLayout rlViewOnMap;
    public View vDivider;

    public StoreViewHolder(View itemView) {
        super(itemView);
        tvName = (TextView) itemView.findViewById(R.id.tv_name);
        tvAddress = (TextView) itemView.findViewById(R.id.tv_address);
        tvPhone = (TextView) itemView.findViewById(R.id.tv_phone);
        tvEmail = (TextView) itemView.findViewById(R.id.tv_email);
        tvFax = (TextView) itemView.findViewById(R.id.tv_fax);
        rlViewOnMap = (RelativeLayout) itemView.findViewById(R.id.rl_view_on_map);
        // The divider is kept as a plain View, so any view type is accepted here, unlike the
        // casted fields above.
        vDivider = itemView.findViewById(R.id.v_divider);
    }
}
