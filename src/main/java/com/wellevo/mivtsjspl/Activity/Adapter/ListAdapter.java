package com.wellevo.mivtsjspl.Activity.Adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.wellevo.mivtsjspl.R;

import java.util.ArrayList;

/**
 * One row per text in R.id.vehicle. clear() empties the caller's list and getFilter() narrows
 * the rows to the search text, as an ArrayAdapter does.
 */
public class ListAdapter extends ArrayAdapter<String> {

    public ListAdapter(Context context, ArrayList<String> items) {
        super(context, R.layout.list_row, R.id.vehicle, items);
    }
}
