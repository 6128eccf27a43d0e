/*
 * Reuses the parent adapter's cell binding, then replaces its click handling: long press is
 * cleared and a tap goes to a listener kept in this class.
 */
package com.melnetor.beautycontest;

import android.content.Context;
import android.view.View;

import com.melnetor.beautycontest.model.infos.DetailWorkInfo;
import com.melnetor.beautycontest.ui.adapter.listener.OnWorkClickListener;

import java.util.List;

/**
 * Two-column grid of the ranked works: the same cells as the personal grid, with no delete mode,
 * and clicks reported with tag 0.
 */
public class RankWorksAdapter extends PersonalWorksAdapter {

    private OnWorkClickListener rankClickListener = null;

    public RankWorksAdapter(Context context, List<DetailWorkInfo> data) {
        super(context, data);
    }

    @Override
    public void setOnItemClickListener(OnWorkClickListener listener) {
        // Stored here rather than passed to super, so only the handler set in bindItem uses it.
        rankClickListener = listener;
    }

    @Override
    public void bindItem(ItemHolder holder, final int position) {
        super.bindItem(holder, position);
        // Runs after super.bindItem, so it removes whatever long-click handler that call set on
        // the recycled view.
        holder.itemView.setOnLongClickListener(null);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rankClickListener != null) {
                    // position is the one captured when this cell was bound.
                    rankClickListener.onItemClicked(0, position);
                }
            }
        });
    }
}
