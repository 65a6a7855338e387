/*
 * Shows the notifications stored by DatabaseHandler in a list and lets the user either clear them
 * all or save a from/to time pair in the default SharedPreferences under "fromtime" and "totime".
 * onCreate sets up the database handler and preferences before building the list, because the list
 * is filled straight from the database. A local "noti" broadcast rebuilds the list while the
 * activity exists, since it is registered in onCreate and unregistered in onDestroy. The image
 * with id disable_noty opens a choice dialog; its OK button either deletes every row and restarts
 * the screen, or opens the time dialog, whose confirm button writes both times.
 */
package com.wellevo.mivtsjspl.Activity.GCMService;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TimePicker;

import com.wellevo.mivtsjspl.Activity.Sqlite.DatabaseHandler;
import com.wellevo.mivtsjspl.Activity.Sqlite.NotificationGeter;
import com.wellevo.mivtsjspl.Activity.Utils.NotificationUtils;
import com.wellevo.mivtsjspl.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class Notification extends AppCompatActivity {

    private static final String TAG = Notification.class.getSimpleName();
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    private Dialog mpopup;
    EditText fromTimeField;
    EditText toTimeField;
    AppCompatButton confirmButton;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    String fromTime;
    String toTime;
    RecyclerView recyclerView;
    DatabaseHandler databaseHandler;
    /**
     * Index of the last option tapped in the choice dialog, starting at 0, so the first dialog
     * opens with CLEAR ALL checked; later dialogs from the same activity instance reopen on the
     * previous choice.
     */
    private int selected;

    /**
     * Time of the last row read by the most recent noty() call.
     */
    String lastTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.notification);
        // Must be created before initRecyclerView(), because noty() queries it straight away.
        databaseHandler=new DatabaseHandler(this);
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // One editor is kept for the activity's life and reused by the confirm button in
        // time_interval().
        editor = preferences.edit();
        initRecyclerView();
        // mMessageReceiver is a field initializer, so it already exists when it is registered
        // here.
        LocalBroadcastManager.getInstance(Notification.this).registerReceiver(mMessageReceiver,
                new IntentFilter("noti"));
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                if (intent.getAction().equals("registrationComplete")) { } else if (intent.getAction().equals("pushNotification")) {

                    String message = intent.getStringExtra("message");
                }
            }
        };
        ImageView disable_noty= (ImageView)findViewById(R.id.disable_noty);
        disable_noty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopup(v);
            }
        });
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView)findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        noty();
    }

    /**
     * Rebuilds the adapter from the database on each call. messages and times stay index-aligned,
     * so message i pairs with time i. When the table is empty, lastTime keeps its previous value.
     */
    private void noty(){
        List<String> messages=new ArrayList<>();
        List<String> times=new ArrayList<>();

        List<NotificationGeter> allNoty = databaseHandler.getAllNotification();
        for (NotificationGeter cn : allNoty) {
            lastTime = cn.get_time();
            messages.add(cn.get_message());
            times.add(lastTime);
        }

        GCMRecyclerAdapter rvAdapter = new GCMRecyclerAdapter(messages,times);

        recyclerView.setAdapter(rvAdapter);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(Notification.this).unregisterReceiver(mMessageReceiver);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // onResume registers it again.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on every resume and removed in onPause, so it only receives while the
        // activity is in the foreground.
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("pushNotification"));

        // Runs on every resume, including the first one right after onCreate.
        NotificationUtils.clearNotifications(getApplicationContext());
    }

    // Reloads the notification list whenever a "noti" broadcast arrives.
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            noty();
        }

    };

    public void showPopup(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("Select Option!!!");
        // Tapping an item only records its index in selected; nothing happens until OK is pressed.
        builder.setSingleChoiceItems(new CharSequence[]{"CLEAR ALL","SET INTERVAL"}, selected, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                selected = which;
            }
        }).setCancelable(true).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
             @Override
             public void onClick(DialogInterface dialog, int which) {
             }
         })
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // After every row is deleted, the activity finishes and starts again with
                        // its own intent, so onCreate runs noty() again and shows the emptied
                        // list.
                        if(selected == 0){
                            databaseHandler.deleteNotificationAll();
                            Intent intent = getIntent();
                            finish();
                            startActivity(intent);
                        }
                        else if(selected == 1){
                            time_interval();
                        }
                    }
                });
        builder.create().show();
    }
    public void time_interval(){
        // The dialog layout is inflated again on each call, so the field references below always
        // point to the newest dialog.
        LayoutInflater inflater = (LayoutInflater)getBaseContext()
                .getSystemService(LAYOUT_INFLATER_SERVICE);

        View layout = inflater.inflate(R.layout.timer,null);

        fromTimeField = (EditText) layout.findViewById(R.id.from_time);
        // Shows the saved value, or a full-day default from 00:00:01 to 23:59:59 when nothing has
        // been saved.
        fromTimeField.setText(preferences.getString("fromtime","00:00:01"));
        toTimeField = (EditText) layout.findViewById(R.id.to_time);
        toTimeField.setText(preferences.getString("totime","23:59:59"));
        confirmButton = (AppCompatButton) layout.findViewById(R.id.confirm);

        mpopup = new Dialog(Notification.this,R.style.DialogSlideAnim);
        mpopup.setContentView(layout);
        mpopup.setCancelable(true);
        mpopup.show();



        fromTimeField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Calendar cal = Calendar.getInstance();
                int hour = cal.get(Calendar.HOUR_OF_DAY);
                int minute = cal.get(Calendar.MINUTE);
                // The picker starts from the saved preference, not from the field's current text,
                // so a time picked but not confirmed does not change where the picker opens next.
                // For example, a saved "8:5:00" splits into ["8","5","00"]; only the first two
                // parts are used, so the picker opens at 08:05.
                String time= preferences.getString("fromtime","00:00");
                String[] parts = time.split(":");

                TimePickerDialog mTimePicker;
                // A stored "-" makes the picker open at the current hour and minute instead.
                if(!time.equals("-")){
                    int hours = Integer.parseInt(parts[0]);
                    int minutes = Integer.parseInt(parts[1]);
                    mTimePicker = new TimePickerDialog(Notification.this, R.style.DialogTheme, new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker timePicker, int hh, int mm) {
                            // Values are not zero-padded: picking 9:05 writes "9:5:00".
                            fromTimeField.setText(hh + ":" + mm+":00");
                        }
                    }, hours, minutes, true);
                }
                else {
                    mTimePicker = new TimePickerDialog(Notification.this, R.style.DialogTheme, new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker timePicker, int hh, int mm) {
                            fromTimeField.setText(hh + ":" + mm+":00");
                        }
                    }, hour, minute, true);
                }

                mTimePicker.show();
            }
        });

        // Same flow as the from field, but it reads and writes "totime" with a default of "23:59".
        toTimeField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Calendar cal = Calendar.getInstance();
                int hour = cal.get(Calendar.HOUR_OF_DAY);
                int minute = cal.get(Calendar.MINUTE);
                String time= preferences.getString("totime","23:59");
                String[] parts = time.split(":");

                TimePickerDialog mTimePicker;
                if(!time.equals("-")){
                    int hours = Integer.parseInt(parts[0]);
                    int minutes = Integer.parseInt(parts[1]);
                    mTimePicker = new TimePickerDialog(Notification.this, R.style.DialogTheme, new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker timePicker, int hh, int mm) {
                            toTimeField.setText(hh + ":" + mm+":00");
                        }
                    }, hours, minutes, true);
                }
                else {
                    mTimePicker = new TimePickerDialog(Notification.this, R.style.DialogTheme, new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker timePicker, int hh, int mm) {
                            toTimeField.setText(hh + ":" + mm+":00");
                        }
                    }, hour, minute, true);
                }

                mTimePicker.show();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Takes whatever text the fields hold, whether or not a picker was used, so the
                // shown defaults get saved if left unchanged.
                fromTime= String.valueOf(fromTimeField.getText());
                toTime= String.valueOf(toTimeField.getText());

                editor.putString("fromtime", fromTime);
                editor.putString("totime", toTime);
                // commit() writes synchronously, so the values are stored before the dialog
                // closes.
                editor.commit();

                mpopup.dismiss();
            }
        });
    }
}
