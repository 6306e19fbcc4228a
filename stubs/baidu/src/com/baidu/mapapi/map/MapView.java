// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MapView. There is no map renderer here:
// the view is a plain FrameLayout that shows only the info window's view; its BaiduMap keeps the
// state the screen gives it.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private final BaiduMap mMap = new BaiduMap(this);
    private boolean mShowScaleControl = true;
    private boolean mShowZoomControls = true;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BaiduMap getMap() {
        return mMap;
    }

    /**
     * Both switches are only kept; no scale or zoom control is drawn here, unlike the Baidu SDK's
     * MapView.
     */
    public void showScaleControl(boolean show) {
        mShowScaleControl = show;
    }

    public void showZoomControls(boolean show) {
        mShowZoomControls = show;
    }

    /** Lifecycle of the renderer; there is none. */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
