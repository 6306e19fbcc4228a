/*
 * Shows a broker's sign-in records as markers on a Baidu map and pops an info window with the
 * address, time of day and remark for one chosen record. Records arrive two ways: through
 * OnMarkerUpdate, called by the host SignRecordActivity that this fragment registers with in
 * onAttach, and through an EventBus event that always focuses the last record in the list. Each
 * update clears the map, adds one marker per record carrying the record in its extra Bundle,
 * animates to the chosen point and shows its window. Tapping a marker reads that Bundle back to
 * show the same window for the tapped record. The map object, marker icon and pop-up view are all
 * created in onCreateView, so updates rely on the view having been created first.
 */
package com.welronia.guestmgr.module.mapsign;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseFragment;
import com.welronia.guestmgr.config.AppEvent;
import com.welronia.guestmgr.entity.SignRecordOfDayBean;
import com.welronia.guestmgr.utils.AndroidUtil;
import com.welronia.guestmgr.utils.LogUtil;
import com.welronia.guestmgr.utils.TimeUtils;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 经纪人签到记录的fragment(地图)
 *
 */
public class SignRecordOfBrokerFragment extends BaseFragment implements SignRecordActivity.OnMapMarkerListener,
        BaiduMap.OnMarkerClickListener {

    private static final String TAG = "com.welronia.guestmgr.module.sign.SignRecordOfBrokerFragment";

    /**
     * 百度地图控件
     */
    private MapView mMapView;

    /**
     * 地图对象
     */
    private BaiduMap mBaiduMap;

    private View mView;

    private BitmapDescriptor mCurrentMarker;

    /**
     * 信息窗口view
     */
    private View mPopWrapper;
    private PopHolder mPopHolder;

    /**
     * The host must be a SignRecordActivity or the cast throws; registering here, before any view
     * exists, means an update can reach the fragment only after onCreateView has set mBaiduMap.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        EventBus.getDefault().register(this);
        ((SignRecordActivity) activity).setOnRecordUpdateListener(this);

    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @SuppressWarnings("unchecked")
    @Subscribe
    public void onEventMainThread(AppEvent<List<SignRecordOfDayBean>> event) {
        // Only the map-list event type is handled; a non-empty list is drawn with focus on its
        // last element, for example index 2 for three records.
        if (event.type == AppEvent.Type.UPDATE_SIGN_RECORD_LIST_MAP) {
            if (event.value.isEmpty()) {
                mBaiduMap.clear();
            } else {
                OnMarkerUpdate(event.value, event.value.size() - 1);
            }

        }
    }

    @Override
    protected void InitData() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.d("onCreateView, map");
        // The pop-up layout is inflated separately and never added to the hierarchy; it only
        // serves as a template that showLocationPopWindow renders into a bitmap.
        mView = inflater.inflate(R.layout.fragment_sign_record_of_broker_mapmode, null);

        // 初始化气泡用view
        mPopWrapper = inflater.inflate(R.layout.layout_bg_sign_map_current, null);
        mPopHolder = new PopHolder(mPopWrapper);

        // initView must run before initBDConfig because the latter reads mMapView.
        initView();
        initBDConfig();

        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("com.welronia.guestmgr.module.sign.SignRecordOfBrokerFragment");
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("com.welronia.guestmgr.module.sign.SignRecordOfBrokerFragment");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a fragment destroyed without its view having been created.
        if (mMapView != null) {
            mMapView.onDestroy();
        }
    }

    /**
     * 初始化页面组件
     */
    private void initView() {
        mMapView = (MapView) mView.findViewById(R.id.fragment_sign_record_of_broker_map_mode_bdmap);
    }

    /**
     * 百度地图配置
     */
    private void initBDConfig() {

        // 先设置标记物图标
        mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.ic_map_location);

        // Child index 1 is hidden only when it is an ImageView or ZoomControls, so a different
        // layout inside the MapView leaves that child untouched.
        View child = mMapView.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        mMapView.showScaleControl(false);
        mMapView.showZoomControls(false);

        mBaiduMap = mMapView.getMap();
    }

    /**
     * 地图移动到选定的经纬度
     */
    private void moveToChosenLocation(LatLng latLng) {
        if (latLng != null) {
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
                    .newMapStatus(new MapStatus.Builder().zoom(17).target(latLng).build());
            mBaiduMap.animateMapStatus(mapStatusUpdate);
        }
    }

    /**
     * 在指定的位置上显示一个信息窗口
     * 
     * @param latLng 标记点的位置
     */
    private void showLocationPopWindow(LatLng latLng, SignRecordOfDayBean record) {
        // The texts must be set before the fromView call below, because the window shows a bitmap
        // snapshot of the view taken at that moment.
        mPopHolder.tvAddr.setText(record.address);
        // The sign date is parsed with the default date format and reformatted as hours and
        // minutes only, so the window shows time of day but not the date.
        mPopHolder.tvDate.setText("" + TimeUtils.changeFormatOfStringtime(record.signDate,
                TimeUtils.DEFAULT_DATE_FORMAT, new SimpleDateFormat("HH:mm")));
        mPopHolder.tvMark.setText(record.remark);

        // The window is shifted vertically by 24 dp converted to pixels for the current screen,
        // and it has no click listener.
        InfoWindow mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(mPopWrapper), latLng,
                -AndroidUtil.dp2px(getActivity(), 24), null);
        mBaiduMap.showInfoWindow(mInfoWindow);
    }

    /**
     * 地图坐标标记<br>
     * 
     * @param records 签到记录
     */
    private void markLocationsToMap(List<SignRecordOfDayBean> records) {
        // 先移除
        mBaiduMap.clear();
        
        for (int i = 0; i < records.size(); i++) {
            // LatLng takes latitude then longitude, so gpsY is used as latitude and gpsX as
            // longitude.
            LatLng point = new LatLng(records.get(i).gpsY, records.get(i).gpsX);
            /**
             * 传递当前的record对象
             */
            Bundle b = new Bundle();
            // The record is stored under the key RECORD, which onMarkerClick reads back to fill
            // the info window for the tapped marker.
            b.putSerializable("RECORD", records.get(i));
            // 构建MarkerOption，用于在地图上添加Marker
            OverlayOptions option = new MarkerOptions().position(point).icon(mCurrentMarker).extraInfo(b);
            // 在地图上添加Marker，并显示
            mBaiduMap.addOverlay(option);

            // 注册标记点击监听
            mBaiduMap.setOnMarkerClickListener(this);
        }

    }

    @Override
    public void OnMarkerUpdate(List<SignRecordOfDayBean> mRecords, int markPosition) {
        if (mRecords.isEmpty()) {
            mBaiduMap.clear();
        } else {
            markLocationsToMap(mRecords);
            moveToChosenLocation(new LatLng(mRecords.get(markPosition).gpsY, mRecords.get(markPosition).gpsX));
            showLocationPopWindow(new LatLng(mRecords.get(markPosition).gpsY, mRecords.get(markPosition).gpsX),
                    mRecords.get(markPosition));
        }

    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // 移动到指定的位置
        moveToChosenLocation(marker.getPosition());

        // 显示infoWindow
        SignRecordOfDayBean record = (SignRecordOfDayBean) marker.getExtraInfo().getSerializable("RECORD");
        showLocationPopWindow(marker.getPosition(), record);

        return false;
    }

    /**
     * Caches the three text views of the pop-up layout so each window update only sets text
     * instead of looking the views up again.
     */
    static class PopHolder {
        /**
         * 地点
         */
        public TextView tvAddr;

        /**
         * 时间
         */
        public TextView tvDate;

        /**
         * 签到备注
         */
        public TextView tvMark;

        public PopHolder(View v) {
            tvAddr = (TextView) v.findViewById(R.id.layout_bg_sign_map_current_addr);
            tvDate = (TextView) v.findViewById(R.id.layout_bg_sign_map_current_date);
            tvMark = (TextView) v.findViewById(R.id.layout_bg_sign_map_current_mark);
        }
    }

}
