/*
 * A generic RecyclerView adapter that keeps a mutable list of items and sends a specific change
 * notification for each edit. Subclasses supply a layout id and a view holder. onCreateViewHolder
 * inflates that layout with the stored context and hands the view to getViewHolder, and
 * onBindViewHolder passes the item at the position to the holder's setData. The list given to the
 * constructor is held by reference, so edits made through this adapter also change the caller's
 * list.
 */
package com.syvefen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Public so subclasses can inflate with it, as onCreateViewHolder here does.
     */
    public Context context;

    private List<T> mObjects;

    public BaseRecyclerViewAdapter(Context context, List<T> objects) {
        this.context = context;
        this.mObjects = objects;
    }

    public void add(T object) {
        mObjects.add(object);
        // After appending, the new item sits at size minus one: with three items it becomes the
        // fourth, and position 3 is notified.
        notifyItemInserted(getItemCount() - 1);
    }

    public void addAll(List<T> collection) {
        // Read before adding so it is the first new index: with 2 items and 3 added, positions 2
        // to 4 are notified.
        int positionInserted = getItemCount();
        if (mObjects != null) {
            mObjects.addAll(collection);
            notifyItemRangeInserted(positionInserted, collection.size());
        }
    }

    public void clear() {
        if (mObjects != null) {
            // Taken before clearing, since the count is zero afterwards.
            int itemCount = getItemCount();
            mObjects.clear();
            notifyItemRangeRemoved(0, itemCount);
        }
    }

    public void setList(List<T> items) {
        mObjects = items;
        notifyDataSetChanged();
    }

    public void swap(List<T> objects) {
        if (mObjects != null) {
            mObjects.clear();
            mObjects.addAll(objects);
            notifyDataSetChanged();
        }
    }

    /**
     * Replaces the contents like swap but sends no notification, so the caller must refresh the
     * RecyclerView itself.
     */
    public void swapWithoutNotifyDataSetChange(List<T> objects)
    {
        if (mObjects != null) {
            mObjects.clear();
            mObjects.addAll(objects);
        }
    }

    @Override
    public int getItemCount() {
        return mObjects == null ? 0 : mObjects.size();
    }

    public T getItem(
            int position) {
        return mObjects.get(position);
    }

    public List<T> getItems() {
        // Creates an empty list on demand, so callers can add to the returned list even when no
        // list was supplied.
        if (mObjects == null) {
            mObjects = new ArrayList<>();
        }
        return mObjects;
    }

    public int getPosition(
            T item) {
        return mObjects.indexOf(item);
    }

    public void insert(T object, int index) {
        mObjects.add(index, object);
        notifyItemInserted(index);
    }

    public void remove(T object) {
        int position = getPosition(object);
        mObjects.remove(object);
        notifyItemRemoved(position);
    }

    public void sort(Comparator<? super T> comparator) {
        Collections.sort(mObjects, comparator);
        // Sorting may move any item, so every position is reported as changed.
        notifyItemRangeChanged(0, getItemCount());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(getLayoutId(), parent, false);
        return getViewHolder(view);
    }

    /**
     * Holders must come from getViewHolder, because the cast to BaseViewHolder fails for any other
     * holder type.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                 int position) {
        ((BaseViewHolder)holder).setData(mObjects.get(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    protected abstract BaseViewHolder getViewHolder(View view);

    protected abstract int getLayoutId();

    /**
     * Inner rather than static, so setData can take the adapter's item type T.
     */
    public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void setData(T data);
    }
}
