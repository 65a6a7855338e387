/*
 * Builds a plain ListView of account names from the local database rows and, on a tap, sends a
 * profile request with that row's name and password. The reply arrives later in onNetworkResponse,
 * which writes the profile back to the row, stores the preferences the tab screens read, and
 * routes by user type. The picked field carries the tapped name across that asynchronous gap.
 * onNetworkResponse relies on requestProfile having run first, since it dismisses the dialog
 * created there.
 */
package com.wellevo.mivtsjspl.Activity.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.wellevo.mivtsjspl.Activity.Adapter.ListAdapter;
import com.wellevo.mivtsjspl.Activity.Helper.NetworkCallDynamic;
import com.wellevo.mivtsjspl.Activity.Interfaces.NetworkResponse;
import com.wellevo.mivtsjspl.Activity.Sqlite.CompanyListGeter;
import com.wellevo.mivtsjspl.Activity.Sqlite.DatabaseHandler;
import com.wellevo.mivtsjspl.Activity.Utils.ConnectionDetector;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the accounts the OTP reply stored. Picking one fetches its profile, stores it in the
 * account's row and opens the plant user's or the transporter user's tab screen.
 */
public class CompanyList extends AppCompatActivity implements NetworkResponse {
    DatabaseHandler database;
    SharedPreferences preferences;
    ProgressDialog progressDialog;
    /**
     * Filled in the same order as accounts, so one list position indexes both; the click handler
     * relies on this to map a tapped row back to its account.
     */
    ArrayList<String> names = new ArrayList<String>();
    List<CompanyListGeter> accounts;
    /**
     * Name of the last tapped account, set before the request goes out and read again when the
     * reply comes back.
     */
    String picked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Select Account");
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        database = new DatabaseHandler(this);
        accounts = database.getAllContacts();
        for (CompanyListGeter account : accounts) {
            names.add(account.get_companyname());
        }
        ListView listView = new ListView(this);
        listView.setAdapter(new ListAdapter(this, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                requestProfile(accounts.get(position));
            }
        });
        setContentView(listView);
    }

    private void requestProfile(CompanyListGeter account) {
        // An offline tap stops here, before picked or the dialog is set, so no request is in
        // flight and no reply will arrive.
        if (!ConnectionDetector.isConnected()) {
            ConnectionDetector.showAlertDialog(this, "No Internet!!!", "Please check your internet connection.", false);
            return;
        }
        picked = account.get_companyname();
        JSONObject request = new JSONObject();
        // A failure here is only logged, and the request is still sent with whatever fields were
        // already put.
        try {
            request.put("method", "ref_UserProfile");
            request.put("ref_userName", picked);
            request.put("ref_password", account.get_password());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The dialog is not cancelable, so the screen stays blocked until onNetworkResponse
        // dismisses it.
        progressDialog = ConnectionDetector.showProgressDialog(this, "Please wait...");
        new NetworkCallDynamic(this, "UserProfile").execute(request);
    }

    @Override
    public void onNetworkResponse(JSONObject response, String method) throws JSONException {
        progressDialog.dismiss();
        // Any status other than the text "1" shows the server's result text, or the fallback when
        // it has none, and leaves the row and preferences untouched; a missing status key throws
        // JSONException out of this method.
        if (!response.getString("businessEng_status").equals("1")) {
            ConnectionDetector.showAlertDialog(this, "Something Wrong!!!", response.optString("result", "Please try after some time"), false);
            return;
        }
        JSONObject profile = response.getJSONObject("output");
        CompanyListGeter account = new CompanyListGeter(profile.getString("usertype"), profile.getString("userid"),
                profile.getString("plant"), profile.getString("category"), profile.getString("username"),
                profile.getString("transid"), profile.getString("privilage"), profile.getString("companyid"),
                profile.getString("companyname"), profile.getString("zone"));
        // Replaces the company name passed to the constructor with the tapped name, so the row
        // written back and the "user" preference carry the name the list showed.
        account.set_companyname(picked);
        database.updateContact(account);
        // Only an exact, case-sensitive "PLANT" counts as a plant user; any other type, "plant"
        // included, stores "N" and opens TabActivity.
        boolean plantUser = "PLANT".equals(account.get_usertype());
        // commit() writes synchronously, so the tab screen started next already finds user,
        // jindalusertype and toolbar_tittle stored.
        preferences.edit()
                .putString("user", picked)
                .putString("jindalusertype", plantUser ? "Y" : "N")
                .putString("toolbar_tittle", account.get_comname())
                .commit();
        startActivity(new Intent(this, plantUser ? TabActivityJSPL.class : TabActivity.class));
        // Finishing removes the account list from the back stack, so Back from the tabs does not
        // return to it.
        finish();
    }
}
