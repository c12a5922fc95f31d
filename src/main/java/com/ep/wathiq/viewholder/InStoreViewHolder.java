/*
 * Caches the views of one in-store row, looked up once at creation: two description lines, the
 * deal image, a company logo, a link arrow and a divider. An adapter fills these public fields on
 * each bind.
 */
package com.ep.wathiq.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ep.wathiq.R;

public class InStoreViewHolder extends RecyclerView.ViewHolder {

    public TextView tvDesc1;
    public TextView tvDesc2;
    public ImageView ivDeal;
    public ImageView ivCompLogo;
    public ImageView ivLinkArrow;
    public View vDivider;

    public InStoreViewHolder(View itemView) {
        super(itemView);
        tvDesc1 = (TextView) itemView.findViewById(R.id.tv_desc1);
        tvDesc2 = (TextView) itemView.findViewById(R.id.tv_desc2);
        vDivider = itemView.findViewById(R.id.v_divider);
        ivDeal = (ImageView) itemView.findViewById(R.id.iv_deal);
        ivCompLogo = (ImageView) itemView.findViewById(R.id.iv_cmp_logo);
        ivLinkArrow = (ImageView) itemView.findViewById(R.id.iv_link_arrow);
    }
}
