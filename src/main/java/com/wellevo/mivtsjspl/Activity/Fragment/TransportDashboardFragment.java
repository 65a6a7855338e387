/*
 * Shows the transporter's trip-status dashboard: a list of status names, each with how many
 * entries fall under it. When the tab becomes visible, or on pull-to-refresh, the logged-in user's
 * record is read from SQLite into the request fields and a current-status request is sent. A good
 * answer to that request stores one row locally and calls init, which sends the trip-status
 * summary request. The summary's answer is parsed into the list, cached per status in SQLite and
 * totalled. The total goes to the "cb" preference and a local "cb" broadcast, the company id to
 * "cid" and the time of the last good summary to "synctime". Both replies arrive in
 * onNetworkResponse, which tells them apart by the method string.
 */
package com.wellevo.mivtsjspl.Activity.Fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.ListFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.wellevo.mivtsjspl.R;
import com.wellevo.mivtsjspl.Activity.Activity.TabActivityJSPL;
import com.wellevo.mivtsjspl.Activity.Adapter.DashboardListAdapter;
import com.wellevo.mivtsjspl.Activity.Helper.NetworkCallDynamic;
import com.wellevo.mivtsjspl.Activity.Interfaces.NetworkResponse;
import com.wellevo.mivtsjspl.Activity.Sqlite.CompanyListGeter;
import com.wellevo.mivtsjspl.Activity.Sqlite.DashboardGatter;
import com.wellevo.mivtsjspl.Activity.Sqlite.DatabaseHandler;
import com.wellevo.mivtsjspl.Activity.SwipableRefresh.WaveSwipeRefreshLayout;
import com.wellevo.mivtsjspl.Activity.Utils.ConnectionDetector;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements NetworkResponse so both replies come back to onNetworkResponse, and OnRefreshListener
 * so a pull restarts the request chain; the connectivity callback is left empty.
 */
public class TransportDashboardFragment extends ListFragment implements NetworkResponse, WaveSwipeRefreshLayout.OnRefreshListener, ConnectionDetector.ConnectivityReceiverListener {


    DatabaseHandler dbHandler;
    /**
     * Request fields are copied from the logged-in user's SQLite record before each chain;
     * outputList and metadata keep the last current-status reply as JSON text.
     */
    String transId, zoneName, vehicleCategory, plant, companyId, loadingLocation, userName, transporterName, outputList, metadata, loginUser;
    /**
     * statusKeys and statusCounts are parallel lists handed to the adapter: a status name and, at
     * the same index, its count as text, both filled by parseJson.
     */
    ArrayList<String> statusKeys = new ArrayList<String>();
    ArrayList<String> statusCounts = new ArrayList<String>();
    ProgressDialog progressDialog;
    ConnectionDetector connectionDetector;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    String phone;
    SeekBar dropHeightSeekBar;
    DashboardListAdapter dashboardAdapter;
    /**
     * Sum of all status counts from the last summary, e.g. 2 + 1 = 3, written to the "cb"
     * preference.
     */
    int totalCount = 0;
    private WaveSwipeRefreshLayout mWaveSwipeRefreshLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        prefsEditor = prefs.edit();
        // Read once at creation; it is the empty string when no phone has been stored.
        phone = prefs.getString("phoneKey", "");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View myFragmentView = inflater.inflate(R.layout.fragment_dashboard_transporter, container, false);

        // The host must be a TabActivityJSPL or this cast throws ClassCastException; it supplies
        // the login user whose record feeds every request.
        TabActivityJSPL tabActivity = (TabActivityJSPL) getActivity();
        loginUser = tabActivity.getuser();

        mWaveSwipeRefreshLayout = (WaveSwipeRefreshLayout) myFragmentView.findViewById(R.id.main_swipe);
        dropHeightSeekBar = (SeekBar) myFragmentView.findViewById(R.id.seekbar_of_drop_height);

        // initView needs the swipe layout and seek bar bound just above.
        initView();

        // The handler is created here, so setUserVisibleHint, onRefresh and list clicks depend on
        // this view having been created first.
        dbHandler = new DatabaseHandler(getActivity());

        return myFragmentView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only the switch to visible starts loading, and each time the tab is shown again the
        // whole request chain runs anew.
        if (isVisibleToUser) {
            progressDialog = ConnectionDetector.showProgressDialog(getActivity(), "Please wait...");
            CompanyListGeter con = dbHandler.getContact(loginUser);
            companyId = con.get_companyid();
            // The company id is also kept in the "cid" preference; commit writes it synchronously
            // before the request goes out.
            prefsEditor.putString("cid", companyId);
            prefsEditor.commit();

            plant = con.get_plant();
            transId = con.get_transid();
            zoneName = con.get_zone();
            vehicleCategory = con.get_category();
            userName = con.get_username();

            // The record has been copied into fields, so the database is closed before the network
            // call.
            dbHandler.close();

            // Starts the chain with the current-status request; a good reply to it calls init,
            // which requests the summary.
            RequestCurrentStatus();
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // The status text shown in the tapped row is passed on as the "status" extra, together
        // with the user name re-read from SQLite.
        TextView statusView = (TextView) v.findViewById(R.id.status);
        String status = statusView.getText().toString();

        CompanyListGeter con = dbHandler.getContact(loginUser);

        userName = con.get_username();
        dbHandler.close();

        Intent intent = new Intent(getActivity(), VehicleStatus.class);
        intent.putExtra("user_name", userName);
        intent.putExtra("status", status);
        startActivity(intent);
    }

    private void initView() {

        mWaveSwipeRefreshLayout.setColorSchemeColors(Color.WHITE, Color.WHITE);
        mWaveSwipeRefreshLayout.setOnRefreshListener(this);

        mWaveSwipeRefreshLayout.setWaveColor(Color.rgb(211, 72, 54));

        dropHeightSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Scale the maximum drop height by the seek bar's percentage.
                float percent = (float) seekBar.getProgress() / 100;
                // With progress 40 on a 1000-pixel-high layout, percent is 0.4 and the wave can
                // drop at most 400 pixels; the float cast keeps 40 / 100 from becoming 0.
                mWaveSwipeRefreshLayout.setMaxDropHeight((int) (mWaveSwipeRefreshLayout.getHeight() * percent));
            }
        });
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {

    }

    /**
     * Asks for the trip-status summary with the same user fields as the current-status request.
     * The tag given to NetworkCallDynamic is the string onNetworkResponse compares against to
     * choose its summary branch.
     */
    private void RequestNetworkcall() {
        JSONObject requestObject = new JSONObject();
        try {
            requestObject.put("method", "ref_TripStatusSummarReport");
            requestObject.put("ref_companyId", companyId);
            requestObject.put("ref_plant", plant);
            requestObject.put("ref_transId", transId);
            requestObject.put("ref_zoneName", zoneName);
            requestObject.put("ref_vehiclecategory", vehicleCategory);
            requestObject.put("ref_userNm", userName);

            if (checkConnection()) {
                new NetworkCallDynamic(TransportDashboardFragment.this, "ref_TripStatusSummarReport").execute(requestObject);
            } else {
                // When offline no reply will arrive, so the dialog and spinner are cleared here at
                // once rather than after the usual 3-second delay.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (mWaveSwipeRefreshLayout != null) {

                    mWaveSwipeRefreshLayout.setRefreshing(false);

                }
                ConnectionDetector.showAlertDialog(getActivity(), "No Internet!!!", "Please check your internet connection.", false);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * First request of the chain; its reply falls into the else branch of onNetworkResponse
     * because its tag differs from the summary tag.
     */
    private void RequestCurrentStatus() {
        JSONObject requestObject = new JSONObject();
        try {
            requestObject.put("method", "ref_RestCurrentStatus");
            requestObject.put("ref_companyId", companyId);
            requestObject.put("ref_plant", plant);
            requestObject.put("ref_transId", transId);
            requestObject.put("ref_zoneName", zoneName);
            requestObject.put("ref_vehiclecategory", vehicleCategory);
            requestObject.put("ref_userNm", userName);

            if (checkConnection()) {
                new NetworkCallDynamic(TransportDashboardFragment.this, "ref_RestCurrentStatus").execute(requestObject);
            } else {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (mWaveSwipeRefreshLayout != null) {

                    mWaveSwipeRefreshLayout.setRefreshing(false);

                }
                ConnectionDetector.showAlertDialog(getActivity(), "No Internet!!!", "Please check your internet connection.", false);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private boolean checkConnection() {
        return ConnectionDetector.isConnected();
    }

    /**
     * Second step of the chain, called after a good current-status reply: it opens a new progress
     * dialog, reloads the user fields and requests the summary.
     */
    private void init() {
        progressDialog = ConnectionDetector.showProgressDialog(getActivity(), "Please wait...");
        CompanyListGeter con = dbHandler.getContact(loginUser);
        companyId = con.get_companyid();
        prefsEditor.putString("cid", companyId);
        prefsEditor.commit();

        plant = con.get_plant();
        transId = con.get_transid();
        zoneName = con.get_zone();
        vehicleCategory = con.get_category();
        userName = con.get_username();

        dbHandler.close();

       RequestNetworkcall();
    }

    @Override
    public void onNetworkResponse(JSONObject jsonObject, String method) throws JSONException {

        JSONObject jsonObj = null;
        if (method.equals("ref_TripStatusSummarReport")) {


            if (jsonObject != null) {
                jsonObj = new JSONObject(jsonObject.toString());
            }
            // A businessEng_status of "1" means success; any other value leads to the error alert.
            String statusCode = jsonObj.getString("businessEng_status");

            if (statusCode.equals("1")) {

                // The old list entries are dropped before the new summary is added; the counts are
                // cleared only when an adapter already exists.
                if (dashboardAdapter != null) {
                    dashboardAdapter.clear();
                    statusCounts.clear();
                }
                // The cached per-status rows are replaced wholesale by what parseJson writes.
                dbHandler.deleteDashboardAll();
                dbHandler.close();
                // The summary is nested as output2.outputlst, an object keyed by status name whose
                // array values give the counts by their length.
                JSONObject output2 = jsonObj.getJSONObject("output2");

                JSONObject outputlst = output2.getJSONObject("outputlst");

                if (outputlst.length() > 0) {
                    parseJson(outputlst);

                    // Set only after a non-empty summary, as day-month-year with 24-hour time.
                    String syncTime = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new Date());
                    prefsEditor.putString("synctime", syncTime);
                    prefsEditor.commit();
                    if (progressDialog != null) {
                        progressDialog.dismiss();

                    }
                    if (mWaveSwipeRefreshLayout != null) {

                        // The refresh spinner keeps showing for 3 seconds after the data arrives
                        // and is then stopped.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mWaveSwipeRefreshLayout.setRefreshing(false);

                            }
                        }, 3000);
                    }

                } else {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    if (mWaveSwipeRefreshLayout != null) {

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mWaveSwipeRefreshLayout.setRefreshing(false);

                            }
                        }, 3000);
                    }

                    ConnectionDetector.showAlertDialog(getActivity(), "No Data Found!!!", "Contact Support : 5550100100", false);

                }

            } else {

                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (mWaveSwipeRefreshLayout != null) {

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mWaveSwipeRefreshLayout.setRefreshing(false);

                        }
                    }, 3000);
                }
                ConnectionDetector.showAlertDialog(getActivity(), "Something Wrong!!!", "Contact Support : 5550100100", false);
            }

        } else {
            // Any method other than the summary tag is handled as the current-status reply.
            if (jsonObject != null) {
                jsonObj = new JSONObject(jsonObject.toString());
            }
            String statusCode = jsonObj.getString("businessEng_status");

            if (statusCode.equals("1")) {

                if (dashboardAdapter != null) {
                    dashboardAdapter.clear();
                }

                // The stored current-status rows are replaced by the single row added below.
                dbHandler.deleteCurrentAll();
                dbHandler.close();
                // Here outputlst is a top-level array of row arrays, unlike the nested object in
                // the summary reply, and metadata comes alongside it.
                JSONArray outputlst = jsonObj.getJSONArray("outputlst");
                metadata = jsonObj.getJSONArray("metadata").toString();
                outputList = outputlst.toString();
                if (outputlst.length() > 0) {
                    for (int i = 0; i < outputlst.length(); i++) {

                        // Each row is an array whose index 1 holds the loading location and index 2
                        // the transporter. Every pass overwrites both fields, so the row added below
                        // carries the last row's pair. The full list and the metadata are stored
                        // alongside it as JSON text.
                        loadingLocation = outputlst.getJSONArray(i).get(1).toString();
                        transporterName = outputlst.getJSONArray(i).get(2).toString();

                    }
                    // Only one row is added per reply, after the loop, with a single space as its
                    // first value.
                    dbHandler.addCurrent(new CompanyListGeter(" ", loadingLocation, transporterName, outputList, metadata));

                    if (mWaveSwipeRefreshLayout != null) {

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mWaveSwipeRefreshLayout.setRefreshing(false);

                            }
                        }, 3000);
                    }

                    // The dialog is dismissed before init, which opens a fresh one for the summary
                    // request.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }

                    // Chains to the summary request; it is reached only when the current-status
                    // list is non-empty, so an empty list ends the chain with the alert.
                    init();
                } else {

                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    if (mWaveSwipeRefreshLayout != null) {

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mWaveSwipeRefreshLayout.setRefreshing(false);

                            }
                        }, 3000);
                    }
                    if (mWaveSwipeRefreshLayout != null) {

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mWaveSwipeRefreshLayout.setRefreshing(false);

                            }
                        }, 3000);
                    }

                    ConnectionDetector.showAlertDialog(getActivity(), "No Data Found!!!", "Contact Support : 5550100100", false);

                }

            } else {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (mWaveSwipeRefreshLayout != null) {

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mWaveSwipeRefreshLayout.setRefreshing(false);

                        }
                    }, 3000);
                }
                ConnectionDetector.showAlertDialog(getActivity(), "Something Wrong!!!", "Contact Support : 5550100100", false);
            }
        }
    }

    /**
     * Turns the summary object into the list: each key is a status name and the length of its
     * array is that status's count. For {"A":[x,y],"B":[z]} it adds keys A and B with counts "2"
     * and "1", stores each array's JSON under its key in SQLite and leaves totalCount at 3.
     */
    private void parseJson(JSONObject statusObject) {

        totalCount = 0;
        JSONArray countArray;

        if (statusObject != null) {
            Iterator<String> keys = statusObject.keys();

            // Loop through all keys
            while (keys.hasNext()) {
                // Get key and its array
                String key = keys.next();
                statusKeys.add(key);

                try {
                    countArray = statusObject.getJSONArray(key);
                    totalCount += countArray.length();
                    statusCounts.add(String.valueOf(countArray.length()));

                    dbHandler.addDashboard(new DashboardGatter(key, countArray.toString()));


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }

        // A new adapter is built on the two lists each time, rather than updating the old one.
        dashboardAdapter = new DashboardListAdapter(getActivity(), statusKeys, statusCounts);
        // The total is stored before the broadcast is sent, so anything reading the "cb"
        // preference after the broadcast sees the new value.
        prefsEditor.putString("cb", String.valueOf(totalCount));
        prefsEditor.commit();
        sendMessage();

        setListAdapter(dashboardAdapter);
    }

    private void sendMessage() {

        // The intent carries no extras; its action "cb" alone signals that the total changed.
        Intent intent = new Intent("cb");

        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }


    /**
     * Pull-to-refresh reruns the whole chain from the current-status request; no progress dialog
     * is opened, so the wave spinner alone shows progress.
     */
    @Override
    public void onRefresh() {
        totalCount = 0;
        CompanyListGeter con = dbHandler.getContact(loginUser);
        companyId = con.get_companyid();
        prefsEditor.putString("cid", companyId);
        prefsEditor.commit();

        plant = con.get_plant();
        transId = con.get_transid();
        zoneName = con.get_zone();
        vehicleCategory = con.get_category();
        userName = con.get_username();

        dbHandler.close();

        RequestCurrentStatus();


    }
}
