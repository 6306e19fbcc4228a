// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MapStatusUpdate (a change of the map
// status, applied by BaiduMap.animateMapStatus).
package com.baidu.mapapi.map;

public class MapStatusUpdate {

    final MapStatus mapStatus;

    MapStatusUpdate(MapStatus mapStatus) {
        this.mapStatus = mapStatus;
    }
}
