// Stand-in for the ad SDK's AdChoices icon view: a plain LinearLayout.
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

public class AdChoicesView extends LinearLayout {

    public AdChoicesView(Context context) {
        super(context);
    }
}
