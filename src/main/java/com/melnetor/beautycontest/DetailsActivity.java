/*
 * Shows a detail screen for a list of contest works passed in the launching Intent: a ViewPager of
 * work images plus a header with likes, defeat percentage, Instagram ID and creation time for the
 * selected work. onCreate reads the list and start position, fills the header through showWork,
 * then calls setupPager; its page listener calls showWork on every swipe, so currentWork always
 * matches the visible page for the Instagram button. A one-shot layout listener sizes the pager
 * and stores its height in the static pagerHeight, which WorkPagerAdapter reads to pick each
 * image's scale type.
 */
package com.melnetor.beautycontest;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.melnetor.beautycontest.model.infos.DetailWorkInfo;
import com.melnetor.stat.EventLogger;
import com.melnetor.stat.SessionTimer;
import com.melnetor.util.AppUsageUtil;
import com.melnetor.util.CommonUtil;
import com.melnetor.util.DisplayUtil;
import com.melnetor.util.ImageScaleUtil;
import com.google.firebase.perf.metrics.AppStartTrace;
import com.stylish.stycam.AppConfig;
import com.stylish.stycam.BaseActivity;
import com.ufotosoft.common.utils.image.ImageUrlResolver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DetailsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Pixel height given to the pager after the first layout pass. It stays 0 until then, and
     * while it is 0 the adapter skips its scale-type choice. Because it is static, the last
     * activity to lay out sets it for every adapter.
     */
    public static int pagerHeight = 0;

    //喜欢数
    private TextView likesText = null;
    //胜率
    private TextView defeatText = null;
    //instagram名
    private TextView instagramText = null;
    //注册时间
    private TextView createTimeText = null;
    //instagram按钮
    private ImageView instagramButton = null;

    /**
     * Pager positions and showWork both index into this list, so page numbers and list indexes
     * must match.
     */
    private ArrayList<DetailWorkInfo> works = null;
    private DetailWorkInfo currentWork = null;
    private ViewPager viewPager = null;
    /**
     * 0 logs leaderboard events; any other value logs "me" events.
     */
    private int type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppStartTrace.setLauncherActivityOnCreateTime("com.melnetor.beautycontest.DetailsActivity");
        super.onCreate(savedInstanceState);
        setContentView(com.camera.stylish.R.layout.ac);
        initViews();
        if (getIntent() != null && getIntent().hasExtra("key_detailinfo")) {
            works = getIntent().getParcelableArrayListExtra("key_detailinfo");
        }
        // A missing or empty list closes the screen at once. key_position is not range-checked, so
        // it must be a valid index into works.
        if (works != null && works.size() > 0) {
            int position = getIntent().getIntExtra("key_position", 0);
            type = getIntent().getIntExtra("key_type", type);

            // setCurrentItem only reports a selection when the page actually changes, so for start
            // position 0 this direct call is what fills the header.
            showWork(works.get(position));
            setupPager(position);

        } else {
            finish();
        }
    }

    private void initViews() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            findViewById(com.camera.stylish.R.id.ek).setVisibility(View.VISIBLE);
        }
        viewPager = (ViewPager) findViewById(com.melnetor.makeup.R.id.viewpager_content);
        TextView titleText = (TextView) findViewById(com.camera.stylish.R.id.wu);
        titleText.setText(com.melnetor.common.R.string.text_bct_detail_title);
        findViewById(com.camera.stylish.R.id.en).setOnClickListener(this);
        likesText = (TextView) findViewById(com.camera.stylish.R.id.g2);
        defeatText = (TextView) findViewById(com.camera.stylish.R.id.g3);
        instagramText = (TextView) findViewById(com.camera.stylish.R.id.g5);
        createTimeText = (TextView) findViewById(com.camera.stylish.R.id.g6);
        instagramButton = (ImageView) findViewById(com.camera.stylish.R.id.g9);
        instagramButton.setOnClickListener(this);

        // Starts unselected; showWork selects it only for a work that has an Instagram ID.
        instagramText.setSelected(false);

        final FrameLayout container = (FrameLayout) findViewById(com.camera.stylish.R.id.g4);
        // container.getBottom() is only known after layout, and the listener removes itself so the
        // sizing runs once.
        container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                container.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                try {
                    // Pager height is screen height minus the container's bottom edge minus
                    // dimension da. Example: screenHeight 1920, bottom 700 and da 100px give
                    // pagerHeight 1120.
                    pagerHeight = (int) (appConfig.screenHeight - container.getBottom() -
                            getResources().getDimension(com.camera.stylish.R.dimen.da));
                    ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
                    layoutParams.height = pagerHeight;
                    if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                        ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin = findViewById(com.camera.stylish.R.id.g8).getHeight();
                    }
                    viewPager.setLayoutParams(layoutParams);
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void setupPager(int position) {
        if (works != null && works.size() > 0) {
            WorkPagerAdapter workPagerAdapter = new WorkPagerAdapter(this, works);
            viewPager.setAdapter(workPagerAdapter);
            // Only selection matters here: it keeps the header and currentWork in step with the
            // visible page.
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int state) {
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    showWork(works.get(position));
                }
            });
            viewPager.setCurrentItem(position, false);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case com.camera.stylish.R.id.en:
                finish();
                break;
            case com.camera.stylish.R.id.g9:
                Map<String, String> paramsClick = new HashMap<String, String>();
                paramsClick.put("follow_click", "follow_click");
                // The click is logged under the same event name as onResume and is told apart by
                // the follow_click parameter.
                if (type == 0) {
                    EventLogger.onEvent(getApplicationContext(), "challengeActivity_leaderboard_details", paramsClick);
                } else {
                    EventLogger.onEvent(getApplicationContext(), "challengeActivity_me_details", paramsClick);
                }
                // Opens the Instagram profile only when the current work has an ID; otherwise it
                // shows the text_bct_no_instagram_alter string in a custom toast.
                if (currentWork != null && !TextUtils.isEmpty(currentWork.getInstagramId())) {
                    openInstagram(currentWork.getInstagramId());
                } else {
                    showToast(com.melnetor.common.R.string.text_bct_no_instagram_alter);
                }
                break;
        }
    }

    private void openInstagram(String iid) {
        CommonUtil.openInstagram(this, iid);
    }

    /**
     * The custom toast view is white 13dp text on drawable hl, 30dp high with 10dp side padding.
     * It sits at the bottom centre, lifted by g8's height plus 10dp so it clears that view.
     */
    private void showToast(int resId) {
        TextView textView = new TextView(this);
        textView.setText(resId);
        textView.setGravity(Gravity.CENTER);
        textView.setHeight(DisplayUtil.dipToPx(getApplicationContext(), 30.0F));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        textView.setTextColor(Color.WHITE);
        textView.setBackgroundResource(com.camera.stylish.R.drawable.hl);
        int padding = DisplayUtil.dipToPx(getApplicationContext(), 10.0F);
        textView.setPadding(padding, 0, padding, 0);

        Toast toast = new Toast(this);
        toast.setView(textView);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
                findViewById(com.camera.stylish.R.id.g8).getHeight() + DisplayUtil.dipToPx(getApplicationContext(), 10.0F));
        toast.show();
    }

    private void showWork(DetailWorkInfo work) {
        if (work != null) {
            // A null work is ignored, leaving the previous header and currentWork in place.
            currentWork = work;

            showStats(work.getLikesCount(), work.getDefeatCount());
            createTimeText.setText(work.getCreateTime());
            String iid = work.getInstagramId();
            // Without an ID the text is cleared and drawable sp is shown, so after a swipe the
            // previous work's ID never stays on screen.
            if (!TextUtils.isEmpty(iid)) {
                instagramText.setText(iid);
                instagramText.setSelected(true);
                instagramButton.setImageResource(com.camera.stylish.R.drawable.du);
            } else {
                instagramText.setSelected(false);
                instagramButton.setImageResource(com.camera.stylish.R.drawable.sp);
                instagramText.setText("");
            }
        }
    }

    /**
     * Both numbers are formatted into resource strings and styled with spans. Any exception, such
     * as a number the text search cannot find, falls back to plain unstyled strings.
     */
    public void showStats(int likesCount, int defeatNum) {
        final String strLike = getResources().getString(com.melnetor.common.R.string.text_bct_likes_count);
        final String strDefeat = getResources().getString(com.melnetor.common.R.string.text_bct_defeat_percent2);
        try {
            String countInfo = AppUsageUtil.formatCount(likesCount);
            String likeInfo = String.format(strLike, countInfo);
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(likeInfo);
            TextAppearanceSpan textAppearanceSpanBig = new TextAppearanceSpan(this, com.camera.stylish.R.style.jz);
            TextAppearanceSpan textAppearanceSpanSmall = new TextAppearanceSpan(this, com.camera.stylish.R.style.jy);
            // Style jz covers all but the last countInfo.length() characters and jy covers those
            // last ones, so the split matches the count only when the format puts it at the end.
            // Example: a 12-character string ending in a 4-character count gives jz over 0–8 and
            // jy over 8–12.
            spannableStringBuilder.setSpan(textAppearanceSpanBig, 0, likeInfo.length() - countInfo.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.setSpan(textAppearanceSpanSmall, likeInfo.length() - countInfo.length(), likeInfo.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            likesText.setText(spannableStringBuilder, TextView.BufferType.SPANNABLE);

            String defeatPercent = String.valueOf(defeatNum);
            String defeatNumInfo = String.format(strDefeat, defeatNum);
            // The number is found by text search, and end also takes in the one character after
            // it. Example: if 75 first appears at index 5, start is 5 and end is 8. If the number
            // is absent, start is -1 and setSpan throws into the catch.
            int start = defeatNumInfo.indexOf(defeatPercent);
            int end = start + defeatPercent.length() + 1;
            SpannableStringBuilder spannableDefeatNum = new SpannableStringBuilder(defeatNumInfo);
            spannableDefeatNum.setSpan(textAppearanceSpanBig, 0, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableDefeatNum.setSpan(textAppearanceSpanSmall, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // A new jz span is created for the tail because setting textAppearanceSpanBig again on
            // the same text would move it rather than add a second range.
            spannableDefeatNum.setSpan(new TextAppearanceSpan(this, com.camera.stylish.R.style.jz), end, defeatNumInfo.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            defeatText.setText(spannableDefeatNum);
        } catch (Exception e) {
            // The fallback formats the raw numbers, without formatCount and without spans.
            likesText.setText(String.format(strLike, likesCount));
            defeatText.setText(String.format(strDefeat, defeatNum));
        }
    }

    @Override
    protected void onResume() {
        AppStartTrace.setLauncherActivityOnResumeTime("com.melnetor.beautycontest.DetailsActivity");
        super.onResume();
        //统计
        Map<String, String> params = new HashMap<String, String>();
        params.put("onresume", "onresume");
        if (type == 0) {
            EventLogger.onEvent(getApplicationContext(), "challengeActivity_leaderboard_details", params);
        } else {
            EventLogger.onEvent(getApplicationContext(), "challengeActivity_me_details", params);
        }
        // Timing restarts on every resume and ends in onPause under the same key, so each visible
        // stretch is measured separately.
        SessionTimer.startTiming("challengeActivity_detail_time");
    }

    @Override
    protected void onPause() {
        super.onPause();
        SessionTimer.endTiming(getApplicationContext(), "challengeActivity_detail_time");
    }

    @Override
    protected void onStart() {
        AppStartTrace.setLauncherActivityOnStartTime("com.melnetor.beautycontest.DetailsActivity");
        super.onStart();
    }

    /**
     * Pager adapter that makes one ImageView per work and loads it with Glide. Being a static
     * class, it holds only the Context and list it is given.
     */
    public static class WorkPagerAdapter extends PagerAdapter {

        private Context context = null;
        private ArrayList<DetailWorkInfo> works = null;
        private int imagePadding = 0;

        public WorkPagerAdapter(Context context, ArrayList<DetailWorkInfo> works) {
            this.context = context;
            this.works = works;
            imagePadding = (int) context.getResources().getDimension(com.melnetor.makeup.R.dimen.activity_horizontal_margin);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final ImageView imageView = new ImageView(context);
            // The added view is also returned as the page key, and isViewFromObject matches it by
            // identity.
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            DetailWorkInfo workInfo = works.get(position);
            // A work with no URL gets a blank ImageView with no placeholder.
            if (workInfo != null && !TextUtils.isEmpty(workInfo.getImgUrl())) {
                String imgPath = workInfo.getImgUrl();
                String imgPathRes = ImageUrlResolver.resolve(imgPath, context);
                Glide.with(context).load(imgPathRes).asBitmap().placeholder(com.camera.stylish.R.drawable.n_).
                        diskCacheStrategy(DiskCacheStrategy.ALL).
                        listener(new RequestListener<String, Bitmap>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                                // Returning false from both callbacks lets Glide finish normally,
                                // putting the bitmap or failure result into the view.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap bitmap, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                // The bitmap is fitted into screenWidth × pagerHeight; if the
                                // fitted image is shorter than the pager it is pinned to the top,
                                // otherwise centred. Example: pager 1120px and fitted height 800px
                                // give FIT_START.
                                if (pagerHeight != 0) {
                                    RectF rectF = ImageScaleUtil.getFitRect(AppConfig.getInstance().screenWidth, pagerHeight, bitmap.getWidth(), bitmap.getHeight());
                                    imageView.setScaleType(pagerHeight > rectF.height() ? ImageView.ScaleType.FIT_START : ImageView.ScaleType.FIT_CENTER);
                                }
                                return false;
                            }
                        }).
                        into(imageView);
            }
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Clearing the Glide request before removal stops a late result from being delivered
            // into a discarded page view.
            Glide.clear(((View) object));
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return works == null ? 0 : works.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

}
