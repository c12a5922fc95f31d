/*
 * A RecyclerView holder for a regional office row, looked up once per created row so that binding
 * only sets texts and click listeners on these fields. The casts assume that each id in the row
 * layout has that view type, or construction throws ClassCastException.
 */
package com.ep.wathiq.viewholder;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ep.wathiq.R;

/**
 * Holds one regional office row: city name, address, phone, fax, map link and divider.
 */
public class RigiOfficeViewHolder extends RecyclerView.ViewHolder {

    public TextView tvName;
    public TextView tvAddress;
    public TextView tvPhone;
    public TextView tvFax;
    public RelativeLayout rlViewOnMap;
    public View vDivider;

    public RigiOfficeViewHolder(View itemView) {
        super(itemView);
        tvName = (TextView) itemView.findViewById(R.id.tv_name);
        tvAddress = (TextView) itemView.findViewById(R.id.tv_address);
        tvPhone = (TextView) itemView.findViewById(R.id.tv_phone);
        tvFax = (TextView) itemView.findViewById(R.id.tv_fax);
        rlViewOnMap = (RelativeLayout) itemView.findViewById(R.id.rl_view_on_map);
        // The divider is kept as a plain View, so its type in the layout does not matter; only its
        // visibility is there to change.
        vDivider = itemView.findViewById(R.id.v_divider);
    }
}
