// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.BitmapDescriptor (an image for a marker or
// info window). Nothing is drawn here, so it only names its source.
package com.baidu.mapapi.map;

import android.view.View;

public class BitmapDescriptor {

    private final int mResourceId;
    final View mView;

    BitmapDescriptor(int resourceId, View view) {
        mResourceId = resourceId;
        mView = view;
    }
}
