/*
 * Runs each server call on one worker thread, parses the JSON answer with Gson in fetch and hands
 * the result to the view through a main-thread handler. The load methods queue their tasks on the
 * single executor, so calls run one at a time in the order made, and post drops any result that
 * arrives after destroy. WorkUploadTask and VoteViewManager reuse the static fetch, encode and
 * getDeviceId.
 */
package com.melnetor.beautycontest.mvp.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.camera.stylish.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melnetor.beautycontest.HomeView;
import com.melnetor.beautycontest.model.infos.CampaignInfo;
import com.melnetor.beautycontest.model.infos.DetailWorkInfo;
import com.melnetor.beautycontest.model.infos.PersonalWorkInfo;
import com.melnetor.beautycontest.model.resp.BooleanResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads the home page's data from the contest server off the main thread and hands it to the view
 * on the main thread; nothing reaches the view after destroy.
 */
public class HomePresenter {

    private static final String TAG = "HomePresenter";
    private static final Gson gson = new Gson();

    private final HomeView view;
    private final Context context;
    /**
     * One thread: a deleteWorks queued before a loadPersonalWorks finishes its call before that
     * page is requested.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Read by the runnables that post queues; once set, results still waiting in the handler queue
     * are dropped.
     */
    private volatile boolean destroyed = false;

    /**
     * The view must be an Activity that also implements HomeView; only its application context is
     * used for network and device-id calls.
     */
    public <V extends Activity & HomeView> HomePresenter(V view) {
        this.view = view;
        this.context = view.getApplicationContext();
    }

    /** The campaign, then the rank works. */
    public void loadData() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Both fetches run in turn on the worker; either can be null after a failure, and
                // the view then receives that null.
                final CampaignInfo campaign = fetch(context, "GET", "campaign", CampaignInfo.class);
                final List<DetailWorkInfo> rank = fetch(context, "GET", "rank",
                        new TypeToken<List<DetailWorkInfo>>() {}.getType());
                post(new Runnable() {
                    @Override
                    public void run() {
                        view.showCampaign(campaign);
                        view.showRankWorks(rank);
                    }
                });
            }
        });
    }

    public void loadPersonalWorks(final int page) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final PersonalWorkInfo info = fetch(context, "GET",
                        "works?deviceId=" + encode(getDeviceId()) + "&page=" + page, PersonalWorkInfo.class);
                post(new Runnable() {
                    @Override
                    public void run() {
                        view.showPersonalWorks(info);
                    }
                });
            }
        });
    }

    public void deleteWorks(final List<Integer> ids) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                BooleanResponse response = fetch(context, "POST", "delete?deviceId=" + encode(getDeviceId())
                        + "&ids=" + TextUtils.join(",", ids), BooleanResponse.class);
                // The view hears only of a confirmed deletion; a null answer or success false is
                // silent.
                if (response != null && response.isSuccess()) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            view.onWorksDeleted(ids);
                        }
                    });
                }
            }
        });
    }

    public String getDeviceId() {
        return getDeviceId(context);
    }

    public void destroy() {
        destroyed = true;
        // shutdown lets queued tasks finish, but post discards their results; any later load call
        // is rejected by the executor with an exception.
        executor.shutdown();
    }

    private void post(final Runnable task) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    task.run();
                }
            }
        });
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String encode(String value) {
        try {
            // A null value is encoded as the text null; UTF-8 is always supported, so the catch
            // never runs.
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Calls the contest server (its address is the string resource contest_server_url) and parses
     * the JSON answer; null when the call fails.
     */
    public static <T> T fetch(Context context, String method, String path, Type type) {
        return fetch(context, method, path, null, type);
    }

    /**
     * A non-null body turns on output and is sent as the request body. The caller's T must match
     * type, or the unchecked cast fails in the caller.
     */
    public static <T> T fetch(Context context, String method, String path, byte[] body, Type type) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(
                    context.getString(R.string.contest_server_url) + path).openConnection();
            connection.setRequestMethod(method);
            // 10 s to connect and 20 s between reads; a timeout throws and ends in null.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            if (body != null) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            // Only 200 counts as success: any other code, 201 or 204 included, ends in null.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException(method + " " + path + ": HTTP " + connection.getResponseCode());
            }
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    answer.write(buffer, 0, n);
                }
            }
            return gson.fromJson(answer.toString("UTF-8"), type);
        } catch (Exception e) {
            // Every exception lands here, a bad URL or malformed JSON included; it is logged and
            // null is returned.
            Log.w(TAG, "contest server call failed", e);
            return null;
        }
    }
}
