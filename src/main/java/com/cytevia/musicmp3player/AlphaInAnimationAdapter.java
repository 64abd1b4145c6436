/*
 * Wraps another RecyclerView adapter and fades each row in after it is bound. Creating, binding,
 * item count and view type all go to the wrapped adapter. The wrapped adapter's whole-data change
 * notifications are relayed, so the RecyclerView showing this wrapper refreshes when the inner
 * data changes. Subclasses change the effect by overriding animate.
 */
package com.cytevia.musicmp3player;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class AlphaInAnimationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private RecyclerView.Adapter mAdapter;

    AlphaInAnimationAdapter(RecyclerView.Adapter adapter) {
        mAdapter = adapter;
        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return mAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        mAdapter.onBindViewHolder(holder, position);
        animate(holder.itemView);
    }

    @Override
    public int getItemCount() {
        return mAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return mAdapter.getItemViewType(position);
    }

    void animate(View view) {
        view.setAlpha(0f);
        // The alpha is reset to 0 on every bind, so reused rows fade in again over 300 ms each
        // time they are rebound.
        view.animate().alpha(1f).setDuration(300).start();
    }
}
