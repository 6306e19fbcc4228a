// Stand-in for the Baidu map SDK's com.baidu.mapapi.search.poi.PoiIndoorResult (indoor places;
// nothing of it is read).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiIndoorResult extends SearchResult {
}
