/*
 * Carries one page of results with its paging counters and a cursor string. The list starts empty
 * rather than null, but setList can replace it with any value, including null.
 */
package com.garnedor.mp.sdk.core.net.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页数据；pageCount 为记录总数（不是页数）
 */
public class PageDTO<T> {

    private int pageNum;
    private int pageSize;
    private int pageCount;
    /**
     * Kept as text and never parsed in this class.
     */
    private String lastTime;
    /**
     * Initialised so that a page made with the no-argument constructor returns an empty list
     * instead of null.
     */
    private List<T> list = new ArrayList<>();

    public PageDTO() {
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public String getLastTime() {
        return lastTime;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }
}
