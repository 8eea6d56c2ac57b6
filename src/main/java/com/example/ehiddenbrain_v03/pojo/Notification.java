/*
 * Holds the display data of one notification, a title, message and icon URL, plus an action string
 * and its destination, all through plain getters and setters with no checks.
 */
package com.example.ehiddenbrain_v03.pojo;

public class Notification {
    private String title;
    private String message;
    private String iconUrl;
    /**
     * action and actionDestination are stored as given; nothing here ties one to the other, so a
     * caller may set either one alone.
     */
    private String action;
    private String actionDestination;


    public String getAction() {
        return action;
    }

    public String getActionDestination() {
        return actionDestination;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getMessage() {
        return message;
    }

    public String getTitle() {
        return title;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setActionDestination(String actionDestination) {
        this.actionDestination = actionDestination;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
