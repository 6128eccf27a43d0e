/*
 * Carries one work between Gson-parsed server answers, screens and parcels; identity rests on
 * workId alone, so lists and sets treat two copies with different counts as the same work.
 */
package com.melnetor.beautycontest.model.infos;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One contest work. Two infos are equal when they have the same work id.
 */
public class DetailWorkInfo implements Parcelable {

    private int workId;
    private String imgUrl;
    private int likesCount;
    private int defeatCount;
    private String instagramId;
    private String createTime;

    public int getWorkId() {
        return workId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getLikesCount() {
        return likesCount;
    }

    public int getDefeatCount() {
        return defeatCount;
    }

    public String getInstagramId() {
        return instagramId;
    }

    public String getCreateTime() {
        return createTime;
    }

    @Override
    public boolean equals(Object o) {
        // Compares only workId: two infos with the same id but different likes are equal, and
        // hashCode returning the id keeps hash sets consistent with this.
        return o instanceof DetailWorkInfo && ((DetailWorkInfo) o).workId == workId;
    }

    @Override
    public int hashCode() {
        return workId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in createFromParcel field by field, or
        // values land in the wrong fields.
        dest.writeInt(workId);
        dest.writeString(imgUrl);
        dest.writeInt(likesCount);
        dest.writeInt(defeatCount);
        dest.writeString(instagramId);
        dest.writeString(createTime);
    }

    public static final Creator<DetailWorkInfo> CREATOR = new Creator<DetailWorkInfo>() {
        @Override
        public DetailWorkInfo createFromParcel(Parcel in) {
            // Built empty and filled field by field in the order writeToParcel used.
            DetailWorkInfo info = new DetailWorkInfo();
            info.workId = in.readInt();
            info.imgUrl = in.readString();
            info.likesCount = in.readInt();
            info.defeatCount = in.readInt();
            info.instagramId = in.readString();
            info.createTime = in.readString();
            return info;
        }

        @Override
        public DetailWorkInfo[] newArray(int size) {
            return new DetailWorkInfo[size];
        }
    };
}
