/*
 * Shows a searchable list of the current status of vehicles for the logged-in user, fetched from a
 * remote service and cached in a local SQLite table. When the tab becomes visible, or the user
 * pulls to refresh, the user's company, plant, zone, category and transporter are read from the
 * local contact record. They are sent as a ref_RestCurrentStatus request through
 * NetworkCallDynamic, which calls back onNetworkResponse. That callback rebuilds the list,
 * replaces the cached rows and stores the row count and sync time in shared preferences, then a
 * local count_broadcast is sent. Tapping a row opens CurrentReport for that vehicle, and typing in
 * the search box filters the adapter and republishes the filtered count.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.wellevo.mivtsjspl.Activity.Activity.CurrentReport;
import com.wellevo.mivtsjspl.Activity.Activity.TabActivity;
import com.wellevo.mivtsjspl.Activity.Adapter.ListAdapter;
import com.wellevo.mivtsjspl.Activity.Helper.NetworkCallDynamic;
import com.wellevo.mivtsjspl.Activity.Interfaces.NetworkResponse;
import com.wellevo.mivtsjspl.Activity.Sqlite.CompanyListGeter;
import com.wellevo.mivtsjspl.Activity.Sqlite.DatabaseHandler;
import com.wellevo.mivtsjspl.Activity.SwipableRefresh.WaveSwipeRefreshLayout;
import com.wellevo.mivtsjspl.Activity.Utils.ConnectionDetector;
import com.wellevo.mivtsjspl.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own network callback, pull-to-refresh listener and connectivity listener; the
 * connectivity callback does nothing.
 */
public class CurrentFragment extends ListFragment implements NetworkResponse,WaveSwipeRefreshLayout.OnRefreshListener,ConnectionDetector.ConnectivityReceiverListener{
    /**
     * Display strings of the form vehicleId$rowJson, one per received row; the adapter is built
     * from this list and onListItemClick splits the entries back on the dollar sign.
     */
    ArrayList<String> vehicleList = new ArrayList<String>();
    ConnectionDetector connectionDetector;
    private WaveSwipeRefreshLayout mWaveSwipeRefreshLayout;
    SeekBar dropHeightSeekBar;
    /**
     * Request parameters shared by init, onRefresh and RequestNetworkcall, plus values of the last
     * parsed row kept for the cache record; username is the name from the contact record, while
     * userName comes from TabActivity.
     */
    String vehicleId,rowJson,outputJson,metadataJson,phoneKey,zone,category,username,companyId,plant,transId,userName,loadingLocation,transporterName;
    DatabaseHandler databaseHandler;
    ProgressDialog progressDialog;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    EditText vehicleSearch;
    ListAdapter listAdapter;


    /**
     * Builds the request from fields set by init or onRefresh, so one of those must run first. A
     * loc_name extra in the launching intent restricts the query to that loading location and
     * blanks transId, so the transporter chosen earlier is dropped for this request.
     */
    private void RequestNetworkcall(){
        JSONObject requestObj = new JSONObject();

        Bundle extras = getActivity().getIntent().getExtras();
        String loc_name = null;

        // With no extras at all loc_name stays null; with extras but no loc_name it becomes an
        // empty string.
        if(extras!=null)
        {
            if(extras.getString("loc_name")!=null){
                loc_name = extras.getString("loc_name");
                transId = "";
            }
            else{
                loc_name = "";
            }

        }

        try {

            requestObj.put("method", "ref_RestCurrentStatus");
            requestObj.put("ref_companyId", companyId);
            requestObj.put("ref_plant", plant);
            requestObj.put("ref_transId", transId);
            requestObj.put("ref_loadingLocation", loc_name);
            requestObj.put("ref_zoneName", zone);
            requestObj.put("ref_vehiclecategory", category);
            requestObj.put("ref_userNm", username);
            boolean isconnected = checkConnection();
            // When offline, the spinner and refresh animation are stopped here, because no
            // response callback will arrive to stop them.
            if(isconnected)
            {
                new NetworkCallDynamic(this,"ref_RestCurrentStatus").execute(requestObj);
            }else{
                if (progressDialog != null)
                    progressDialog.dismiss();
                if (mWaveSwipeRefreshLayout != null) {
                    mWaveSwipeRefreshLayout.setRefreshing(false);
                }

                connectionDetector.showAlertDialog(getActivity(), "No Internet!!!",
                        "Please check your internet connection.", false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private boolean checkConnection() {
        return connectionDetector.isConnected();
    }


    /**
     * Sets up the pull-to-refresh colours and lets the seek bar change how far the wave can be
     * pulled.
     */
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
                // Progress is read as a percentage of the layout height: at progress 40 on a
                // layout 1000 pixels tall, the maximum drop height becomes 400 pixels.
                float value = ((float) seekBar.getProgress()) / 100;
                mWaveSwipeRefreshLayout.setMaxDropHeight((int) (mWaveSwipeRefreshLayout.getHeight() * value));
            }

        });
    }

    /**
     * The intent carries no extras, so the count and sync time travel only through shared
     * preferences, and both callers commit them before calling this.
     */
    private void sendMessage() {
        Intent intent = new Intent("count_broadcast");
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    /**
     * Shows a progress dialog, loads the request parameters from the local contact record for
     * userName, then sends the request. It relies on onCreateView having already set userName and
     * databaseHandler.
     */
    public void init() {
        progressDialog = connectionDetector.showProgressDialog(getActivity(), "Please wait...");

        CompanyListGeter companyListGeter = databaseHandler.getContact(userName);
        companyId = companyListGeter.get_companyid();
        // The company id is also published under cid in shared preferences.
        editor.putString("cid",companyId);
        editor.commit();
        plant = companyListGeter.get_plant();
        // For users whose stored user-type value contains Y, the transporter comes from the
        // trans_name intent extra; all other users get it from the contact record.
        if(preferences.getString("jindalusertype", "N").contains("Y")) {
            Bundle extras = getActivity().getIntent().getExtras();
            if (extras != null) {
                transId = extras.getString("trans_name");
            }
        }
        else
        {
            transId = databaseHandler.getContact(userName).get_transid();
        }
        zone = companyListGeter.get_zone();
        category = companyListGeter.get_category();
        username = companyListGeter.get_username();
        databaseHandler.close();
        RequestNetworkcall();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        editor = preferences.edit();
        phoneKey = preferences.getString("phoneKey", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_current, container, false);
        // The host must be TabActivity; its user name keys every contact lookup in this fragment.
        userName = ((TabActivity)getActivity()).getuser();
        databaseHandler = new DatabaseHandler(getActivity());



        mWaveSwipeRefreshLayout = (WaveSwipeRefreshLayout) rootView.findViewById(R.id.main_swipe);
        dropHeightSeekBar = (SeekBar) rootView.findViewById(R.id.seekbar_of_drop_height);
        vehicleSearch = (EditText) rootView.findViewById(R.id.vehsearch);
        initView();

        vehicleSearch.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable edt) {
                // Filtering runs asynchronously, so each edit schedules a read of the count one
                // second later, after the filtered results have had time to publish; that count is
                // then saved and broadcast.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (listAdapter == null)
                            return;
                        int count = listAdapter.getCount();
                        editor.putString("count",String.valueOf(count));
                        editor.commit();
                        sendMessage();

                    }
                }, 1000);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // No adapter exists until the first successful response, so text typed earlier
                // filters nothing.
                if (listAdapter != null)
                    listAdapter.getFilter().filter(s);
            }

        });

        return rootView;
    }



    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);


        TextView txtvName = (TextView) v.findViewById(R.id.vehicle);
        String vehicleDetails = txtvName.getText().toString();
        // The displayed text is split on runs of dollar signs, and the first part is the vehicle
        // id passed on; for A1$["A1","L","T"] that is A1.
        String vehicle = vehicleDetails.split("[$]+")[0];

        // The name sent to CurrentReport is read fresh from the contact record rather than taken
        // from the username field.
        username = databaseHandler.getContact(userName).get_username();
        databaseHandler.close();

        Intent intent = new Intent(getActivity(), CurrentReport.class);
        intent.putExtra("user_name", username);
        intent.putExtra("vehicle", vehicle);
        startActivity(intent);
    }





    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {

    }

    /**
     * Handles the reply without consulting resultType. A businessEng_status of 1 with rows
     * rebuilds the list and the cache, a status of 1 with no rows shows a no-data alert, and any
     * other status shows an error alert.
     */
    @Override
    public void onNetworkResponse(JSONObject jsonObject, String resultType) throws JSONException {
        Log.d("MIVTS", String.valueOf(jsonObject));
        JSONObject jobject = null;
        if(jsonObject != null)
            jobject = new JSONObject(jsonObject.toString());
        if (jobject.getString("businessEng_status").equals("1")) {
            if (listAdapter != null) {
                listAdapter.clear();
            }
            // Cached current rows are wiped before parsing, so a reply with no rows leaves the
            // cache empty.
            databaseHandler.deleteCurrentAll();
            databaseHandler.close();

            // Each entry of "outputlst" is an array with at least three elements: the vehicle id,
            // its loading location and its transporter.
            JSONArray arr = jobject.getJSONArray("outputlst");
            metadataJson = jobject.getJSONArray("metadata").toString();
            outputJson = arr.toString();


            if (arr.length() > 0) {
                for (int i = 0; i < arr.length(); i++) {
                    vehicleId = arr.getJSONArray(i).get(0).toString();
                    loadingLocation = arr.getJSONArray(i).get(1).toString();
                    transporterName = arr.getJSONArray(i).get(2).toString();
                    rowJson = arr.getJSONArray(i).toString();
                    // For the row ["V1","L","T"] the entry becomes V1$["V1","L","T"], which keeps
                    // the full row next to the id.
                    vehicleList.add(vehicleId + "$"+ rowJson);
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                    String currenttime = simpleDateFormat.format(new Date());
                    // date holds minutes since the epoch and synctime the same moment as readable
                    // local time; both are rewritten for each row, so the stored values come from
                    // the last one, and count matches the list size.
                    long date = TimeUnit.MILLISECONDS.toMinutes(System.currentTimeMillis());
                    editor.putLong("date",date);
                    editor.putString("synctime",currenttime);
                    editor.putString("count", String.valueOf(vehicleList.size()));
                    editor.commit();
                    sendMessage();

                    // A new adapter is set on each pass, so after the loop the list shows every
                    // row and the search filter works on that final adapter.
                    listAdapter = new ListAdapter(getActivity(), vehicleList);
                    setListAdapter(listAdapter);
                }
                // One cached record holds the whole output and metadata, plus the loading location
                // and transporter of the last row. It is written only when at least one row arrived.
                databaseHandler.addCurrent(new CompanyListGeter(" ",loadingLocation, transporterName, outputJson, metadataJson));


                if (mWaveSwipeRefreshLayout != null) {
                    // The refresh animation is stopped three seconds later, while the progress
                    // dialog is dismissed at once.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mWaveSwipeRefreshLayout.setRefreshing(false);
                        }


                    }, 3000);
                }
                if (progressDialog != null)
                    progressDialog.dismiss();
            } else {
                if (progressDialog != null)
                    progressDialog.dismiss();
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
                // Reached when the status is 1 but outputlst is empty; the list keeps whatever it
                // showed before, since the adapter was cleared above.
                connectionDetector.showAlertDialog(getActivity(), "No Data Found!!!",
                        "Contact Support : 5550100199", false);
            }
        } else {
            if (progressDialog != null)
                progressDialog.dismiss();
            if (mWaveSwipeRefreshLayout != null) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mWaveSwipeRefreshLayout.setRefreshing(false);
                    }


                }, 3000);
            }
            // Any status other than 1 lands here, and the cached rows and list are left untouched.
            connectionDetector.showAlertDialog(getActivity(), "Something Wrong!!!",
                    "Contact Support : 5550100199", false);

        }
    }

    /**
     * Loads the same parameters as init but shows no progress dialog; the wave animation runs
     * until onNetworkResponse or the offline branch stops it.
     */
    @Override
    public void onRefresh() {
        CompanyListGeter companyListGeter = databaseHandler.getContact(userName);
        companyId = companyListGeter.get_companyid();
        editor.putString("cid",companyId);
        editor.commit();
        plant = companyListGeter.get_plant();
        if(preferences.getString("jindalusertype", "N").contains("Y")) {
            Bundle extras = getActivity().getIntent().getExtras();
            if (extras != null) {
                transId = extras.getString("trans_name");
            }
        }
        else
        {
            transId = databaseHandler.getContact(userName).get_transid();
        }
        zone = companyListGeter.get_zone();
        category = companyListGeter.get_category();
        username = companyListGeter.get_username();
        databaseHandler.close();

        RequestNetworkcall();
    }

    /**
     * Called whenever the visibility of this tab changes, and each time it becomes visible a fresh
     * request is sent through init.
     */
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {

            init();
        }

    }
}
