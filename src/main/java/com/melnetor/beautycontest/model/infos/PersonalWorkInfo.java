package com.melnetor.beautycontest.model.infos;

import java.util.List;

/**
 * One page of the device's own works, with the totals over all pages.
 */
public class PersonalWorkInfo {

    private int totalCount;
    private int totalPage;
    private List<DetailWorkInfo> detailWorksList;

    public int getTotalCount() {
        return totalCount;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public List<DetailWorkInfo> getDetailWorksList() {
        return detailWorksList;
    }
}
