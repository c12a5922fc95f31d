/*
 * Lists gift vouchers in a RecyclerView. Each row shows the amount with its currency code, an end
 * date, a serial number, a redeemed marker and a barcode image, and a tap reports the row position
 * to a GiftVoucherListener.
 */
package com.ep.wathiq.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ep.wathiq.R;
import com.ep.wathiq.handler.GiftVoucherListener;
import com.ep.wathiq.helper.GlideApp;
import com.ep.wathiq.model.GiftVoucher;
import com.ep.wathiq.utility.Utils;
import com.ep.wathiq.viewholder.GiftVoucherViewHolder;

import java.util.List;

public class GiftVoucherAdapter extends RecyclerView.Adapter<GiftVoucherViewHolder> {

    private final Context context;
    private final List<GiftVoucher> giftVouchers;
    private final GiftVoucherListener listener;

    public GiftVoucherAdapter(Context context, List<GiftVoucher> giftVouchers, GiftVoucherListener listener) {
        this.context = context;
        this.giftVouchers = giftVouchers;
        this.listener = listener;
    }

    @NonNull
    @Override
    public GiftVoucherViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GiftVoucherViewHolder(LayoutInflater.from(context).inflate(R.layout.row_gift_voucher, parent, false));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull GiftVoucherViewHolder holder, int position) {
        // Null entries get no binding and no click handler.
        if (giftVouchers.get(position) != null) {
            final GiftVoucher giftVoucher = giftVouchers.get(position);
            if (giftVoucher != null) {
                try {
                    // Amount and currency code are joined by a space, and a null currency code
                    // prints as the text null, since string concatenation converts null that way.
                    holder.tvAmount.setText(giftVoucher.getAmount() + " " + giftVoucher.getCurrencyCode());
                    // Utils.formatDate turns the end date into display text, and with no end date
                    // the line stays blank.
                    holder.tvValidity.setText(giftVoucher.getEndDate() != null ? "Valid until: " + Utils.formatDate(giftVoucher.getEndDate()) : "");
                    holder.tvSerialNo.setText(giftVoucher.getSerialNo() != null ? giftVoucher.getSerialNo() : "");
                    // INVISIBLE keeps the marker's space in the layout for unused vouchers, so
                    // rows keep the same layout whether redeemed or not.
                    holder.tvRedeemed.setVisibility(giftVoucher.getIsUsed() ? View.VISIBLE : View.INVISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // The barcode loads only for a non-null URL, with no placeholder or error
                    // image; a null URL clears the row's earlier barcode.
                    if (giftVoucher.getBarcodeImg() != null) {
                        GlideApp.with(context)
                                .load(giftVoucher.getBarcodeImg())
                                .into(holder.ivBarCode);
                    } else {
                        GlideApp.with(context).clear(holder.ivBarCode);
                    }
                } catch (Exception ignored) {
                }

                holder.itemView.setOnClickListener(view -> {
                    try {
                        if (listener != null) {
                            // Only the position from bind time is sent, not the GiftVoucher
                            // object.
                            listener.onItemClick(position);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        // The list must be non-null.
        return giftVouchers.size();
    }
}
