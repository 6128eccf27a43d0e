package com.melnetor.beautycontest;

import com.melnetor.beautycontest.model.infos.CampaignInfo;
import com.melnetor.beautycontest.model.infos.DetailWorkInfo;
import com.melnetor.beautycontest.model.infos.PersonalWorkInfo;

import java.util.List;

/**
 * What HomePresenter hands its results to, on the main thread.
 */
public interface HomeView {

    void showCampaign(CampaignInfo info);

    void showRankWorks(List<DetailWorkInfo> list);

    void showPersonalWorks(PersonalWorkInfo info);

    void onWorksDeleted(List<Integer> ids);
}
