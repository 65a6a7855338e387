package com.wellevo.mivtsjspl.Activity.Adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.wellevo.mivtsjspl.R;

import java.util.ArrayList;

/**
 * One row per text in R.id.vehicle; getFilter() narrows the rows to the search text. clear()
 * empties the caller's list too, also after a search, since the fragments add the next reply's
 * rows to that list.
 */
public class ListAdapter extends ArrayAdapter<String> {
    private final ArrayList<String> items;

    public ListAdapter(Context context, ArrayList<String> items) {
        super(context, R.layout.list_row, R.id.vehicle, items);
        this.items = items;
    }

    @Override
    public void clear() {
        items.clear();
        super.clear();
    }
}
