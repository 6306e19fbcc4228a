/*
 * Holds the privacy choice of a live, meaning which kind of restriction applies and the value that
 * restriction needs, and carries it between components as a Parcelable. Only the field matching
 * the type is meaningful, but all four are always written and read. The Parcel constructor and
 * writeToParcel must keep the same order: type, level, password, ticket.
 */
package com.bralefen.sdk.liveinteract.secretlive.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Privacy of a live chosen on the prepare screen: type 1 public, 2 by user level, 3 by password,
 * 4 by ticket.
 */
public class SecretLiveBean implements Parcelable {
    /**
     * Restriction kind: 1 public, 2 level, 3 password, 4 ticket; other values behave as public in
     * getSecretEvent.
     */
    public int type;
    /** lowest user level allowed in (type 2) */
    public int level;
    /** password of the room (type 3) */
    public String password;
    /** ticket price (type 4) */
    public int ticket;

    public SecretLiveBean() {
    }

    public boolean isSecretLive() {
        // Any type above 1 counts as secret, including values outside 2 to 4; 0 and negatives do
        // not.
        return type > 1;
    }

    /**
     * The usage event of this kind of secret live.
     */
    public String getSecretEvent() {
        switch (type) {
            case 2:
                return "secret_live_level";
            case 3:
                return "secret_live_password";
            case 4:
                return "secret_live_ticket";
            default:
                // Type 1 and any unknown type share this event name.
                return "secret_live_none";
        }
    }

    protected SecretLiveBean(Parcel in) {
        // Reads in the exact order writeToParcel writes; adding a field means adding it at the
        // same position in both.
        type = in.readInt();
        level = in.readInt();
        password = in.readString();
        ticket = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(level);
        dest.writeString(password);
        dest.writeInt(ticket);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SecretLiveBean> CREATOR = new Creator<SecretLiveBean>() {
        @Override
        public SecretLiveBean createFromParcel(Parcel in) {
            return new SecretLiveBean(in);
        }

        @Override
        public SecretLiveBean[] newArray(int size) {
            return new SecretLiveBean[size];
        }
    };
}
