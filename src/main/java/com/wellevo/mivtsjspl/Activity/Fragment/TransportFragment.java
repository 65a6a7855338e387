/*
 * Lists transporter names for the logged-in user and opens the transporter's tab screen when one
 * is tapped. Names come from SQLite when any are cached. Otherwise, and on pull-to-refresh, the
 * user's company and plant are read from their stored record and sent as a ref_GetCRUDData
 * request, whose reply replaces both the cached table and the list. A search box filters the
 * adapter as the user types. The company id is kept in the "cid" preference and the tapped name in
 * "toolbar_tittle".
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
import com.wellevo.mivtsjspl.Activity.SwipableRefresh.WaveSwipeRefreshLayout;
import com.wellevo.mivtsjspl.Activity.Utils.ConnectionDetector;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransportFragment extends ListFragment implements NetworkResponse, WaveSwipeRefreshLayout.OnRefreshListener, ConnectionDetector.ConnectivityReceiverListener {
    DatabaseHandler dbHandler;
    String companyId, plantId, transId, zoneName, vehicleCategory, userName, loginUser;
    /**
     * Backing list for the adapter; it lives as long as the fragment, and onNetworkResponse
     * appends to it.
     */
    ArrayList<String> transporterNames = new ArrayList<String>();
    ProgressDialog progressDialog;
    ConnectionDetector connectionDetector;
    ListAdapter listAdapter;
    EditText searchEditText;
    private WaveSwipeRefreshLayout mWaveSwipeRefreshLayout;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    String phone;
    SeekBar dropHeightSeekBar;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        prefsEditor = prefs.edit();
        phone = prefs.getString("phoneKey", "");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View myFragmentView = inflater.inflate(R.layout.fragment_transporter, container, false);

        // The host must be a TabActivityJSPL or this cast throws; it supplies the login user whose
        // record feeds the request.
        TabActivityJSPL tabActivity = (TabActivityJSPL) getActivity();
        loginUser = tabActivity.getuser();

        dbHandler = new DatabaseHandler(getActivity());

        mWaveSwipeRefreshLayout = (WaveSwipeRefreshLayout) myFragmentView.findViewById(R.id.main_swipe);
        dropHeightSeekBar = (SeekBar) myFragmentView.findViewById(R.id.seekbar_of_drop_height);

        searchEditText = (EditText) myFragmentView.findViewById(R.id.vehsearch);

        initView();

        // A non-zero count means an earlier fetch was cached, so the list is shown without a
        // network call; a count of zero sends the request through init.
        int transcount = dbHandler.getTransCount();

        if (transcount > 0) {
            // The list outlives the view, so a view made again starts it afresh.
            transporterNames.clear();
            List<CompanyListGeter> contacts = dbHandler.getAlltransporter();
            for (CompanyListGeter cn : contacts) {
                transporterNames.add(cn.getTrans());
            }

            listAdapter = new ListAdapter(tabActivity, transporterNames);
            setListAdapter(listAdapter);
        } else {
            init();
        }

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {

            }

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count,
                                          int after) {

            }

            /* filter the list by what the user types */
            @Override
            public void onTextChanged(CharSequence sequence, int start, int before,
                                      int count) {
                // Before the first reply on an empty cache there is no adapter yet, so typing is
                // ignored.
                if (listAdapter != null)
                    listAdapter.getFilter().filter(sequence);
            }
        });


        return myFragmentView;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // The name in the row's vehicle view is the transporter the next screen opens for.
        TextView nameView = (TextView) v.findViewById(R.id.vehicle);
        String transporterName = nameView.getText().toString();

        // Stored for the next screen's toolbar title, and also passed as the "trans_name" extra.
        prefsEditor.putString("toolbar_tittle", transporterName);
        prefsEditor.commit();

        Intent intent = new Intent(getActivity(), TabActivity.class);
        intent.putExtra("trans_name", transporterName);
        startActivity(intent);
        // Finishing the host takes it off the back stack, so Back from the tab screen does not
        // return to this list.
        getActivity().finish();
    }


    /**
     * Pull-to-refresh reloads the user fields and requests the list again without a progress
     * dialog; the wave spinner shows progress instead.
     */
    @Override
    public void onRefresh() {

        CompanyListGeter con = dbHandler.getContact(loginUser);
        companyId = con.get_companyid();
        prefsEditor.putString("cid", companyId);
        prefsEditor.commit();

        plantId = con.get_plant();
        transId = con.get_transid();
        zoneName = con.get_zone();
        vehicleCategory = con.get_category();
        userName = con.get_username();

        dbHandler.close();

        RequestNetworkcall();
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {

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
                mWaveSwipeRefreshLayout.setMaxDropHeight((int) (mWaveSwipeRefreshLayout.getHeight() * percent));
            }
        });
    }

    /**
     * Only the company, the plant and the CRUD id 946 are sent. This class's onNetworkResponse
     * does not check the tag given to NetworkCallDynamic and treats every reply as the transporter
     * list.
     */
    private void RequestNetworkcall() {
        JSONObject requestObject = new JSONObject();
        try {
            requestObject.put("method", "ref_GetCRUDData");
            requestObject.put("ref_companyId", companyId);
            requestObject.put("ref_plantId", plantId);
            requestObject.put("ref_CRUDId", 946);


            if (checkConnection()) {
                new NetworkCallDynamic(TransportFragment.this, "ref_TripStatusSummarReport").execute(requestObject);
            } else {
                // When offline no reply will arrive, so the dialog and spinner are cleared here at
                // once.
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
     * First load on an empty cache: it opens the progress dialog, reads the user's record and
     * sends the request.
     */
    private void init() {
        progressDialog = ConnectionDetector.showProgressDialog(getActivity(), "Please wait...");
        CompanyListGeter con = dbHandler.getContact(loginUser);
        companyId = con.get_companyid();
        prefsEditor.putString("cid", companyId);
        prefsEditor.commit();

        plantId = con.get_plant();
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
        if (jsonObject != null) {
            jsonObj = new JSONObject(jsonObject.toString());
        }
        // The dialog and spinner are cleared before the status is checked, so a failed reply also
        // ends the loading state; the spinner stops 3 seconds later.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }


        if (mWaveSwipeRefreshLayout != null) {

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mWaveSwipeRefreshLayout.setRefreshing(false);
                }
            }, 3000); // Delay in millis
        }

        String statusCode = jsonObj.getString("businessEng_status");
        if (statusCode.equals("1")) {

            // The old entries are cleared and the cached table is emptied before the new names are
            // written.
            if (listAdapter != null) {
                listAdapter.clear();
            }

            dbHandler.deleteTransporterAll();
            dbHandler.close();

            JSONArray output = jsonObj.getJSONArray("outputlst");

            for (int i = 0; i < output.length(); i++) {
                // Index 0 of each row array is the transporter name. Each name goes both to the
                // in-memory list and to SQLite, so the next time the view is created it can use
                // the cache.
                String transporterName = output.getJSONArray(i).get(0).toString();
                transporterNames.add(transporterName);

                dbHandler.addTransporter(new CompanyListGeter(transporterName));

            }

            listAdapter = new ListAdapter(getActivity(), transporterNames);
            setListAdapter(listAdapter);

        } else {
            ConnectionDetector.showAlertDialog(getActivity(), "Something Wrong!!!", "Contact Support : 5550100100", false);
        }


    }

}
