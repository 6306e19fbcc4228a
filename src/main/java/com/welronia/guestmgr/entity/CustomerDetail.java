/*
 * Holds one customer's full profile, including contact, agent, intent ranges for area and price,
 * handling staff, status and extension entries, and makes it Parcelable for passing between
 * Android components. writeToParcel writes the scalar fields in declaration order, a nested
 * CustomerRemind parcelable in between, and the extension list last; the Parcel constructor reads
 * that same sequence back. Any change to one method must be mirrored in the other, or every later
 * field is read from the wrong position.
 */
package com.welronia.guestmgr.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class CustomerDetail implements Parcelable {
    public String agentUserName;
    public String buyHouseIntent;
    public boolean canEdit;
    public int customerBaseId;
    public String customerMobile;
    public String customerName;
    public CustomerRemind customerNotice;
    public String customerSource;
    public String demandType;
    public String demandTypeVal;
    public String intentAreaMax;// 意向面积最大值
    public String intentAreaMin;// 意向面积最小值
    public String intentBuilding;// 意向楼盘
    public String intentBuildingCode;// 意向楼盘
    public String intentCantonVal;
    public String intentDecoration;// 装修情况 (数据字典)
    public String intentHouseType;// 意向户型(数据字典)
    public String intentHouseSource;
    public String intentHouseSourceCode;
    public String intentManageType;// 意向管理类型
    public String intentPrice;// 意向价格
    public String intentPriceMax;// 意向价格最大值
    public String intentPriceMin;// 意向价格最小值
    public List<CustomerExtendInfo> customerExtendInfoList;// 拓展信息（跟需求信息相关）
    public String realName;// 对接人姓名
    public String realPhone;// 对接人手机号
    public String remark;
    /**
     * Starts at -1, so a value that was never set can be told apart from an explicit 0 or 1;
     * parcelling carries it as a plain int.
     */
    public int sendPaper = -1;//派单 0 否 1 是
    public int sex;// 性别 0 女 1 男
    public String status;// 用户状态
    public String workAreaVal;


    public CustomerDetail() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.agentUserName);
        dest.writeString(this.buyHouseIntent);
        // Written as one byte, 1 or 0, and read back as true for any nonzero byte.
        dest.writeByte(this.canEdit ? (byte) 1 : (byte) 0);
        dest.writeInt(this.customerBaseId);
        dest.writeString(this.customerMobile);
        dest.writeString(this.customerName);
        // writeParcelable also records the object's class so the reader can rebuild it; the reader
        // must pass a class loader that can find CustomerRemind.
        dest.writeParcelable(this.customerNotice, flags);
        dest.writeString(this.customerSource);
        dest.writeString(this.demandType);
        dest.writeString(this.demandTypeVal);
        dest.writeString(this.intentAreaMax);
        dest.writeString(this.intentAreaMin);
        dest.writeString(this.intentBuilding);
        dest.writeString(this.intentBuildingCode);
        dest.writeString(this.intentCantonVal);
        dest.writeString(this.intentDecoration);
        dest.writeString(this.intentHouseType);
        dest.writeString(this.intentHouseSource);
        dest.writeString(this.intentHouseSourceCode);
        dest.writeString(this.intentManageType);
        dest.writeString(this.intentPrice);
        dest.writeString(this.intentPriceMax);
        dest.writeString(this.intentPriceMin);
        dest.writeString(this.realName);
        dest.writeString(this.realPhone);
        dest.writeString(this.remark);
        dest.writeInt(this.sendPaper);
        dest.writeInt(this.sex);
        dest.writeString(this.status);
        dest.writeString(this.workAreaVal);

        // The list is declared among the intent fields but written after everything else; the
        // reader follows this write order, not the declaration order.
        dest.writeList(this.customerExtendInfoList);
    }

    protected CustomerDetail(Parcel in) {
        this.agentUserName = in.readString();
        this.buyHouseIntent = in.readString();
        this.canEdit = in.readByte() != 0;
        this.customerBaseId = in.readInt();
        this.customerMobile = in.readString();
        this.customerName = in.readString();
        this.customerNotice = in.readParcelable(CustomerRemind.class.getClassLoader());
        this.customerSource = in.readString();
        this.demandType = in.readString();
        this.demandTypeVal = in.readString();
        this.intentAreaMax = in.readString();
        this.intentAreaMin = in.readString();
        this.intentBuilding = in.readString();
        this.intentBuildingCode = in.readString();
        this.intentCantonVal = in.readString();
        this.intentDecoration = in.readString();
        this.intentHouseType = in.readString();
        this.intentHouseSource = in.readString();
        this.intentHouseSourceCode = in.readString();
        this.intentManageType = in.readString();
        this.intentPrice = in.readString();
        this.intentPriceMax = in.readString();
        this.intentPriceMin = in.readString();
        this.realName = in.readString();
        this.realPhone = in.readString();
        this.remark = in.readString();
        this.sendPaper = in.readInt();
        this.sex = in.readInt();
        this.status = in.readString();
        this.workAreaVal = in.readString();

        // A new list is created before readList fills it, so after unparcelling the field holds a
        // list object rather than null, even when no entries are read.
        this.customerExtendInfoList = new ArrayList<CustomerExtendInfo>();
        // The class loader lets readList rebuild CustomerExtendInfo elements, which must be of a
        // type writeList can write.
        in.readList(this.customerExtendInfoList, CustomerExtendInfo.class.getClassLoader());
    }

    /**
     * The platform looks up this exact name to rebuild the object from a Parcel.
     */
    public static final Creator<CustomerDetail> CREATOR = new Creator<CustomerDetail>() {
        @Override
        public CustomerDetail createFromParcel(Parcel source) {
            return new CustomerDetail(source);
        }

        @Override
        public CustomerDetail[] newArray(int size) {
            return new CustomerDetail[size];
        }
    };
}
