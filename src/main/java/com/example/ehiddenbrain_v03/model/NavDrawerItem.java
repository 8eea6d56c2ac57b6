/*
 * Mutable holder for a drawer entry's title and showNotify flag, filled by either constructor or
 * the setters.
 */
package com.example.ehiddenbrain_v03.model;

public class NavDrawerItem {
    private boolean showNotify;
    private String title;
    /**
     * Leaves title null and showNotify false until the setters run.
     */
    public NavDrawerItem() {	}

    public String getTitle() {
        return title;
    }
    public boolean isShowNotify() {
        return showNotify;
    }
    public void setShowNotify(boolean showNotify) {
        this.showNotify = showNotify;
    }
    public void setTitle(String title) {
        this.title = title;
    }

    public NavDrawerItem(boolean showNotify, String title) {
        this.showNotify = showNotify;
        this.title = title;
    }
}
