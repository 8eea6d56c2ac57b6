/*
 * Carries a progress value and a text message, fixed at construction because the class has no
 * setters.
 */
package com.example.ehiddenbrain_v03.pojo;

public class Message {
    private Integer progress;
    private String message;

    public Message(Integer progress, String message) {
        this.progress = progress;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public Integer getProgress() {
        return progress;
    }

    /**
     * The progress-only form stores an empty message, so getMessage does not return null from this
     * path; the message-only form below sets progress to 0.
     */
    public Message(Integer progress) {
        this.progress = progress;
        this.message="";
    }

    public Message(String message) {
        this.progress = 0;
        this.message = message;
    }


}
