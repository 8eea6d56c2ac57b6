/*
 * Holds one answer record for a multiple-choice question as plain mutable state. It keeps ids for
 * the response and the question, the chosen answer, correctness and practice flags, an attempt
 * number, a video duration and a countdown value. It also keeps two reserved strings and creation
 * and update timestamps. Each field is reached through a getter and setter pair with no validation
 * or derived values, so a fresh object holds Java's defaults of 0, 0L or null.
 */
package com.example.ehiddenbrain_v03.pojo;

public class McqResponse {
    private int response_id;
    private int mcq_id;
    private String selected_answer;
    /**
     * Correctness and practice flags are strings rather than booleans, so whatever text the caller
     * sets comes back unchanged; nothing here maps them to true or false.
     */
    private String is_correct;
    private int attempt_no;
    private String is_practice;
    private int video_duration;

    public int getAttempt_no() {
        return attempt_no;
    }

    public long getCountdown_value() {
        return countdown_value;
    }

    public String getCreated_datetime() {
        return created_datetime;
    }

    public String getIs_correct() {
        return is_correct;
    }

    public String getIs_practice() {
        return is_practice;
    }

    public int getMcq_id() {
        return mcq_id;
    }

    public String getReserved_1() {
        return reserved_1;
    }

    public String getReserved_2() {
        return reserved_2;
    }

    public int getResponse_id() {
        return response_id;
    }

    public String getSelected_answer() {
        return selected_answer;
    }

    public String getUpdated_datetime() {
        return updated_datetime;
    }

    public int getVideo_duration() {
        return video_duration;
    }

    public void setAttempt_no(int attempt_no) {
        this.attempt_no = attempt_no;
    }

    public void setCountdown_value(long countdown_value) {
        this.countdown_value = countdown_value;
    }

    public void setCreated_datetime(String created_datetime) {
        this.created_datetime = created_datetime;
    }

    public void setIs_correct(String is_correct) {
        this.is_correct = is_correct;
    }

    public void setIs_practice(String is_practice) {
        this.is_practice = is_practice;
    }

    public void setMcq_id(int mcq_id) {
        this.mcq_id = mcq_id;
    }

    public void setReserved_1(String reserved_1) {
        this.reserved_1 = reserved_1;
    }

    public void setReserved_2(String reserved_2) {
        this.reserved_2 = reserved_2;
    }

    public void setResponse_id(int response_id) {
        this.response_id = response_id;
    }

    public void setSelected_answer(String selected_answer) {
        this.selected_answer = selected_answer;
    }

    public void setUpdated_datetime(String updated_datetime) {
        this.updated_datetime = updated_datetime;
    }

    public void setVideo_duration(int video_duration) {
        this.video_duration = video_duration;
    }

    /**
     * These fields sit after the accessors but belong to the same object; countdown_value is the
     * only long, so it can hold values beyond the int range used by the other numeric fields.
     */
    private long countdown_value;
    private String reserved_1;
    private String reserved_2;
    /**
     * Timestamps are kept as raw strings, so parsing or ordering them is left to the caller.
     */
    private String created_datetime;
    private String updated_datetime;
}
