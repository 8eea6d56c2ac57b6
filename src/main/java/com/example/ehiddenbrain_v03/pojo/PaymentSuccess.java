/*
 * Wraps a single response string for a successful payment.
 */
package com.example.ehiddenbrain_v03.pojo;

public class PaymentSuccess {
    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    private String response;
}
