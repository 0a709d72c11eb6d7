/*
 * Tracks a page number that starts at 1: reset returns to 1, nextPage advances, and isFirstPage
 * tests for 1.
 */
package com.garnedor.mp.uicore.comm;

/**
 * 分页信息，页码从1开始
 */
public class PageInfo {
    private static final int FIRST_PAGE = 1;

    public int page = FIRST_PAGE;

    public void reset() {
        page = FIRST_PAGE;
    }

    public void nextPage() {
        page++;
    }

    public boolean isFirstPage() {
        return page == FIRST_PAGE;
    }
}
