/*
 * Holds a topic within a unit, with ids, rank, name, description, status, a video id and size and
 * audit fields, and can be passed between Android components as a Parcelable. Parcelling carries
 * only topic_name: writeToParcel writes that one string and CREATOR rebuilds a Topic from it
 * through the one-argument constructor. Every other field therefore arrives on the receiving side
 * at Java's default, 0 or null.
 */
package com.example.ehiddenbrain_v03.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class Topic implements Parcelable, Comparable<String> {
    private int topic_id;
    private int unit_id;
    /**
     * topic_rank and video_size are strings, so ordering by rank is textual and the size is not
     * parsed here.
     */
    private String topic_rank;
    private String topic_name;
    private String description;
    private String created_datetime;
    private String updated_datetime;
    private String created_by;
    private String updated_by;
    private String status;
    private int data_video_id;
    private String video_size;

    public String getCreated_by() {
        return created_by;
    }

    public String getCreated_datetime() {
        return created_datetime;
    }

    public int getData_video_id() {
        return data_video_id;
    }

    public String getDescription() {
        return description;
    }

    public String getStatus() {
        return status;
    }

    public int getTopic_id() {
        return topic_id;
    }

    public String getTopic_name() {
        return topic_name;
    }

    public String getTopic_rank() {
        return topic_rank;
    }

    public int getUnit_id() {
        return unit_id;
    }

    public String getUpdated_by() {
        return updated_by;
    }

    public String getUpdated_datetime() {
        return updated_datetime;
    }

    public String getVideo_size() {
        return video_size;
    }

    public void setCreated_by(String created_by) {
        this.created_by = created_by;
    }

    public void setCreated_datetime(String created_datetime) {
        this.created_datetime = created_datetime;
    }

    public void setData_video_id(int data_video_id) {
        this.data_video_id = data_video_id;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTopic_id(int topic_id) {
        this.topic_id = topic_id;
    }

    public void setTopic_name(String topic_name) {
        this.topic_name = topic_name;
    }

    public void setTopic_rank(String topic_rank) {
        this.topic_rank = topic_rank;
    }

    public void setUnit_id(int unit_id) {
        this.unit_id = unit_id;
    }

    public void setUpdated_by(String updated_by) {
        this.updated_by = updated_by;
    }

    public void setUpdated_datetime(String updated_datetime) {
        this.updated_datetime = updated_datetime;
    }

    public void setVideo_size(String video_size) {
        this.video_size = video_size;
    }

    public Topic() {
    }

    public Topic(String topic_name) {
        this.topic_name = topic_name;
    }

    /**
     * Returns 0 because the parcel holds no file descriptors, only a string.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Any field added to the parcel must be written here and read in the same order in
     * createFromParcel, or the values read back shift.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(topic_name);

    }


    /**
     * Required by the Parcelable contract; createFromParcel reads back the single string written
     * above.
     */
    public static final Parcelable.Creator<Topic> CREATOR = new Parcelable.Creator<Topic>() {
        public Topic createFromParcel(Parcel in) {
            return new Topic(in.readString());
        }

        // Returns an array of nulls of the requested size for the framework to fill.
        public Topic[] newArray(int size) {
            return new Topic[size];
        }
    };

    @Override
    public int compareTo(@NonNull String o) {
        return 0;
    }
}
