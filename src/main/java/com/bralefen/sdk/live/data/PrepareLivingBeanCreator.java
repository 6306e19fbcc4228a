/*
 * Rebuilds each PrepareLivingBean through the bean's Parcel constructor and makes empty arrays of
 * the requested size for unparcelling bean arrays.
 */
package com.bralefen.sdk.live.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel creator of PrepareLivingBean.
 */
class PrepareLivingBeanCreator implements Parcelable.Creator<PrepareLivingBean> {

    @Override
    public PrepareLivingBean createFromParcel(Parcel in) {
        return new PrepareLivingBean(in);
    }

    @Override
    public PrepareLivingBean[] newArray(int size) {
        return new PrepareLivingBean[size];
    }
}
