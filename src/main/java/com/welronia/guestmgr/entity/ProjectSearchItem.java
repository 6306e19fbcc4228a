/*
 * A key and value pair for one search option, passed between Android components as a Parcelable.
 * writeToParcel writes key and then value, and the Parcel constructor reads them back in that same
 * order, so a new field must be added at the same position in both.
 */
package com.welronia.guestmgr.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ProjectSearchItem implements Parcelable {
    public String key;
    public String value;

    /**
     * Sets only value; key stays null.
     */
    public ProjectSearchItem(String value) {
        this.value = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.key);
        dest.writeString(this.value);
    }

    protected ProjectSearchItem(Parcel in) {
        this.key = in.readString();
        this.value = in.readString();
    }

    /**
     * Builds instances through the protected Parcel constructor.
     */
    public static final Creator<ProjectSearchItem> CREATOR = new Creator<ProjectSearchItem>() {
        @Override
        public ProjectSearchItem createFromParcel(Parcel source) {
            return new ProjectSearchItem(source);
        }

        @Override
        public ProjectSearchItem[] newArray(int size) {
            return new ProjectSearchItem[size];
        }
    };
}
