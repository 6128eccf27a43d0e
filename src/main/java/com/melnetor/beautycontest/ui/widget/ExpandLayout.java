/*
 * Builds three stacked text views in code, winning over tips over description, and lets a tap on
 * the layout show or hide the description.
 */
package com.melnetor.beautycontest.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The campaign's winning and tips texts, with its description folded away until a tap expands it;
 * another tap folds it again.
 */
public class ExpandLayout extends LinearLayout implements View.OnClickListener {

    public enum TYPE {WINNING, TIPS}

    private final TextView winningText;
    private final TextView tipsText;
    private final TextView descriptionText;

    public ExpandLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        winningText = addText(context);
        tipsText = addText(context);
        descriptionText = addText(context);
        // The description starts hidden; GONE also frees its space until the first tap.
        descriptionText.setVisibility(GONE);
        // The text views are not made clickable, so a tap on any of them still reaches this
        // listener.
        setOnClickListener(this);
    }

    private TextView addText(Context context) {
        TextView textView = new TextView(context);
        textView.setPadding(0, 4, 0, 4);
        addView(textView);
        return textView;
    }

    /**
     * Any type other than WINNING, null included, sets the tips text.
     */
    public void setText(String text, TYPE type) {
        (type == TYPE.WINNING ? winningText : tipsText).setText(text);
    }

    public void setDescription(String description) {
        descriptionText.setText(description);
    }

    @Override
    public void onClick(View v) {
        descriptionText.setVisibility(descriptionText.getVisibility() == VISIBLE ? GONE : VISIBLE);
    }
}
