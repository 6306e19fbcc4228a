/*
 * Models a list of collected chat contacts plus a result flag, using private fields behind getters
 * and setters. The nested UserCollectBean holds one contact's chat account, numeric id, name and
 * avatar image. It is Parcelable, so single contacts can be passed between Android components; its
 * writeToParcel and Parcel constructor must keep the same field order. The outer class is not
 * Parcelable, so only individual contacts travel that way.
 */
package com.welronia.guestmgr.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ChatCollectList {

    private boolean result;
    private List<UserCollectBean> userList;

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public List<UserCollectBean> getUserList() {
        return userList;
    }

    public void setUserList(List<UserCollectBean> userList) {
        this.userList = userList;
    }

    /**
     * Static nested class, so it can be built and parcelled without an outer ChatCollectList.
     */
    public static class UserCollectBean implements Parcelable {

        private String chatAccount;
        private int id;
        private String name;
        private String headImg;//收藏对象的头像

        public void setHeadImg(String headImg) {
            this.headImg = headImg;
        }

        public String getHeadImg() {
            return headImg;
        }

        /**
         * There is no no-argument constructor, so instances come only from this constructor or
         * from a Parcel.
         */
        public UserCollectBean(String chatAccount, int id, String name, String headImg) {
            this.chatAccount = chatAccount;
            this.id = id;
            this.name = name;
            this.headImg = headImg;
        }

        public String getChatAccount() {
            return chatAccount;
        }

        public void setChatAccount(String chatAccount) {
            this.chatAccount = chatAccount;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.chatAccount);
            // The id is written as an int between strings; the Parcel constructor reads it back at
            // the same position.
            dest.writeInt(this.id);
            dest.writeString(this.name);
            dest.writeString(this.headImg);
        }

        /**
         * Mirrors writeToParcel field for field; if either side is reordered, values land in the
         * wrong fields, for example name would receive the avatar string.
         */
        protected UserCollectBean(Parcel in) {
            this.chatAccount = in.readString();
            this.id = in.readInt();
            this.name = in.readString();
            this.headImg = in.readString();
        }

        public static final Creator<UserCollectBean> CREATOR = new Creator<UserCollectBean>() {
            @Override
            public UserCollectBean createFromParcel(Parcel source) {
                return new UserCollectBean(source);
            }

            @Override
            public UserCollectBean[] newArray(int size) {
                return new UserCollectBean[size];
            }
        };
    }
}
