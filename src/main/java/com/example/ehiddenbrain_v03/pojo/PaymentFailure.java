/*
 * Holds a failure result as an integer code and a text reason, with no link between the two
 * enforced.
 */
package com.example.ehiddenbrain_v03.pojo;

public class PaymentFailure {
    private int code;
    private String reason;

    public int getCode() {
        return code;
    }

    public String getReason() {
        return reason;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
