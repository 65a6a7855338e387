/*
 * Shows a searchable list of vehicle names taken from a summary report, cached in a local SQLite
 * table and refreshed over the network. When the view is built, the cached summary rows are parsed
 * into vehicleList and bound to a ListAdapter, and the search box filters that adapter as the user
 * types. When the tab becomes visible with an empty cache, or when the user pulls to refresh, the
 * current user's company details are read from the database into fields and sent as a
 * "ref_MobileSummaryReport" request. onNetworkResponse clears the cache, stores any returned rows
 * and records a sync time, and tapping a row opens the report screen for that vehicle.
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

import com.wellevo.mivtsjspl.R;
import com.wellevo.mivtsjspl.Activity.Activity.SummeryReport;
import com.wellevo.mivtsjspl.Activity.Activity.TabActivity;
import com.wellevo.mivtsjspl.Activity.Adapter.ListAdapter;
import com.wellevo.mivtsjspl.Activity.Helper.NetworkCallDynamic;
import com.wellevo.mivtsjspl.Activity.Interfaces.NetworkResponse;
import com.wellevo.mivtsjspl.Activity.Sqlite.CompanyListGeter;
import com.wellevo.mivtsjspl.Activity.Sqlite.DatabaseHandler;
import com.wellevo.mivtsjspl.Activity.Sqlite.SummaryGatter;
import com.wellevo.mivtsjspl.Activity.SwipableRefresh.WaveSwipeRefreshLayout;
import com.wellevo.mivtsjspl.Activity.Utils.ConnectionDetector;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the network callback, the swipe-refresh listener and the connectivity
 * listener, so all three kinds of event come back to methods of this class.
 */
public class SummaryFragment extends ListFragment implements NetworkResponse ,WaveSwipeRefreshLayout.OnRefreshListener,ConnectionDetector.ConnectivityReceiverListener {
    ListAdapter listAdapter;
    EditText vehicleSearch;
    /**
     * Holds the parsed output list of the cache row being read; each element is itself an array
     * whose first item is a vehicle name.
     */
    JSONArray summaryArray;
    ConnectionDetector connectionDetector;
    /**
     * companyId and the fields on the next line are filled from the user's company record just
     * before each request, and RequestNetworkcall reads them.
     */
    String outputJson, metadata, vehicleName, companyId;
    String phone, user, plant, transId, zoneName, vehicleCategory, userName;
    ProgressDialog progressDialog;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    private WaveSwipeRefreshLayout mWaveSwipeRefreshLayout;
    DatabaseHandler dbHandler;
    SeekBar dropHeightSeekBar;
    /**
     * Backing list handed to every adapter created here; it is a field, so it survives when the
     * view is recreated.
     */
    ArrayList<String> vehicleList = new ArrayList<String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        editor = prefs.edit();
        phone = prefs.getString("phoneKey", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragLayout = inflater.inflate(R.layout.fragment_summary, container, false);
        // The host activity must be a TabActivity, or this cast throws a ClassCastException.
        user = ((TabActivity) getActivity()).getuser();
        dbHandler = new DatabaseHandler(getActivity());
        int summaryCount = dbHandler.getSummaryCount();
        dbHandler.close();
        if (summaryCount > 0) {
            // The list outlives the view, so a view made again starts it afresh.
            vehicleList.clear();
            // Each row's outputlist2 is JSON text for an array of arrays, e.g.
            // [["V1",...],["V2",...]] yields V1 and then V2.
            List<SummaryGatter> contacts = dbHandler.getAllSummaryContacts();
            for (SummaryGatter cn : contacts) {
                try {
                    summaryArray = new JSONArray(cn.get_outputlist2());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                for (int i = 0; i < summaryArray.length(); i++) {
                    try {
                        // A malformed inner entry is logged and skipped, so one bad entry doesn't
                        // drop the rest of the row.
                        String vehicleName = summaryArray.getJSONArray(i).get(0).toString();
                        vehicleList.add(vehicleName);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The adapter is rebuilt for each cached row, so once the loop ends it shows the
                // names gathered from all rows.
                listAdapter = new ListAdapter(getActivity(), vehicleList);
                setListAdapter(listAdapter);
            }
        }
        // These views must be looked up before initView runs, because it configures them.
        mWaveSwipeRefreshLayout = (WaveSwipeRefreshLayout) fragLayout.findViewById(R.id.main_swipe);
        dropHeightSeekBar = (SeekBar) fragLayout.findViewById(R.id.seekbar_of_drop_height);
        vehicleSearch = (EditText) fragLayout.findViewById(R.id.vehsearch);
        initView();
        vehicleSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // the adapter exists only once summary data has been loaded
                if (listAdapter != null) {
                    listAdapter.getFilter().filter(s.toString());
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        return fragLayout;
    }

    /**
     * Builds the request from the company fields; on success the answer arrives asynchronously in
     * onNetworkResponse, while offline it stops both loading indicators and shows an alert
     * instead.
     */
    private void RequestNetworkcall() {
        JSONObject requestObject = new JSONObject();
        try {
            requestObject.put("method", "ref_MobileSummaryReport");
            requestObject.put("ref_companyId", companyId);
            requestObject.put("ref_plant", plant);
            requestObject.put("ref_transId", transId);
            requestObject.put("ref_zoneName", zoneName);
            requestObject.put("ref_vehiclecategory", vehicleCategory);
            requestObject.put("ref_userNm", userName);
            if (checkConnection()) {
                // Passing this as the NetworkResponse routes the result to onNetworkResponse; the
                // method name is also given as the second argument.
                new NetworkCallDynamic(this, "ref_MobileSummaryReport").execute(requestObject);
            } else {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if ( mWaveSwipeRefreshLayout != null) {
                    mWaveSwipeRefreshLayout.setRefreshing(false);
                }
                ConnectionDetector.showAlertDialog(getActivity(), "No Internet!!!", "Please check your internet connection.", false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Connectivity is checked only here, at request time.
     */
    private boolean checkConnection() {
        return ConnectionDetector.isConnected();
    }


    private void initView() {
        mWaveSwipeRefreshLayout.setColorSchemeColors(Color.WHITE, Color.WHITE);
        mWaveSwipeRefreshLayout.setOnRefreshListener(SummaryFragment.this);
        // Wave colour is RGB 211,72,54, with white for both scheme colours.
        mWaveSwipeRefreshLayout.setWaveColor(Color.rgb(211, 72, 54));
        dropHeightSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                // Runs only when the finger lifts; if the bar reads 50 and the layout is 1200 px
                // tall, the max drop height becomes 0.5 × 1200 = 600 px.
                final float progress = ((float) bar.getProgress()) / 100f;
                mWaveSwipeRefreshLayout.setMaxDropHeight((int) (mWaveSwipeRefreshLayout.getHeight() * progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onProgressChanged(SeekBar bar, int data, boolean isByUser) {
            }
        });
    }

    /**
     * Fetches only when the cache is empty; otherwise the list built in onCreateView is left as it
     * is.
     */
    private void initializeview() {
        int summaryCount = dbHandler.getSummaryCount();
        dbHandler.close();
        if (summaryCount <= 0) {
            // The dialog is dismissed again on the offline path and in every branch of
            // onNetworkResponse.
            progressDialog = ConnectionDetector.showProgressDialog(getActivity(), "Please wait...");
            CompanyListGeter companyListGeter = dbHandler.getContact(user);
            companyId = companyListGeter.get_companyid();
            // companyId is also persisted under "cid" with a synchronous commit.
            editor.putString("cid", companyId);
            editor.commit();
            plant = companyListGeter.get_plant();
            transId = companyListGeter.get_transid();
            zoneName = companyListGeter.get_zone();
            vehicleCategory = companyListGeter.get_category();
            userName = companyListGeter.get_username();
            dbHandler.close();
            RequestNetworkcall();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            initializeview();
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // The name is read from the tapped row's view rather than from vehicleList by position, so
        // it stays correct while the search filter has changed the positions.
        String selectVehicle = ((TextView) v.findViewById(R.id.vehicle)).getText().toString();
        Intent next = new Intent(getActivity(), SummeryReport.class);
        next.putExtra("vehicle",selectVehicle);
        startActivity(next);
    }

    @Override
    public void onNetworkResponse(JSONObject response, String caller) throws JSONException {
        Log.d("MIVTS", String.valueOf(response));
        JSONObject jsonResponse = null;

        if (response != null) {
            // Makes a separate copy of the response from its string form.
            jsonResponse = new JSONObject(response.toString());
        }

        // A status of "1" means success; any other value leads to the "Something Wrong" alert.
        String businessEng_status = jsonResponse.getString("businessEng_status");
        if (businessEng_status.equals("1")) {
            if (listAdapter != null) {
                listAdapter.clear();
            }
            // Old summary rows are deleted before anything is stored, so a successful non-empty
            // reply leaves exactly the one row added below.
            dbHandler.deleteSummaryAll();
            dbHandler.close();
            JSONArray outputLst = jsonResponse.getJSONArray("outputlst");

            // Metadata and the output list are kept as JSON text so they can be written to the
            // cache as strings.
            metadata = jsonResponse.getJSONArray("metadata").toString();
            outputJson = outputLst.toString();
            if (outputLst.length() > 0) {
                for (int i = 0; i < outputLst.length(); i++) {
                    // The name is the first item of each inner array, the same shape onCreateView
                    // parses from the cache.
                    vehicleName = outputLst.getJSONArray(i).get(0).toString();
                    vehicleList.add(vehicleName);
                    listAdapter = new ListAdapter(getActivity(), vehicleList);
                    setListAdapter(listAdapter);
                }
                // The row holds a blank first field, the output list and the metadata;
                // onCreateView reads the output list back through get_outputlist2.
                dbHandler.addSummary(new SummaryGatter(" ", outputJson, metadata));
                if ( mWaveSwipeRefreshLayout != null) {
                    // The refresh animation is stopped on the main thread after 3000 ms rather
                    // than straight away.
                    new Handler().postDelayed(new Runnable() {
                        @Override public void run() {
                            mWaveSwipeRefreshLayout.setRefreshing(false);
                        }
                    }, 3000);
                }
                // The time is stored as day-month-year with 24-hour hours, minutes and seconds.
                String date = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new Date());
                editor.putString("synctime", date);
                editor.commit();
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            } else {
                // With an empty result the cache has already been cleared, so the next time the
                // tab becomes visible it fetches again.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if ( mWaveSwipeRefreshLayout != null) {
                    new Handler().postDelayed(new Runnable() {
                        @Override public void run() {
                            mWaveSwipeRefreshLayout.setRefreshing(false);
                        }
                    }, 3000);
                }
            if ( mWaveSwipeRefreshLayout != null) {
                new Handler().postDelayed(new Runnable() {
                    @Override public void run() {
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
            if ( mWaveSwipeRefreshLayout != null) {
                new Handler().postDelayed(new Runnable() {
                    @Override public void run() {
                        mWaveSwipeRefreshLayout.setRefreshing(false);
                    }
                }, 3000);
            }
            ConnectionDetector.showAlertDialog(getActivity(), "Something Wrong!!!", "Contact Support : 5550100100", false);
        }
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
    }

    @Override
    public void onRefresh() {
        CompanyListGeter companyListGeter = dbHandler.getContact(user);
        companyId = companyListGeter.get_companyid();
        editor.putString("cid", companyId);
        editor.commit();
        plant = companyListGeter.get_plant();
        transId = companyListGeter.get_transid();
        zoneName = companyListGeter.get_zone();
        vehicleCategory = companyListGeter.get_category();
        userName = companyListGeter.get_username();
        dbHandler.close();
        RequestNetworkcall();
    }
}
