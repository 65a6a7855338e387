/*
 * Signs in as the transporter and checks the dashboard (tab 0), the current list (tab 1) and the
 * summary (tab 2), then the screens they open: the status list, the current report with its map
 * marker, and the summary report. Loading writes the vehicle total and the sync time to the
 * "count" and "synctime" preferences, and the header views that shown reads display them. The
 * open, report and map helpers build activities directly from intents, so the tab activity and
 * reports can be tested with extras that only a plant user's pick or a list tap would otherwise
 * give. A further test covers a plant user's picks, sent as the transporter or the location.
 */
package com.wellevo.mivtsjspl.Activity.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.wellevo.mivtsjspl.Activity.Activity.CurrentReport;
import com.wellevo.mivtsjspl.Activity.Activity.SummeryReport;
import com.wellevo.mivtsjspl.Activity.Activity.TabActivity;
import com.wellevo.mivtsjspl.Journey;
import com.wellevo.mivtsjspl.R;
import com.wellevo.mivtsjspl.Screen;
import com.wellevo.mivtsjspl.WithBackend;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The transporter user's dashboard, current and summary tabs against the stub backend, T01's
 * five vehicles: MH12AB1234 In Transit, MH12CD5678 At Plant, MH14EF9012 Unloading, MH14GH3456 and
 * MH14ST6420 Idle.
 */
@RunWith(RobolectricTestRunner.class)
public class TransporterScreensTest extends WithBackend {

    /**
     * Joins the count and sync view texts, for example "Vehicles : 5\nLast sync : <time>\n".
     */
    static String shown(Activity tabs) {
        return Screen.text(tabs.findViewById(R.id.count)) + Screen.text(tabs.findViewById(R.id.synctime));
    }

    @Test
    public void dashboardLoadsStatusThenSummaryAndListsEachStatusWithItsCount() throws Exception {
        String[] methods = {"ref_RestCurrentStatus", "ref_TripStatusSummarReport"};
        // The earlier requests are kept so that assertNotSame shows the sign-in sent new ones.
        JSONObject[] before = {backend.lastRequest(methods[0]), backend.lastRequest(methods[1])};
        Activity tabs = Journey.signIn(backend, "9876543210", "ravi.trans");
        String rows = Screen.text(Screen.tab(tabs, 0).getListView());
        // 1 + 1 + 1 + 2 = 5, matching the "count" preference checked below.
        for (String row : new String[]{"In Transit\n1", "At Plant\n1", "Unloading\n1", "Idle\n2"}) {
            assertTrue(rows, rows.contains(row));
        }
        for (int i = 0; i < 2; i++) {
            JSONObject sent = backend.lastRequest(methods[i]);
            assertNotSame(before[i], sent);
            assertEquals("T01", sent.getString("ref_transId"));
            // A transporter's requests carry its id T01 and leave out the loading location
            // entirely.
            assertFalse(sent.has("ref_loadingLocation"));
        }
        assertEquals("5", Screen.prefs().getString("count", ""));
        assertEquals("Vehicles : 5\nLast sync : " + Screen.prefs().getString("synctime", "?") + "\n", shown(tabs));
    }

    @Test
    public void pullToRefreshLoadsAgainWithoutAddingUp() throws Exception {
        Activity tabs = Journey.signIn(backend, "9876543210", "ravi.trans");
        DashboardFragment dashboard = (DashboardFragment) Screen.tab(tabs, 0);
        final JSONObject before = backend.lastRequest("ref_TripStatusSummarReport");
        dashboard.onRefresh();
        // Waits until a new summary request is recorded, then settles so its reply is applied; 4
        // rows and a total of 5 show the reload replaced the rows instead of adding them, which
        // would give 8 rows and 10.
        Screen.waitFor(() -> backend.lastRequest("ref_TripStatusSummarReport") != before);
        Screen.settle();
        assertEquals(4, dashboard.getListAdapter().getCount());
        assertTrue(Screen.text(dashboard.getListView()).contains("Idle\n2"));
        assertEquals("Vehicles : 5\n", Screen.text(tabs.findViewById(R.id.count)));
    }

    @Test
    public void picksOfAPlantUserSendTheTransporterOrTheLocation() throws Exception {
        // A plant user's sign-in, then the tab activity is opened with a pick of transporter or
        // location, as the plant screens would.
        Journey.signIn(backend, "9876543210", "ravi.plant");
        open(new Intent().putExtra("trans_name", "Sharma Roadlines"));
        JSONObject sent = backend.lastRequest("ref_TripStatusSummarReport");
        // A transporter pick is sent as ref_transId with an empty location; a location pick is the
        // reverse, and gives 3 vehicles instead of 5.
        assertEquals("Sharma Roadlines", sent.opt("ref_transId"));
        assertEquals("", sent.opt("ref_loadingLocation"));
        assertEquals("5", Screen.prefs().getString("count", ""));

        open(new Intent().putExtra("loc_name", "North Silo"));
        for (String method : new String[]{"ref_RestCurrentStatus", "ref_TripStatusSummarReport"}) {
            assertEquals("", backend.lastRequest(method).opt("ref_transId"));
            assertEquals("North Silo", backend.lastRequest(method).opt("ref_loadingLocation"));
        }
        assertEquals("3", Screen.prefs().getString("count", ""));
    }

    /**
     * setup() takes the activity through create, start and resume, and settling lets its first
     * loads finish before the caller reads it.
     */
    static Activity open(Intent extras) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TabActivity.class).putExtras(extras);
        Activity tabs = Robolectric.buildActivity(TabActivity.class, intent).setup().get();
        Screen.settle();
        return tabs;
    }

    @Test
    public void tappingAStatusListsItsVehiclesAndOneOpensItsReport() throws Exception {
        Activity tabs = Journey.signIn(backend, "9876543210", "ravi.trans");
        // Tapping "Idle" lists its two vehicles, and tapping one of those opens its current report
        // with the user name from the sign-in.
        Screen.tap(Screen.tab(tabs, 0).getListView(), "Idle");
        Activity status = Screen.next(tabs);
        assertEquals(VehicleStatus.class, status.getClass());
        ListView vehicles = Screen.list(status);
        assertEquals("Idle", status.getTitle());
        assertEquals("MH14GH3456\nMH14ST6420\n", Screen.text(vehicles));
        Screen.tap(vehicles, "MH14ST6420");
        Activity report = Screen.next(status);
        assertEquals(CurrentReport.class, report.getClass());
        assertEquals("MH14ST6420", report.getIntent().getStringExtra("vehicle"));
        assertEquals("RAVI_T", report.getIntent().getStringExtra("user_name"));
    }

    @Test
    public void currentListsTheVehiclesAndTheSearchNarrowsThemAndTheCount() throws Exception {
        Activity tabs = Journey.signIn(backend, "9876543210", "ravi.trans");
        // Resets the preferences and header views so that the checks below show that loading tab 1
        // itself wrote them.
        Screen.prefs().edit().putString("count", "0").putString("synctime", "-").commit();
        ((TextView) tabs.findViewById(R.id.count)).setText("");
        ((TextView) tabs.findViewById(R.id.synctime)).setText("");
        final ListFragment current = Screen.tab(tabs, 1);
        assertEquals(5, current.getListAdapter().getCount());
        // A current row is the vehicle number, a "$", and then a JSON array that starts with the
        // same number.
        assertTrue(((String) current.getListAdapter().getItem(4)).startsWith("MH14ST6420$[\"MH14ST6420\","));
        assertEquals("5", Screen.prefs().getString("count", ""));
        assertFalse(Screen.prefs().getString("synctime", "-").equals("-"));
        assertEquals("Vehicles : 5\nLast sync : " + Screen.prefs().getString("synctime", "?") + "\n", shown(tabs));

        ((EditText) current.getView().findViewById(R.id.vehsearch)).setText("MH14");
        Screen.waitFor(() -> current.getListAdapter().getCount() == 3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("3", Screen.prefs().getString("count", ""));
        assertTrue(shown(tabs), shown(tabs).startsWith("Vehicles : 3\n"));
        // The next load after a search lists each vehicle once.
        Screen.tab(tabs, 2);
        Screen.tab(tabs, 1);
        assertEquals(5, current.getListAdapter().getCount());
    }

    @Test
    public void tappingACurrentVehicleOpensItsReport() throws Exception {
        Activity tabs = Journey.signIn(backend, "9876543210", "ravi.trans");
        Screen.tap(Screen.tab(tabs, 1).getListView(), "MH12AB1234");
        Activity report = Screen.next(tabs);
        assertEquals(CurrentReport.class, report.getClass());
        assertEquals("MH12AB1234", report.getIntent().getStringExtra("vehicle"));
        assertEquals("RAVI_T", report.getIntent().getStringExtra("user_name"));
    }

    @Test
    public void summaryIsFetchedSearchedAndAVehicleOpensItsRows() throws Exception {
        Activity tabs = Journey.signIn(backend, "9876543210", "ravi.trans");
        final ListFragment summary = Screen.tab(tabs, 2);
        assertEquals(5, summary.getListAdapter().getCount());
        ((EditText) summary.getView().findViewById(R.id.vehsearch)).setText("MH12");
        Screen.waitFor(() -> summary.getListAdapter().getCount() == 2);
        Screen.tap(summary.getListView(), "MH12CD5678");
        Activity report = Screen.next(tabs);
        assertEquals(SummeryReport.class, report.getClass());
        // The summary report shows label and value lines for the tapped vehicle.
        assertEquals("Vehicle No\nMH12CD5678\nTransporter\nSharma Roadlines\nDistance (km)\n88.0\n"
                + "Trips\n2\nRunning Hours\n3.2\nIdle Hours\n4.8\n", Screen.text(report.findViewById(android.R.id.content)));
    }

    @Test
    public void summaryComesFromTheCacheWhenItHasRowsElseFromTheBackend() throws Exception {
        Journey.signIn(backend, "9876543210", "ravi.trans");
        // The first open fetches the summary, as assertNotSame shows; the second open makes no
        // request and shows the same 5 rows from the cache.
        JSONObject before = backend.lastRequest("ref_MobileSummaryReport");
        Screen.tab(open(new Intent()), 2);
        JSONObject fetched = backend.lastRequest("ref_MobileSummaryReport");
        assertNotSame(before, fetched);

        ListFragment cached = Screen.tab(open(new Intent()), 2);
        assertSame(fetched, backend.lastRequest("ref_MobileSummaryReport"));
        assertEquals(5, cached.getListAdapter().getCount());
        // Cached summary rows are bare vehicle numbers, unlike the "number$..." rows of the
        // current tab.
        assertEquals("MH12AB1234", cached.getListAdapter().getItem(0));
        assertEquals(5, Screen.remade(cached).getListAdapter().getCount());
    }

    static Activity report(String vehicle) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CurrentReport.class)
                .putExtra("vehicle", vehicle).putExtra("user_name", "RAVI_T");
        Activity report = Robolectric.buildActivity(CurrentReport.class, intent).setup().get();
        Screen.settle();
        return report;
    }

    static GoogleMap map(Activity report) {
        // A one-element array because a lambda can only capture effectively final locals; map[0]
        // is returned right after getMapAsync, so it is non-null only if the callback ran before
        // that call returned.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) ((FragmentActivity) report).getSupportFragmentManager().findFragmentById(R.id.Map1))
                .getMapAsync(googleMap -> map[0] = googleMap);
        return map[0];
    }

    @Test
    public void currentReportShowsTheCachedRowsAndTheVehicleOnTheMap() throws Exception {
        Journey.signIn(backend, "9876543210", "ravi.trans");
        Activity report = report("MH12AB1234");
        assertEquals("Vehicle No\nMH12AB1234\nLoading Location\nMain Gate Yard\nTransporter\nSharma Roadlines\n"
                + "Status\nIn Transit\nLocation\nNear Chakan Phata, Pune-Nashik Highway\nSpeed (km/h)\n46\n"
                + "Last Update\n2024-05-14 10:42:10\nZone\nWest\nCategory\nBulker\n", Screen.text(report.findViewById(R.id.current)));
        // The icon depends on the hour: truck_logo from 6 through 18, white_car otherwise; for
        // example hour 18 gives truck_logo and 19 gives white_car.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        assertEquals(1, map(report).getMarkers().size());
        Marker marker = map(report).getMarkers().get(0);
        assertEquals(hour >= 6 && hour <= 18 ? R.drawable.truck_logo : R.drawable.white_car, marker.getIcon().getResourceId());
        // The coordinates are compared as joined doubles, so 73.858 must print as "73.858".
        assertEquals("18.7512,73.858", marker.getPosition().latitude + "," + marker.getPosition().longitude);
        assertEquals("18.7512,73.858", map(report).getCameraTarget().latitude + "," + map(report).getCameraTarget().longitude);
    }

    @Test
    public void vehicleAtZeroZeroIsNotFoundAndItsEmptyValuesShowDashes() throws Exception {
        Journey.signIn(backend, "9876543210", "ravi.trans");
        // This vehicle is at 0,0, so the report shows "Location Not Found", adds no marker and
        // shows "-" for its empty values.
        Activity report = report("MH14GH3456");
        assertTrue(Screen.dialogText(), Screen.dialogText().contains("Location Not Found"));
        assertTrue(map(report).getMarkers().isEmpty());
        String rows = Screen.text(report.findViewById(R.id.current));
        assertTrue(rows, rows.contains("Location\n-\nSpeed (km/h)\n-\n") && rows.endsWith("Category\n-\n"));
    }
}
