/*
 * Each test drives the login screens through Journey, then checks the resulting dialog, database
 * rows, preferences or next activity. WithBackend supplies backend, which records requests by
 * method and hands out OTPs per number. 9876543210 is a number the backend knows, with the
 * accounts ravi.trans and ravi.plant, while 9000000001 is one it reports as not registered.
 */
package com.wellevo.mivtsjspl.Activity.Activity;

import android.app.Activity;
import android.preference.PreferenceManager;

import com.wellevo.mivtsjspl.Activity.Sqlite.CompanyListGeter;
import com.wellevo.mivtsjspl.Activity.Sqlite.DatabaseHandler;
import com.wellevo.mivtsjspl.Journey;
import com.wellevo.mivtsjspl.Screen;
import com.wellevo.mivtsjspl.WithBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Register, OTP and account pick against the stub backend, through the app's screens.
 */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest extends WithBackend {
    @Test
    public void registeredNumberGetsTheOtpDialog() throws Exception {
        Journey.register("9876543210");
        assertTrue(Screen.dialogText(), Screen.dialogText().contains("Enter OTP"));
        // Checks the request body as well as the dialog: the typed number must reach the server
        // unchanged, without the +91 prefix.
        assertEquals("9876543210", backend.lastRequest("ref_MobileNoVerification").getString("ref_mobileNo"));
    }

    @Test
    public void unregisteredNumberGetsTheServersMessage() throws Exception {
        Journey.register("9000000001");
        assertTrue(Screen.dialogText(), Screen.dialogText().contains("Mobile number not registered"));
    }

    @Test
    public void offlineRegisterSaysNoInternet() throws Exception {
        // Going offline before the tap makes the register step find no network.
        Screen.offline();
        Journey.register("9876543210");
        assertTrue(Screen.dialogText(), Screen.dialogText().contains("No Internet!!!"));
    }

    @Test
    public void rightOtpStoresTheAccountsAndListsThem() throws Exception {
        LoginActivity login = Journey.register("9876543210");
        Journey.confirm(backend.otpFor("9876543210"));
        // Two rows are expected because the backend answers this number with two accounts, and
        // both must then appear by name in the list.
        assertEquals(2, new DatabaseHandler(login).getProfilesCount());
        Activity companyList = Screen.next(login);
        assertEquals(CompanyList.class, companyList.getClass());
        String accounts = Screen.text(Screen.list(companyList));
        assertTrue(accounts, accounts.contains("ravi.trans") && accounts.contains("ravi.plant"));
    }

    @Test
    public void wrongOtpIsRefused() throws Exception {
        LoginActivity login = Journey.register("9876543210");
        // Picks whichever of two six-digit codes differs from the real OTP, so the code stays
        // wrong even if the backend issues "000000".
        Journey.confirm("000000".equals(backend.otpFor("9876543210")) ? "111111" : "000000");
        assertTrue(Screen.dialogText(), Screen.dialogText().contains("Invalid OTP"));
        // No activity was started, so a refused OTP leaves the user on the login screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void transporterAccountOpensTabActivityWithItsProfile() throws Exception {
        // signIn goes through register, OTP and account pick, and returns the tab activity that
        // CompanyList opens after the profile reply.
        Activity tabs = Journey.signIn(backend, "9876543210", "ravi.trans");
        assertEquals(TabActivity.class, tabs.getClass());
        // The lookup by the tapped name works because CompanyList writes the profile back under
        // that name; companyid and transid show the reply's fields were stored.
        CompanyListGeter profile = new DatabaseHandler(tabs).getContact("ravi.trans");
        assertEquals("C101", profile.get_companyid());
        assertEquals("T01", profile.get_transid());
        // "N" is what CompanyList stores for any user type other than "PLANT".
        assertEquals("N", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("jindalusertype", ""));
    }

    @Test
    public void plantAccountOpensTabActivityJSPL() throws Exception {
        Activity tabs = Journey.signIn(backend, "9876543210", "ravi.plant");
        assertEquals(TabActivityJSPL.class, tabs.getClass());
        // "Y" follows from the profile's user type being "PLANT", which also chose TabActivityJSPL
        // above.
        assertEquals("Y", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("jindalusertype", ""));
    }
}
