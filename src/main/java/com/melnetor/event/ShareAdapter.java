/*
 * Feeds a grid three share items from two parallel arrays of drawable and string resource ids;
 * index i in each array describes the same item.
 */
package com.melnetor.event;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.camera.stylish.R;

/**
 * The share grid's items, in the order facebook, whatsapp, more: an icon and a label each.
 */
public class ShareAdapter extends BaseAdapter {

    private static final int[] ICONS = {R.drawable.share_facebook, R.drawable.share_whatsapp, R.drawable.share_more};
    private static final int[] LABELS = {R.string.share_facebook, R.string.share_whatsapp, R.string.share_more};

    private final Context context;

    public ShareAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // The count comes from LABELS, so both arrays must keep the same length and order.
        return LABELS.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the string resource id, not the label text.
        return LABELS[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused, and every property is set again below, so it never shows a
        // previous item.
        TextView item = convertView == null ? new TextView(context) : (TextView) convertView;
        item.setGravity(Gravity.CENTER);
        item.setTextColor(0xFF424242);
        item.setText(LABELS[position]);
        item.setCompoundDrawablesWithIntrinsicBounds(0, ICONS[position], 0, 0);
        return item;
    }
}
