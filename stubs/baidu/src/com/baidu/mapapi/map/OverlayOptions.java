// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.OverlayOptions (description of an overlay
// to add to a BaiduMap; the only kind used is MarkerOptions).
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    /** The overlay that BaiduMap.addOverlay adds for these options. */
    abstract Overlay createOverlay();
}
