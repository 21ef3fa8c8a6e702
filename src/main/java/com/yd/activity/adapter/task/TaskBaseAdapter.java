/*
 * Forwards RecyclerView's three adapter callbacks to the abstract onMy* methods. Subclasses only
 * implement those, and each can show rewards with the currency text.
 */
package com.yd.activity.adapter.task;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.yd.activity.adapter.holder.BaseViewHolder;

/**
 * Base of the task lists; rewards are shown in {@link #currency}.
 */
public abstract class TaskBaseAdapter<VH extends BaseViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * The default reward unit label. Subclasses may replace it before binding.
     */
    protected String currency = "金币";

    public abstract VH onMyCreateViewHolder(ViewGroup parent, int viewType);

    public abstract void onMyBindViewHolder(VH viewHolder, int position);

    public abstract int getMyItemCount();

    /**
     * Each override below delegates without adding anything, so all the list behaviour lives in
     * the subclass.
     */
    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return onMyCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        onMyBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return getMyItemCount();
    }
}
