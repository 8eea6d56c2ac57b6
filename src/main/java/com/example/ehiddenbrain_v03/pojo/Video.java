/*
 * Describes one video record, with its ids, name, description, file path, timestamps and author
 * fields, plus downloaded and deviceStoragePath for a copy stored on the device. Every field is a
 * plain mutable value with paired accessors and no validation. With no constructor declared, a new
 * object starts with null strings and zero ints, so callers fill it entirely through setters.
 */
package com.example.ehiddenbrain_v03.pojo;

public class Video {
    /**
     * These ids default to 0, so an id that was never set cannot be told apart from an id of 0.
     */
    private int data_video_id,master_course_id, chapter_id;
    /**
     * Timestamps and the created_by and updated_by fields are kept as Strings with no parsing or
     * format check.
     */
    private String video_name, video_desc, video_file_path,
            created_datetime, updated_datetime, created_by, updated_by,deviceStoragePath;
    /**
     * An int rather than a boolean; the explicit 0 is the same as Java's default.
     */
    private int downloaded=0;

    public int getChapter_id() {
        return chapter_id;
    }

    public void setChapter_id(int chapter_id) {
        this.chapter_id = chapter_id;
    }

    public String getCreated_by() {
        return created_by;
    }

    public void setCreated_by(String created_by) {
        this.created_by = created_by;
    }

    public String getCreated_datetime() {
        return created_datetime;
    }

    public void setCreated_datetime(String created_datetime) {
        this.created_datetime = created_datetime;
    }

    public int getData_video_id() {
        return data_video_id;
    }

    public void setData_video_id(int data_video_id) {
        this.data_video_id = data_video_id;
    }

    public int getMaster_course_id() {
        return master_course_id;
    }

    public void setMaster_course_id(int master_course_id) {
        this.master_course_id = master_course_id;
    }

    public String getUpdated_by() {
        return updated_by;
    }

    public void setUpdated_by(String updated_by) {
        this.updated_by = updated_by;
    }

    public String getUpdated_datetime() {
        return updated_datetime;
    }

    public void setUpdated_datetime(String updated_datetime) {
        this.updated_datetime = updated_datetime;
    }

    public String getVideo_desc() {
        return video_desc;
    }

    public void setVideo_desc(String video_desc) {
        this.video_desc = video_desc;
    }

    public String getVideo_file_path() {
        return video_file_path;
    }

    public void setVideo_file_path(String video_file_path) {
        this.video_file_path = video_file_path;
    }

    public String getVideo_name() {
        return video_name;
    }

    public void setVideo_name(String video_name) {
        this.video_name = video_name;
    }

    /**
     * Named like a boolean getter but returns the stored int, so callers must compare it with a
     * number rather than test it as a condition.
     */
    public int isDownloaded() { return downloaded;  }

    public void setDownloaded(int downloaded) {
        this.downloaded = downloaded;
    }

    public String getDeviceStoragePath() { return deviceStoragePath; }

    /**
     * Setting the path does not change downloaded, so a caller that updates one must update the
     * other itself.
     */
    public void setDeviceStoragePath(String deviceStoragePath) {
        this.deviceStoragePath = deviceStoragePath;
    }

}
