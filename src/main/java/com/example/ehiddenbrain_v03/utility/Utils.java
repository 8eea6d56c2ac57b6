/*
 * Holds app-wide constants (fragment names, a guest identity, an email pattern, pricing and
 * validity values, email texts, and the database name and version) along with static helpers that
 * read device details. getAndroidId, getBrandAndModel and getUniqueIMEIId catch failures and
 * return fixed fallback strings instead of throwing, so callers must check for those strings.
 * getAndroidId reads through MainActivity.context, so that field must be set before it is called.
 * The two getInfo methods build 12-character strings from fixed positions of a long input.
 */
package com.example.ehiddenbrain_v03.utility;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.example.ehiddenbrain_v03.activity.MainActivity;

public class Utils {


    public static final String ForgotPassword_Fragment = "ForgotPassword_Fragment";
    public static final String Login_Fragment = "Login_Fragment";
    public static final String SignUp_Fragment = "SignUp_Fragment";
    public static final String NewSignUpFragment = "NewSignUpFragment";
    public static final String UniFragment = "UniFragment";
    public static final String GuestLogin_Fragment = "GuestLogin_Fragment";
    public static final String GUEST_ROLL = "guest_hsbdj74wyrwior837";
    public static final int GUEST_UID = 801098;


    public final static String regEx =
            "\\b[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}\\b";

    public static final String AppName = "Q-LEARN";
    public static final String InstituteId = "100006";
    public static final String AppId = "YOUR_APP_ID";

    /**
     * Unlike the neighbouring constants, these price and gateway fields are not final, so any code
     * can change them at runtime.
     */
    public static String Currency = "INR";
    public static String Amount = "99";
    public static String Amount2 = "149";
    public static final String Featured_Validity_Months = "12";
    public static final String Validity_Months = "6";
    public static String Payment_Gateway = "Instamojo";


    /**
     * If MainActivity.context is still null, or the lookup fails for any other reason, the
     * exception is caught and "0" is returned.
     */
    public static String getAndroidId() {
        try {
            return Settings.Secure.getString(MainActivity.context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            return "0";
        }
    }

    public static String getBuildNumber() {
        return Build.SERIAL;
    }

    public static String getBrandAndModel() {
        // The initial value stays as the result only if building the string below throws.
        String myVersion = "exception";
        try {
            // Joins brand and model with "@#@", for example "Brand@#@Model".
            myVersion = android.os.Build.BRAND + "@#@" + android.os.Build.MODEL;
            Log.d("gserggg&&g", myVersion);
        } catch (Exception e) {
        }
        return myVersion;
    }

    /**
     * Returns either an identifier or one of the sentinel strings below, so callers must tell the
     * two apart.
     */
    public static String getUniqueIMEIId(Context context) {
        try {
            TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
            String imei = null;
            // The permission is checked before any identifier read, because the TelephonyManager
            // getters need READ_PHONE_STATE.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                Log.d("ggggg", "ggggf22");
                return "no_permission";
            }
            // Phone type 0 is PHONE_TYPE_NONE, meaning the device has no telephony radio.
            if (telephonyManager.getPhoneType() == 0) {
                return "no_sim_slot";
            }

            // Type 1 is GSM, which uses getImei from API 26 on and the older getDeviceId before
            // that.
            if (telephonyManager.getPhoneType() == 1) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    imei = telephonyManager.getImei();
                } else {
                    imei = telephonyManager.getDeviceId();
                }
            } else if (telephonyManager.getPhoneType() == 2) {
                // Type 2 is CDMA, which gets an MEID only from API 26 on; on older releases imei
                // stays null and the method returns "not_found".
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    imei = telephonyManager.getMeid();
                }
            }
            Log.d("Lname$$", "=" + imei);
            if (imei == null || imei.isEmpty()) {
                return "not_found";
            } else {
                return imei;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached only when the try block threw, for example if getSystemService returned null.
        return "after_exception";
    }


    public static final String text_body = "ehb";
    public static final String from_email_id = "noreply@lumora.example";
    public static final String subject = "Lumora: Pin Verification Email";
    public static String html_body = "Please enter this Pin in the dialog box for Verification: \n";


    public static final String subject_up = "Lumora: Forgot Password Email";
    public static String html_body_up = "Your password is: \n";


    public static final String Database_Name = "user_manager_ispirit_63";
    public static final int Database_Version = 6;


    /**
     * Inputs of 70 characters or fewer, and null, give an empty string. Longer inputs give 12
     * characters taken from indices 3, 17, 13, 17, 48, 66, 3, 17, 13, 17, 66, 40, so index 66 is
     * the highest one read.
     */
    public static String getInfo(String s) {
        char c[] = new char[12];
        if (s != null && s.length()>70) {
            c[0] = s.charAt(3);
            c[1] = s.charAt(17);
            c[2] = s.charAt(13);
            c[3] = s.charAt(17);
            c[4] = s.charAt(48);
            c[5] = s.charAt(66);
            c[6] = s.charAt(3);
            c[7] = s.charAt(17);
            c[8] = s.charAt(13);
            c[9] = s.charAt(17);
            c[10] = s.charAt(66);
            c[11] = s.charAt(40);
            s = String.valueOf(c);
            return s;
        } else {
            return "";
        }
    }

    /**
     * Works the same way as getInfo, but reads index 21 where getInfo reads 13, and ends with
     * index 48 instead of 40.
     */
    public static String getInfoForFeatured(String s) {
        char c[] = new char[12];
        if (s != null && s.length()>70) {
            c[0] = s.charAt(3);
            c[1] = s.charAt(17);
            c[2] = s.charAt(21);
            c[3] = s.charAt(17);
            c[4] = s.charAt(48);
            c[5] = s.charAt(66);
            c[6] = s.charAt(3);
            c[7] = s.charAt(17);
            c[8] = s.charAt(21);
            c[9] = s.charAt(17);
            c[10] = s.charAt(66);
            c[11] = s.charAt(48);
            s = String.valueOf(c);
            return s;
        } else {
            return "";
        }
    }
}
