/*
 * Backs a two-column grid of the user's works: it binds each DetailWorkInfo's cover, defeat text
 * and like count. It switches between NORMAL mode, where a tap is forwarded to an
 * OnWorkClickListener, and DELETE mode, where taps toggle items in a selection list. A long press
 * enters DELETE mode; setMode(NORMAL) leaves it and clears the selection. ActionListener is told
 * each time the selection size changes, and when the last item of a list of at least six is bound.
 */
package com.melnetor.beautycontest;

import android.content.Context;
import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.melnetor.beautycontest.model.infos.DetailWorkInfo;
import com.melnetor.beautycontest.ui.adapter.listener.OnWorkClickListener;
import com.melnetor.common.R;
import com.melnetor.util.AppUsageUtil;
import com.ufotosoft.common.utils.image.ImageUrlResolver;

import java.util.ArrayList;
import java.util.List;

public class PersonalWorksAdapter extends RecyclerView.Adapter {

    private Context context = null;
    private List<DetailWorkInfo> items = null;
    /**
     * Holds the same objects as items. contains and remove rely on DetailWorkInfo equality, so a
     * replaced list may no longer match these entries.
     */
    private List<DetailWorkInfo> selectedItems = new ArrayList<>();
    /**
     * Loaded once in the constructor and fed the defeat count in bindItem.
     */
    private String defeatFormat = null;
    private PersonalWorksAdapter.ActionListener listener = null;
    private OnWorkClickListener clickListener = null;
    /**
     * Changed by setMode and by a long press; read by bindItem and the click handlers.
     */
    STATUS mode = STATUS.NORMAL;

    public static class ItemHolder extends RecyclerView.ViewHolder {
        ImageView cover = null;
        TextView likesText = null, defeatText = null;
        View deleteMark = null;

        public ItemHolder(View itemView, ImageView cover, TextView likesText, TextView defeatText, View deleteMark) {
            super(itemView);
            this.cover = cover;
            this.likesText = likesText;
            this.defeatText = defeatText;
            this.deleteMark = deleteMark;
        }
    }

    public interface ActionListener {
        void onReachedEnd();

        void onSelectionChanged(int selectedCount);
    }

    enum STATUS {NORMAL, DELETE}


    public PersonalWorksAdapter(Context context, List<DetailWorkInfo> data) {
        this.context = context;
        items = data;
        defeatFormat = context.getResources().getString(R.string.text_bct_defeat_percent);
    }

    public List<DetailWorkInfo> getSelectedItems() {
        return selectedItems;
    }

    public STATUS getMode() {
        return mode;
    }

    /**
     * Entering DELETE keeps any existing selection, while returning to NORMAL empties it. Every
     * item is rebound so the delete marks match the new mode.
     */
    public void setMode(STATUS mode) {
        this.mode = mode;
        if (mode == STATUS.NORMAL) {
            selectedItems.clear();
        }
        notifyDataSetChanged();
    }

    public void setItems(List<DetailWorkInfo> data) {
        // Stores the given list itself and leaves selectedItems untouched.
        items = data;
        notifyDataSetChanged();
    }

    public void setActionListener(ActionListener listener) {
        this.listener = listener;
    }

    public ItemHolder createHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so applyItemLayout supplies the RecyclerView layout params
        // explicitly.
        View viewItem = LayoutInflater.from(context).inflate(com.camera.stylish.R.layout.g8, null);
        ImageView cover = (ImageView) viewItem.findViewById(com.camera.stylish.R.id.vb);
        TextView likesText = (TextView) viewItem.findViewById(com.camera.stylish.R.id.g2);
        TextView defeatText = (TextView) viewItem.findViewById(com.camera.stylish.R.id.g3);
        View deleteMark = viewItem.findViewById(com.camera.stylish.R.id.vc);
        applyItemLayout(context, viewItem);
        return new ItemHolder(viewItem, cover, likesText, defeatText, deleteMark);
    }

    public Point getItemSize() {
        // Same arithmetic as applyItemLayout; change both together. Example: widthPixels 1080 and
        // a 16 px margin give padding 40, width 520 and height 693 (520 / 0.75, truncated).
        int padding = (int) context.getResources().getDimension(com.melnetor.makeup.R.dimen.activity_horizontal_margin) * 5 / 2;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float ratio = 0.75F;
        int width = (dm.widthPixels - padding) / 2;
        int height = (int) (width / ratio);
        return new Point(width, height);
    }

    public static void applyItemLayout(Context context, View viewItem) {
        int padding = (int) context.getResources().getDimension(com.melnetor.makeup.R.dimen.activity_horizontal_margin) * 5 / 2;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float ratio = 0.75F;
        int width = (dm.widthPixels - padding) / 2;
        int height = (int) (width / ratio);
        viewItem.setLayoutParams(new RecyclerView.LayoutParams(width, height));
    }

    public void bindItem(ItemHolder holder, int position) {
        // A holder without a cover view is left unbound, so it also gets no click listeners.
        if (null == holder.cover) return;
        final DetailWorkInfo info = items.get(position);
        String cover = ImageUrlResolver.resolve(info.getImgUrl(), context);
        Glide.with(context)
                .load(cover)
                .placeholder(com.camera.stylish.R.drawable.t8)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.cover);

        if (defeatFormat != null)
            holder.defeatText.setText(String.format(defeatFormat, info.getDefeatCount()));
        holder.likesText.setText(AppUsageUtil.formatCount(info.getLikesCount()));

        // Selection is re-applied on every bind, because recycled holders may still show a mark
        // from another item.
        if (mode == STATUS.DELETE && selectedItems.contains(info)) {
            holder.deleteMark.setVisibility(View.VISIBLE);
        } else {
            holder.deleteMark.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In DELETE mode the current mark visibility decides whether the tap adds or
                // removes the item. The contains check keeps duplicates out, and the listener gets
                // the new count. NORMAL mode forwards the bound position with a first argument of
                // 1.
                switch (mode) {
                    case DELETE:
                        if (holder.deleteMark.getVisibility() == View.VISIBLE) {
                            holder.deleteMark.setVisibility(View.GONE);
                            selectedItems.remove(info);
                        } else {
                            holder.deleteMark.setVisibility(View.VISIBLE);
                            if (!selectedItems.contains(info)) {
                                selectedItems.add(info);
                            }
                        }
                        if (listener != null) {
                            listener.onSelectionChanged(selectedItems.size());
                        }
                        break;
                    case NORMAL:
                        if (clickListener != null) {
                            clickListener.onItemClicked(1, position);
                        }
                        break;
                }

            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press enters DELETE mode only from NORMAL and preselects the pressed
                // item. It returns false while already in DELETE mode, so the press is not
                // consumed there.
                if (mode != STATUS.DELETE) {
                    mode = STATUS.DELETE;
                    if (!selectedItems.contains(info)) {
                        selectedItems.add(info);
                    }
                    if (listener != null) {
                        listener.onSelectionChanged(selectedItems.size());
                    }
                    notifyDataSetChanged();
                    return true;
                }
                return false;
            }
        });

        // For example, with six items binding position 5 fires onReachedEnd, while five items
        // never fire it. It fires again whenever the last position is rebound.
        if (position == items.size() - 1 && items.size() >= 6) {
            if (listener != null) {
                listener.onReachedEnd();
            }
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only produces ItemHolder instances.
        bindItem((ItemHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public void setOnItemClickListener(OnWorkClickListener listener) {
        clickListener = listener;
    }
}
