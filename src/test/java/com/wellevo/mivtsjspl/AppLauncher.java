package com.wellevo.mivtsjspl;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.wellevo.mivtsjspl.Activity.Activity.LoginActivity;
import com.wellevo.mivtsjspl.Activity.GCMService.MyFirebaseMessagingService;
import com.wellevo.mivtsjspl.Activity.GCMService.Notification;
import com.wellevo.mivtsjspl.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start: Robolectric hosts it, and this walks it as a user would, printing each screen.
 * Run as `mvn test -Dtest=AppLauncher` with, each optional and needing the ones before it:
 * -Dphone (register it), -Dotp (the OTP the stub backend printed), -Daccount (pick it), -Dopen (rows
 * to tap from there, one screen after another, split by ">"; on a tab screen "Tab/row" names the tab). -Dmessages="a|b" delivers push
 * messages and shows the Notification screen. -Dmivts.api.host=localhost:8443 points the app at the
 * stub backend. A step that opens no next screen ends the walk, printing the screen it stayed on.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        String messages = System.getProperty("messages");
        if (messages != null) {
            for (String message : messages.split("\\|")) {
                Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyFirebaseMessagingService.class);
                Robolectric.buildService(MyFirebaseMessagingService.class, intent.putExtra("message", message))
                        .create().startCommand(0, 1);
            }
            show(Robolectric.setupActivity(Notification.class));
            return;
        }
        String phone = System.getProperty("phone");
        if (phone == null) {
            show(Robolectric.setupActivity(LoginActivity.class));
            return;
        }
        LoginActivity login = Journey.register(phone);
        show(login);
        String otp = System.getProperty("otp");
        if (otp == null) return;
        Journey.confirm(otp);
        Activity companyList = next(login);
        if (companyList == null) return;
        show(companyList);
        String account = System.getProperty("account");
        if (account == null) return;
        Screen.tap(Screen.list(companyList), account);
        Activity screen = next(companyList);
        if (screen == null) return;
        showTabs(screen);
        String open = System.getProperty("open");
        for (String row : open == null ? new String[0] : open.split(">")) {
            String text = row.substring(row.indexOf('/') + 1);
            Screen.tap(screen.findViewById(R.id.pager) != null ? findList(screen, row)
                    : Screen.list(screen), text);
            screen = next(screen);
            if (screen == null) return;
            if (screen.findViewById(R.id.pager) != null) showTabs(screen); else show(screen);
        }
    }

    /** The screen the step opened; null when it opened none, after printing the one it stayed on with its alert. */
    private static Activity next(Activity from) throws Exception {
        Screen.settle();
        if (shadowOf(from).peekNextStartedActivity() != null) return Screen.next(from);
        show(from);
        return null;
    }

    private static ListView findList(Activity tabs, String row) throws Exception {
        FragmentPagerAdapter adapter = (FragmentPagerAdapter) ((ViewPager) tabs.findViewById(R.id.pager)).getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            ListView list = Screen.tab(tabs, i).getListView();
            if (row.contains("/") ? row.startsWith(adapter.getPageTitle(i) + "/") : Screen.text(list).contains(row)) {
                return list;
            }
        }
        throw new AssertionError("no tab lists " + row);
    }

    private static void showTabs(Activity tabs) throws Exception {
        FragmentPagerAdapter adapter = (FragmentPagerAdapter) ((ViewPager) tabs.findViewById(R.id.pager)).getAdapter();
        System.out.println("==== " + tabs.getClass().getSimpleName() + ": " + tabs.getTitle());
        for (int i = 0; i < adapter.getCount(); i++) {
            Fragment tab = Screen.tab(tabs, i);
            System.out.println("---- tab " + adapter.getPageTitle(i) + "\n" + Screen.text(tab.getView()) + Screen.dialogText());
        }
        System.out.println(Screen.text(tabs.findViewById(R.id.count)) + Screen.text(tabs.findViewById(R.id.synctime)));
    }

    private static void show(Activity activity) throws Exception {
        Screen.settle();
        System.out.println("==== " + activity.getClass().getSimpleName() + "\n" + Screen.text(activity) + Screen.dialogText());
        if (activity.findViewById(R.id.Map1) != null) {
            SupportMapFragment map = (SupportMapFragment) ((android.support.v4.app.FragmentActivity) activity)
                    .getSupportFragmentManager().findFragmentById(R.id.Map1);
            map.getMapAsync(googleMap -> {
                for (Marker marker : googleMap.getMarkers()) {
                    System.out.println("map marker at " + marker.getPosition().latitude + "," + marker.getPosition().longitude);
                }
            });
        }
    }
}
