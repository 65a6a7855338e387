package com.wellevo.mivtsjspl.Activity.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.wellevo.mivtsjspl.Activity.Fragment.CurrentFragment;
import com.wellevo.mivtsjspl.Activity.Fragment.DashboardFragment;
import com.wellevo.mivtsjspl.Activity.Fragment.SummaryFragment;
import com.wellevo.mivtsjspl.Activity.GCMService.Notification;
import com.wellevo.mivtsjspl.R;

/**
 * The transporter user's tabs: dashboard, current and summary. The fragments read the picked
 * account through getuser() and report their vehicle count through a preference and a local
 * broadcast, shown above the tabs with the last sync time.
 */
public class TabActivity extends AppCompatActivity {
    SharedPreferences preferences;
    TextView countView;
    TextView syncView;

    protected Fragment[] createTabs() {
        return new Fragment[]{new DashboardFragment(), new CurrentFragment(), new SummaryFragment()};
    }

    protected String[] tabTitles() {
        return new String[]{"Dashboard", "Current", "Summary"};
    }

    // The broadcast action and the preference holding the count have the same name on the plant
    // user's screen; here they differ.
    protected String countAction() {
        return "count_broadcast";
    }

    protected String countKey() {
        return "count";
    }

    public String getuser() {
        return preferences.getString("user", "");
    }

    private final BroadcastReceiver countReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showCount();
        }
    };

    private void showCount() {
        countView.setText("Vehicles : " + preferences.getString(countKey(), "0"));
        syncView.setText("Last sync : " + preferences.getString("synctime", "-"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        setContentView(R.layout.tab);
        setTitle(preferences.getString("toolbar_tittle", getString(R.string.app_name)));
        countView = (TextView) findViewById(R.id.count);
        syncView = (TextView) findViewById(R.id.synctime);
        showCount();
        LocalBroadcastManager.getInstance(this).registerReceiver(countReceiver, new IntentFilter(countAction()));

        final Fragment[] tabs = createTabs();
        final String[] titles = tabTitles();
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        // Every tab is created with the first, because the later ones load in setUserVisibleHint
        // from what their onCreateView set.
        pager.setOffscreenPageLimit(tabs.length - 1);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return tabs[position];
            }

            @Override
            public int getCount() {
                return tabs.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(countReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add("Notifications");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        startActivity(new Intent(this, Notification.class));
        return true;
    }
}
