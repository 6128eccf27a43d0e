package com.melnetor.beautycontest.ui.adapter.listener;

public interface OnWorkClickListener {

    /** tag: 0 for a rank work, 1 for an own work. */
    void onItemClicked(Object tag, int position);
}
