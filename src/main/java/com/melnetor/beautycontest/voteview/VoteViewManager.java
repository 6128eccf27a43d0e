package com.melnetor.beautycontest.voteview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.reflect.TypeToken;
import com.melnetor.beautycontest.model.infos.DetailWorkInfo;
import com.melnetor.beautycontest.mvp.presenter.HomePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds what the vote page loads: the application context, set by the home page, and the pair of
 * works on show.
 */
public class VoteViewManager {

    private static Context context = null;
    private static List<DetailWorkInfo> pair = new ArrayList<DetailWorkInfo>();

    public static void init(Context appContext) {
        context = appContext;
    }

    public static void release() {
        context = null;
        pair = new ArrayList<DetailWorkInfo>();
    }

    public static List<DetailWorkInfo> getPair() {
        return pair;
    }

    /**
     * On a worker thread: counts the vote when a winner is given, then loads the next pair; onLoaded
     * runs on the main thread. Called on the main thread: the pair is emptied until the next one
     * loads, so a second tap meanwhile casts no second vote.
     */
    public static void voteAndLoad(final DetailWorkInfo winner, final DetailWorkInfo loser, final Runnable onLoaded) {
        pair = new ArrayList<DetailWorkInfo>();
        final Context appContext = context;
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (winner != null) {
                    HomePresenter.fetch(appContext, "POST", "vote?winner=" + winner.getWorkId()
                            + "&loser=" + loser.getWorkId(), Object.class);
                }
                final List<DetailWorkInfo> next = HomePresenter.fetch(appContext, "GET", "vote/pair",
                        new TypeToken<List<DetailWorkInfo>>() {}.getType());
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        pair = next == null ? new ArrayList<DetailWorkInfo>() : next;
                        onLoaded.run();
                    }
                });
            }
        }).start();
    }
}
