/*
 * Sends an image file and Instagram id to the contest server through HomePresenter.fetch on a new
 * thread per call, then routes the answer to the activity's JoinCallback on the UI thread. prepare
 * must run before upload, because the device id it stores goes into the upload URL.
 */
package com.melnetor.beautycontest.upload.impl;

import android.app.Activity;
import android.content.Context;

import com.melnetor.beautycontest.model.resp.BooleanResponse;
import com.melnetor.beautycontest.mvp.presenter.HomePresenter;
import com.melnetor.beautycontest.ui.contract.view.JoinCallback;
import com.melnetor.beautycontest.upload.WorkUploader;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Uploads a work to the contest server on a worker thread and answers on the main thread.
 */
public class WorkUploadTask implements WorkUploader {

    private final Activity activity;
    private final JoinCallback callback;
    /**
     * Null until prepare runs; an upload before that sends the text null as the device id.
     */
    private String deviceId = null;

    public <A extends Activity & JoinCallback> WorkUploadTask(A activity) {
        this.activity = activity;
        this.callback = activity;
    }

    @Override
    public void prepare() {
        deviceId = HomePresenter.getDeviceId(activity);
    }

    @Override
    public void upload(final String inid, final String imagePath) {
        final Context context = activity.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                BooleanResponse response = null;
                try {
                    // The whole image is read into memory and sent as the POST body; a read
                    // failure leaves the response null.
                    byte[] image = Files.readAllBytes(new File(imagePath).toPath());
                    response = HomePresenter.fetch(context, "POST", "upload?deviceId=" + HomePresenter.encode(deviceId)
                            + "&instagramId=" + HomePresenter.encode(inid), image, BooleanResponse.class);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                final BooleanResponse result = response;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // limitReached wins over success; any other answer, null included, goes to
                        // onUploadResult.
                        if (result != null && result.isLimitReached()) {
                            callback.onUploadLimitReached();
                        } else {
                            callback.onUploadResult(result);
                        }
                    }
                });
            }
        }).start();
    }
}
