package com.wellevo.mivtsjspl.Activity.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.wellevo.mivtsjspl.R;

import java.util.ArrayList;

/**
 * One row per trip status: its name in R.id.status and its count beside it. clear() empties the
 * caller's name list; the caller clears the counts.
 */
public class DashboardListAdapter extends ArrayAdapter<String> {
    private final ArrayList<String> counts;

    public DashboardListAdapter(Context context, ArrayList<String> names, ArrayList<String> counts) {
        super(context, R.layout.status_row, R.id.status, names);
        this.counts = counts;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        ((TextView) row.findViewById(R.id.count)).setText(counts.get(position));
        return row;
    }
}
