/*
 * Holds the campaign JSON as Gson parses it in HomePresenter; the fields have no setters and are
 * filled by reflection.
 */
package com.melnetor.beautycontest.model.infos;

/**
 * The running contest, as the server describes it. endTime is in seconds.
 */
public class CampaignInfo {

    /**
     * Integer rather than int, so it stays null when the JSON lacks it.
     */
    private Integer endTime;
    private String winning;
    private String tips;
    private String description;
    /**
     * Stays false when the JSON lacks it.
     */
    private boolean isEnable;
    private String banner;

    public Integer getEndTime() {
        return endTime;
    }

    public String getWinning() {
        return winning;
    }

    public String getTips() {
        return tips;
    }

    public String getDescription() {
        return description;
    }

    public boolean getIsEnable() {
        return isEnable;
    }

    public String getBanner() {
        return banner;
    }
}
