/*
 * Carries one app release record, with an enforcement flag, download link, version strings and
 * change text, and passes it between Android components as a Parcelable. writeToParcel and the
 * Parcel constructor handle the same ten fields in the same order, and the flag is stored as one
 * byte. CREATOR is what the platform uses to rebuild instances.
 */
package com.welronia.guestmgr.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class AppVersionBean implements Parcelable {
    public String id;
    public boolean enforcement;
    public String popup;
    public String downloadUrl;
    public String osType;
    public String createDate;
    public String version;
    public String versionName;
    public String updateContent;
    public String size;

    @Override
    public String toString() {
        // The update text is printed under the label content, although the field is named
        // updateContent.
        return "AppVersionBean{" +
                "id='" + id + '\'' +
                ", enforcement=" + enforcement +
                ", popup='" + popup + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", osType='" + osType + '\'' +
                ", createDate='" + createDate + '\'' +
                ", version='" + version + '\'' +
                ", versionName='" + versionName + '\'' +
                ", content='" + updateContent + '\'' +
                ", size='" + size + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        // The boolean is written as 1 or 0 because Parcel gets a byte here; the reader maps any
        // nonzero byte back to true.
        dest.writeByte(this.enforcement ? (byte) 1 : (byte) 0);
        dest.writeString(this.popup);
        dest.writeString(this.downloadUrl);
        dest.writeString(this.osType);
        dest.writeString(this.createDate);
        dest.writeString(this.version);
        dest.writeString(this.versionName);
        dest.writeString(this.updateContent);
        dest.writeString(this.size);
    }

    public AppVersionBean() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; adding, removing or moving a
     * field in only one of the two methods shifts every later value into the wrong field.
     */
    protected AppVersionBean(Parcel in) {
        this.id = in.readString();
        this.enforcement = in.readByte() != 0;
        this.popup = in.readString();
        this.downloadUrl = in.readString();
        this.osType = in.readString();
        this.createDate = in.readString();
        this.version = in.readString();
        this.versionName = in.readString();
        this.updateContent = in.readString();
        this.size = in.readString();
    }

    /**
     * Parcelable requires this exact name; newArray only allocates an empty array of the requested
     * size.
     */
    public static final Parcelable.Creator<AppVersionBean> CREATOR = new Parcelable.Creator<AppVersionBean>() {
        @Override
        public AppVersionBean createFromParcel(Parcel source) {
            return new AppVersionBean(source);
        }

        @Override
        public AppVersionBean[] newArray(int size) {
            return new AppVersionBean[size];
        }
    };
}
