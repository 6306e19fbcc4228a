/*
 * Wraps a single process-wide Baidu LocationClient behind a lazily created singleton. register
 * builds the client from the application context and applies fixed options. After that, startLocal
 * attaches a listener and starts requests, and stopLocal stops them and detaches the listener.
 * register must come first, because both start and stop go through check, which throws while no
 * client exists.
 */
package com.welronia.guestmgr.helper;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 百度定位封装
 */

public class HJBaiduLocationHelper {
    /**
     * Shared instance, assigned only by getInstance since the constructor is private; register
     * returns it so calls can be chained.
     */
    private static HJBaiduLocationHelper mLocationUtil = null;

    private LocationClient mLocationClient = null;


    private HJBaiduLocationHelper() {
    }

    public static HJBaiduLocationHelper getInstance() {
        if (mLocationUtil == null) {
            mLocationUtil = new HJBaiduLocationHelper();
        }
        return mLocationUtil;
    }

    public HJBaiduLocationHelper register(Context context) {
        // The client is built only once, but every later register call still reruns initLocation
        // and reapplies the same options.
        if (mLocationClient == null) {
            mLocationClient = new LocationClient(context.getApplicationContext());
        }
        //声明选项
        initLocation();
        return mLocationUtil;
    }

    public void startLocal(BDLocationListener listener) {
        check();
        mLocationClient.registerLocationListener(listener);// 注册回调监听函数
        mLocationClient.start(); //开始定位
    }

    public void stopLocal(BDLocationListener listener) {
        check();
        mLocationClient.stop();   //停止定位
        mLocationClient.unRegisterLocationListener(listener); //注销回调监听
    }

    private void check() {
        if (mLocationClient == null) {
            throw new IllegalArgumentException("非法调用，请先调用register()初始化");
        }
    }

    /**
     * Builds a fresh option set on each call and hands it to the client, so the mode, the
     * coordinate type and the 1000 ms interval can only change here.
     */
    private void initLocation() {
        LocationClientOption mOption = new LocationClientOption();
        mOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式为高精度
        mOption.setCoorType("bd09ll");//设置返回的定位结果坐标系
        int span = 1000;
        mOption.setScanSpan(span);//设置发起定位请求的间隔，单位ms
        mOption.setOpenGps(true);//使用gps
        mOption.setLocationNotify(true);
        mOption.SetIgnoreCacheException(false);
        mOption.setEnableSimulateGps(false);
        mLocationClient.setLocOption(mOption);
    }
}
