/*
 * Drives the transporter screens through three failure modes and checks that each screen shows the
 * matching alert title: no network, an empty reply and a request to a closed port. One backend,
 * built from the data without vehicles, is started once for the whole class and stopped after
 * every test has run, and each test signs in again. The says helper clears any open dialog, runs
 * one step and waits for the alert, so each screen's check stands alone. tabsSay uses it to walk
 * the dashboard refresh and the next two pager pages in order.
 */
package com.wellevo.mivtsjspl.Activity.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.wellevo.mivtsjspl.Activity.Fragment.DashboardFragment;
import com.wellevo.mivtsjspl.Journey;
import com.wellevo.mivtsjspl.R;
import com.wellevo.mivtsjspl.Screen;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.time.Duration;

import backend.StubBackend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The transporter user's screens when offline, when the backend has no vehicles to send and when
 * the request fails. The backend here serves the stub data without its vehicles.
 */
@RunWith(RobolectricTestRunner.class)
public class TransporterScreenErrorsTest {
    static StubBackend backend;

    interface Step {
        void run() throws Exception;
    }

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = Journey.pointAt(Journey.start(Journey.noVehicles()));
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    /** Runs the step and waits for a new alert with the title. */
    static void says(String title, Step step) throws Exception {
        // Dismissing first matters: otherwise the wait below could be met by the previous step's
        // alert with the same title, and the step's own alert would go unchecked.
        if (Screen.dialog() != null) Screen.dialog().dismiss();
        step.run();
        Screen.waitFor(() -> Screen.dialogText().contains(title));
    }

    /** The dashboard's refresh, then the current and the summary tab, each shows the alert. */
    static void tabsSay(Activity tabs, String title) throws Exception {
        ViewPager pager = (ViewPager) tabs.findViewById(R.id.pager);
        FragmentPagerAdapter adapter = (FragmentPagerAdapter) pager.getAdapter();
        // Page 0 is cast to DashboardFragment so its refresh can be called directly; pages 1 and 2
        // are reached by paging, which loads those tabs.
        says(title, () -> ((DashboardFragment) adapter.getItem(0)).onRefresh());
        says(title, () -> pager.setCurrentItem(1));
        says(title, () -> pager.setCurrentItem(2));
    }

    static void openReport() {
        // Opens the current report straight from an intent with the vehicle and user name extras,
        // as a tapped row would, so the report's own request is exercised without the list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CurrentReport.class)
                .putExtra("vehicle", "MH12AB1234").putExtra("user_name", "RAVI_T");
        Robolectric.buildActivity(CurrentReport.class, intent).setup();
    }

    @Test
    public void offlineEachScreenSaysNoInternet() throws Exception {
        Activity tabs = Journey.signIn(backend, "9876543210", "ravi.trans");
        // Goes offline only after signing in, because the sign-in itself needs the backend.
        Screen.offline();
        tabsSay(tabs, "No Internet!!!");
        says("No Internet!!!", TransporterScreenErrorsTest::openReport);
        // Typing in the current list's search before any rows came changes nothing.
        ListFragment current = Screen.tab(tabs, 1);
        ((EditText) current.getView().findViewById(R.id.vehsearch)).setText("MH12");
        // Idling the main looper for a second lets any delayed filtering run; the list still has 0
        // rows because no reply ever filled it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, current.getListView().getCount());
    }

    @Test
    public void emptyRepliesSayNoDataFound() throws Exception {
        tabsSay(Journey.signIn(backend, "9876543210", "ravi.trans"), "No Data Found!!!");
    }

    @Test
    public void failedRequestsSaySomethingWrong() throws Exception {
        Activity tabs = Journey.signIn(backend, "9876543210", "ravi.trans");
        int closed;
        // Port 0 lets the system pick a free port; closing the socket at the end of the try block
        // leaves that port with no listener, so every later request to it fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        // commit() writes at once, so the refresh and page changes that follow already read the
        // unreachable url, for example "localhost:54321" if the system picked 54321.
        PreferenceManager.getDefaultSharedPreferences(tabs).edit().putString("url", "localhost:" + closed).commit();
        tabsSay(tabs, "Something Wrong!!!");
        says("Something Wrong!!!", TransporterScreenErrorsTest::openReport);
    }
}
