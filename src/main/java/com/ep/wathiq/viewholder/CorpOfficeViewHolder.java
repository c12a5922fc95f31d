/*
 * A RecyclerView holder that finds the row's child views once, in its constructor, so an adapter
 * can reuse these public fields on every bind instead of searching the view tree. Each cast
 * assumes the layout gives that id that view type; a mismatch throws ClassCastException when the
 * holder is created.
 */
package com.ep.wathiq.viewholder;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ep.wathiq.R;

/**
 * Holds one corporate office row: branch name, address, phone, email, map link and divider.
 */
public class CorpOfficeViewHolder extends RecyclerView.ViewHolder {

    public TextView tvBranchName;
    public TextView tvAddress;
    public TextView tvPhone;
    public TextView tvEmail;
    public RelativeLayout rlViewOnMap;
    public View vDivider;

    public CorpOfficeViewHolder(View itemView) {
        super(itemView);
        tvBranchName = (TextView) itemView.findViewById(R.id.tv_branch_name);
        tvAddress = (TextView) itemView.findViewById(R.id.tv_address);
        tvPhone = (TextView) itemView.findViewById(R.id.tv_phone);
        tvEmail = (TextView) itemView.findViewById(R.id.tv_email);
        rlViewOnMap = (RelativeLayout) itemView.findViewById(R.id.rl_view_on_map);
        // The divider is kept as a plain View, so any view type under that id fits, and an adapter
        // can hide it, for example on the last row.
        vDivider = itemView.findViewById(R.id.v_divider);
    }
}
