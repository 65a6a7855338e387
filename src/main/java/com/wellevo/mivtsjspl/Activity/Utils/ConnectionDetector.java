/*
 * isConnected asks the system ConnectivityManager through MyApplication's context, so it works
 * only after MyApplication.onCreate has run. onReceive runs on each connectivity broadcast
 * MyApplication registered and forwards the fresh state to one static listener, the one the last
 * setConnectivityListener call left. The alert shows at once and is dismissed by its OK button;
 * the progress dialog is returned because only the caller can dismiss it.
 */
package com.wellevo.mivtsjspl.Activity.Utils;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;

import com.wellevo.mivtsjspl.Activity.Activity.MyApplication;

/**
 * Connectivity checks and the progress and alert dialogs every screen shows. As a receiver of
 * connectivity changes it tells the listener that MyApplication was given.
 */
public class ConnectionDetector extends BroadcastReceiver {

    /**
     * Static, so one listener serves the whole process; a listener still set after its screen
     * closes keeps receiving calls.
     */
    public static ConnectivityReceiverListener connectivityReceiverListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        // With no listener set the broadcast is ignored.
        if (connectivityReceiverListener != null) {
            connectivityReceiverListener.onNetworkConnectionChanged(isConnected());
        }
    }

    public static boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) MyApplication.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A network that exists but is not yet connected counts as offline.
        return activeNetwork != null && activeNetwork.isConnected();
    }

    public static ProgressDialog showProgressDialog(Context context, String message) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
        return progressDialog;
    }

    /**
     * status is a boxed Boolean; passing null makes the ternary's unboxing throw.
     */
    public static void showAlertDialog(Context context, String title, String message, Boolean status) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setIcon(status ? android.R.drawable.ic_dialog_info : android.R.drawable.ic_dialog_alert)
                .setPositiveButton("OK", null)
                .show();
    }

    public interface ConnectivityReceiverListener {
        void onNetworkConnectionChanged(boolean isConnected);
    }
}
