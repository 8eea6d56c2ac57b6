/*
 * Shared string constants naming parameter keys, so each caller uses one spelling per key.
 */
package com.example.ehiddenbrain_v03.pojo;

public class AvenuesParams {

  /**
   * Compile-time constants are inlined into the classes that use them, so changing a value needs
   * those classes recompiled.
   */
  public final static String ACCESS_CODE = "access_code";

  public final static String MERCHANT_ID = "merchant_id";

  public final static String ORDER_ID = "order_id";

  public final static String REDIRECT_URL = "redirect_url";

  public final static String CANCEL_URL = "cancel_url";

  public final static String RSA_KEY_URL = "rsa_key_url";

  public final static String COMMAND = "command";

  public final static String ENC_VAL = "enc_val";

  public static final String AMOUNT = "amount";

  public static final String CURRENCY = "currency";

}
