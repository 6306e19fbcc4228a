/*
 * Holds the settings for a live broadcast about to start (cover image path, title, topic id and
 * end time) as a mutable value object that can cross component boundaries through an Android
 * Parcel. Equality and hashing use all four fields, and the Parcel write and read steps must keep
 * the same field order.
 */
package com.bralefen.sdk.live.data;

import android.os.Parcel;
import android.os.Parcelable;

public class PrepareLivingBean implements Parcelable {
    private String coverPath;
    private String title;
    private int topicId;
    private long endTime;

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTopicId() {
        return topicId;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    @Override
    public String toString() {
        return "PrepareLivingBean{" +
                "coverPath='" + coverPath + '\'' +
                ", title='" + title + '\'' +
                ", topicId=" + topicId +
                ", endTime=" + endTime +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PrepareLivingBean that = (PrepareLivingBean) o;

        if (topicId != that.topicId) return false;
        if (endTime != that.endTime) return false;
        // Null-safe string comparison: two null paths are equal, and a null path never equals a
        // non-null one.
        if (coverPath != null ? !coverPath.equals(that.coverPath) : that.coverPath != null)
            return false;
        return !(title != null ? !title.equals(that.title) : that.title != null);

    }

    @Override
    public int hashCode() {
        int result = coverPath != null ? coverPath.hashCode() : 0;
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + topicId;
        // Folds the 64-bit time into 32 bits by XORing its high and low halves; with both strings
        // null, topicId 2 and endTime 5 the result is 31*(31*0+2)+5 = 67.
        result = 31 * result + (int) (endTime ^ (endTime >>> 32));
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in the order the Parcel constructor reads them, and reordering either
        // side shifts every later value.
        dest.writeString(this.coverPath);
        dest.writeString(this.title);
        dest.writeInt(this.topicId);
        dest.writeLong(this.endTime);
    }

    /**
     * Android looks up a Parcelable's creator by this exact public static name when unparceling.
     */
    public static final Creator<PrepareLivingBean> CREATOR = new PrepareLivingBeanCreator();

    PrepareLivingBean(Parcel in) {
        this.coverPath = in.readString();
        this.title = in.readString();
        this.topicId = in.readInt();
        this.endTime = in.readLong();
    }
}
