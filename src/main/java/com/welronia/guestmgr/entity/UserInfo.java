/*
 * Holds the user's profile response: a result flag, a message, and a data block with the
 * self-introduction and the years in the trade as text. The nested ServiceBuildingBean is a
 * building name and id pair. It has a public constructor, so code can build one as well as parse
 * one, and it writes itself to a Parcel and reads itself back in the same field order.
 */
package com.welronia.guestmgr.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 我的资料（/my/getMyInfo）
 */
public class UserInfo {

    /**
     * data is read only when result is true; msg carries the reason otherwise.
     */
    private boolean result;
    private String msg;
    private DataBean data;

    public boolean getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String introduce;  // 个人简介
        private String workYear;   // 从业年限, shown as text

        public String getIntroduce() {
            return introduce;
        }

        public String getWorkYear() {
            return workYear;
        }

        /**
         * 服务楼盘. Parcelable, since the building screens pass lists of them in Intents; id is
         * the same id as Building.getId().
         */
        public static class ServiceBuildingBean implements Parcelable {
            private String buildingName;
            private int id;

            public ServiceBuildingBean(String buildingName, int id) {
                this.buildingName = buildingName;
                this.id = id;
            }

            public String getBuildingName() {
                return buildingName;
            }

            public int getId() {
                return id;
            }

            /**
             * Reads the fields in exactly the order writeToParcel writes them, name first and then
             * id. Changing one order without the other scrambles the values.
             */
            protected ServiceBuildingBean(Parcel in) {
                buildingName = in.readString();
                id = in.readInt();
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(buildingName);
                dest.writeInt(id);
            }

            @Override
            public int describeContents() {
                // No file descriptors are written, so there are no special contents to flag.
                return 0;
            }

            /**
             * Parcelable requires this creator; a Parcel uses it to rebuild single beans and
             * arrays of them, such as lists carried in Intents.
             */
            public static final Creator<ServiceBuildingBean> CREATOR = new Creator<ServiceBuildingBean>() {
                @Override
                public ServiceBuildingBean createFromParcel(Parcel in) {
                    return new ServiceBuildingBean(in);
                }

                @Override
                public ServiceBuildingBean[] newArray(int size) {
                    return new ServiceBuildingBean[size];
                }
            };
        }
    }
}
