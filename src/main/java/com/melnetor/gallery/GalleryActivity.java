package com.melnetor.gallery;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.melnetor.ads.gallery.GalleryAdManager;
import com.stylish.stycam.BaseActivity;

/**
 * Hands the image pick on to the system picker and returns its result: RESULT_OK with the picked
 * image's uri, or RESULT_CANCELED. Its RelativeLayout shows the gallery ad footer meanwhile.
 */
public class GalleryActivity extends BaseActivity {

    private GalleryAdManager adManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout layout = new RelativeLayout(this);
        setContentView(layout);
        adManager = new GalleryAdManager(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layout.addView(adManager.getAdView(), params);
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(getIntent()).setComponent(null), 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        setResult(resultCode == RESULT_OK && data != null ? RESULT_OK : RESULT_CANCELED, data);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        adManager.onDestroy();
    }
}
