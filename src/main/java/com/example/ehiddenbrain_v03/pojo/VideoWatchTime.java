/*
 * Holds five int values for one watch entry, namely watch_id, unit_id, topic_id, video_duration
 * and vid, each with a plain getter and setter. With no constructor declared, Java's default
 * constructor creates it with all five values at 0.
 */
package com.example.ehiddenbrain_v03.pojo;

public class VideoWatchTime {
    private int watch_id, unit_id, topic_id,video_duration,vid;

    public int getTopic_id() {
        return topic_id;
    }

    public void setTopic_id(int topic_id) {
        this.topic_id = topic_id;
    }

    public int getUnit_id() {
        return unit_id;
    }

    public void setUnit_id(int unit_id) {
        this.unit_id = unit_id;
    }

    public int getVid() {
        return vid;
    }

    public void setVid(int vid) {
        this.vid = vid;
    }

    /**
     * No unit is fixed here, so the value is returned exactly as it was set.
     */
    public int getVideo_duration() {
        return video_duration;
    }

    public void setVideo_duration(int video_duration) {
        this.video_duration = video_duration;
    }

    public int getWatch_id() {
        return watch_id;
    }

    public void setWatch_id(int watch_id) {
        this.watch_id = watch_id;
    }
}
