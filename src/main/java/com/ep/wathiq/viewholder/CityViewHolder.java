/*
 * Keeps the name text view and divider view of one inflated list row, looked up once, so an
 * adapter can bind city data without searching the row again.
 */
package com.ep.wathiq.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ep.wathiq.R;

public class CityViewHolder extends RecyclerView.ViewHolder {

    public TextView tvName;
    public View vDivider;

    public CityViewHolder(View itemView) {
        super(itemView);
        tvName = (TextView) itemView.findViewById(R.id.tv_name);
        vDivider = itemView.findViewById(R.id.v_divider);
    }
}
