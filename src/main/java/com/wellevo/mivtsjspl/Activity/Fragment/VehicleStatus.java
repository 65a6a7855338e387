/*
 * Reads the status and user_name extras, parses the JSON array stored for that status, and lists
 * the first value of each inner array. Tapping a row opens CurrentReport with that value and the
 * same user name, which this screen only forwards.
 */
package com.wellevo.mivtsjspl.Activity.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.wellevo.mivtsjspl.Activity.Activity.CurrentReport;
import com.wellevo.mivtsjspl.Activity.Adapter.ListAdapter;
import com.wellevo.mivtsjspl.Activity.Sqlite.DatabaseHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The vehicles of one dashboard status, from the rows the dashboard stored under that status.
 * Picking one opens its current report.
 */
public class VehicleStatus extends AppCompatActivity {
    ArrayList<String> vehicles = new ArrayList<String>();
    String userName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getExtras returns null for an intent with no extras, so this screen must be started with
        // its extras set or the next line throws.
        Bundle extras = getIntent().getExtras();
        userName = extras.getString("user_name");
        String status = extras.getString("status");
        setTitle(status);
        try {
            // If parsing fails partway, the catch keeps the vehicles already added, so the list
            // may be partial rather than empty.
            JSONArray rows = new JSONArray(new DatabaseHandler(this).getarray(status).get_array());
            for (int i = 0; i < rows.length(); i++) {
                vehicles.add(rows.getJSONArray(i).get(0).toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ListView listView = new ListView(this);
        listView.setAdapter(new ListAdapter(this, vehicles));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(VehicleStatus.this, CurrentReport.class);
                // position indexes vehicles directly, which holds because the list is shown
                // unfiltered here.
                intent.putExtra("vehicle", vehicles.get(position));
                intent.putExtra("user_name", userName);
                startActivity(intent);
            }
        });
        setContentView(listView);
    }
}
