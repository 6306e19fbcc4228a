/*
 * Holds four string attributes of a conversation, name, image, id and type, behind getters and
 * setters, and makes them Parcelable. The Parcel constructor reads the strings back in the order
 * writeToParcel writes them, so the two methods must change together.
 */
package com.welronia.guestmgr.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ConversationExt implements Parcelable{

    private  String  NAME;
    private  String  IMG;
    private  String  ID;
    private  String  TYPE;

    /**
     * Each value is printed in quotes; a null field appears as 'null' through string
     * concatenation.
     */
    @Override
    public String toString() {
        return "ConversationExt{" +
                "NAME='" + NAME + '\'' +
                ", IMG='" + IMG + '\'' +
                ", ID='" + ID + '\'' +
                ", TYPE='" + TYPE + '\'' +
                '}';
    }

    /**
     * Leaves all four fields null until the setters or the other constructors fill them.
     */
    public ConversationExt() {}

    public ConversationExt(String NAME, String IMG, String ID, String TYPE) {
        this.NAME = NAME;
        this.IMG = IMG;
        this.ID = ID;
        this.TYPE = TYPE;
    }


    public void setNAME(String NAME) {
        this.NAME = NAME;
    }

    public void setIMG(String IMG) {
        this.IMG = IMG;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public void setTYPE(String TYPE) {
        this.TYPE = TYPE;
    }

    public String getNAME() {
        return NAME;
    }

    public String getIMG() {
        return IMG;
    }

    public String getID() {
        return ID;
    }

    public String getTYPE() {
        return TYPE;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in the order name, image, id, type; the Parcel constructor must read in that
        // same order, or values end up in the wrong fields.
        dest.writeString(this.NAME);
        dest.writeString(this.IMG);
        dest.writeString(this.ID);
        dest.writeString(this.TYPE);
    }

    protected ConversationExt(Parcel in) {
        this.NAME = in.readString();
        this.IMG = in.readString();
        this.ID = in.readString();
        this.TYPE = in.readString();
    }

    /**
     * The platform uses this to rebuild instances from a Parcel, so the field must keep this exact
     * name.
     */
    public static final Creator<ConversationExt> CREATOR = new Creator<ConversationExt>() {
        @Override
        public ConversationExt createFromParcel(Parcel source) {
            return new ConversationExt(source);
        }

        @Override
        public ConversationExt[] newArray(int size) {
            return new ConversationExt[size];
        }
    };
}
