/*
 * Signs in as a plant user and checks the three tabs: the transporter list, the plant dashboard
 * and the load locations. Each list must show the backend's rows, replace rather than add to its
 * table on refresh, filter on search and open a TabActivity or VehicleStatus for a tapped row. The
 * constants hold the expected list text, one line per text view, each ending in a newline. The
 * search, opened, vehicles and assertAlert helpers keep the tests short. Further tests cover the
 * cached lists, repeated dashboard loads and the offline, empty and failed replies. The backend
 * field comes from WithBackend.
 */
package com.wellevo.mivtsjspl.Activity.Fragment;

import android.app.Activity;
import android.support.v4.app.ListFragment;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.wellevo.mivtsjspl.Activity.Activity.TabActivity;
import com.wellevo.mivtsjspl.Activity.Activity.TabActivityJSPL;
import com.wellevo.mivtsjspl.Activity.Sqlite.CompanyListGeter;
import com.wellevo.mivtsjspl.Activity.Sqlite.DatabaseHandler;
import com.wellevo.mivtsjspl.Activity.Sqlite.SummaryGatter;
import com.wellevo.mivtsjspl.Journey;
import com.wellevo.mivtsjspl.R;
import com.wellevo.mivtsjspl.Screen;
import com.wellevo.mivtsjspl.WithBackend;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.StubBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The plant user's tabs against the stub backend: transporters, the plant dashboard and load
 * locations, and the transporter's or location's TabActivity they open.
 */
@RunWith(RobolectricTestRunner.class)
public class PlantScreensTest extends WithBackend {
    /**
     * Each row is one line, so three transporters give three lines.
     */
    static final String TRANSPORTERS = "Sharma Roadlines\nKaveri Freight Movers\nDesai Carriers\n";
    static final String LOCATIONS = "Main Gate Yard\nNorth Silo\nRail Siding\n";
    /**
     * Status names and their counts alternate; 3 + 2 + 2 + 2 = 9, which is the total asserted on
     * the count view and in the "cb" preference.
     */
    static final String PLANT_STATUSES = "In Transit\n3\nAt Plant\n2\nUnloading\n2\nIdle\n2\n";
    @Test
    public void transportersAreListedRefreshedSearchedAndOpened() throws Exception {
        Activity plant = Journey.signIn(backend, "9876543210", "ravi.plant");
        ListFragment list = Screen.tab(plant, 0);
        assertEquals(TRANSPORTERS, Screen.text(list.getListView()));
        // Transporters are fetched with CRUD id 946, and load locations with 947.
        assertEquals(946, backend.lastRequest("ref_GetCRUDData").getInt("ref_CRUDId"));
        // A refresh fetches again, and the table then holds only the reply's rows.
        DatabaseHandler cache = new DatabaseHandler(plant);
        // An extra row added before the refresh: the table ends with 3 rows, not 4, only if the
        // refresh clears it before saving the reply.
        cache.addTransporter(new CompanyListGeter("Old Roadlines"));
        ((TransportFragment) list).onRefresh();
        Screen.waitFor(() -> cache.getTransCount() == 3);
        assertEquals(3, list.getListAdapter().getCount());
        // The lowercase "kav" still finds "Kaveri Freight Movers", so the search ignores case.
        search(list, "kav", "Kaveri Freight Movers\n");
        Screen.tap(list.getListView(), "Kaveri Freight Movers");
        Activity trans = opened(plant, "trans_name", "Kaveri Freight Movers");
        // The transporter's statuses add up to 2 + 1 + 1 = 4, matching the four vehicle numbers in
        // its second tab.
        assertEquals("In Transit\n2\nAt Plant\n1\nUnloading\n1\n", Screen.text(Screen.tab(trans, 0).getListView()));
        assertEquals(Arrays.asList("MH12JK7890", "MH12LM2468", "MH14NP1357", "MH12QR8024"), vehicles(Screen.tab(trans, 1)));
    }

    @Test
    public void dashboardListsEachStatusAndItsTotalAndOpensItsVehicles() throws Exception {
        Activity plant = Journey.signIn(backend, "9876543210", "ravi.plant");
        ListFragment dashboard = Screen.tab(plant, 1);
        assertEquals(PLANT_STATUSES, Screen.text(dashboard.getListView()));
        // The count view shows the sum of the status counts, 9.
        assertEquals("Vehicles : 9\n", Screen.text(plant.findViewById(R.id.count)));
        Screen.tap(dashboard.getListView(), "At Plant");
        Activity status = Screen.next(plant);
        assertEquals(VehicleStatus.class, status.getClass());
        // The status screen is titled with the tapped status and lists only that status's
        // vehicles.
        assertEquals("At Plant", status.getTitle());
        assertEquals("MH12CD5678\nMH14NP1357\n", Screen.text(Screen.list(status)));
    }

    @Test
    public void loadLocationsAreListedRefreshedSearchedAndOpened() throws Exception {
        Activity plant = Journey.signIn(backend, "9876543210", "ravi.plant");
        ListFragment list = Screen.tab(plant, 2);
        assertEquals(LOCATIONS, Screen.text(list.getListView()));
        assertEquals(947, backend.lastRequest("ref_GetCRUDData").getInt("ref_CRUDId"));
        // A refresh fetches again, and the table then holds only the reply's rows.
        DatabaseHandler cache = new DatabaseHandler(plant);
        // Same check as for transporters: a leftover "Old Yard" row must be gone after the
        // refresh, leaving 3.
        cache.addLoadLocation(new SummaryGatter("Old Yard"));
        ((LoadLocationFragment) list).onRefresh();
        Screen.waitFor(() -> cache.getLoadCount() == 3);
        assertEquals(3, list.getListAdapter().getCount());
        search(list, "nor", "North Silo\n");
        Screen.tap(list.getListView(), "North Silo");
        Activity location = opened(plant, "loc_name", "North Silo");
        // Three statuses with one vehicle each, matching the three vehicle numbers below.
        assertEquals("Unloading\n1\nIdle\n1\nIn Transit\n1\n", Screen.text(Screen.tab(location, 0).getListView()));
        assertEquals(Arrays.asList("MH14EF9012", "MH14GH3456", "MH12LM2468"), vehicles(Screen.tab(location, 1)));
    }

    /**
     * Both lists are fetched while their table is empty and served from it once it has rows, once
     * each also when their view is made again.
     */
    @Test
    public void cachedListsAreShownWithoutARequest() throws Exception {
        Activity plant = Journey.signIn(backend, "9876543210", "ravi.plant");
        // Tab 2 is opened so that both lists are fetched in this first session; the request
        // recorded here is the last one.
        Screen.tab(plant, 2);
        JSONObject fetch = backend.lastRequest("ref_GetCRUDData");
        plant = Robolectric.setupActivity(TabActivityJSPL.class);
        assertEquals(TRANSPORTERS, Screen.text(Screen.tab(plant, 0).getListView()));
        assertEquals(LOCATIONS, Screen.text(Screen.tab(plant, 2).getListView()));
        // assertSame shows the new activity sent no further list request; both tabs were filled
        // from their tables.
        assertSame(fetch, backend.lastRequest("ref_GetCRUDData"));
        // Remaking each fragment's view must still show the rows from the table, again with no
        // request.
        assertEquals(TRANSPORTERS, Screen.text(Screen.remade(Screen.tab(plant, 0)).getListView()));
        assertEquals(LOCATIONS, Screen.text(Screen.remade(Screen.tab(plant, 2)).getListView()));
    }

    /** Each load counts the statuses afresh: showing the tab again neither doubles rows nor total. */
    @Test
    public void theTotalIsTheSumOfTheStatusCountsOfTheLatestLoad() throws Exception {
        Activity plant = Journey.signIn(backend, "9876543210", "ravi.plant");
        // Tab 1 loads, tab 0 is shown, and then tab 1 loads again; the rows and the total must
        // still match a single load, not 18.
        Screen.tab(plant, 1);
        Screen.tab(plant, 0);
        ListFragment dashboard = Screen.tab(plant, 1);
        assertEquals(PLANT_STATUSES, Screen.text(dashboard.getListView()));
        // The "cb" preference keeps the total as a string.
        assertEquals("9", Screen.prefs().getString("cb", ""));
        assertEquals("Vehicles : 9\n", Screen.text(plant.findViewById(R.id.count)));
    }

    @Test
    public void offlineEveryTabSaysNoInternet() throws Exception {
        Activity plant = Journey.signIn(backend, "9876543210", "ravi.plant");
        ListFragment transporters = Screen.tab(plant, 0);
        // Goes offline after tab 0 has loaded, so its refresh and the later tabs all hit the
        // offline path.
        Screen.offline();
        ((TransportFragment) transporters).onRefresh();
        assertAlert("No Internet!!!");
        Screen.tab(plant, 1);
        assertAlert("No Internet!!!");
        Screen.tab(plant, 2);
        assertAlert("No Internet!!!");
        // With no transporters kept, typing in the search before any reply changes nothing.
        new DatabaseHandler(plant).deleteTransporterAll();
        ListFragment none = Screen.tab(Robolectric.setupActivity(TabActivityJSPL.class), 0);
        assertAlert("No Internet!!!");
        search(none, "kav", "");
    }

    /** An empty reply leaves the dashboard without data; a failed one keeps what a list showed. */
    @Test
    public void emptyOrFailedRepliesAreReported() throws Exception {
        Activity plant = Journey.signIn(backend, "9876543210", "ravi.plant");
        ListFragment transporters = Screen.tab(plant, 0);
        // A second backend without vehicles; pointing the url at its port makes the next dashboard
        // load receive an empty reply.
        StubBackend noVehicles = Journey.start(Journey.noVehicles());
        Screen.prefs().edit().putString("url", "localhost:" + noVehicles.port()).commit();
        Screen.tab(plant, 1);
        assertAlert("No Data Found!!!");
        // Once it is stopped, the url still names its port, so every later request fails.
        noVehicles.stop();
        Screen.tab(plant, 2);
        assertAlert("Something Wrong!!!");
        Screen.tab(plant, 1);
        assertAlert("Something Wrong!!!");
        ((TransportFragment) transporters).onRefresh();
        Screen.waitFor(() -> Screen.dialogText().contains("Something Wrong!!!"));
        assertEquals(TRANSPORTERS, Screen.text(transporters.getListView()));
    }

    /**
     * Sets the search text and waits until the list shows exactly the expected rows, because
     * filtering may finish after setText returns.
     */
    private static void search(ListFragment list, String text, String rows) throws Exception {
        ((EditText) list.getView().findViewById(R.id.vehsearch)).setText(text);
        Screen.waitFor(() -> Screen.text(list.getListView()).equals(rows));
    }

    /** The TabActivity the plant screen opened for the picked row, shown after its first tab loaded. */
    private static Activity opened(Activity plant, String extra, String name) throws Exception {
        // Opening a row finishes the plant screen.
        assertTrue(plant.isFinishing());
        Activity tabs = Screen.next(plant);
        // Settling lets the new activity's first tab finish loading before its tabs are read.
        Screen.settle();
        assertEquals(TabActivity.class, tabs.getClass());
        assertEquals(name, tabs.getIntent().getStringExtra(extra));
        assertEquals(name, tabs.getTitle());
        return tabs;
    }

    /** The vehicle numbers of the current list, whose rows read "number$row". */
    private static List<String> vehicles(ListFragment current) {
        List<String> numbers = new ArrayList<String>();
        ListAdapter rows = current.getListAdapter();
        // "[$]" is a character class, since a bare "$" in a regex means end of input; for example
        // "MH12JK7890$..." gives "MH12JK7890".
        for (int i = 0; i < rows.getCount(); i++) numbers.add(rows.getItem(i).toString().split("[$]")[0]);
        return numbers;
    }

    private static void assertAlert(String title) {
        // The dialog text is the failure message, so a wrong alert shows what it said; dismissing
        // it lets the next call read a new dialog.
        assertTrue(Screen.dialogText(), Screen.dialogText().contains(title));
        Screen.dialog().dismiss();
    }

}
