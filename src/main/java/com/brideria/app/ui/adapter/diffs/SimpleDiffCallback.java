/*
 * Gives DiffUtil the sizes of an old and a new list, held by reference, plus typed item lookup by
 * position. Subclasses decide item identity. Contents always compare equal, so items matched as
 * the same are never reported as changed.
 */
package com.brideria.app.ui.adapter.diffs;

import android.support.v7.util.DiffUtil;

import java.util.List;

public abstract class SimpleDiffCallback<T> extends DiffUtil.Callback {

    protected List<T> mOldGroupList;
    protected List<T> mNewGroupList;

    public SimpleDiffCallback(List<T> oldGroupList, List<T> newGroupList) {
        mOldGroupList = oldGroupList;
        mNewGroupList = newGroupList;
    }

    @Override
    public int getOldListSize() {
        return mOldGroupList.size();
    }

    @Override
    public int getNewListSize() {
        return mNewGroupList.size();
    }

    public T getOldItem(int oldItemPosition) {
        return mOldGroupList.get(oldItemPosition);
    }

    public T getNewItem(int newItemPosition) {
        return mNewGroupList.get(newItemPosition);
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return true;
    }
}
