/*
 * Caches the views of one deal row, looked up once when the holder is created. These are three
 * description lines, the deal image, a company logo, a link arrow and a divider, and an adapter
 * binds to them.
 */
package com.ep.wathiq.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ep.wathiq.R;

public class HotDealsViewHolder extends RecyclerView.ViewHolder {

    public TextView tvDesc1;
    public TextView tvDesc2;
    public TextView tvDesc3;
    public ImageView ivDeal;
    public ImageView ivCompLogo;
    public ImageView ivLinkArrow;
    public View vDivider;


    /**
     * The divider is kept as a plain View, so any view type with id v_divider works without a
     * cast.
     */
    public HotDealsViewHolder(View itemView) {
        super(itemView);
        tvDesc1 = (TextView) itemView.findViewById(R.id.tv_desc1);
        tvDesc2 = (TextView) itemView.findViewById(R.id.tv_desc2);
        tvDesc3 = (TextView) itemView.findViewById(R.id.tv_desc3);
        vDivider = itemView.findViewById(R.id.v_divider);
        ivDeal = (ImageView) itemView.findViewById(R.id.iv_deal);
        ivCompLogo = (ImageView) itemView.findViewById(R.id.iv_cmp_logo);
        ivLinkArrow = (ImageView) itemView.findViewById(R.id.iv_link_arrow);
    }
}
