/*
 * A broadcast receiver whose onReceive takes no action, so any intent delivered to it has no
 * effect here.
 */
package com.wellevo.mivtsjspl.Activity.Helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.wellevo.mivtsjspl.Activity.Activity.LoginActivity;

public class SmsListener extends BroadcastReceiver {
    private LoginActivity login;
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
