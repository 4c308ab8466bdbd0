/*
 * Stand-in for the app platform's PageInfo: one page of an app, known by its id.
 */
package com.branelor;

public class PageInfo {
    private final String pageId;

    public PageInfo(String pageId) {
        this.pageId = pageId;
    }

    public String getPageId() {
        return pageId;
    }
}
