/*
 * Checks that tapping register with a nine-digit number makes LoginActivity show an "Invalid
 * Mobile Number!!!" dialog.
 */
package com.wellevo.mivtsjspl.Activity.Activity;

import android.widget.EditText;

import com.wellevo.mivtsjspl.R;
import com.wellevo.mivtsjspl.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.READ_PHONE_STATE;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void nineDigitNumberIsRejected() {
        // Permissions are granted before setupActivity, since that call creates, starts and
        // resumes the activity in one go.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_FINE_LOCATION, READ_PHONE_STATE);
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.editTextPhone)).setText("987654321");
        login.findViewById(R.id.buttonRegister).performClick();
        // The dialog text is also the failure message, so a failing run prints what the dialog
        // actually showed.
        assertTrue(Screen.dialogText(), Screen.dialogText().contains("Invalid Mobile Number!!!"));
    }
}
