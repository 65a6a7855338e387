/*
 * Delivers push messages by building MyFirebaseMessagingService and starting it with one intent
 * extra, then checks the effects: rows on the Notification screen, posted system notifications,
 * the time-interval option, clearing all rows, and the token sent at sign-in. The choose helper
 * opens the screen's options dialog, picks an item by index and confirms it; option 0 clears the
 * list and option 1 opens the time-interval dialog. The "fromtime" and "totime" preferences hold
 * the interval inside which messages are posted.
 */
package com.wellevo.mivtsjspl.Activity.GCMService;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;

import com.wellevo.mivtsjspl.Activity.Activity.TabActivity;
import com.wellevo.mivtsjspl.Activity.Sqlite.DatabaseHandler;
import com.wellevo.mivtsjspl.Journey;
import com.wellevo.mivtsjspl.R;
import com.wellevo.mivtsjspl.Screen;
import com.wellevo.mivtsjspl.WithBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push messages through the messaging service, the Notification screen and its options.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest extends WithBackend {
    private static void deliver(String key, String value) {
        Context app = RuntimeEnvironment.getApplication();
        // create() and startCommand(0, 1) run the service as if started with flags 0 and start id
        // 1, passing the key and value as an intent extra.
        Robolectric.buildService(MyFirebaseMessagingService.class,
                new Intent(app, MyFirebaseMessagingService.class).putExtra(key, value)).create().startCommand(0, 1);
    }

    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static void choose(Notification screen, int option) throws Exception {
        screen.findViewById(R.id.disable_noty).performClick();
        AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(options).clickOnItem(option);
        options.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screen.settle();
    }

    @Test
    public void messagesShowNewestFirstInTheOpenScreenAndPostANotification() throws Exception {
        // An interval covering the whole day makes sure both messages fall inside it and are
        // posted.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("fromtime", "0:0:00").putString("totime", "23:59:59").commit();
        Notification screen = Robolectric.setupActivity(Notification.class);
        deliver("message", "Truck MH12AB1234 reached plant");
        // A short pause so the second message arrives measurably later, which makes the
        // newest-first order checkable.
        Thread.sleep(5);
        deliver("message", "Truck MH12CD5678 left plant");
        Screen.waitFor(() -> ((RecyclerView) screen.findViewById(R.id.recyclerView)).getChildCount() == 2);
        String list = Screen.text(screen.findViewById(R.id.recyclerView));
        assertTrue(list, list.indexOf("MH12CD5678") < list.indexOf("MH12AB1234"));
        // The first posted notification's content intent must open the Notification screen.
        android.app.Notification posted = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals(Notification.class.getName(),
                shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void messageOutsideTheSavedIntervalIsStoredButNotPosted() throws Exception {
        Notification screen = Robolectric.setupActivity(Notification.class);
        choose(screen, 1);
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        Dialog timer = Screen.dialog();
        int[] pickerIds = {R.id.from_time, R.id.to_time};
        for (int i = 0; i < 2; i++) {
            timer.findViewById(pickerIds[i]).performClick();
            TimePickerDialog picker = (TimePickerDialog) Screen.dialog();
            // Sets from = hour + 2 and to = hour + 3, wrapped at 24, so the current hour lies
            // outside; for example hour 23 gives 1 and 2.
            picker.updateTime((hour + 2 + i) % 24, 0);
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Screen.settle();
        }
        timer.findViewById(R.id.confirm).performClick();
        // The time is saved as "H:0:00", for example "11:0:00" when the hour is 9.
        assertEquals((hour + 2) % 24 + ":0:00",
                PreferenceManager.getDefaultSharedPreferences(screen).getString("fromtime", ""));

        deliver("message", "Late trip");
        // The message is still stored, with one row, although no notification is posted.
        assertEquals(1, new DatabaseHandler(screen).getnotificationCount());
        assertEquals(0, shadowOf(notifications()).getAllNotifications().size());
    }

    @Test
    public void clearAllEmptiesTheList() throws Exception {
        deliver("message", "Old news");
        Notification screen = Robolectric.setupActivity(Notification.class);
        // Option 0 clears the table; the screen then opens a fresh Notification screen whose list
        // is empty.
        choose(screen, 0);
        assertEquals(0, new DatabaseHandler(screen).getnotificationCount());
        Notification reopened = (Notification) Screen.next(screen);
        assertEquals(0, ((RecyclerView) reopened.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void newTokenIsSentAtLoginAndTheTabMenuOpensNotifications() throws Exception {
        // The token arrives before sign-in and must be sent as ref_token in the mobile-number
        // check; menu item 0 then opens the Notification screen.
        deliver("token", "push-token-42");
        TabActivity tabs = (TabActivity) Journey.signIn(backend, "9876543210", "ravi.trans");
        assertEquals("push-token-42", backend.lastRequest("ref_MobileNoVerification").getString("ref_token"));
        shadowOf(tabs).clickMenuItem(0);
        assertEquals(Notification.class, Screen.next(tabs).getClass());
    }
}
