/*
 * Reuses TabActivity's layout, header and notification menu, changing only the three tabs, their
 * titles and where the vehicle count comes from.
 */
package com.wellevo.mivtsjspl.Activity.Activity;

import android.support.v4.app.Fragment;

import com.wellevo.mivtsjspl.Activity.Fragment.LoadLocationFragment;
import com.wellevo.mivtsjspl.Activity.Fragment.TransportDashboardFragment;
import com.wellevo.mivtsjspl.Activity.Fragment.TransportFragment;

/**
 * The plant user's tabs: transporters, the plant dashboard and load locations. The dashboard's
 * total comes as "cb".
 */
public class TabActivityJSPL extends TabActivity {

    @Override
    protected Fragment[] createTabs() {
        // Order must match tabTitles by index, since the pager's adapter looks both up by the same
        // position.
        return new Fragment[]{new TransportFragment(), new TransportDashboardFragment(), new LoadLocationFragment()};
    }

    @Override
    protected String[] tabTitles() {
        return new String[]{"Transporters", "Dashboard", "Load Locations"};
    }

    @Override
    protected String countAction() {
        // Action and key share the name "cb", so the broadcast that triggers showCount and the
        // preference it reads are named alike.
        return "cb";
    }

    @Override
    protected String countKey() {
        return "cb";
    }
}
