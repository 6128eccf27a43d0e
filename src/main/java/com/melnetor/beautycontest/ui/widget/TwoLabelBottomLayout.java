package com.melnetor.beautycontest.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The bottom bar's two buttons (type 0 and type 1), which can be disabled together.
 */
public class TwoLabelBottomLayout extends TwoLabelLayout {

    public TwoLabelBottomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBtnEnable(boolean enable) {
        getChildAt(0).setEnabled(enable);
        getChildAt(1).setEnabled(enable);
    }
}
