/*
 * Keeps the running Application in a static field for code that has no Context, such as
 * ConnectionDetector.isConnected, and registers the connectivity receiver once for the life of the
 * process.
 */
package com.wellevo.mivtsjspl.Activity.Activity;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.wellevo.mivtsjspl.Activity.Utils.ConnectionDetector;

public class MyApplication extends Application {

    private static MyApplication mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else runs; getAppContext throws NullPointerException if called
        // before this onCreate.
        mInstance = this;
        registerReceiver(new ConnectionDetector(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static synchronized MyApplication getInstance() {
        return mInstance;
    }

    public static Context getAppContext() {
        return mInstance.getApplicationContext();
    }

    // The screen in front hears connectivity changes through ConnectionDetector's receiver.
    public void setConnectivityListener(ConnectionDetector.ConnectivityReceiverListener listener) {
        ConnectionDetector.connectivityReceiverListener = listener;
    }
}
