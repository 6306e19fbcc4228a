/*
 * Holds one deal record for a customer detail, with the dates, amounts, order numbers and room
 * fields of the RENCHOU, RENGOU and signing stages, and passes it between Android components as a
 * Parcelable. The three-argument constructor starts a new record and fills either the RENGOU or
 * the RENCHOU side, depending on status. trim() normalizes the amount and text fields in place.
 * writeToParcel and the Parcel constructor share one fixed field order. The three transient flags
 * live only in memory and are never parcelled.
 */
package com.welronia.guestmgr.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.welronia.guestmgr.utils.StringUtils;
import com.welronia.guestmgr.utils.TimeUtils;

public class GuestDealHouse implements Parcelable {
    /**
     * Rebuilds instances through the protected Parcel constructor, so the read order there decides
     * how a parcel is decoded.
     */
    public static final Creator<GuestDealHouse> CREATOR = new Creator<GuestDealHouse>() {
        @Override
        public GuestDealHouse createFromParcel(Parcel source) {
            return new GuestDealHouse(source);
        }

        @Override
        public GuestDealHouse[] newArray(int size) {
            return new GuestDealHouse[size];
        }
    };
    public static final String RENGOU = "认购";
    public static final String RENCHOU = "认筹";
    /**
     * 客户详情ID
     */
    public int customerDetailId;
    /**
     * 成交面积
     */
    public String dealArea;
    /**
     * 成交楼盘 id
     */
    public String dealHouse;
    /**
     * 成交物业 no
     */
    public String dealHouseNo;
    /**
     * 成交房间号 room
     */
    public String dealHouseRoom;
    /**
     * 成交房间号 unit
     */
    public String dealHouseUnit;
    /**
     * 成交价格
     */
    public String dealPrice;
    /**
     * 成交id
     */
    public String id;
    /**
     * 付款方式
     */
    public String payType;
    /**
     * 认筹日期
     */
    public String renchouDate;
    /**
     * 认筹楼盘
     */
    public String renchouHouseSource;
    /**
     * 认筹楼盘 id
     */
    public String renchouHouseSourceNo;
    /**
     * 认筹房间号
     */
    public String renchouHouseSourceRoom;
    /**
     * Written and read last in the parcel, after renchouHouseSourceRoom, and left untouched by
     * trim().
     */
    public String renchouHouseSourceUnit;
    /**
     * 认筹金额
     */
    public String renchouMoney;
    /**
     * 认筹订单号
     */
    public String renchouOrderNo;
    /**
     * 认筹备注
     */
    public String renchouRemark;
    /**
     * 认購日期
     */
    public String rengouDate;
    /**
     * 认购金额
     */
    public String rengouMoney;
    /**
     * 认购订单号
     */
    public String rengouOrderNo;
    /**
     * 签约日期
     */
    public String signDate;
    /**
     * 签约金额
     */
    public String signMoney;
    /**
     * 签约订单号
     */
    public String signOrderNo;
    /**
     * 状态 认购or认筹
     */
    public String status;
    /**
     * 是否处于编辑模式
     */
    public transient boolean isInEditMode;
    /**
     * 是否已经删除 由于是子表，所以采取和删除一样的流程 先修改，然后等待提交
     */
    public transient boolean canDelete;
    /**
     * 是否已经修改
     */
    public transient boolean hasModified;

    @Override
    public String toString() {
        // Leaves out isInEditMode and hasModified but includes canDelete.
        return "GuestDealHouse{" +
                "customerDetailId=" + customerDetailId +
                ", dealArea='" + dealArea + '\'' +
                ", dealHouse='" + dealHouse + '\'' +
                ", dealPrice='" + dealPrice + '\'' +
                ", id=" + id +
                ", payType='" + payType + '\'' +
                ", renchouDate='" + renchouDate + '\'' +
                ", renchouHouseSource='" + renchouHouseSource + '\'' +
                ", renchouMoney='" + renchouMoney + '\'' +
                ", renchouOrderNo='" + renchouOrderNo + '\'' +
                ", renchouRemark='" + renchouRemark + '\'' +
                ", rengouDate='" + rengouDate + '\'' +
                ", rengouMoney='" + rengouMoney + '\'' +
                ", rengouOrderNo='" + rengouOrderNo + '\'' +
                ", signDate='" + signDate + '\'' +
                ", signMoney='" + signMoney + '\'' +
                ", signOrderNo='" + signOrderNo + '\'' +
                ", status='" + status + '\'' +
                ", dealHouseNo='" + dealHouseNo + '\'' +
                ", dealHouseRoom='" + dealHouseRoom + '\'' +
                ", dealHouseUnit='" + dealHouseUnit + '\'' +
                ", renchouHouseSourceNo='" + renchouHouseSourceNo + '\'' +
                ", renchouHouseSourceRoom='" + renchouHouseSourceRoom + '\'' +
                ", renchouHouseSourceUnit='" + renchouHouseSourceUnit + '\'' +
                ", canDelete=" + canDelete +
                '}';
    }

    /**
     * Normalizes in place. The five amount fields (dealArea, dealPrice and the three money fields)
     * go through formatFloatString, and the six text fields go through formatTrimString. Dates,
     * id, status, payType and the No/Room/Unit fields stay as they are. A second call changes
     * nothing more: "12.5" becomes "12.50" on the first call and then stays "12.50".
     */
    public void trim() {
        this.dealArea = formatFloatString(dealArea);
        this.dealHouse = formatTrimString(dealHouse);
        this.dealPrice = formatFloatString(dealPrice);
        this.renchouHouseSource = formatTrimString(renchouHouseSource);
        this.renchouMoney = formatFloatString(renchouMoney);
        this.renchouOrderNo = formatTrimString(renchouOrderNo);
        this.renchouRemark = formatTrimString(renchouRemark);
        this.rengouMoney = formatFloatString(rengouMoney);
        this.rengouOrderNo = formatTrimString(rengouOrderNo);
        this.signMoney = formatFloatString(signMoney);
        this.signOrderNo = formatTrimString(signOrderNo);
    }

    /**
     * Handles only the decimal point at the end of the string, with no numeric parsing. A dangling
     * point is dropped ("12." becomes "12"). A single digit after the point is padded ("12.5"
     * becomes "12.50"). Null, "12" and "12.345" come back unchanged.
     */
    private String formatFloatString(String src) {
        String floatTemp = null;
        if (src != null) {
            if (src.endsWith(".")) {
                floatTemp = src.substring(0, src.length() - 1);
            } else if (src.length() >= 2 && src.indexOf(".") == (src.length() - 2)) {
                floatTemp = src + "0";
            } else {
                floatTemp = src;
            }
        }

        return floatTemp;
    }

    /**
     * Trims only when StringUtils.isEmpty reports the value as non-empty; otherwise it returns the
     * input as given.
     */
    private String formatTrimString(String src) {
        if (!StringUtils.isEmpty(src))
            return src.trim();
        return src;
    }

    public GuestDealHouse() {
    }

    /**
     * Starts an unsaved record for the given customer detail: id stays null and canDelete is set
     * to true.
     */
    public GuestDealHouse(int customerDetailId, String status, String houseSource) {
        this.customerDetailId = customerDetailId;
        this.id = null;
        this.status = status;
        this.canDelete = true;
        // Calling equals on the constant also copes with a null status. Every status other than
        // RENGOU, null included, stores houseSource and the current time string on the RENCHOU
        // side instead.
        if (RENGOU.equals(status)) {
            this.dealHouse = houseSource;
            this.rengouDate = TimeUtils.getCurrentTimeInString();
        } else {
            this.renchouHouseSource = houseSource;
            this.renchouDate = TimeUtils.getCurrentTimeInString();
        }
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor exactly: one int, then 23 strings. A
        // new field has to go in at the same position in both places. The transient flags are not
        // written.
        dest.writeInt(this.customerDetailId);
        dest.writeString(this.dealArea);
        dest.writeString(this.dealHouse);
        dest.writeString(this.dealPrice);
        dest.writeString(this.id);
        dest.writeString(this.payType);
        dest.writeString(this.renchouDate);
        dest.writeString(this.renchouHouseSource);
        dest.writeString(this.renchouMoney);
        dest.writeString(this.renchouOrderNo);
        dest.writeString(this.renchouRemark);
        dest.writeString(this.rengouDate);
        dest.writeString(this.rengouMoney);
        dest.writeString(this.rengouOrderNo);
        dest.writeString(this.signDate);
        dest.writeString(this.signMoney);
        dest.writeString(this.signOrderNo);
        dest.writeString(this.status);
        dest.writeString(this.dealHouseNo);
        dest.writeString(this.dealHouseRoom);
        dest.writeString(this.dealHouseUnit);
        dest.writeString(this.renchouHouseSourceNo);
        dest.writeString(this.renchouHouseSourceRoom);
        dest.writeString(this.renchouHouseSourceUnit);
    }

    protected GuestDealHouse(Parcel in) {
        // Reads fields in the same order writeToParcel wrote them, so isInEditMode, canDelete and
        // hasModified come back false.
        this.customerDetailId = in.readInt();
        this.dealArea = in.readString();
        this.dealHouse = in.readString();
        this.dealPrice = in.readString();
        this.id = in.readString();
        this.payType = in.readString();
        this.renchouDate = in.readString();
        this.renchouHouseSource = in.readString();
        this.renchouMoney = in.readString();
        this.renchouOrderNo = in.readString();
        this.renchouRemark = in.readString();
        this.rengouDate = in.readString();
        this.rengouMoney = in.readString();
        this.rengouOrderNo = in.readString();
        this.signDate = in.readString();
        this.signMoney = in.readString();
        this.signOrderNo = in.readString();
        this.status = in.readString();
        this.dealHouseNo = in.readString();
        this.dealHouseRoom = in.readString();
        this.dealHouseUnit = in.readString();
        this.renchouHouseSourceNo = in.readString();
        this.renchouHouseSourceRoom = in.readString();
        this.renchouHouseSourceUnit = in.readString();
    }
}
