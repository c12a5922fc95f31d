/*
 * Shows each MainMenu title in a row inflated from row_menu and reports taps to a MenuListener by
 * position. The size and contents of the caller's list decide what RecyclerView shows.
 */
package com.ep.wathiq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ep.wathiq.R;
import com.ep.wathiq.handler.MenuListener;
import com.ep.wathiq.model.MainMenu;
import com.ep.wathiq.viewholder.MenuViewHolder;

import java.util.ArrayList;

public class MenuAdapter extends RecyclerView.Adapter<MenuViewHolder> {

    private final Context context;
    private final ArrayList<MainMenu> menuList;
    private final MenuListener listener;

    public MenuAdapter(Context context, ArrayList<MainMenu> menuList, MenuListener listener) {
        this.context = context;
        this.menuList = menuList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public MenuViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MenuViewHolder(LayoutInflater.from(context).inflate(R.layout.row_menu,
                parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MenuViewHolder holder, final int pos) {

        // Binding runs only for a non-null list with a non-null entry at this position; otherwise
        // the holder is left unchanged.
        if (menuList != null && menuList.get(pos) != null) {

            final MainMenu menu = menuList.get(pos);

            try {
                // A null title is shown as empty text, so a recycled row does not keep an earlier
                // title.
                holder.tvTitle.setText(menu.getTitle() != null ? menu.getTitle() : "");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The listener receives the position captured at bind time, not the MainMenu itself,
            // so the caller must look the item up by index. Nothing happens when no listener was
            // supplied.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (listener != null)
                            listener.onMenuClicked(pos);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return menuList.size();
    }

}
