/*
 * Keeps the name text view and divider view of one country row, looked up once, for an adapter to
 * fill on each bind.
 */
package com.ep.wathiq.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ep.wathiq.R;

public class CountryViewHolder extends RecyclerView.ViewHolder {

    public TextView tvName;
    public View vDivider;

    public CountryViewHolder(View itemView) {
        super(itemView);
        tvName = (TextView) itemView.findViewById(R.id.tv_name);
        vDivider = itemView.findViewById(R.id.v_divider);
    }
}
