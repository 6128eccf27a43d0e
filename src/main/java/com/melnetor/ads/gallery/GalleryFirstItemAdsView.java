/*
 * Custom RelativeLayout that inflates the R.layout.cn ad layout into itself. Getters hand its
 * image, title, description, action, ad-choice and NativeContentAdView children to whatever code
 * binds an ad. setAdChoice puts a shrunken AdChoicesView into the ad-choice container.
 */
package com.melnetor.ads.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnetor.util.DisplayUtil;
import com.camera.stylish.R;
import com.facebook.ads.AdChoicesView;
import com.google.android.gms.ads.formats.NativeContentAdView;

public class GalleryFirstItemAdsView extends RelativeLayout {

    //大图
    private final ImageView image;
    //广告选择图标
    private final ImageView adChoiceImage;
    private final RelativeLayout adChoiceContainer;
    //标题
    private final TextView title;
    //副标题
    private final TextView description;
    //按钮
    private final TextView action;
    private final NativeContentAdView nativeContentAdView;
    //footer
    private final View footer;

    /**
     * Every child is looked up once here and kept in a final field, so the getters return the same
     * views for the life of this layout. An id that is absent from the layout leaves that field
     * null.
     */
    public GalleryFirstItemAdsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.cn, this);

        //大图
        image = (ImageView) findViewById(com.facebook.R.id.image);
        //广告选择图标
        adChoiceImage = (ImageView) findViewById(R.id.rh);
        adChoiceContainer = (RelativeLayout) findViewById(R.id.ri);
        //标题
        title = (TextView) findViewById(com.facebook.R.id.title);
        //副标题
        description = (TextView) findViewById(R.id.le);
        //按钮
        action = (TextView) findViewById(com.melnetor.makeup.R.id.action);
        nativeContentAdView = (NativeContentAdView) findViewById(R.id.re);
        //footer
        footer = findViewById(R.id.rf);
    }

    public ImageView getImage() {
        return image;
    }

    public ImageView getAdChoiceImage() {
        return adChoiceImage;
    }

    public RelativeLayout getAdChoiceContainer() {
        return adChoiceContainer;
    }

    public TextView getTitle() {
        return title;
    }

    public TextView getDescription() {
        return description;
    }

    public TextView getAction() {
        return action;
    }

    /**
     * Only calls super, so visibility behaves exactly as in RelativeLayout.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    public void setAdChoice(AdChoicesView adview) {
        // Earlier contents are removed first, so repeated calls leave only the latest
        // AdChoicesView in the container.
        adChoiceContainer.removeAllViews();
        // The height becomes 10dp and every direct TextView child gets a 2dp text size. The dp
        // values are turned into pixels and set with COMPLEX_UNIT_PX. adview must already carry
        // layout params for this line to work.
        adview.getLayoutParams().height = DisplayUtil.dipToPx(getContext(), 10.0F);
        for (int i = 0; i < adview.getChildCount(); i++) {
            if (adview.getChildAt(i) instanceof TextView) {
                ((TextView) adview.getChildAt(i)).setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dipToPx(getContext(), 2.0F));
            }
        }
        adChoiceContainer.addView(adview);
    }

    public NativeContentAdView getNativeContentAdView() {
        return nativeContentAdView;
    }
}
