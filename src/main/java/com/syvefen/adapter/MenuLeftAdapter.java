/*
 * A RecyclerView adapter for the left menu that binds each MenuLeft title into an
 * ItemMenuLeftBinding row. It replaces the base class's inflate-and-bind path with view binding. A
 * row click is posted to the default EventBus as a CLICK_MENU_LEFT MessageEvent carrying the row's
 * layout position, and handling it is left to subscribers.
 */
package com.syvefen.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.syvefen.android_alpha.databinding.ItemMenuLeftBinding;
import com.syvefen.models.MenuLeft;
import com.syvefen.utility.MessageEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MenuLeftAdapter extends BaseRecyclerViewAdapter<MenuLeft> {

    public MenuLeftAdapter(Activity act, List<MenuLeft> objects) {
        super(act, objects);
    }

    @Override
    protected BaseViewHolder getViewHolder(View view) {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        // Uses the context stored by the base class to build the inflater.
        LayoutInflater inflater = LayoutInflater.from(context);
        ItemMenuLeftBinding binding = ItemMenuLeftBinding.inflate(inflater, parent, false);
        return new MyViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        // getItems creates an empty list when none was set, so this never reads a null list.
        MenuLeft menuLeft = getItems().get(position);
        myViewHolder.setData(menuLeft);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private final ItemMenuLeftBinding binding;

        public MyViewHolder(ItemMenuLeftBinding itemView) {
            super(itemView.getRoot());
            this.binding = itemView;

            itemView.getRoot().setOnClickListener( view -> {
                // getLayoutPosition is read at click time, so the position matches the row's
                // current place even after the holder is rebound.
                EventBus.getDefault().post(new MessageEvent("CLICK_MENU_LEFT", getLayoutPosition()));
            });
        }

        public void setData(MenuLeft menuLeft) {
            binding.tvMenuLeft.setText(menuLeft.title);
        }
    }
}
