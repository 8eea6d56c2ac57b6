/*
 * Holds a user's referral data as four strings: user id, referral count, an is_ca flag and a
 * referral code.
 */
package com.example.ehiddenbrain_v03.pojo;

public class ReferalCount {

    /**
     * Before any setter runs, each field holds a fixed placeholder: the first, second and fourth
     * hold their own field names as text and is_ca holds "0"; the no-argument constructor keeps
     * these.
     */
    String user_id = "user_id";
    String referal_count = "referal_count";
    String is_ca = "0";
    String referal_code = "referal_code";

    public ReferalCount() {
    }

    public String getIs_ca() {
        return is_ca;
    }

    public String getReferal_code() {
        return referal_code;
    }

    public String getReferal_count() {
        return referal_count;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setIs_ca(String is_ca) {
        this.is_ca = is_ca;
    }

    public void setReferal_code(String referal_code) {
        this.referal_code = referal_code;
    }

    public void setReferal_count(String referal_count) {
        this.referal_count = referal_count;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    /**
     * Replaces all four placeholders, with null too if null is passed.
     */
    public ReferalCount(String user_id, String referal_count, String is_ca, String referal_code) {
        this.user_id = user_id;
        this.referal_count = referal_count;
        this.is_ca = is_ca;
        this.referal_code = referal_code;
    }


}
