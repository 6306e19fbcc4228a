// Stand-in for the Baidu map SDK's com.baidu.mapapi.search.poi.PoiDetailResult (details of one
// place; only its error code is read).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Only the inherited error code is here; the Baidu SDK's class carries the place's details, such
 * as name and address.
 */
public class PoiDetailResult extends SearchResult {
}
