package com.evsafen.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView adapter whose rows report taps to clickItemViewHolder. Subclasses give the item
 * count, view types and view holders; overrides of onBindViewHolder must call super.
 */
public abstract class JieUIRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context context = null;

    public JieUIRecyclerViewAdapter(Context context) {
        this.context = context;
    }

    /**
     * Sets the row's click listener. The position is read at tap time, so it stays right after
     * rows are inserted, removed or moved.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = viewHolder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    clickItemViewHolder(viewHolder, position);
                }
            }
        });
    }

    /**
     * 點擊 item viewHolder
     */
    public void clickItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

    }
}
