/*
 * Keeps the product name text, delete icon and divider of one wish-list row, found once for an
 * adapter to bind and to attach taps to.
 */
package com.ep.wathiq.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ep.wathiq.R;

public class WishListViewHolder extends RecyclerView.ViewHolder {

    public TextView tvName;
    public ImageView ivDelete;
    public View vDivider;

    public WishListViewHolder(View itemView) {
        super(itemView);
        // The field tvName is bound to the id tv_product.
        tvName = (TextView) itemView.findViewById(R.id.tv_product);
        ivDelete = (ImageView) itemView.findViewById(R.id.iv_delete);
        vDivider = itemView.findViewById(R.id.v_divider);
    }
}
