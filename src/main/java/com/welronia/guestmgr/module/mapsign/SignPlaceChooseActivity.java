/*
 * Locates the user on a Baidu map and lets them pick the place to return to the caller. onCreate
 * sets up the map and place search, then getCurrentLocation starts a fix, or offers Wi-Fi settings
 * when there is no network. Each fix goes to onReceiveLocation, which stops locating, starts a
 * nearby search (its results fill the list in onGetPoiResult), and then centres the map and sets
 * the current-location label. Tapping that label or a list row returns the chosen PoiInfo under
 * "POIINFO" with RESULT_OK and closes the screen.
 */
package com.welronia.guestmgr.module.mapsign;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.welronia.guestmgr.AppContext;
import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseDataAdapter;
import com.welronia.guestmgr.base.BaseDialogFragment;
import com.welronia.guestmgr.base.BaseTitleBarActivity;
import com.welronia.guestmgr.helper.HJBaiduLocationHelper;
import com.welronia.guestmgr.utils.LogUtil;
import com.welronia.guestmgr.utils.StatusBarUtil;
import com.welronia.guestmgr.utils.toast.AppMsgUtil;

import java.util.List;

/**
 * 地图签到定位和周边建议地址查找
 */
public class SignPlaceChooseActivity extends BaseTitleBarActivity implements
		BDLocationListener, OnGetPoiSearchResultListener,
		AdapterView.OnItemClickListener {

	private MapView mMapView;
	private ImageView mLocalBtn;
	private TextView mCurrentName;
	private ListView mListView;
	private BaiduMap mBaiduMap;
	private MyLocationConfiguration.LocationMode mCurrentMode;
	private BitmapDescriptor mCurrentMarker;
	private PoiSearch mPoiSearch;
	/**
	 * Counts presses of the locate button; onClick uses its parity to decide whether to check the
	 * location service first.
	 */
	private int clickLocTimes = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration must come before any startLocal call made from getCurrentLocation.
		HJBaiduLocationHelper.getInstance().register(
				AppContext.getInstance());
		setContentView(R.layout.activity_sign_place_choose);
		StatusBarUtil.applyBaseColor(this);
		setTitleBar("返回", "选择地址", null, getResources().getDrawable(
				R.drawable.common_btn_back_nor), null);
		mMapView = (MapView) $(R.id.activity_sign_place_choose_bdmap);
		mLocalBtn = (ImageView) $(R.id.activity_sign_place_choose_btn);
		mCurrentName = (TextView) $(R.id.activity_sign_place_choose_current_name);
		mListView = (ListView) $(R.id.activity_sign_place_choose_list);
		mListView.setOnItemClickListener(this);
		mLocalBtn.setOnClickListener(this);
		// initBDConfig must run before locating, because onReceiveLocation uses mBaiduMap and
		// mPoiSearch, which it creates.
		initBDConfig();
		getCurrentLocation();
	}

	private void getCurrentLocation() {
		// With a network, a fix is requested; otherwise the type-1 dialog is shown, and its button
		// calls gotoWifiServiceSettings.
		if (LocationUtil.isNetworkConnected(this)) {
			HJBaiduLocationHelper.getInstance().startLocal(this);
		} else {
			LocationOpenDialog
					.newInstance(1)
					.onEventCallback(new BaseDialogFragment.OnClickEventCallback() {
								@Override
								public void handleEvent() {
									LocationUtil.gotoWifiServiceSettings(SignPlaceChooseActivity.this);
								}
							}).show(getSupportFragmentManager(), "OPEN_1");
		}
	}

	// 获取周边点
	private void getNearByForResult(BDLocation location) {
		try {
			// The search covers 100 m around the fix, returns a page of 10, and uses the address
			// string as the keyword. Results arrive later in onGetPoiResult. An exception is only
			// logged, leaving the current list in place.
			mPoiSearch.searchNearby(new PoiNearbySearchOption()
					.location(new LatLng(location.getLatitude(), location.getLongitude()))
					.pageCapacity(10)
					.keyword(location.getAddrStr())
					.radius(100));
		} catch (Exception e) {
			LogUtil.e("" + e.getMessage());
		}
	}

	private void handleNearByList(PoiResult result) {
		// A null or empty result returns early, so the list keeps the suggestions from an earlier
		// search.
		if (result == null || result.getAllPoi() == null
				|| result.getAllPoi().isEmpty()) {
			return;
		}
		mListView.setAdapter(new SuggestPlacesApdater(this, result.getAllPoi()));
	}

	private void setMyCurrentLocation(BDLocation location) {
		// A null location description counts as a failed fix: the loc type code is shown, the
		// type-3 dialog offers to close the screen, and the label reads failure. Even then, the
		// code below still builds the place and moves the map from the fix's coordinates.
		if (location.getLocationDescribe() == null) {
			AppMsgUtil.showAlert(this, "定位失败Code：" + location.getLocType());
			LocationOpenDialog
					.newInstance(3)
					.onEventCallback(new BaseDialogFragment.OnClickEventCallback() {
								@Override
								public void handleEvent() {
									SignPlaceChooseActivity.this.finish();
								}
							}).show(getSupportFragmentManager(), "PERMISSION");
			mCurrentName.setText("定位失败");
		} else {
			mCurrentName.setText("[当前位置]"
					+ location.getLocationDescribe());
		}
		final PoiInfo info = new PoiInfo();
		info.address = location.getAddrStr();
		info.name = location.getAddrStr();
		info.location = new LatLng(location.getLatitude(), location.getLongitude());
		// The label's listener is replaced on every fix, so a tap returns the latest fix as the
		// chosen place.
		mCurrentName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setResult(RESULT_OK, new Intent().putExtra("POIINFO", info));
				finish();
			}
		});
		// Feeds the map's location layer with the fix's accuracy radius, direction and
		// coordinates.
		MyLocationData locData = new MyLocationData.Builder()
				.accuracy(location.getRadius())
				.direction(location.getDirection())
				.latitude(location.getLatitude())
				.longitude(location.getLongitude()).build();
		mBaiduMap.setMyLocationData(locData);
		moveToChosenLocation(new LatLng(location.getLatitude(), location.getLongitude()));
	}

	// 移动到选择的位置
	private void moveToChosenLocation(LatLng latLng) {
		if (latLng != null) {
			MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
					.newMapStatus(new MapStatus.Builder().zoom(19)
							.target(latLng).build());
			mBaiduMap.animateMapStatus(mapStatusUpdate);
		}
	}

	// 初始化地图数据
	private void initBDConfig() {
		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.ic_map_location);
		// The map view's child at index 1 is hidden only when it is an ImageView or ZoomControls.
		View child = mMapView.getChildAt(1);
		if (child != null
				&& (child instanceof ImageView || child instanceof ZoomControls)) {
			child.setVisibility(View.INVISIBLE);
		}
		mMapView.showScaleControl(false);
		mMapView.showZoomControls(false);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMyLocationEnabled(true);
		// NORMAL mode with direction enabled, drawn with the ic_map_location marker.
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
				mCurrentMode, true, mCurrentMarker));
		// Search results go to this activity's OnGetPoiSearchResultListener methods.
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// After the search and map are released, the fields are nulled; the mMapView check in
		// onReceiveLocation then ignores any fix that arrives later.
		mPoiSearch.destroy();
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		mListView = null;
		mLocalBtn = null;
		mBaiduMap = null;
		mCurrentMarker = null;
		mCurrentMode = null;
		mPoiSearch = null;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.layout_titlebar_base_2_left:
			finish();
			break;
		case R.id.activity_sign_place_choose_btn:
			// Odd presses simply locate again. Even presses first check the location service: when
			// it is off while the network is on, the type-2 dialog offers its settings; otherwise
			// the screen locates again. For example, the first press gives 1 % 2 = 1 and goes
			// straight to getCurrentLocation.
			clickLocTimes++;
			if (clickLocTimes % 2 == 0) {
				if (!LocationUtil.isOpenLocService(this) && LocationUtil.isNetworkConnected(this)) {
					LocationOpenDialog
							.newInstance(2)
							.onEventCallback(new BaseDialogFragment.OnClickEventCallback() {
										@Override
										public void handleEvent() {
											LocationUtil.gotoLocServiceSettings(SignPlaceChooseActivity.this);
										}
									})
							.show(getSupportFragmentManager(), "OPEN_2");
				} else {
					getCurrentLocation();
				}
			} else {
				getCurrentLocation();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The MapView is kept in step with the activity's resume and pause.
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// Locating stops on the first callback, so each request produces a single fix.
		HJBaiduLocationHelper.getInstance().stopLocal(this);
		if (location != null && mMapView != null) {
			LogUtil.d(location.getLocType() + "");
			// The nearby search and the map update both use this same fix; the search runs
			// asynchronously.
			getNearByForResult(location);
			setMyCurrentLocation(location);
		}
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
		// Detail results are only logged when they carry an error.
		if (result.error != SearchResult.ERRORNO.NO_ERROR)
			LogUtil.e(result.error.toString());
	}

	@Override
	public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		handleNearByList(result);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row's item is the PoiInfo returned by the adapter's getItem, sent back the same way
		// as the current-location choice.
		setResult(RESULT_OK, new Intent().putExtra("POIINFO", (PoiInfo) parent.getAdapter().getItem(position)));
		finish();
	}

	/**
	 * Shows each PoiInfo's name and address in a row, reusing one Holder per row view through its
	 * tag.
	 */
	public static class SuggestPlacesApdater extends BaseDataAdapter<PoiInfo> {

		public SuggestPlacesApdater(Context context, List<PoiInfo> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			// A new row view and Holder are made only when there is no recycled view; otherwise
			// the stored Holder is reused.
			if (convertView == null) {
				convertView = LayoutInflater.from(this.mContext).inflate(
						R.layout.item_list_sign_place_choose_suggest, null);
				holder = new Holder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			holder.setData(position);
			return convertView;
		}

		@Override
		public Object getItem(int position) {
			// Returns the PoiInfo itself, which onItemClick casts and sends back.
			return mList.get(position);
		}

		class Holder extends ViewHolder {

			TextView tvName;
			TextView tvAddress;

			public Holder(View v) {
				super(v);
				tvName = (TextView) v
						.findViewById(R.id.item_list_sign_place_choose_suggest_name);
				tvAddress = (TextView) v
						.findViewById(R.id.item_list_sign_place_choose_suggest_address);
			}

			@Override
			public void setData(int position) {
				PoiInfo info = mList.get(position);
				if (info != null) {
					// Concatenating with an empty string means a null name or address shows as the
					// text "null".
					tvName.setText(info.name+"");
					tvAddress.setText(info.address+"");
				}
			}

		}
	}

}
