/*
 * Shows a per-status summary of trips for the signed-in user as a list, built from two chained
 * server calls. When the view is created, init copies the user's company record from the local
 * database into the request fields and posts the current-status request. A successful
 * current-status reply is cached in the database and triggers init_req, which posts the
 * status-summary request. onNetworkResponse tells the two replies apart by their request tag, and
 * parseJson turns the summary into list rows, a stored total and a local broadcast.
 * Pull-to-refresh restarts the chain from the current-status request.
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
import com.wellevo.mivtsjspl.Activity.Activity.TabActivity;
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

public class DashboardFragment extends ListFragment implements NetworkResponse, WaveSwipeRefreshLayout.OnRefreshListener, ConnectionDetector.ConnectivityReceiverListener {
    DatabaseHandler databaseHandler;
    private WaveSwipeRefreshLayout mWaveSwipeRefreshLayout;
    ProgressDialog progressDialog;
    /**
     * Request parameters shared by both network calls. init, init_req and onRefresh refill them
     * from the user's stored company record before each request.
     */
    String companyId, plant, transId, zoneName, vehicleCategory, userName;
    SharedPreferences preferences;
    SharedPreferences.Editor preferencesEditor;
    ConnectionDetector connectionDetector;
    String phoneKey;
    /**
     * Parallel lists for the adapter: the status name at index i pairs with the row count at index
     * i.
     */
    ArrayList<String> statusNames = new ArrayList<String>();
    ArrayList<String> statusCounts = new ArrayList<String>();
    DashboardListAdapter dashboardAdapter;
    /**
     * Sum of the row counts over all statuses in the latest summary, saved under the "count"
     * preference.
     */
    int totalCount = 0;
    SeekBar dropHeightSeekBar;
    String user;
    /**
     * Kept from the last current-status reply: the rows and metadata as JSON text, plus the
     * location and transporter from the last row read.
     */
    String tripsJson, metadata, loadingLocation, transporterName;

    /**
     * Posts the status-summary request tagged "ref_TripStatusSummarReport", whose reply arrives in
     * the first branch of onNetworkResponse. It is called only from init_req, after a
     * current-status reply has been stored.
     */
    private void RequestNetworkcall() {
        JSONObject postData = new JSONObject();
        Bundle arguments = getActivity().getIntent().getExtras();
        String loadingLoc;
        // If the hosting activity was opened with a "loc_name" extra (as LoadLocationFragment
        // does), the request is scoped to that location and the transporter id is blanked. For
        // example, extras {loc_name: "Yard A"} send ref_loadingLocation "Yard A" and ref_transId
        // "". Extras without that key send "", and no extras at all send null.
        if (arguments != null) {
            String locName = arguments.getString("loc_name");
            if (locName != null) {
                transId = "";
                loadingLoc = arguments.getString("loc_name");
            } else {
                loadingLoc = "";
            }
        } else {
            loadingLoc = null;
        }
        try {
            postData.put("method", "ref_TripStatusSummarReport");
            postData.put("ref_companyId", companyId);
            postData.put("ref_plant", plant);
            postData.put("ref_transId", transId);
            postData.put("ref_loadingLocation", loadingLoc);
            postData.put("ref_zoneName", zoneName);
            postData.put("ref_vehiclecategory", vehicleCategory);
            postData.put("ref_userNm", userName);

            if (checkConnection()) {
                new NetworkCallDynamic(DashboardFragment.this, "ref_TripStatusSummarReport").execute(postData);

            } else {
                // With no connection, no reply will come to close the progress dialog or stop the
                // refresh wave, so both are ended here before the alert is shown.
                if (progressDialog != null)
                    progressDialog.dismiss();
                if (mWaveSwipeRefreshLayout != null)
                    mWaveSwipeRefreshLayout.setRefreshing(false);
                connectionDetector.showAlertDialog(getActivity(), "No Internet!!!", "Please check your internet connection.", false);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Uses the same parameter rules as RequestNetworkcall but posts the current-status request
     * tagged "ref_RestCurrentStatus". This is the first call of the chain started by init and
     * onRefresh.
     */
    private void RequestCurrentStatus() {
        JSONObject postData = new JSONObject();
        Bundle arguments = getActivity().getIntent().getExtras();
        String loadingLoc;
        if (arguments != null) {
            String locName = arguments.getString("loc_name");
            if (locName != null) {
                transId = "";
                loadingLoc = arguments.getString("loc_name");
            } else {
                loadingLoc = "";
            }
        } else {
            loadingLoc = null;
        }
        try {
            postData.put("method", "ref_RestCurrentStatus");
            postData.put("ref_companyId", companyId);
            postData.put("ref_plant", plant);
            postData.put("ref_transId", transId);
            postData.put("ref_loadingLocation", loadingLoc);
            postData.put("ref_zoneName", zoneName);
            postData.put("ref_vehiclecategory", vehicleCategory);
            postData.put("ref_userNm", userName);

            if (checkConnection()) {
                new NetworkCallDynamic(DashboardFragment.this, "ref_RestCurrentStatus").execute(postData);

            } else {
                if (progressDialog != null)
                    progressDialog.dismiss();
                if (mWaveSwipeRefreshLayout != null)
                    mWaveSwipeRefreshLayout.setRefreshing(false);
                connectionDetector.showAlertDialog(getActivity(), "No Internet!!!", "Please check your internet connection.", false);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Preferences are set up here, before onCreateView runs init, because init writes the
        // company id through preferencesEditor.
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        preferencesEditor = preferences.edit();
        phoneKey = preferences.getString("phoneKey", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dashboard, container, false);
        // The host is cast to TabActivity, and the user key it returns is the key for every
        // database lookup below.
        user = ((TabActivity) getActivity()).getuser();
        mWaveSwipeRefreshLayout = (WaveSwipeRefreshLayout) view.findViewById(R.id.main_swipe);
        dropHeightSeekBar = (SeekBar) view.findViewById(R.id.seekbar_of_drop_height);

        // initView needs the swipe layout and seek bar found above, and init needs
        // databaseHandler, hence this order.
        initView();
        databaseHandler = new DatabaseHandler(getActivity());
        init();
        return view;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // The status name shown in the tapped row is passed to VehicleStatus, together with the
        // user name read again from the database.
        TextView statusView = (TextView) v.findViewById(R.id.status);
        String name = statusView.getText().toString();
        userName = databaseHandler.getContact(user).get_username();
        databaseHandler.close();
        Intent in = new Intent(getActivity(), VehicleStatus.class);
        in.putExtra("user_name", userName);
        in.putExtra("status", name);
        startActivity(in);
    }


    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {

    }

    /**
     * Dispatches on the request tag. A summary reply with status "1" replaces the cached dashboard
     * rows and the list. Any other tag is handled as the current-status reply, which is cached and
     * then chains the summary request. Each path closes the progress dialog and stops the refresh
     * wave three seconds later. A failed status or empty data shows an alert instead.
     */
    @Override
    public void onNetworkResponse(JSONObject response, String request) throws JSONException {
        JSONObject jsonObjectResult = null;
        if (request.equals("ref_TripStatusSummarReport")) {
            if (response != null) {
                jsonObjectResult = new JSONObject(response.toString());
            }
            // Only "1" in businessEng_status counts as success; any other value leads to the
            // "Something Wrong!!!" alert.
            if (jsonObjectResult.getString("businessEng_status").equals("1")) {
                if (dashboardAdapter != null) {
                    dashboardAdapter.clear();
                    statusCounts.clear();
                }
                // Old dashboard rows are deleted before parseJson writes one row per status, so
                // the table holds only this reply.
                databaseHandler.deleteDashboardAll();
                databaseHandler.close();
                // The summary sits at output2.outputlst as an object whose keys are status names
                // and whose values are arrays of trips. An empty object leads to the "No Data
                // Found!!!" alert.
                JSONObject obj = jsonObjectResult.getJSONObject("output2");
                JSONObject objResult = obj.getJSONObject("outputlst");
                if (objResult.length() > 0) {
                    parseJson(objResult);
                    // Records when the dashboard last synced, as day-month-year with 24-hour time,
                    // under the "synctime" preference.
                    SimpleDateFormat sd = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                    String currentDateandTime = sd.format(new Date());
                    preferencesEditor.putString("synctime", currentDateandTime);
                    preferencesEditor.commit();
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    if (mWaveSwipeRefreshLayout != null) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {


                                // Stop animation (This will be after 3 seconds)
                                mWaveSwipeRefreshLayout.setRefreshing(false);
                            }
                        }, 3000); // Delay in millis
                    }
                } else {
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    if (mWaveSwipeRefreshLayout != null) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {


                                // Stop animation (This will be after 3 seconds)
                                mWaveSwipeRefreshLayout.setRefreshing(false);
                            }
                        }, 3000); // Delay in millis
                    }

                    connectionDetector.showAlertDialog(getActivity(), "No Data Found!!!", "Contact Support : 0123456789", false);
                }
            } else {
                if (progressDialog != null)
                    progressDialog.dismiss();
                if (mWaveSwipeRefreshLayout != null) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {


                            // Stop animation (This will be after 3 seconds)
                            mWaveSwipeRefreshLayout.setRefreshing(false);
                        }
                    }, 3000); // Delay in millis
                }

                connectionDetector.showAlertDialog(getActivity(), "Something Wrong!!!", "Contact Support : 0123456789", false);
            }

        } else {

            if (response != null) {
                jsonObjectResult = new JSONObject(response.toString());
            }
            if (jsonObjectResult.getString("businessEng_status").equals("1")) {
                if (dashboardAdapter != null)
                    dashboardAdapter.clear();
                // Cached current-status rows are deleted first, so the single record added below
                // stands alone.
                databaseHandler.deleteCurrentAll();
                databaseHandler.close();
                // Each row is an array; index 1 is read as loading location and index 2 as
                // transporter.
                JSONArray tripsArray = jsonObjectResult.getJSONArray("outputlst");
                // The metadata and the full row array are kept as JSON text, so the stored record
                // carries the whole reply, not only one row.
                metadata = jsonObjectResult.getJSONArray("metadata").toString();
                tripsJson = tripsArray.toString();
                if (tripsArray.length() > 0) {
                    // Each pass overwrites the two fields, so after the loop they hold the
                    // location and transporter of the last row. For rows
                    // [[x,"L1","T1"],[y,"L2","T2"]], the record gets "L2" and "T2".
                    for (int i = 0; i < tripsArray.length(); i++) {
                        JSONArray row = tripsArray.getJSONArray(i);
                        loadingLocation = row.get(1).toString();
                        transporterName = row.get(2).toString();

                    }
                    // One record is written per reply, with a blank first field.
                    databaseHandler.addCurrent(new CompanyListGeter(" ", loadingLocation, transporterName, tripsJson, metadata));

                    if (mWaveSwipeRefreshLayout != null) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {


                                // Stop animation (This will be after 3 seconds)
                                mWaveSwipeRefreshLayout.setRefreshing(false);
                            }
                        }, 3000); // Delay in millis
                    }
                    if (progressDialog != null)
                        progressDialog.dismiss();

                    // This is the only call site of init_req, so the summary request follows only
                    // a current-status reply that had rows. init_req opens a fresh progress dialog
                    // for that second call.
                    init_req();
                } else {
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    if (mWaveSwipeRefreshLayout != null) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {


                                // Stop animation (This will be after 3 seconds)
                                mWaveSwipeRefreshLayout.setRefreshing(false);
                            }
                        }, 3000); // Delay in millis
                    }
                    if (mWaveSwipeRefreshLayout != null) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {


                                // Stop animation (This will be after 3 seconds)
                                mWaveSwipeRefreshLayout.setRefreshing(false);
                            }
                        }, 3000); // Delay in millis
                    }

                    connectionDetector.showAlertDialog(getActivity(), "No Data Found!!!", "Contact Support : 0123456789", false);
                }
            } else {
                if (progressDialog != null)
                    progressDialog.dismiss();
                if (mWaveSwipeRefreshLayout != null) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {


                            // Stop animation (This will be after 3 seconds)
                            mWaveSwipeRefreshLayout.setRefreshing(false);
                        }
                    }, 3000); // Delay in millis
                }

                connectionDetector.showAlertDialog(getActivity(), "Something Wrong!!!", "Contact Support : 0123456789", false);
            }


        }

    }

    /**
     * Resets totalCount so that parseJson sums only the new summary. It then reloads the request
     * fields and starts the chain again with the current-status call; unlike init, it opens no
     * progress dialog.
     */
    @Override
    public void onRefresh() {

        totalCount = 0;
        CompanyListGeter companyListGeter = databaseHandler.getContact(user);
        companyId = companyListGeter.get_companyid();
        preferencesEditor.putString("cid", companyId);
        preferencesEditor.commit();
        plant = companyListGeter.get_plant();
        // If the stored user-type preference contains "Y", the transporter id comes from the
        // activity's "trans_name" extra, and it is left as it was when there are no extras.
        // Otherwise it comes from the user's database record.
        if (preferences.getString("jindalusertype", "N").contains("Y")) {
            Bundle arguments = getActivity().getIntent().getExtras();
            if (arguments != null) {
                transId = arguments.getString("trans_name");
            }
        } else {
            transId = databaseHandler.getContact(user).get_transid();
        }
        zoneName = companyListGeter.get_zone();
        vehicleCategory = companyListGeter.get_category();
        userName = companyListGeter.get_username();
        databaseHandler.close();

        RequestCurrentStatus();

    }


    private boolean checkConnection() {
        return ConnectionDetector.isConnected();
    }

    private void initView() {
        mWaveSwipeRefreshLayout.setColorSchemeColors(Color.WHITE, Color.WHITE);
        mWaveSwipeRefreshLayout.setOnRefreshListener(this);
        mWaveSwipeRefreshLayout.setWaveColor(Color.rgb(211, 72, 54));
        // The seek bar sets how far the refresh wave may drop, as a share of the layout height.
        // Progress 40 on a 1000-pixel layout gives 40 / 100f = 0.4 and a maximum drop height of
        // 400.
        dropHeightSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                float progress = seekBar.getProgress() / 100f;
                mWaveSwipeRefreshLayout.setMaxDropHeight((int) (mWaveSwipeRefreshLayout.getHeight() * progress));

            }
        });
    }


    /**
     * Opens the progress dialog, loads the request fields from the database and posts the
     * current-status call. It runs once, from onCreateView.
     */
    private void init() {
        progressDialog = ConnectionDetector.showProgressDialog(getActivity(), "Please wait...");
        CompanyListGeter companyListGeter = databaseHandler.getContact(user);
        companyId = companyListGeter.get_companyid();
        preferencesEditor.putString("cid", companyId);
        preferencesEditor.commit();
        plant = companyListGeter.get_plant();
        if (preferences.getString("jindalusertype", "N").contains("Y")) {
            Bundle arguments = getActivity().getIntent().getExtras();
            if (arguments != null) {
                transId = arguments.getString("trans_name");
            }
        } else {
            transId = databaseHandler.getContact(user).get_transid();
        }
        zoneName = companyListGeter.get_zone();
        vehicleCategory = companyListGeter.get_category();
        userName = companyListGeter.get_username();
        databaseHandler.close();
        RequestCurrentStatus();

    }


    /**
     * Loads the fields the same way as init, but posts the summary request instead of the
     * current-status one.
     */
    private void init_req() {
        progressDialog = ConnectionDetector.showProgressDialog(getActivity(), "Please wait...");
        CompanyListGeter companyListGeter = databaseHandler.getContact(user);
        companyId = companyListGeter.get_companyid();
        preferencesEditor.putString("cid", companyId);
        preferencesEditor.commit();
        plant = companyListGeter.get_plant();
        if (preferences.getString("jindalusertype", "N").contains("Y")) {
            Bundle arguments = getActivity().getIntent().getExtras();
            if (arguments != null) {
                transId = arguments.getString("trans_name");
            }
        } else {
            transId = databaseHandler.getContact(user).get_transid();
        }
        zoneName = companyListGeter.get_zone();
        vehicleCategory = companyListGeter.get_category();
        userName = companyListGeter.get_username();
        databaseHandler.close();
        RequestNetworkcall();

    }

    /**
     * Each key of the summary object becomes one list row named after the status, with the length
     * of its array as the count. For example, {"Loaded": [a, b], "Empty": [c]} yields rows
     * Loaded/2 and Empty/1 and adds 3 to totalCount. Each status's array is also stored in the
     * database as JSON text.
     */
    private void parseJson(JSONObject objResult) {

        if (objResult != null) {
            JSONArray data = null;
            Iterator<String> keys = objResult.keys();
            while (keys.hasNext()) {
                String keyValue = keys.next();
                statusNames.add(keyValue);
                try {
                    data = objResult.getJSONArray(keyValue);
                    totalCount += data.length();
                    statusCounts.add(String.valueOf(data.length()));
                    databaseHandler.addDashboard(new DashboardGatter(keyValue, data.toString()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        dashboardAdapter = new DashboardListAdapter(getActivity(), statusNames, statusCounts);

        // The total is committed before the broadcast is sent, so the new value is already in
        // preferences when "count_broadcast" goes out.
        preferencesEditor.putString("count", String.valueOf(totalCount));
        preferencesEditor.commit();
        sendMessage();
        setListAdapter(dashboardAdapter);

    }

    private void sendMessage() {
        // The intent carries no extras; only the action is sent, through the app-local broadcast
        // manager.
        Intent intent = new Intent("count_broadcast");
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }
}
