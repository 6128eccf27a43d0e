package com.melnetor.event;

public class ShareInfo {

    public String url;
    /** Optional: sent as the subject when set. */
    public String title;
}
