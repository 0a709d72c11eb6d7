// Stand-in for the Baidu Map SDK's com.baidu.mapapi.search.core.SearchResult: called members only.
package com.baidu.mapapi.search.core;

/**
 * Base of the search results: error is NO_ERROR when the search found something.
 */
public class SearchResult {

    public enum ERRORNO {
        NO_ERROR, RESULT_NOT_FOUND, NETWORK_ERROR, NETWORK_TIME_OUT
    }

    public ERRORNO error = ERRORNO.NO_ERROR;
}
