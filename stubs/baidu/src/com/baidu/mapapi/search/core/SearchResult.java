// Stand-in for the Baidu map SDK's com.baidu.mapapi.search.core.SearchResult (base of the search
// results: the error code).
package com.baidu.mapapi.search.core;

public class SearchResult {

    /**
     * Only two codes here; the Baidu SDK's enum has more, among them one for network errors.
     */
    public enum ERRORNO {
        NO_ERROR,
        RESULT_NOT_FOUND
    }

    public ERRORNO error = ERRORNO.NO_ERROR;
}
