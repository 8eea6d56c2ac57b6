/*
 * Carries the values of one verification step, namely an id, an email with its pin, a mobile OTP,
 * a pass string and an int flag, each with a plain getter and setter that do no checks.
 */
package com.example.ehiddenbrain_v03.pojo;

public class Verification {
    private int id;
    private String email_id,email_veri_pin;
    private String mobile_otp,pass;
    /**
     * Starts at 0; nothing in this class gives particular flag values a meaning.
     */
    private int flag;

    public String getEmail_id() {
        return email_id;
    }

    public void setEmail_id(String email_id) {
        this.email_id = email_id;
    }

    public String getEmail_veri_pin() {
        return email_veri_pin;
    }

    public void setEmail_veri_pin(String email_veri_pin) {
        this.email_veri_pin = email_veri_pin;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMobile_otp() {
        return mobile_otp;
    }

    public void setMobile_otp(String mobile_otp) {
        this.mobile_otp = mobile_otp;
    }

    public String getPass() {
        return pass;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }

    /**
     * Fills id, email and both codes only; pass stays null and flag stays 0 until their setters
     * are called.
     */
    public Verification(int id, String email_id, String email_veri_pin, String mobile_otp) {
        this.id = id;
        this.email_id = email_id;
        this.email_veri_pin = email_veri_pin;
        this.mobile_otp = mobile_otp;
    }

    /**
     * Leaves all fields null or 0, for filling through setters.
     */
    public Verification() { }
}
