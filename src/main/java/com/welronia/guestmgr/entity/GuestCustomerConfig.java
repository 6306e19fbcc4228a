/*
 * Bundles the option lists for customer fields, some as ProjectSearchItem entries and the rest as
 * plain strings, and makes them Parcelable so the whole set can travel in an Intent or Bundle.
 * writeToParcel and the Parcel constructor must handle the same fourteen lists in the same order.
 * That order differs from the field declaration order, which does not matter as long as both
 * methods agree.
 */
package com.welronia.guestmgr.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * ClassName: GuestCustomerConfig
 *
 */
public class GuestCustomerConfig implements Parcelable {
    public List<ProjectSearchItem> area;
    public List<ProjectSearchItem> buyHouseIntent;
    public List<String> buyPower;
    public List<String> customerAge;
    public List<ProjectSearchItem> customerDecorate;
    public List<String> customerDemand;
    public List<String> customerDuty;
    public List<String> customerSex;
    public List<String> customerSources;
    public List<String> projectKx;
    public List<String> intentHxList;
    public List<String> intentWyList;
    public List<String> project;
    public List<String> purposeList;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Typed lists require ProjectSearchItem to be Parcelable; each is read back with
        // ProjectSearchItem.CREATOR.
        dest.writeTypedList(this.area);
        dest.writeTypedList(this.buyHouseIntent);
        dest.writeStringList(this.buyPower);
        dest.writeStringList(this.customerAge);
        dest.writeTypedList(this.customerDecorate);
        dest.writeStringList(this.customerDemand);
        dest.writeStringList(this.customerDuty);
        dest.writeStringList(this.customerSex);
        dest.writeStringList(this.customerSources);
        // projectKx is written after project here rather than where it is declared, and the
        // constructor reads it in this same position.
        dest.writeStringList(this.intentHxList);
        dest.writeStringList(this.intentWyList);
        dest.writeStringList(this.project);
        dest.writeStringList(this.projectKx);
        dest.writeStringList(this.purposeList);
    }

    public GuestCustomerConfig() {
    }

    protected GuestCustomerConfig(Parcel in) {
        // Each create call returns a new ArrayList, or null when a null list was written, so
        // fields written as null stay null after the round trip.
        this.area = in.createTypedArrayList(ProjectSearchItem.CREATOR);
        this.buyHouseIntent = in.createTypedArrayList(ProjectSearchItem.CREATOR);
        this.buyPower = in.createStringArrayList();
        this.customerAge = in.createStringArrayList();
        this.customerDecorate = in.createTypedArrayList(ProjectSearchItem.CREATOR);
        this.customerDemand = in.createStringArrayList();
        this.customerDuty = in.createStringArrayList();
        this.customerSex = in.createStringArrayList();
        this.customerSources = in.createStringArrayList();
        this.intentHxList = in.createStringArrayList();
        this.intentWyList = in.createStringArrayList();
        this.project = in.createStringArrayList();
        this.projectKx = in.createStringArrayList();
        this.purposeList = in.createStringArrayList();
    }

    /**
     * Android finds this field by the name CREATOR when rebuilding the object from a Parcel.
     */
    public static final Creator<GuestCustomerConfig> CREATOR = new Creator<GuestCustomerConfig>() {
        @Override
        public GuestCustomerConfig createFromParcel(Parcel source) {
            return new GuestCustomerConfig(source);
        }

        @Override
        public GuestCustomerConfig[] newArray(int size) {
            return new GuestCustomerConfig[size];
        }
    };
}
