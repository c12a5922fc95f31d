/*
 * Holds the logo image, name, description and divider views of one inflated row. They are found
 * once when the holder is built, and an adapter then fills these public fields directly on each
 * bind.
 */
package com.ep.wathiq.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ep.wathiq.R;

public class CompanyViewHolder extends RecyclerView.ViewHolder {

    public TextView tvName;
    public TextView tvDesc;
    public ImageView ivComp;
    public View vDivider;

    /**
     * findViewById returns null for any id missing from the row layout, which leaves that field
     * null.
     */
    public CompanyViewHolder(View itemView) {
        super(itemView);
        ivComp = (ImageView) itemView.findViewById(R.id.iv_comp);
        tvName = (TextView) itemView.findViewById(R.id.tv_name);
        tvDesc = (TextView) itemView.findViewById(R.id.tv_disc);
        vDivider = itemView.findViewById(R.id.v_divider);
    }
}
