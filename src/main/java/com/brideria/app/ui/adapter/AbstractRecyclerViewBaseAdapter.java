/*
 * Gives subclasses a list to fill and bind from. Because the count always follows mItems, a
 * subclass must notify the adapter after changing the list.
 */
package com.brideria.app.ui.adapter;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Base adapter holding a list of items; the item count is the list's size.
 */
public abstract class AbstractRecyclerViewBaseAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected final List<T> mItems = new ArrayList<>();

    @Override
    public int getItemCount() {
        return mItems.size();
    }
}
