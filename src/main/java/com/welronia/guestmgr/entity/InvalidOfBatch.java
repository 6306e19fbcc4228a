/*
 * Carries a batch report's outcome (overall result, message and the invalid entries) from a JSON
 * response to another screen inside an Intent. Both this class and the nested Invalid implement
 * Parcelable with hand-written writeToParcel methods and Parcel constructors, which must read
 * fields in exactly the order they write them. The outer object writes its list with
 * writeTypedList and rebuilds it with Invalid.CREATOR.
 */
package com.welronia.guestmgr.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 批量报备的结果：result/msg 为整体结果，dataList 为其中报备无效的条目。
 * Parcelable, since the report screens hand it to GuestReportHintActivity in an Intent.
 */
public class InvalidOfBatch implements Parcelable {

    /**
     * Parcelled as one byte: 1 for true, 0 for false.
     */
    private boolean result;
    private String msg;
    /**
     * The invalid entries; null or empty means every report was valid.
     */
    private List<Invalid> dataList;

    public boolean isResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public List<Invalid> getDataList() {
        return dataList;
    }

    /**
     * The order must mirror writeToParcel (result, msg, dataList); reading msg before result would
     * shift every value after it.
     */
    protected InvalidOfBatch(Parcel in) {
        result = in.readByte() != 0;
        msg = in.readString();
        // A list written as null comes back as null, and an empty one comes back empty.
        dataList = in.createTypedArrayList(Invalid.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (result ? 1 : 0));
        dest.writeString(msg);
        // Each element is written by Invalid.writeToParcel, so Invalid's field order governs the
        // rest of the parcel.
        dest.writeTypedList(dataList);
    }

    @Override
    public int describeContents() {
        // The parcel holds no file descriptors, so no content flags are set.
        return 0;
    }

    /**
     * Android looks for a public static final field named CREATOR when unparcelling, so this name
     * and these modifiers must stay.
     */
    public static final Creator<InvalidOfBatch> CREATOR = new Creator<InvalidOfBatch>() {
        @Override
        public InvalidOfBatch createFromParcel(Parcel in) {
            return new InvalidOfBatch(in);
        }

        @Override
        public InvalidOfBatch[] newArray(int size) {
            return new InvalidOfBatch[size];
        }
    };

    /**
     * 一条无效报备：客户、楼盘和无效原因。customerBaseId > 0 when the customer already exists,
     * so its detail can be opened.
     */
    public static class Invalid implements Parcelable {
        /**
         * An int, so it is 0 when the JSON omits it; that is why the check is "> 0".
         */
        private int customerBaseId;
        private String name;
        private String mobile;
        private String buildingName;
        private String reason;

        public int getCustomerBaseId() {
            return customerBaseId;
        }

        public String getName() {
            return name;
        }

        public String getMobile() {
            return mobile;
        }

        public String getBuildingName() {
            return buildingName;
        }

        public String getReason() {
            return reason;
        }

        protected Invalid(Parcel in) {
            // Reads an int, then four strings, in the same order writeToParcel writes them; a new
            // field must be added at the same position in both places.
            customerBaseId = in.readInt();
            name = in.readString();
            mobile = in.readString();
            buildingName = in.readString();
            reason = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(customerBaseId);
            dest.writeString(name);
            dest.writeString(mobile);
            dest.writeString(buildingName);
            dest.writeString(reason);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * InvalidOfBatch's createTypedArrayList uses this to rebuild each entry.
         */
        public static final Creator<Invalid> CREATOR = new Creator<Invalid>() {
            @Override
            public Invalid createFromParcel(Parcel in) {
                return new Invalid(in);
            }

            @Override
            public Invalid[] newArray(int size) {
                return new Invalid[size];
            }
        };
    }
}
