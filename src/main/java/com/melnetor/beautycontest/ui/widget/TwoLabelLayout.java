/*
 * Expects its first two children to come from XML inflation: listeners are attached in
 * onFinishInflate, and the selected index is kept in type and mirrored onto the children's
 * selected state.
 */
package com.melnetor.beautycontest.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Two child labels, type 0 and type 1. A tap selects the label and tells the listener;
 * setSelected(int) only marks it.
 */
public class TwoLabelLayout extends LinearLayout implements View.OnClickListener {

    public interface OnCheckListener {
        void onLabelChecked(int viewId, int type);
    }

    private OnCheckListener checkListener = null;
    private int type = 0;

    public TwoLabelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // A layout with fewer than two children fails here.
        getChildAt(0).setOnClickListener(this);
        getChildAt(1).setOnClickListener(this);
    }

    public void setCheckListener(OnCheckListener listener) {
        checkListener = listener;
    }

    public void setSelected(int type) {
        // Any value is stored; one other than 0 or 1 leaves both children unmarked.
        this.type = type;
        getChildAt(0).setSelected(type == 0);
        getChildAt(1).setSelected(type == 1);
    }

    public int getType() {
        return type;
    }

    @Override
    public void onClick(View v) {
        // Index 0 or 1 of the tapped child; the listener also gets this layout's own id, so one
        // listener can tell several layouts apart.
        int clicked = indexOfChild(v);
        setSelected(clicked);
        if (checkListener != null) {
            checkListener.onLabelChecked(getId(), clicked);
        }
    }
}
