/*
 * Tracks network status in two ways through static state. onReceive handles each broadcast by
 * reading the active network, storing the result in isDeviceConnected and handing it to the one
 * registered listener. isConnected checks on demand instead: it reads the active network and also
 * sends a request to the server's ping endpoint. It returns true only when the device has a
 * network and the reply's status is the string true.
 */
package com.example.ehiddenbrain_v03.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.StrictMode;
import android.util.Log;

import com.example.ehiddenbrain_v03.database.JSONParser;

import org.json.JSONException;
import org.json.JSONObject;

public class ConnectivityReceiver  extends BroadcastReceiver {
    /**
     * Set through ConnectivityListener.setConnectivityListener; while it is null, broadcasts still
     * update isDeviceConnected but notify no one.
     */
    public static ConnectivityReceiverListener connectivityReceiverListener;

    // Internet connectivity status
    public static boolean isDeviceConnected = false;
    public static boolean isNetAccessible = false;

    public static JSONObject jsonObject;
    public static JSONParser jsonParser;

    /**
     * Needs ConnectivityListener.getInstance() to be non-null, which means the Application's
     * onCreate has already run, and it blocks the caller for the full network round trip.
     */
    public static boolean isConnected() {
        // the ping request below runs on the calling thread
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        ConnectivityManager cm = (ConnectivityManager) ConnectivityListener.getInstance().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        try {
            jsonParser = new JSONParser();
            String json = JSONParser.makeHttpRequest("http://www.server.example/web/index.php?r=ping/ping", null);
            // The noAccess reply skips JSON parsing and clears the flag.
            if (json=="noAccess"){
                isNetAccessible = false;
            }else {
                jsonObject = new JSONObject(json);
                // Any status other than exactly true clears the flag, and a reply with no status
                // key makes getString throw a JSONException.
                if ("true".equals(jsonObject.getString("status"))) {
                    isNetAccessible = true;
                } else {
                    isNetAccessible = false;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("isNetAccessible-", String.valueOf(isNetAccessible));
        // For example, with an active Wi-Fi network but a reply status of false, this returns
        // false.
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting() && isNetAccessible;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        // A null active network counts as disconnected.
        isDeviceConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();

        if (connectivityReceiverListener != null) {
            connectivityReceiverListener.onNetworkConnectionChanged(isDeviceConnected);
        }
    }

    public interface ConnectivityReceiverListener {
        void onNetworkConnectionChanged(boolean isConnected);
    }
}
