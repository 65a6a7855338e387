/*
 * Registers a device by mobile number in two network steps. The register button checks
 * connectivity and the location and phone-state permissions, collects the Android id, IMEI and
 * stored Firebase token, validates a ten-digit number and sends MobileNoVerification. When
 * permissions are missing, onRequestPermissionsResult runs the same steps once they are granted. A
 * successful reply whose result is all digits opens the OTP dialog, whose confirm button sends
 * OTPVerification with the same identifiers. onNetworkResponse routes both replies by their method
 * tag; on OTP success it stores the returned username/password pairs in SQLite and the returned
 * keys in preferences, then opens CompanyList.
 */
package com.wellevo.mivtsjspl.Activity.Activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.wellevo.mivtsjspl.Activity.Helper.NetworkCall;
import com.wellevo.mivtsjspl.Activity.Interfaces.NetworkResponse;
import com.wellevo.mivtsjspl.Activity.Sqlite.CompanyListGeter;
import com.wellevo.mivtsjspl.Activity.Sqlite.DatabaseHandler;
import com.wellevo.mivtsjspl.Activity.Utils.ConnectionDetector;
import com.wellevo.mivtsjspl.Activity.Utils.TextDrawable;
import com.wellevo.mivtsjspl.R;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.READ_PHONE_STATE;

public class LoginActivity extends AppCompatActivity implements NetworkResponse,
        ConnectionDetector.ConnectivityReceiverListener{
    /**
     * Static reference set in onCreate and cleared in onDestroy, so it is null whenever no login
     * screen is alive.
     */
    public static  LoginActivity instance = null;

    // Dialog pop up
    private Dialog mpopup;
    /**
     * Kept across both requests: the OTP request reuses it, and on success it is saved as
     * "phoneKey".
     */
    String phoneNumber;
    String androidId;
    String imei;
    String firebaseToken;
    EditText phoneInput;
    AppCompatButton registerButton;
    RelativeLayout dimLayout;
    // Internet Detector
    ConnectionDetector connectionDetector;
    // ProgressBar
    ProgressDialog progressDialog;
    //Local Preferences Instance
    SharedPreferences preferences;
    SharedPreferences.Editor preferencesEditor;

    DatabaseHandler database;

    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST_CODE = 200;




    private boolean checkConnection() {
        return ConnectionDetector.isConnected();
    }
    /**
     * True only when both the fine location and the phone-state permission are granted.
     */
    private boolean checkPermission() {
        int locationResult = ContextCompat.checkSelfPermission(getApplicationContext(), ACCESS_FINE_LOCATION);
        int phoneStateResult = ContextCompat.checkSelfPermission(getApplicationContext(), READ_PHONE_STATE);

        return locationResult == PackageManager.PERMISSION_GRANTED &&phoneStateResult == PackageManager.PERMISSION_GRANTED ;
    }
    private void requestPermission() {
        ActivityCompat.requestPermissions(this, new String[]{ACCESS_FINE_LOCATION,READ_PHONE_STATE},PERMISSION_REQUEST_CODE);
    }

    /**
     * Cancel has no listener, so it only closes the dialog; OK runs the given listener.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", listener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }


    @Override
    @SuppressLint("MissingPermission")
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode){

            case PERMISSION_REQUEST_CODE : {
                if (grantResults.length > 0) {

                    // Results come in the order of the requested array: location first, phone
                    // state second.
                    boolean locationaccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean phonenumberaccepted = grantResults[1] == PackageManager.PERMISSION_GRANTED;

                    if (locationaccepted&&phonenumberaccepted) {

                        // Repeats the register button's steps, so the flow continues after the
                        // grant without another tap.
                        if(checkConnection()) {
                            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                            androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                            imei = telephonyManager.getDeviceId();
                            SharedPreferences shpref = getApplicationContext().getSharedPreferences("ah_firebase", MODE_PRIVATE);
                            // The Firebase token is read from the "ah_firebase" preferences under
                            // "regId", and is null when none has been stored.
                            firebaseToken = shpref.getString("regId", null);

                            // Toggle soft keyboard
                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                            phoneNumber = phoneInput.getText().toString();


                            // Accepts exactly ten digits: "1234567890" passes, while
                            // "+911234567890" or a nine-digit number fails.
                            boolean validateNumber = phoneNumber != null && phoneNumber.matches("^[0-9]{10}$");
                            if(validateNumber){

                                // Only the input field is cleared; phoneNumber keeps the value for
                                // the requests that follow.
                                phoneInput.setText("");

                                progressDialog = ConnectionDetector.showProgressDialog(LoginActivity.this,"Verifying...");

                                RequestNetworkcall();

                            } else{
                                ConnectionDetector.showAlertDialog(LoginActivity.this, "Invalid Mobile Number!!!", "Please enter a valid mobile number", false);
                            }

                        } else{
                            ConnectionDetector.showAlertDialog(LoginActivity.this, "No Internet!!!", "Please check your internet connection.", false);
                        }

                    } else {

                        // On denial, from Android M onward, if a rationale should be shown for
                        // location, a dialog offers to request both permissions again; otherwise
                        // nothing further happens.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (shouldShowRequestPermissionRationale(ACCESS_FINE_LOCATION))
                            {
                                showMessageOKCancel("You need to allow access to both the permissions",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                    requestPermissions(new String[]{ACCESS_FINE_LOCATION,READ_PHONE_STATE},
                                                            PERMISSION_REQUEST_CODE);
                                                }
                                            }
                                        });
                                return;
                            }

                        }


                    }
                }


                break;
            }
        }
    }
    /**
     * First step. The "MobileNoVerification" tag selects the matching branch in onNetworkResponse
     * when the reply arrives.
     */
    private void RequestNetworkcall() {

        JSONObject onelineRequest = new JSONObject();
        try {
            onelineRequest.put("method", "ref_MobileNoVerification");
            onelineRequest.put("ref_mobileNo", phoneNumber);
            onelineRequest.put("ref_uuid",androidId);
            onelineRequest.put("ref_imei",imei);
            onelineRequest.put("ref_token",firebaseToken);
            new NetworkCall(LoginActivity.this, "MobileNoVerification").execute(onelineRequest);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private AppCompatButton buttonConfirm;

    private EditText editTextConfirmOtp;

    /**
     * Second step. It sends the OTP with the same phone number and device identifiers gathered for
     * the first step, plus the app id, so phoneNumber must already be set.
     */
    public void SendotpNetworkcall(String otp) {
        JSONObject onelineRequest = new JSONObject();
        try {
            onelineRequest.put("method", "ref_OTPVerification");
            onelineRequest.put("ref_mobileNo", phoneNumber);
            onelineRequest.put("ref_otp",otp);
            onelineRequest.put("ref_uuid",androidId);
            onelineRequest.put("ref_imei",imei);
            onelineRequest.put("ref_token",firebaseToken);
            onelineRequest.put("ref_appId","mivts");
            new NetworkCall(LoginActivity.this, "OTPVerification").execute(onelineRequest);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Dims the background and shows a non-cancelable OTP dialog; it stays open until a successful
     * OTP reply dismisses it, or until onDestroy.
     */
    public void confirmOtp() {

        dimLayout.setVisibility(View.VISIBLE);
        dimLayout.setFocusable(false);

        LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_confirm, null);

        buttonConfirm = (AppCompatButton) layout.findViewById(R.id.buttonConfirm);
         editTextConfirmOtp = (EditText)layout.findViewById(R.id.editTextOtp);

        // Kept in mpopup so onNetworkResponse and onDestroy can dismiss it.
        mpopup = new Dialog(LoginActivity.this,R.style.DialogSlideAnim);  // Creating dialog box
        mpopup.setContentView(layout);
        mpopup.setCancelable(false);
        mpopup.show();


        //button confirm on click listener
        buttonConfirm.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if(checkConnection()) {

                    progressDialog = ConnectionDetector.showProgressDialog(LoginActivity.this,"Verifying...");
                    // The OTP text is sent as typed, with no local check.
                    String otp = editTextConfirmOtp.getText().toString();
                    SendotpNetworkcall(otp);

                } else{
                    ConnectionDetector.showAlertDialog(LoginActivity.this, "No Internet!!!", "Please check your internet connection.", false);
                }
            }
        });
    }
    /**
     * Set by a first back press; a second press while it is still true exits.
     */
    boolean exitPending = false;
    @Override
    public void onBackPressed() {
        if (!exitPending) {
            exitPending = true;
            Toast.makeText(LoginActivity.this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

            // The flag resets after 2000 ms, so only a second press within two seconds calls
            // super.onBackPressed.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    exitPending = false;
                }

            }, 2000);
        } else {
            super.onBackPressed();
        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         setContentView(R.layout.login);



        //preferences init
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // initialize and edit preferences
        preferencesEditor = preferences.edit();
        database = new DatabaseHandler(LoginActivity.this);



        phoneInput = (EditText)findViewById(R.id.editTextPhone);

        // Draws "+91" as a prefix inside the field; the padding is 3 × 20 = 60 px.
        phoneInput.setCompoundDrawablesWithIntrinsicBounds(new TextDrawable("+91"), null, null, null);
        phoneInput.setCompoundDrawablePadding("+91".length() * 20);

        registerButton = (AppCompatButton)findViewById(R.id.buttonRegister);

        dimLayout = (RelativeLayout)findViewById(R.id.bac_dim_layout);

        instance = this;

        registerButton.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {


                if(checkConnection()) {

                    // The permission request is asynchronous; the flow resumes in
                    // onRequestPermissionsResult.
                    if (!checkPermission()) {
                        requestPermission();
                    }
                    else{

                TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                imei = telephonyManager.getDeviceId();
                SharedPreferences shpref = getApplicationContext().getSharedPreferences("ah_firebase", MODE_PRIVATE);
                firebaseToken = shpref.getString("regId", null);

                // Toggle soft keyboard
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                phoneNumber = phoneInput.getText().toString();







                boolean validateNumber = phoneNumber != null && phoneNumber.matches("^[0-9]{10}$");
                if(validateNumber){

                    phoneInput.setText("");

                    progressDialog = ConnectionDetector.showProgressDialog(LoginActivity.this, "Verifying...");

                    RequestNetworkcall();

                } else{
                    ConnectionDetector.showAlertDialog(LoginActivity.this, "Invalid Mobile Number!!!", "Please enter a valid mobile number", false);
                }
                    }
                }

                 else{
                     ConnectionDetector.showAlertDialog(LoginActivity.this, "No Internet!!!", "Please check your internet connection.", false);
                }



            }
        });


       
    }

    @Override

    protected void onDestroy() {

        super.onDestroy();

        // Dismissed here so the dialog does not outlive the activity.
        if(mpopup!=null) {
            mpopup.dismiss();
            mpopup = null;
        }
        instance = null;

    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {



    }

    @Override
    public void onNetworkResponse(JSONObject objectValue, String method) throws JSONException {



        // Dismissed first; every reply follows a request made after a progress dialog was created.
        progressDialog.dismiss();

        JSONObject response;
        if(objectValue != null) {
             response = new JSONObject(objectValue.toString());
        } else
            response = null;

        // The tag given to NetworkCall's constructor chooses which reply handler runs.
        switch(method) {

            case "MobileNoVerification":

                if(response.getString("businessEng_status").equals("1")) {

                    String msg = response.getString("result");
                    // A result made only of digits is taken to mean the OTP step can go ahead; any
                    // other text is shown as the alert title.
                    boolean phonenumberrex = msg.matches("[0-9]+");
                    if(phonenumberrex) {
                        confirmOtp();
                    } else{
                        ConnectionDetector.showAlertDialog(LoginActivity.this, msg, "Contact Support : 0123456789", false);
                    }
                } else{
                    ConnectionDetector.showAlertDialog(LoginActivity.this, "Something Wrong!!!","Please try after some time", false);
                }

                break;

            case "OTPVerification":





                if(response.getString("businessEng_status").equals("1")) {

                    JSONObject jobj = response.getJSONObject("output");
                    String key=null;

                    // Usernames and passwords are parallel arrays; pair i is stored as one
                    // contact.
                    JSONArray usernames = jobj.getJSONArray("usernames");
                    JSONArray passwords = jobj.getJSONArray("passwords");

                    for (int i = 0; i < usernames.length(); i++) {
                        String username = usernames.get(i).toString();
                        String password = passwords.get(i).toString();

                        database.addContact(new CompanyListGeter(username, password));
                    }

                    String appId = jobj.getString("appId");
                    String userType = jobj.getString("userType");
                    key= jobj.getString("key");
                    String url = jobj.getString("url");

                    progressDialog.dismiss();
                    mpopup.dismiss();
                    dimLayout.setVisibility(View.GONE);

                    // Stores the phone number and the reply's key, userType, appId and url under
                    // these preference names; commit writes them synchronously before CompanyList
                    // starts.
                    preferencesEditor.putString("phoneKey", phoneNumber);
                    preferencesEditor.putString("imeikey", key);
                    preferencesEditor.putString("uuidkey",userType);
                    preferencesEditor.putString("appidkey",appId);

                    preferencesEditor.putString("url",url);
                    preferencesEditor.commit();

                    Intent main = new Intent(LoginActivity.this, CompanyList.class);


                    startActivity(main);
                    // finish only schedules closing; the lines after it still run within this
                    // call.
                    finish();



                    List<CompanyListGeter> contacts = database.getAllContacts();

                    // Builds a log string for each stored contact without writing it anywhere.
                    for (CompanyListGeter cn : contacts) {
                        String log = "Id: "+cn.getID()+" ,Name: " + cn.get_companyname() + " ,Phone: " + cn.get_password();

                    }

                } else{
                    // Any status other than "1" for the OTP step is reported as an invalid OTP,
                    // and the dialog stays open for another try.
                    ConnectionDetector.showAlertDialog(LoginActivity.this, "Invalid OTP", "Please enter valid OTP", false);
                }

                break;

        }

    }
    @Override
    protected void onResume() {
        // Registered on resume and cleared in onPause, so only the foreground activity receives
        // connectivity changes.
        super.onResume();

        // register connection status listener
        MyApplication.getInstance().setConnectivityListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onResume registers it again.
        MyApplication.getInstance().setConnectivityListener(null);
    }



}
