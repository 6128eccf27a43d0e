package com.melnetor.beautycontest.ui.contract.view;

import com.melnetor.beautycontest.model.resp.BooleanResponse;

public interface JoinCallback {

    /** The server's answer to an upload; null when it failed. */
    void onUploadResult(BooleanResponse result);

    void onUploadLimitReached();
}
