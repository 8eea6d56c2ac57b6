package com.example.ehiddenbrain_v03.utility;

/**
 * Helpers for building the payment gateway's post body.
 */
public class ServiceUtility {

    /**
     * Returns "" for null, otherwise the object itself.
     */
    public static Object chkNull(Object value) {
        return value == null ? "" : value;
    }

    /**
     * Returns "key=value&", ready to be appended to a post body.
     */
    public static String addToPostParams(String key, String value) {
        return key + "=" + value + "&";
    }
}
