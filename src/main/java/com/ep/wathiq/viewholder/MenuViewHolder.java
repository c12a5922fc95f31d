/*
 * Keeps the single title text view of one menu row, found once, so an adapter can set its text on
 * each bind.
 */
package com.ep.wathiq.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ep.wathiq.R;

public class MenuViewHolder extends RecyclerView.ViewHolder {

    public TextView tvTitle;

    public MenuViewHolder(View itemView) {
        super(itemView);
        tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
    }
}
