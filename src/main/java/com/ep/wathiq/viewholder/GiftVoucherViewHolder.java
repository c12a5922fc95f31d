/*
 * Caches the views of one voucher row: the redeemed label, amount, title, minimum purchase,
 * validity, serial number and barcode image. They are found once at creation, and an adapter
 * writes to these public fields on each bind.
 */
package com.ep.wathiq.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ep.wathiq.R;

public class GiftVoucherViewHolder extends RecyclerView.ViewHolder {

    public TextView tvRedeemed;
    public TextView tvAmount;
    public TextView tvTitle;
    public TextView tvMinPurchase;
    public TextView tvValidity;
    public TextView tvSerialNo;
    public ImageView ivBarCode;

    public GiftVoucherViewHolder(View itemView) {
        // The lookups run after super so that the holder already wraps itemView. A field stays
        // null if the layout lacks its id, and a cast fails if the view there has another type.
        super(itemView);

        tvRedeemed = (TextView) itemView.findViewById(R.id.tv_redeemed);
        tvAmount = (TextView) itemView.findViewById(R.id.tv_amount);
        tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
        tvMinPurchase = (TextView) itemView.findViewById(R.id.tv_min_purchase);
        tvValidity = (TextView) itemView.findViewById(R.id.tv_validity);
        ivBarCode = (ImageView) itemView.findViewById(R.id.iv_barcode);
        tvSerialNo = (TextView) itemView.findViewById(R.id.tv_serial_no);
    }
}
