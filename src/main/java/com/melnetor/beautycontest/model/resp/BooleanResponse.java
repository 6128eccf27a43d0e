package com.melnetor.beautycontest.model.resp;

public class BooleanResponse {

    private boolean success;
    /** Set when an upload is refused because the device already holds 50 works. */
    private boolean limitReached;

    public boolean isSuccess() {
        return success;
    }

    public boolean isLimitReached() {
        return limitReached;
    }
}
