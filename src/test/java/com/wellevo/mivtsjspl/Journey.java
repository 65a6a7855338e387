package com.wellevo.mivtsjspl;

import android.app.Activity;
import android.widget.EditText;

import com.wellevo.mivtsjspl.Activity.Activity.LoginActivity;
import com.wellevo.mivtsjspl.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.StubBackend;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.READ_PHONE_STATE;
import static org.robolectric.Shadows.shadowOf;

/**
 * A user's way into the app, as the tests and the launcher take it: the stub backend, the login
 * screen, the OTP and the account pick.
 */
public final class Journey {
    private Journey() {
    }

    /** Starts the stub backend on a free port and points the app at it. */
    public static StubBackend backend() throws Exception {
        return pointAt(start(new File(System.getProperty("stub.data"))));
    }

    /** Starts a stub backend over the data file on a free port. */
    public static StubBackend start(File data) throws Exception {
        StubBackend backend = new StubBackend(0, new File(System.getProperty("stub.keystore")),
                System.getProperty("stub.storepass").toCharArray(), data);
        backend.start();
        return backend;
    }

    /** Points the app's login requests at the backend; later ones go to the url its OTP reply names. */
    public static StubBackend pointAt(StubBackend backend) {
        System.setProperty("mivts.api.host", "localhost:" + backend.port());
        return backend;
    }

    /** A copy of the stub data without its vehicles. */
    public static File noVehicles() throws Exception {
        File data = new File(System.getProperty("stub.data"));
        JSONObject copy = new JSONObject(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8));
        File file = File.createTempFile("no-vehicles", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), copy.put("vehicles", new JSONArray()).toString().getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** Opens the login screen, enters the phone number and registers it. */
    public static LoginActivity register(String phone) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_FINE_LOCATION, READ_PHONE_STATE);
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.editTextPhone)).setText(phone);
        login.findViewById(R.id.buttonRegister).performClick();
        Screen.settle();
        return login;
    }

    /** Types the OTP into the open OTP dialog and confirms it. */
    public static void confirm(String otp) throws Exception {
        ((EditText) Screen.dialog().findViewById(R.id.editTextOtp)).setText(otp);
        Screen.dialog().findViewById(R.id.buttonConfirm).performClick();
        Screen.settle();
    }

    /** Picks the account on the account list and opens the tab screen it leads to. */
    public static Activity pick(Activity companyList, String account) throws Exception {
        Screen.tap(Screen.list(companyList), account);
        Screen.settle();
        Activity tabs = Screen.next(companyList);
        Screen.settle();
        return tabs;
    }

    /** From a registered phone to the tab screen of one of its accounts. */
    public static Activity signIn(StubBackend backend, String phone, String account) throws Exception {
        LoginActivity login = register(phone);
        confirm(backend.otpFor(phone));
        return pick(Screen.next(login), account);
    }
}
