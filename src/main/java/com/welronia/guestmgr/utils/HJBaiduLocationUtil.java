/*
 * Wraps one lazily created location client shared across the app. register must run first: it
 * builds the client and applies the options. startLocal then attaches a listener and begins fixes,
 * and stopLocal halts them and detaches the listener. Because the client lives in the singleton,
 * every caller shares the same options and running state.
 */
package com.welronia.guestmgr.utils;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * @project: GuestMgr
 * @description: 百度地图定位
 */

public class HJBaiduLocationUtil {

    private static HJBaiduLocationUtil mLocationUtil = null;
    private LocationClient mLocationClient = null;


    private HJBaiduLocationUtil(){}

    public static HJBaiduLocationUtil getInstance(){
        if (mLocationUtil == null){
            mLocationUtil = new HJBaiduLocationUtil();
        }

        return mLocationUtil;
    }

    public HJBaiduLocationUtil register(Context context){
        if (mLocationClient == null){
            // The application context is used because the client is held by a static singleton and
            // must not keep an Activity alive. The client is created once and reused by later
            // calls.
            mLocationClient = new LocationClient(context.getApplicationContext());
        }
        // Options are reapplied on every register call, not only when the client is first built.
        initLocation();
        return this;
    }

    public void startLocal(BDLocationListener locationListener){
        check();
        //注册百度地图监听对象
        mLocationClient.registerLocationListener(locationListener);
        //开始定位
        mLocationClient.start();
    }

    public void stopLocal(BDLocationListener locationListener){
        check();
        //停止定位
        mLocationClient.stop();
        mLocationClient.unRegisterLocationListener(locationListener);
    }

    /**
     * Guards start and stop: calling either before register throws IllegalArgumentException.
     */
    private void check(){
        if (mLocationClient == null){
            throw new IllegalArgumentException("\u975e\u6cd5\u8c03\u7528\uff0c\u8bf7\u5148\u8c03\u7528register()\u521d\u59cb\u5316");
        }
    }

    private void initLocation(){
        LocationClientOption option = new LocationClientOption();
        //设置定位模式
        //LocationMode.Hight_Accuracy：高精度；
        //LocationMode. Battery_Saving：低功耗；
        //LocationMode. Device_Sensors：仅使用设备；
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);

        //设置返回经纬度坐标类型
        //gcj02：国测局坐标；
        //bd09ll：百度经纬度坐标；
        option.setCoorType("bd09ll");

        //设置发起定位请求的间隔，单位ms
        option.setScanSpan(1000);

        //使用gps
        option.setOpenGps(true);

        //GPS有效时输出GPS结果
        option.setLocationNotify(true);

        //不忽略缓存异常
        option.SetIgnoreCacheException(false);

        //不启用GPS仿真结果
        option.setEnableSimulateGps(false);

        // The options take effect only once passed to the client here. They are high accuracy,
        // bd09ll coordinates, a 1000 ms interval and GPS on.
        mLocationClient.setLocOption(option);
    }
}
