/*
 * Runs a contest home screen that shows a campaign countdown, prize and tips text, a banner, and
 * two tabs: a ranking grid and the user's own works grid, which supports paging, multi-select
 * delete and sharing. A HomePresenter loads the data and calls back through showCampaign,
 * showRankWorks, showPersonalWorks and onWorksDeleted. These fill works and rankWorks, set
 * adapters, and then call updateListVisibility. That method either shows a grid sized to its whole
 * content by updateGridHeight, because the grids never scroll themselves, or shows an empty-state
 * banner. Joining goes through the gallery (request 257) or an incoming image uri to JoinActivity
 * (request 259), and an OK result from JoinActivity resets and reloads the personal list.
 */
package com.melnetor.beautycontest;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.melnetor.beautycontest.model.infos.CampaignInfo;
import com.melnetor.beautycontest.model.infos.DetailWorkInfo;
import com.melnetor.beautycontest.model.infos.PersonalWorkInfo;
import com.melnetor.beautycontest.mvp.presenter.HomePresenter;
import com.melnetor.beautycontest.ui.adapter.listener.OnWorkClickListener;
import com.melnetor.beautycontest.ui.widget.ExpandLayout;
import com.melnetor.beautycontest.ui.widget.TwoLabelBottomLayout;
import com.melnetor.beautycontest.ui.widget.TwoLabelLayout;
import com.melnetor.beautycontest.voteview.VoteViewManager;
import com.melnetor.common.R;
import com.melnetor.event.ShareAdapter;
import com.melnetor.event.ShareInfo;
import com.melnetor.event.ShareManager;
import com.melnetor.gallery.GalleryActivity;
import com.melnetor.stat.EventLogger;
import com.melnetor.stat.SessionTimer;
import com.melnetor.util.AppUsageUtil;
import com.melnetor.util.CommonUtil;
import com.melnetor.util.DisplayUtil;
import com.melnetor.util.ImageScaleUtil;
import com.melnetor.util.PermissionUtil;
import com.melnetor.util.PreferenceUtil;
import com.melnetor.util.ToastUtils;
import com.melnetor.util.UriUtil;
import com.google.firebase.perf.metrics.AppStartTrace;
import com.stylish.stycam.AppConfig;
import com.stylish.stycam.BaseActivity;
import com.stylish.stycam.dialog.DialogUtil;
import com.thundersoft.hz.selfportrait.util.MediaPathUtil;
import com.ufotosoft.common.utils.image.ImageUrlResolver;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Acts as its own listener for clicks, for both label bars and for grid item taps, so those
 * callbacks all arrive at the methods below.
 */
public class HomePageActivity extends BaseActivity implements View.OnClickListener, HomeView, OnWorkClickListener, TwoLabelLayout.OnCheckListener {
    /**
     * Format string read in initViews and filled with the campaign end date in showCampaign.
     */
    private String leftTimeFormat = null;
    private HomePresenter presenter = null;
    private ExpandLayout expandLayout = null;
    private RecyclerView rankRecycler = null;
    private RecyclerView worksRecycler = null;
    private TextView countdownText = null;
    private TwoLabelLayout tabLayout = null;
    private TwoLabelBottomLayout bottomLayout = null;
    private ImageView rankBanner = null;
    private ImageView personalBanner = null;
    private ImageView bannerImage = null;
    private RankWorksAdapter rankAdapter = null;
    private PersonalWorksAdapter worksAdapter = null;
    /**
     * One-based page of personal works last requested; onReachedEnd advances it and
     * reloadPersonalWorks resets it to 1.
     */
    private int page = 1;
    /**
     * Page count from the last non-empty personal response; it stops onReachedEnd from requesting
     * beyond the last page.
     */
    private int totalPages = 1;
	/**
	 * Total personal works reported by the server, updated even when the page is empty; at 50 or
	 * more, joining shows an alert instead of opening the gallery.
	 */
	private int totalCount = 0;
    /**
     * Personal works gathered across pages; the same list is given to worksAdapter and to
     * DetailsActivity, and items already present are not added again.
     */
    private ArrayList<DetailWorkInfo> works = new ArrayList<DetailWorkInfo>();
    /**
     * Copy of the last non-empty ranking list, used when a rank item is opened in details.
     */
    private ArrayList<DetailWorkInfo> rankWorks = new ArrayList<DetailWorkInfo>();
    /**
     * Kept so showRank can put the countdown back after the personal tab has replaced that text.
     */
    private String countdownString = null;
    private ImageView deleteButton = null;
    private Dialog deleteDialog = null;
    /**
     * Taken from the campaign; it decides whether the bottom bar comes back after delete mode
     * ends.
     */
    private boolean votingEnabled = false;
    private TextView shareButton;
    /**
     * The share grid's click position indexes this array directly, so positions 0, 1 and 2 map to
     * these entries in order.
     */
    private String[] shareNames = {ShareManager.SHARE_FACEBOOK, ShareManager.SHARE_WHATSAPP, ShareManager.SHARE_MORE};
    /**
     * Base share link; showShareDialog appends language and device id query parameters to it.
     */
    private String shareUrl = "http://app.contest.example/challengeVote.html";
    private ImageView backButton;
    private TextView shareTicketText;
    private ShareAdapter shareAdapter;
    private GridView shareGrid;
    private View shareMask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Recorded before super.onCreate, so the base class setup falls after this mark.
        AppStartTrace.setLauncherActivityOnCreateTime("com.melnetor.beautycontest.HomePageActivity");
        customInit = true;
        super.onCreate(savedInstanceState);

        // A non-null data uri is treated as an image to submit: it suppresses the 2G tip below and
        // is passed to handleImageUri at the end of onCreate.
        Uri uri = getIntent().getData();

        // Without a network the screen closes at once, and the return skips layout inflation, so
        // none of the view fields are set on this path.
        if ( !AppUsageUtil.isNetworkAvailable ( this ) )  {
            ToastUtils.showToast( this, R.string.common_network_error);
            finish();
            return;
        }

        if (CommonUtil.is2GNetwork(this) && uri == null) {
            DialogUtil.showNetworkTip(this);
            EventLogger.onEvent(getApplicationContext(), "challengeActivity_2gNetwork_show");
        }

        // The layout must be set before initViews, which looks up every view by id.
        setContentView(com.camera.stylish.R.layout.ab);
        presenter = new HomePresenter(this);
        initViews();

        // Campaign saved by the last showCampaign call; showing it now fills the countdown and
        // texts before the presenter answers.
        CampaignInfo info = PreferenceUtil.getObject(this, "CampaignInfo",
                CampaignInfo.class);

        if (info != null) {
            showCampaign(info);
        }

        // If the check fails, the load happens instead in onRequestPermissionsResult for request
        // code 10.
        if (PermissionUtil.checkPermission(this)) {
            presenter.loadData();
        }

        // Paired with the release in onDestroy.
        VoteViewManager.init(getApplicationContext());

        // Handled last, because by now the views and the presenter exist for the flow it starts.
        if (uri != null) {
            handleImageUri(uri);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is null when onCreate returned early for lack of network.
        if (presenter != null) {
            presenter.destroy();
        }
        VoteViewManager.release();
    }

    /**
     * Screen height minus a fixed dimension, computed in initViews.
     */
    int listHeight = 0;

    private void initViews() {
        deleteButton = (ImageView) findViewById(com.camera.stylish.R.id.uu);
        deleteButton.setOnClickListener(this);
        // This extra view is made visible only on versions below Lollipop.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            findViewById(com.camera.stylish.R.id.ek).setVisibility(View.VISIBLE);
        }

        ((TextView) findViewById(com.camera.stylish.R.id.wu)).setText(R.string.text_bct_ranklist_challenge);
        bannerImage = (ImageView) findViewById(com.camera.stylish.R.id.uh);

        leftTimeFormat = getResources().getString(
                R.string.text_bct_ranklist_lefttime);
        backButton = (ImageView) findViewById(com.camera.stylish.R.id.en);

        backButton.setOnClickListener(this);

        listHeight = (int) (getWindowManager().getDefaultDisplay().getHeight() - getResources().getDimension(com.camera.stylish.R.dimen.da));
        rankBanner = (ImageView) findViewById(com.camera.stylish.R.id.uq);
        personalBanner = (ImageView) findViewById(com.camera.stylish.R.id.ur);
        countdownText = (TextView) findViewById(com.camera.stylish.R.id.uk);
        expandLayout = (ExpandLayout) findViewById(com.camera.stylish.R.id.ui);
        tabLayout = (TwoLabelLayout) findViewById(com.camera.stylish.R.id.uj);
        tabLayout.setCheckListener(this);
        bottomLayout = (TwoLabelBottomLayout) findViewById(com.camera.stylish.R.id.ut);
        bottomLayout.setCheckListener(this);
        bottomLayout.setBtnEnable(false);
        rankRecycler = (RecyclerView) findViewById(com.camera.stylish.R.id.uo);
        // Both grids use two columns and a layout manager that cannot scroll vertically;
        // updateGridHeight gives each one an explicit height for all its rows.
        rankRecycler.setLayoutManager(new DesignGridLayoutManager(this, 2));
        rankRecycler.addItemDecoration(new GridSpaceItemDecoration(DisplayUtil.dipToPx(this, 4.0f), true));

        worksRecycler = (RecyclerView) findViewById(com.camera.stylish.R.id.un);
        worksRecycler
                .setLayoutManager(new DesignGridLayoutManager(this, 2));
        worksRecycler.addItemDecoration(new GridSpaceItemDecoration(
                DisplayUtil.dipToPx(this, 8.0f), false));

        // Type 0 is the rank tab, which showRankWorks and showPersonalWorks check through getType.
        tabLayout.setSelected(0);
        // The banner height comes from fitting the default banner's pixel size into the screen
        // size, so it follows the image's proportions.
        Rect rect = ImageScaleUtil.getImageSize(getResources(), R.drawable.ic_defualt_banner);
        RectF rectF = ImageScaleUtil.getFitRect(AppConfig.screenWidth, AppConfig.screenHeight,
                rect.width(), rect.height());
        if (bannerImage.getLayoutParams() != null) {
            bannerImage.getLayoutParams().height = (int) rectF.height();
        }

        shareButton = (TextView) findViewById(com.camera.stylish.R.id.um);
        shareButton.setOnClickListener(this);
        shareTicketText = (TextView) findViewById(com.camera.stylish.R.id.ul);
        // Button width is 66 percent of the screen; for example 1080 * 66 / 100 gives 712 px with
        // integer division.
        int layoutWidth = AppConfig.screenWidth * 66 / 100;
        ViewGroup.LayoutParams layoutParams = shareTicketText.getLayoutParams();
        layoutParams.width = layoutWidth;
        shareTicketText.setLayoutParams(layoutParams);
        shareTicketText.setText(R.string.dialog_share_get_ticket_me);
        shareTicketText.setOnClickListener(this);

        // The share grid and its mask are shown and hidden together, and a tap on the mask closes
        // both.
        shareGrid = (GridView) findViewById(com.camera.stylish.R.id.em);
        shareMask = findViewById(com.camera.stylish.R.id.el);
        shareMask.setOnClickListener(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 10 reloads the data whatever the grant results are.
        switch (requestCode) {
            case 10:
                presenter.loadData();
                break;
            default:
                break;
        }
    }

    // format time (Integer ==> String)
    public static String formatDate(Integer modifyTime) {
        // A null time returns null, and that null reaches String.format in showCampaign.
        if (modifyTime == null)
            return null;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // The input counts seconds since the epoch; multiplying by 1000L widens to long first, so
        // 2,000,000,000 s becomes 2,000,000,000,000 ms without int overflow. Only the date is
        // printed, in the default locale and time zone.
        long ct = modifyTime * 1000L;
        return format.format(new Date(ct));
    }

    @Override
    public void showCampaign(CampaignInfo info) {
        // A null campaign only hides the countdown and leaves every other view as it was.
        if (info == null) {
            countdownText.setVisibility(View.GONE);
        } else {
            // Saved so the next onCreate can show this campaign before the network answers.
            PreferenceUtil.putObject(this, "CampaignInfo", info);

            String leftTime = formatDate(info.getEndTime());

            // The string is kept in a field so showRank can restore it later.
            countdownString = String.format(leftTimeFormat, leftTime);
            countdownText.setVisibility(View.VISIBLE);
            countdownText.setText(countdownString);
            expandLayout.setText(info.getWinning(), ExpandLayout.TYPE.WINNING);
            expandLayout.setText(info.getTips(), ExpandLayout.TYPE.TIPS);
            expandLayout.setDescription(info.getDescription());
            votingEnabled = info.getIsEnable();
            if (votingEnabled) { // show voting buttons
                // Cancelling a fade left over from an earlier disabled campaign keeps it from
                // hiding the bar after voting is enabled again; alpha goes back to 1 because the
                // fade may have stopped partway.
                if (fadeAnimator != null) {
                    try {
                        fadeAnimator.cancel();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    fadeAnimator = null;
                }
                bottomLayout.setAlpha(1);
                bottomLayout.setBtnEnable(true);
                bottomLayout.setVisibility(View.VISIBLE);

            }
            else if (!animationStarted) {// hide voting buttons
                // Set once and never cleared here, so when the cached and then the network
                // campaign both disable voting, only the first call starts a fade.
                animationStarted = true;
                bottomLayout.setBtnEnable(false);
                // Alpha goes from 1 to 0 over 500 ms and starts after the 200 ms delay set below.
                fadeAnimator = ObjectAnimator.ofFloat(bottomLayout, "alpha", 1, 0).setDuration(500);
                fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (Float)animation.getAnimatedValue();
                        // Only the final frame, with alpha exactly 0, hides the bar for good.
                        if (value == 0) {
                            if (bottomLayout != null) {
                                bottomLayout.setVisibility(View.GONE);
                            }
                            // updateGridHeight(true) reads rankAdapter, so it is skipped while no
                            // rank list exists. Posting it to the main handler runs it after this
                            // frame callback, when the bar is already GONE, so the grid's bottom
                            // margin becomes 0.
                            if (rankAdapter != null) {
                                mainHandler.post(new Runnable() {
                                           @Override
                                           public void run() {
                                               updateGridHeight(true);
                                           }
                                       }
                                );
                            }
                        }
                    }
                });
                fadeAnimator.setStartDelay(200);
                fadeAnimator.start();
            }

            // With an empty banner field the current image stays; otherwise the default banner
            // shows as a placeholder while Glide loads the resolved URL.
            if (! TextUtils.isEmpty(info.getBanner())) {
                String bannerUrl = ImageUrlResolver.resolve(info.getBanner(), getApplicationContext());
                Glide.with(getApplicationContext()).load(bannerUrl).placeholder(R.drawable.ic_defualt_banner).into(bannerImage);
            }
        }
    }

    // rank works
    @Override
    public void showRankWorks(List<DetailWorkInfo> list) {
        // Results that arrive while the personal tab is selected are dropped, and rankAdapter
        // stays as it was.
        if (tabLayout.getType() == 0) {
            if (list != null && list.size() > 0) {
                // rankWorks gets a copy for details, and the new adapter gets the list as passed
                // in.
                rankWorks.clear();
                rankWorks.addAll(list);

                rankAdapter = new RankWorksAdapter(this,
                        list);

                rankRecycler.setAdapter(rankAdapter);
                rankAdapter.setOnItemClickListener(this);
                updateListVisibility(true, true);
            } else {
                // A null or empty list shows the rank empty-state banner.
                updateListVisibility(false, true);
            }
        }
    }

    // personal works
    @Override
    public void showPersonalWorks(PersonalWorkInfo info) {
        // The total is updated even when this page has no items.
        if (info != null) {
            totalCount = info.getTotalCount();
        }
        boolean hasView = info != null && info.getDetailWorksList() != null
                && info.getDetailWorksList().size() > 0;
        // totalPages changes only when the page has items.
        if (hasView) {
            totalPages = info.getTotalPage();
            // The first page is added in full; later pages skip items that works already contains
            // (by equals), so an item returned on two pages appears once.
            if (works.size() == 0) {
                works.addAll(info.getDetailWorksList());
            } else {
                List<DetailWorkInfo> list = info.getDetailWorksList();
                for (DetailWorkInfo item : list) {
                    if (!works.contains(item))
                        works.add(item);
                }
            }

            // The adapter is created once per reload, since reloadPersonalWorks sets it to null;
            // otherwise the grown list is handed back to it.
            if (worksAdapter == null) {
                worksAdapter = new PersonalWorksAdapter(getApplicationContext(),
                        works);
                worksRecycler.setAdapter(worksAdapter);
            } else {
                worksAdapter.setItems(works);
            }

            worksAdapter.setOnItemClickListener(this);
            worksAdapter.setActionListener(worksListener);
        }

        // The views change only while the personal tab is selected; otherwise the data waits for
        // showPersonal.
        if (tabLayout.getType() == 1)
            updateListVisibility(hasView, false);
    }

    @Override
    public void onWorksDeleted(List<Integer> ids) {
        // A null or empty id list changes nothing, not even delete mode.
        if (ids != null) {
            if (ids.size() > 0) {
                for (Integer id : ids) {
                    // For each id, the first matching work is removed. The break is needed because
                    // going on iterating after a remove inside for-each would throw
                    // ConcurrentModificationException.
                    for (DetailWorkInfo item : works) {
                        if (item.getWorkId() == id) {
                            works.remove(item);
                            break;
                        }
                    }
                }

                // Delete mode ends before the adapter gets the shorter list.
                exitDeleteMode();
                worksAdapter.setItems(works);
                // If every work was deleted, the personal empty-state banner appears.
                updateListVisibility(!works.isEmpty(), false);
            }
        }
    }

    // rankType : true for rank, false for personal
    private void updateListVisibility(boolean hasData, boolean rankType) {
        // With data, both banners are hidden and only the current tab's grid is shown; the view
        // with id us is shown only for the personal tab.
        if (hasData) {
            rankBanner.setVisibility(View.GONE);
            personalBanner.setVisibility(View.GONE);
            rankRecycler.setVisibility(rankType ? View.VISIBLE : View.GONE);
            worksRecycler.setVisibility(rankType ? View.GONE : View.VISIBLE);
            findViewById(com.camera.stylish.R.id.us).setVisibility(
                    rankType ? View.GONE : View.VISIBLE);
            updateGridHeight(rankType);
        } else {
            findViewById(com.camera.stylish.R.id.us).setVisibility(
                    View.GONE);
            rankRecycler.setVisibility(View.GONE);
            worksRecycler.setVisibility(View.GONE);

            int margin = DisplayUtil.dipToPx(this, 20.0f);
            // The bottom bar's height becomes bottom padding of the banner; it is 0 if the bar has
            // not been laid out yet.
            int bottomHeight = bottomLayout.getHeight();

            if (rankType) {
                int paddingTop = DisplayUtil.dipToPx(this, 12.0f);
                rankBanner.setVisibility(View.VISIBLE);
                personalBanner.setVisibility(View.GONE);
                rankBanner.setImageResource(com.camera.stylish.R.drawable.us);

                ViewGroup.LayoutParams params = rankBanner
                        .getLayoutParams();
                // Width is the screen minus two horizontal margins, and the height keeps the
                // image's aspect: screenWidth 1080 with 48 px margins gives 984, and a 600x300
                // image gives 492, plus the top padding and bottomHeight.
                int bannerWidth = (int) (AppConfig.screenWidth
                        - 2
                        * getResources()
                        .getDimension(
                                com.melnetor.makeup.R.dimen.activity_horizontal_margin));
                Rect rect = ImageScaleUtil.getImageSize(getResources(),
                        com.camera.stylish.R.drawable.us);
                int bannerHeight = bannerWidth * rect.height() / rect.width();
                params.width = bannerWidth;
                params.height = bannerHeight + paddingTop + bottomHeight;
                rankBanner.setLayoutParams(params);
                rankBanner.setPadding(0, paddingTop, 0, bottomHeight);
            } else {
                rankBanner.setVisibility(View.GONE);
                personalBanner.setVisibility(View.VISIBLE);
                personalBanner.setImageResource(com.camera.stylish.R.drawable.ul);
                personalBanner.setPadding(0, margin, 0, bottomHeight);

                // Only on screens 1440 px wide or more is the banner resized, to a third of the
                // width: 1440 gives 480, and the height is 480 * h / w plus three margins plus
                // bottomHeight. Narrower screens keep the size from the layout.
                if (AppConfig.screenWidth >= 1440) {
                    int width = AppConfig.screenWidth / 3;
                    Rect rect = ImageScaleUtil.getImageSize(getResources(),
                            com.camera.stylish.R.drawable.ul);
                    int height = width * rect.height() / rect.width();
                    ViewGroup.LayoutParams params = personalBanner
                            .getLayoutParams();
                    params.width = width;
                    params.height = height + margin * 3
                            + bottomHeight;
                    personalBanner.setLayoutParams(params);
                }
            }
        }
    }

    /**
     * Shared across showCampaign calls, so a later call that enables voting can cancel a running
     * fade.
     */
    ObjectAnimator fadeAnimator = null;
    boolean animationStarted = false;
    private void updateGridHeight(boolean rankType) {
        if (rankType) {
            ViewGroup.LayoutParams params = rankRecycler.getLayoutParams();
            // rankAdapter must be non-null here; every caller checks it or passes false.
            rankRecycler.setVisibility(View.VISIBLE);
            // The row count is the item count divided by two, rounded up: 5 items give 1 + 2 = 3
            // rows.
            int num = rankAdapter.getItemCount() % 2 + rankAdapter.getItemCount() / 2;
            int itemSpace = DisplayUtil.dipToPx(this, 4.0f);
            int vSpace =  (int)getResources().getDimension(com.camera.stylish.R.dimen.ew);
            // Height is rows * (item height + gap) - gap, leaving no gap after the last row; 3
            // rows of 300 px with a 12 px gap give 3 * 312 - 12 = 924.
            params.height = num * (rankAdapter.getItemSize().y + itemSpace) - itemSpace;
            // The bottom margin leaves room for the bar only while it is visible.
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) params).bottomMargin = (bottomLayout.getVisibility() == View.VISIBLE ? vSpace : 0);
            }
            rankRecycler.setLayoutParams(params);
        } else {
            ViewGroup.LayoutParams params = worksRecycler.getLayoutParams();
            worksRecycler.setVisibility(View.VISIBLE);
            // Same row math as the rank grid, with an 8 dp gap to match that grid's item
            // decoration.
            int num = worksAdapter.getItemCount() % 2
                    + worksAdapter.getItemCount() / 2;
            int itemSpace = DisplayUtil.dipToPx(this, 8.0f);
            params.height = num * (worksAdapter.getItemSize().y + itemSpace)
                    - itemSpace;
            worksRecycler.setLayoutParams(params);
        }
    }

    @Override
    public void onLabelChecked(int viewId, int type) {
        // The tab bar switches lists; on the bottom bar, label 0 opens voting and label 1 starts
        // joining.
        switch (viewId) {
            case com.camera.stylish.R.id.uj:
                if (type == 0) {
                    showRank();
                } else {
                    showPersonal();
                }
                break;
            case com.camera.stylish.R.id.ut:
                if (type == 0) {
                    EventLogger.onEvent(getApplicationContext(), "challengeActivity_homepage_vote_click");
                    startActivity(new Intent(this, VoteActivity.class));
                } else {
                    // At 50 works or more the gallery is not opened.
                    if ( totalCount >= 50 ) {
                        DialogUtil.showAlert ( this,
                                getResources().getString(R.string.text_bct_ok),
                                getResources().getString(R.string.text_bct_upload_limit_alter) );
                    }
                    else {
                        EventLogger.onEvent(getApplicationContext(), "challengeActivity_homepage_join_click");
                        Intent intent = CommonUtil.createIntent(CommonUtil.TYPE.GALLERY);
                        intent.setClass(this, GalleryActivity.class);
                        // The picked image returns to onActivityResult under request 257 and goes
                        // on to handleImageUri.
                        startActivityForResult(intent, 257);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Records which tab showRank or showPersonal last selected.
     */
    private boolean isRankTab = true;
    private void showRank() {
        isRankTab = true;
        shareTicketText.setText(R.string.dialog_share_get_ticket_me);
        // exitDeleteMode acts only while the works grid is visible, so it must run before
        // updateListVisibility hides that grid.
        exitDeleteMode();
        EventLogger.onEvent(getApplicationContext(), "challengeActivity_homepage_leaderboard_click");
        countdownText.setText(countdownString);
        // The existing rank adapter is put back; without one, the empty-state banner shows.
        if (rankAdapter != null) {
            rankRecycler.setAdapter(rankAdapter);
            updateListVisibility(true, true);
        } else {
            updateListVisibility(false, true);
        }
    }

    private void showPersonal() {
        isRankTab = false;
        shareTicketText.setText(R.string.dialog_share_get_ticket_me);
        EventLogger.onEvent(getApplicationContext(), "challengeActivity_homepage_me_click");
        countdownText.setText(R.string.text_bct_personal_desc0);
        // An existing works adapter is reused; otherwise the empty banner shows while the current
        // page is requested.
        if (worksAdapter != null) {
            worksRecycler.setAdapter(worksAdapter);
            updateListVisibility(true, false);
        } else {
            updateListVisibility(false, false);
            loadPersonalPage(page);
        }
    }

    private void loadPersonalPage(int p) {
        presenter.loadPersonalWorks(p);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.camera.stylish.R.id.uu:
                EventLogger.onEvent ( this, "challengeActivity_delete_click" );

                // The confirm handler collects the ids of the selected works and asks the
                // presenter to delete them; the result comes back in onWorksDeleted. With nothing
                // selected, the dialog stays open.
                deleteDialog = DialogUtil.createConfirmDialog(this,
                        getResources().getString(R.string.dialog_delete_alter_wks),

                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                List<DetailWorkInfo> list = worksAdapter
                                        .getSelectedItems();

                                if (list.size() != 0) {
                                    List<Integer> ids = new ArrayList<Integer>();
                                    for (DetailWorkInfo info : list) {
                                        ids.add(info.getWorkId());
                                    }

                                    presenter.deleteWorks(ids);

                                    if (deleteDialog != null) {
                                        deleteDialog.dismiss();
                                    }
                                }

                            }
                        },

                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (deleteDialog != null) {
                                    deleteDialog.dismiss();
                                }

                            }
                        });

                deleteDialog.show();
                break;
            case com.camera.stylish.R.id.um:
            case com.camera.stylish.R.id.ul:
                // Both share controls need at least one personal work; otherwise a toast is shown.
                if (works.size() == 0) {
                    Toast.makeText(this, R.string.event_no_work, Toast.LENGTH_SHORT).show();
                } else {
                    showShareDialog();
                }
                break;
            case com.camera.stylish.R.id.en:
                // The back control first leaves delete mode and finishes the activity only when
                // there was no delete mode to leave.
                if (!exitDeleteMode()) {
                    finish();
                }
                break;
            case com.camera.stylish.R.id.el:
                shareGrid.setVisibility(View.GONE);
                shareMask.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * A new ShareAdapter is built each time the grid opens.
     */
    private void showShareDialog() {
        EventLogger.onEvent ( this, "challengeActivity_share_click" );
        shareGrid.setVisibility(View.VISIBLE);
        shareMask.setVisibility(View.VISIBLE);
        shareAdapter = new ShareAdapter(getApplicationContext());
        shareGrid.setAdapter(shareAdapter);
        shareGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String shareName = "";
                // The position becomes the analytics name; an unknown position leaves it empty.
                switch (position) {
                    case 0:
                        shareName = "fb";
                        break;
                    case 1:
                        shareName = "whatsapp";
                        break;
                    case 2:
                        shareName = "more";
                        break;
                    default:
                        break;
                }
                Log.e("jdoe", shareName);

                EventLogger.onEvent ( HomePageActivity.this,
                        "challengeActivity_share_detail",
                        Collections.singletonMap("share_name",
                        shareName));

                String language = Locale.getDefault().getLanguage();
                String deviceId = presenter.getDeviceId();
                Log.e("jdoe", "devices=" + deviceId + "===language=" + language);
                ShareInfo info = new ShareInfo();
                // The link carries the device language and the presenter's device id; with
                // language en the query starts with ?lang=en&deviceId=.
                info.url = shareUrl + "?lang=" + language + "&deviceId=" + deviceId;
                // Only the third option, more, gets a title.
                if (position == 2) {
                    info.title = getResources().getString(R.string.dialog_share_get_ticket_title);
                }
                ShareManager.getInstance().share(HomePageActivity.this, info, shareNames[position]);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back first leaves delete mode, then closes an open share grid, and only then does the
        // default back action.
        if (exitDeleteMode()) {
            return;
        } else {
            if (shareGrid.getVisibility() == View.VISIBLE) {
                shareGrid.setVisibility(View.GONE);
                shareMask.setVisibility(View.GONE);
            } else {
                super.onBackPressed();
            }
            return;
        }
    }

    /**
     * Callbacks from the works adapter for paging and for selection in delete mode.
     */
    private PersonalWorksAdapter.ActionListener worksListener = new PersonalWorksAdapter.ActionListener() {
        @Override
        public void onReachedEnd() {
            // The pre-increment moves page forward even when no load follows: with page 2 and
            // totalPages 2, page becomes 3 and nothing is requested.
            if (++page <= totalPages) {
                loadPersonalPage(page);
            }
        }

        @Override
        public void onSelectionChanged(int selectedNum) {
            // The first selection change shows the delete button and, if voting is enabled, makes
            // the bottom bar INVISIBLE, which keeps its space in the layout.
            if (deleteButton.getVisibility() == View.GONE) {
                deleteButton.setVisibility(View.VISIBLE);
                if (votingEnabled) {
                    bottomLayout.setVisibility(View.INVISIBLE);
                }
            }
            // Delete can be pressed only while at least one work is selected.
            deleteButton.setEnabled(selectedNum > 0);
        }
    };

    /**
     * Turns off vertical scrolling, so each grid shows all its rows at the height set by
     * updateGridHeight.
     */
    static public class DesignGridLayoutManager extends GridLayoutManager {
        public DesignGridLayoutManager(Context context, int spancount) {
            super(context, spancount);

        }

        @Override
        public boolean canScrollVertically() {
            return false;
        }
    }

    /**
     * Returns true only when it actually left delete mode, which lets callers treat back as
     * handled.
     */
    private boolean exitDeleteMode() {
        if (worksRecycler.getVisibility() == View.VISIBLE) {
            if (worksAdapter != null
                    && worksAdapter.getMode() == PersonalWorksAdapter.STATUS.DELETE) {
                worksAdapter.setMode(PersonalWorksAdapter.STATUS.NORMAL);
                deleteButton.setVisibility(View.GONE);
                if (votingEnabled) {
                    // The bar comes back only when voting is enabled, which undoes what
                    // onSelectionChanged hid.
                    if (bottomLayout.getVisibility() != View.VISIBLE) {
                        bottomLayout.setVisibility(View.VISIBLE);
                    }
                }
                return true;
            }
        }

        return false;
    }

    // tag: 0 for rank works, otherwise personal works
    @Override
    public void onItemClicked(Object tag, int position) {
        // A tag of 0 opens the rank list and any other integer opens the personal list; tags that
        // are not Integer are ignored.
        if (tag instanceof Integer) {
            int type = (Integer) tag;
            openDetails(type == 0 ? rankWorks : works, position, type);
        }
    }

    /**
     * DetailsActivity receives the whole list, the tapped position and the list type.
     */
    private void openDetails(ArrayList<? extends Parcelable> list,
                             int position, int type) {
        Intent intent = new Intent(this, DetailsActivity.class);
        intent.putParcelableArrayListExtra("key_detailinfo", list);
        intent.putExtra("key_position", position);
        intent.putExtra("key_type", type);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 257:
                // Both codes carry a picked image uri in the result data.
                case 258:
                    if (data != null && data.getData() != null) {
                        handleImageUri( data.getData() );
                    }
                    break;
                case 259:
                    // JoinActivity finished with OK, so the personal list is rebuilt from page 1.
                    reloadPersonalWorks();
                    break;
                default:
                    break;
            }
        }

    }

    private void handleImageUri(Uri uri) {
        if (uri != null) {
            Intent intent = new Intent(this, JoinActivity.class);
            // The media resolver is tried first, and UriUtil only when it gives no path.
            String filePath = MediaPathUtil.getRealPath(this, uri);

            if (filePath == null)
                filePath = UriUtil.getPath(this, uri);

            // On N and later, uris from the app's own images provider are mapped back to a path
            // under external storage. Any path that does not decode to a non-zero size is then
            // dropped.
            if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ) {
                String uriString = uri.toString();
                String imagesUriPrefix = "content://com.stylish.stycam.provider/images";

                if (uriString.startsWith(imagesUriPrefix)) {
                    // For example, the prefix followed by /DCIM/a.jpg leaves /DCIM/a.jpg, which
                    // resolveExternalPath joins to the storage root.
                    filePath = uriString.substring(imagesUriPrefix.length(), uriString.length());
                    if (!TextUtils.isEmpty(filePath))
                        filePath = resolveExternalPath(filePath);
                }

                Rect rect = ImageScaleUtil.getImageSize(filePath);
                if (rect.width() == 0 || rect.height() == 0) {
                    filePath = null;
                }
            }

            // With no usable path, nothing is launched.
            if (!TextUtils.isEmpty(filePath)) {
                intent.putExtra("img_path", filePath);
                startActivityForResult(intent, 259);
            }
        }
    }

    /**
     * Both paths are made canonical, and the file must lie strictly under the base. With base
     * /storage/emulated/0, /DCIM/a.jpg passes and returns the joined path as written, while /../x
     * resolves outside and returns null. The separator check also rejects /0x, whose canonical
     * form /storage/emulated/0x only shares the base as a prefix. An IOException gives null as
     * well.
     */
    private static String resolveExternalPath(String relativePath) {
        String basePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        try {
            String canonicalBase = new File(basePath).getCanonicalPath();
            String canonicalFile = new File(basePath + relativePath).getCanonicalPath();
            if (canonicalFile.startsWith(canonicalBase + File.separator)) {
                return basePath + relativePath;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onResume() {
        AppStartTrace.setLauncherActivityOnResumeTime("com.melnetor.beautycontest.HomePageActivity");
        super.onResume();

        EventLogger.onEvent(getApplicationContext(), "challengeActivity_homepage_onresume");
        SessionTimer.startTiming( "challengeActivity_home_time" );

        // The flag is cleared as soon as it is read, so one request causes one reload.
        if (AppConfig.needRefreshWorks) {
            AppConfig.needRefreshWorks = false;
            reloadPersonalWorks();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing leaves delete mode and ends the session timer started in onResume.
        exitDeleteMode();
        SessionTimer.endTiming(getApplicationContext(), "challengeActivity_home_time");
    }

    /**
     * Selects the personal tab, resets page and works, and clears worksAdapter before
     * showPersonal; otherwise showPersonal would reuse the old adapter and request nothing.
     */
    public void reloadPersonalWorks () {
        tabLayout.setSelected(1);
        page = 1;
        works.clear();
        worksAdapter = null;
        showPersonal();
    }

    @Override
    protected void onStart() {
        // Recorded before super.onStart, like the marks in onCreate and onResume.
        AppStartTrace.setLauncherActivityOnStartTime("com.melnetor.beautycontest.HomePageActivity");
        super.onStart();
    }
}
