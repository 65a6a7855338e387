/*
 * Lists loading locations cached in the local database, with a search box that filters them, and
 * opens the tab screen for the chosen location. When the fragment becomes visible, init asks the
 * server for locations only if the cache is empty, while pull-to-refresh always asks.
 * onNetworkResponse replaces the cache and the list with the reply, and onCreateView rebuilds the
 * list from the cache whenever rows exist. Tapping a row passes its name as the "loc_name" extra
 * that DashboardFragment reads to scope its requests.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.wellevo.mivtsjspl.R;
import com.wellevo.mivtsjspl.Activity.Activity.TabActivity;
import com.wellevo.mivtsjspl.Activity.Activity.TabActivityJSPL;
import com.wellevo.mivtsjspl.Activity.Adapter.ListAdapter;
import com.wellevo.mivtsjspl.Activity.Helper.NetworkCallDynamic;
import com.wellevo.mivtsjspl.Activity.Interfaces.NetworkResponse;
import com.wellevo.mivtsjspl.Activity.Sqlite.CompanyListGeter;
import com.wellevo.mivtsjspl.Activity.Sqlite.DatabaseHandler;
import com.wellevo.mivtsjspl.Activity.Sqlite.SummaryGatter;
import com.wellevo.mivtsjspl.Activity.SwipableRefresh.WaveSwipeRefreshLayout;
import com.wellevo.mivtsjspl.Activity.Utils.ConnectionDetector;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadLocationFragment extends ListFragment implements NetworkResponse, WaveSwipeRefreshLayout.OnRefreshListener, ConnectionDetector.ConnectivityReceiverListener {
    DatabaseHandler databaseHandler;
    private WaveSwipeRefreshLayout mWaveSwipeRefreshLayout;
    ProgressDialog progressDialog;
    /**
     * Request fields refilled from the user's record by init and onRefresh; only companyId and
     * plant are sent.
     */
    String companyId, plant, transId, zoneName, vehicleCategory, userName;
    SharedPreferences preferences;
    SharedPreferences.Editor preferencesEditor;
    ConnectionDetector connectionDetector;
    String phoneKey;
    /**
     * Location names behind the list adapter, in the order the reply or the cache gave them.
     */
    ArrayList<String> locations = new ArrayList<String>();
    ListAdapter listAdapter;
    SeekBar dropHeightSeekBar;
    String user;
    EditText vehsearch;


    /**
     * Posts a data request for the company and plant with a fixed CRUD id, tagged
     * "ref_TripStatusSummarReport". onNetworkResponse here handles every reply the same way and
     * never checks the tag.
     */
    private void RequestNetworkcall() {
        JSONObject postData = new JSONObject();
        try {
            postData.put("method", "ref_GetCRUDData");
            postData.put("ref_companyId", companyId);
            postData.put("ref_plant", plant);
            postData.put("ref_CRUDId", 947);

            if (checkConnection()) {
                new NetworkCallDynamic(LoadLocationFragment.this, "ref_TripStatusSummarReport").execute(postData);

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
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        preferencesEditor = preferences.edit();
        phoneKey = preferences.getString("phoneKey", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_loadlocation, container, false);
        // The host is cast to TabActivityJSPL to get the user key for database lookups.
        user = ((TabActivityJSPL) getActivity()).getuser();

        databaseHandler = new DatabaseHandler(getActivity());
        mWaveSwipeRefreshLayout = (WaveSwipeRefreshLayout) view.findViewById(R.id.main_swipe);
        dropHeightSeekBar = (SeekBar) view.findViewById(R.id.seekbar_of_drop_height);
        vehsearch = (EditText) view.findViewById(R.id.vehsearch);
        initView();
        // Fills the list from cached rows without a network call. With nothing cached, the list
        // stays empty until the request from init returns.
        int load_count = databaseHandler.getLoadCount();
        if (load_count > 0) {
            // The list outlives the view, so a view made again starts it afresh.
            locations.clear();
            List<SummaryGatter> loadLocations = databaseHandler.getAllLoadloc();
            for (SummaryGatter loadLocation : loadLocations) {
                locations.add(loadLocation.getLoadlocation());
            }
            listAdapter = new ListAdapter(getActivity(), locations);
            setListAdapter(listAdapter);
        }
        vehsearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // the adapter only exists once locations have been loaded
                if (listAdapter != null)
                    listAdapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        return view;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // The name comes from the row's vehicle text view. It is saved as the "toolbar_tittle"
        // preference and sent as the "loc_name" extra of a new TabActivity, and then this activity
        // is finished.
        TextView nameView = (TextView) v.findViewById(R.id.vehicle);
        String name = nameView.getText().toString();
        preferencesEditor.putString("toolbar_tittle", name);
        preferencesEditor.commit();
        Intent in = new Intent(getActivity(), TabActivity.class);
        in.putExtra("loc_name", name);
        startActivity(in);
        getActivity().finish();
    }


    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {

    }

    @Override
    public void onNetworkResponse(JSONObject response, String request) throws JSONException {
        JSONObject jsonObjectResult = null;
        if (response != null) {
            jsonObjectResult = new JSONObject(response.toString());
        }

        // The dialog is closed, and the refresh wave stopped three seconds later, before the
        // status check, so both end whether or not the reply succeeded.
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
        // On status "1", the cached locations are deleted and refilled from the reply. Each row is
        // an array whose first element is the location name, so [["Yard A"], ["Yard B"]] gives two
        // rows.
        if (jsonObjectResult.getString("businessEng_status").equals("1")) {
            if (listAdapter != null)
                listAdapter.clear();
            databaseHandler.deleteLoadlocationAll();
            databaseHandler.close();
            JSONArray locations_list = jsonObjectResult.getJSONArray("outputlst");
            for (int i = 0; i < locations_list.length(); i++) {
                String location_name = locations_list.getJSONArray(i).get(0).toString();
                locations.add(location_name);
                databaseHandler.addLoadLocation(new SummaryGatter(location_name));
            }
            listAdapter = new ListAdapter(getActivity(), locations);
            setListAdapter(listAdapter);
        } else {
            connectionDetector.showAlertDialog(getActivity(), "Something Wrong!!!", "Contact Support : 0123456789", false);
        }
    }

    @Override
    public void onRefresh() {

        CompanyListGeter companyListGeter = databaseHandler.getContact(user);
        companyId = companyListGeter.get_companyid();
        preferencesEditor.putString("cid", companyId);
        preferencesEditor.commit();
        plant = companyListGeter.get_plant();
        transId = companyListGeter.get_transid();
        zoneName = companyListGeter.get_zone();
        vehicleCategory = companyListGeter.get_category();
        userName = companyListGeter.get_username();
        databaseHandler.close();

        RequestNetworkcall();

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            init();
        }
    }

    private boolean checkConnection() {
        return ConnectionDetector.isConnected();
    }

    private void initView() {
        mWaveSwipeRefreshLayout.setColorSchemeColors(Color.WHITE, Color.WHITE);
        mWaveSwipeRefreshLayout.setOnRefreshListener(this);
        mWaveSwipeRefreshLayout.setWaveColor(Color.rgb(211, 72, 54));
        dropHeightSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Sets the wave's maximum drop as a share of the layout height: progress 25 on an
                // 800-pixel layout gives a maximum drop of 200.
                float progress = seekBar.getProgress() / 100f;
                mWaveSwipeRefreshLayout.setMaxDropHeight((int) (mWaveSwipeRefreshLayout.getHeight() * progress));

            }
        });
    }


    /**
     * Reads the cached location count first. Only when it is zero does it show the progress
     * dialog, load the request fields and post the request.
     */
    private void init() {
        int load_count = databaseHandler.getLoadCount();
        databaseHandler.close();
        if (load_count <= 0) {
            progressDialog = ConnectionDetector.showProgressDialog(getActivity(), "Please wait...");
            CompanyListGeter companyListGeter = databaseHandler.getContact(user);
            companyId = companyListGeter.get_companyid();
            preferencesEditor.putString("cid", companyId);
            preferencesEditor.commit();
            plant = companyListGeter.get_plant();
            transId = companyListGeter.get_transid();
            zoneName = companyListGeter.get_zone();
            vehicleCategory = companyListGeter.get_category();
            userName = companyListGeter.get_username();
            databaseHandler.close();
            RequestNetworkcall();
        }

    }

}
