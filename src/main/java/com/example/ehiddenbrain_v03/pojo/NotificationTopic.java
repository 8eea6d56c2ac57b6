/*
 * Pairs a topic string with an integer status; both start at Java defaults, null and 0, until set.
 */
package com.example.ehiddenbrain_v03.pojo;

public class NotificationTopic {
    private int status;

    public int getStatus() {
        return status;
    }

    public String getTopic() {
        return topic;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    private String topic;


}
