/*
 * Parcelable notice with an int id and text, so it can be placed in an Intent or Bundle.
 */
package com.welronia.guestmgr.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 *
 * @ClassName: CustomerRemind
 * @Description: 实体类
 *
 */
public class CustomerRemind implements Parcelable {

    public int noticeId;
    public String noticeContent;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads the id and then the content in this same order; changing
        // one side alone shifts the values read back.
        dest.writeInt(this.noticeId);
        dest.writeString(this.noticeContent);
    }

    public CustomerRemind() {
    }

    protected CustomerRemind(Parcel in) {
        this.noticeId = in.readInt();
        this.noticeContent = in.readString();
    }

    /**
     * Android rebuilds instances through this static field, which must keep the name CREATOR.
     */
    public static final Creator<CustomerRemind> CREATOR = new Creator<CustomerRemind>() {
        @Override
        public CustomerRemind createFromParcel(Parcel source) {
            return new CustomerRemind(source);
        }

        @Override
        public CustomerRemind[] newArray(int size) {
            return new CustomerRemind[size];
        }
    };
}
