/*
 * Shows plain strings from a wish list in rows from row_wishlist. Each row has a delete icon whose
 * tap reports the row's position to a WishListListener.
 */
package com.ep.wathiq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ep.wathiq.R;
import com.ep.wathiq.handler.WishListListener;
import com.ep.wathiq.viewholder.WishListViewHolder;

import java.util.List;

public class WishListAdapter extends RecyclerView.Adapter<WishListViewHolder> {

    private final Context context;
    private final List<String> wishlist;
    private final WishListListener listener;

    public WishListAdapter(Context context, List<String> wishlist, WishListListener listener) {
        this.context = context;
        this.wishlist = wishlist;
        this.listener = listener;
    }

    @NonNull
    @Override
    public WishListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new WishListViewHolder(LayoutInflater.from(context).inflate(R.layout.row_wishlist,
                parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull WishListViewHolder holder, final int pos) {

        // Null strings skip binding and leave the holder as it was.
        if (wishlist.get(pos) != null) {

            final String item = wishlist.get(pos);

            try {
                holder.tvName.setText(item == null ? "" : item);
                // The divider is hidden only on the last row; with one item, position 0 has none.
                holder.vDivider.setVisibility(pos == wishlist.size() - 1 ? View.GONE : View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Delete passes the position captured when the row was bound, not the string, so the
            // listener must resolve the item by index. Taps are ignored when there is no listener.
            holder.ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (listener != null)
                            listener.onDelete(pos);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        // The count is read from the caller's list on each call, so additions or removals appear
        // once the caller notifies the adapter.
        return wishlist.size();
    }

}
