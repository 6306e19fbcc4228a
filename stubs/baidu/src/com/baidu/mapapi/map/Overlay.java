// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.Overlay (something added to a BaiduMap;
// the only kind used is Marker).
package com.baidu.mapapi.map;

public abstract class Overlay {
}
