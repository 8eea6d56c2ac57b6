/*
 * An Application subclass that stores itself in a static field on creation, so code without a
 * Context can reach the app context, and that passes a listener into ConnectivityReceiver's single
 * static slot.
 */
package com.example.ehiddenbrain_v03.receiver;

import android.app.Application;

public class ConnectivityListener extends Application {
    /**
     * Stays null until onCreate runs, so getInstance returns null before the app has been created.
     */
    private static ConnectivityListener mInstance;

    public static synchronized ConnectivityListener getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public void setConnectivityListener(ConnectivityReceiver.ConnectivityReceiverListener listener) {
        // There is one static slot, so each call replaces the previously registered listener.
        ConnectivityReceiver.connectivityReceiverListener=listener;
    }
}
