/*
 * Walks every cached summary record and, in each, finds the rows of outputlist2 whose first value
 * equals the vehicle extra. Each column of such a row is paired with the alias at the same index
 * in metadata2, and each pair becomes a bold alias line over an italic value line inside a
 * ScrollView.
 */
package com.wellevo.mivtsjspl.Activity.Activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.wellevo.mivtsjspl.Activity.Sqlite.DatabaseHandler;
import com.wellevo.mivtsjspl.Activity.Sqlite.SummaryGatter;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * One vehicle's summary as alias / value rows, read from the cached summary report.
 */
public class SummeryReport extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String vehicle = getIntent().getStringExtra("vehicle");
        setTitle(vehicle);
        LinearLayout rows = new LinearLayout(this);
        rows.setOrientation(LinearLayout.VERTICAL);
        // The whole summary table is scanned, so a vehicle found in several records or rows gets
        // all of them appended one after another.
        for (SummaryGatter summary : new DatabaseHandler(this).getAllSummaryContacts()) {
            try {
                JSONArray outputlist = new JSONArray(summary.get_outputlist2());
                JSONArray metadata = new JSONArray(summary.get_metadata2());
                for (int j = 0; j < outputlist.length(); j++) {
                    JSONArray values = outputlist.getJSONArray(j);
                    // Exact string comparison on column 0, which is therefore taken to hold the
                    // vehicle.
                    if (!values.get(0).toString().equals(vehicle)) continue;
                    // The loop runs over metadata, not the row, so a row shorter than metadata
                    // throws on values.get(i); the catch then drops the rest of that record but
                    // keeps the rows already added.
                    for (int i = 0; i < metadata.length(); i++) {
                        String value = values.get(i).toString();
                        addRow(rows, metadata.getJSONObject(i).get("alias").toString(),
                                value.equals("null") || value.equals("") ? "-" : value);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(rows);
        setContentView(scrollView);
    }

    /**
     * The value's bottom padding of 10 against the alias's 3 visually separates one pair from the
     * next.
     */
    private void addRow(LinearLayout rows, String alias, String value) {
        TextView aliasView = new TextView(this);
        aliasView.setText(alias);
        aliasView.setTextSize(17);
        aliasView.setTypeface(Typeface.DEFAULT_BOLD);
        aliasView.setPadding(5, 3, 0, 3);
        TextView valueView = new TextView(this);
        valueView.setText(value);
        valueView.setTextSize(16);
        valueView.setTypeface(null, Typeface.ITALIC);
        valueView.setPadding(5, 3, 0, 10);
        rows.addView(aliasView);
        rows.addView(valueView);
    }
}
