/*
 * Shows the current state of one vehicle: a table of labelled values taken from locally stored
 * report rows, and a map marker placed from a server reply. onCreate reads the vehicle number and
 * user name from the intent extras and the company id from preferences. It then asks for the map
 * asynchronously, sends the status request through mapdata when online, and builds one alias/value
 * row per metadata entry from the SQLite data. The map and the network reply can arrive in either
 * order, so onNetworkResponse parks an early reply in pendingReply and onMapReady replays it. The
 * hour of day (6 to 18 inclusive) picks both the map style and the marker icon.
 */
package com.wellevo.mivtsjspl.Activity.Activity;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.wellevo.mivtsjspl.Activity.Helper.NetworkCallDynamic;
import com.wellevo.mivtsjspl.Activity.Interfaces.NetworkResponse;
import com.wellevo.mivtsjspl.Activity.Sqlite.CompanyListGeter;
import com.wellevo.mivtsjspl.Activity.Sqlite.DatabaseHandler;
import com.wellevo.mivtsjspl.Activity.Utils.ConnectionDetector;
import com.wellevo.mivtsjspl.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CurrentReport extends AppCompatActivity implements OnMapReadyCallback,NetworkResponse,
        ConnectionDetector.ConnectivityReceiverListener{


    /**
     * Vehicle number from the "vehicle" extra; it is sent in the request and also used to find
     * this vehicle's row among the stored output rows.
     */
    String vehicleNo;

    SharedPreferences preferences;
    SharedPreferences.Editor preferencesEditor;
    DatabaseHandler database;
    GoogleMap map;
    LatLng position;

    String companyId;
    String userName;

    /**
     * These three lists are filled in step from the metadata, so the same index pairs a ref with
     * its alias, its display flag and the value at that index in valuesArray.
     */
    ArrayList<String> refs=new ArrayList<String>();
    ArrayList<String> aliases=new ArrayList<String>();
    ArrayList<String> displays=new ArrayList<String>();
    /**
     * First element of every stored output row, in order, so indexOf on this list gives the row
     * position of a vehicle number.
     */
    List<String> vehicleNumbers = new ArrayList<String>();

    TextView aliasView;
    TextView valueView;
    ProgressDialog progressDialog;
    /**
     * Values row for this vehicle, parsed from the matching output row; if several stored contacts
     * are read, the last one processed sets it.
     */
    JSONArray valuesArray;
    ConnectionDetector connectionDetector;
    // The map comes asynchronously; a reply that arrives first waits here for it.
    JSONObject pendingReply;

    private boolean checkConnection() {
        return ConnectionDetector.isConnected();
    }

    /**
     * Returns true only when Play services report SUCCESS; otherwise the platform error dialog for
     * that status is shown with request code 0 and false is returned.
     */
    private boolean isGooglePlayServicesAvailable() {
        // Checking status is success

        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (ConnectionResult.SUCCESS == status) {
            return true;
        } else {
            GooglePlayServicesUtil.getErrorDialog(status, this, 0).show();
            return false;
        }
    }


    /**
     * Builds the status request: method name, company id, ref_vehicleno wrapping a one-element
     * array, and user name. For vehicleNo "X", ref_vehicleno is {"vehicles":["X"]}. The call is
     * tagged "ref_RestCurrentStatus", and its reply comes back through onNetworkResponse.
     */
    public void mapdata() {

        JSONArray vehicleno = new JSONArray();
        vehicleno.put(vehicleNo);

        JSONObject vehicles = new JSONObject();
        JSONObject onelineRequest = new JSONObject();
        try {
            onelineRequest.put("method", "ref_MobileCurrentStateMapReport");

            onelineRequest.put("ref_companyId",companyId);

                vehicles.put("vehicles", vehicleno);

            onelineRequest.put("ref_vehicleno", vehicles);
            onelineRequest.put("ref_userNm", userName);
            new NetworkCallDynamic(CurrentReport.this, "ref_RestCurrentStatus").execute(onelineRequest);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!isGooglePlayServicesAvailable()) {
            finish();
        }

         setContentView(R.layout.current_list);
        TextView tv = (TextView)findViewById(R.id.current_tittle);

        //preferences init
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // initialize and edit preferences
        preferencesEditor = preferences.edit();

        // The map is delivered later through onMapReady, possibly after the network reply, which
        // is why pendingReply exists.
        SupportMapFragment supportMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.Map1);
        supportMapFragment.getMapAsync(this);

        // DB Helper classs
        database = new DatabaseHandler(getApplicationContext());

        // Get Bundle
        Bundle extras = getIntent().getExtras();

        if(extras != null) {
            vehicleNo = extras.getString("vehicle");
            userName = extras.getString("user_name");
            // Company id is read from the "cid" preference, with an empty string when it is
            // absent.
            companyId=preferences.getString("cid","");
            tv.setText(vehicleNo);
        }



        if(checkConnection()) {
            // The dialog is kept in a field so onNetworkResponse can dismiss it; it is only
            // created on this connected path.
            progressDialog = ConnectionDetector.showProgressDialog(CurrentReport.this, "please wait...");
            mapdata();
        } else{
            ConnectionDetector.showAlertDialog(CurrentReport.this, "No Internet!!!","Please check your internet connection.", false);
        }



        // Each stored contact holds JSON text: outputlist is an array of rows whose first item is
        // a vehicle number, and metadata is an array of objects with ref, alias and display.
        List<CompanyListGeter> contacts = database.getAllCurrentContacts();
                /* outputlist, metadata */
        for (CompanyListGeter cn : contacts) {

            try {
                JSONArray outputlist = new JSONArray(cn.get_outputlist());
                JSONArray metadata = new JSONArray(cn.get_metadata());

                for (int j = 0; j < outputlist.length(); j++) {
                    vehicleNumbers.add(outputlist.getJSONArray(j).get(0).toString());
                }

                // Finds this vehicle's row by position: with rows ["A",…] and ["B",…] and
                // vehicleNo "B", indexOf gives 1, so the second row's text is parsed into
                // valuesArray.
                String vehicleval = outputlist.get(vehicleNumbers.indexOf(vehicleNo)).toString();

                valuesArray = new JSONArray(vehicleval);

                for (int i = 0; i < metadata.length(); i++) {
                    String ref = metadata.getJSONObject(i).get("ref").toString();
                    String alias = metadata.getJSONObject(i).get("alias").toString();
                    String display = metadata.getJSONObject(i).get("display").toString();

                    refs.add(ref);
                    aliases.add(alias);
                    displays.add(display);


                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        // Linear layout param
        LinearLayout linearLayout = (LinearLayout)findViewById(R.id.current);
        LinearLayout.LayoutParams linearLayoutParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );

        // One row is added per metadata entry, pairing alias i with value i.
        for (int count=0;count<refs.size();count++){



            RelativeLayout.LayoutParams rowParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT
            );
            rowParams.addRule(RelativeLayout.BELOW);

            LinearLayout lay = new LinearLayout(this);
            lay.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));



        /* Text View */

            aliasView =new TextView(this);

            valueView =new TextView(this);

            aliasView.setLayoutParams(new TableLayout.LayoutParams(
                    TableLayout.LayoutParams.WRAP_CONTENT,
                    TableLayout.LayoutParams.WRAP_CONTENT,1f));


            valueView.setLayoutParams(new TableLayout.LayoutParams(
                    TableLayout.LayoutParams.WRAP_CONTENT,
                    TableLayout.LayoutParams.WRAP_CONTENT,1f));

            aliasView.setTextSize(17);
            aliasView.setPadding(5,3,0,3);
            aliasView.setTypeface(Typeface.DEFAULT_BOLD);
            aliasView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);


            valueView.setTextSize(16);
            valueView.setPadding(5,3,0,10);
            valueView.setTypeface(null, Typeface.ITALIC);
            valueView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);



            // If valuesArray has fewer entries than the metadata, get throws, the exception is
            // caught, and the row keeps empty texts.
            try {
                String value = valuesArray.get(count).toString();
                String alias = aliases.get(count);
                // A JSON null turns into the text "null", so both a null and an empty value are
                // shown as "-".
                if(value.equals("null")||value.equals(""))value="-";

                valueView.setText(value);
                aliasView.setText(alias);

            } catch (JSONException e) {
                e.printStackTrace();
            }



        /* adding the alias/value row to the layout */
            lay.addView(valueView,0);
            lay.addView(aliasView,0);
            linearLayout.addView(lay,rowParams);

        }

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;

        // Hour of day 0–23 from the "HH" pattern; 6 through 18 inclusive gives the day style. For
        // example, 18:45 gives 18 and the day style, while 19:00 gives 19 and the night style.
        int timeInt=Integer.parseInt(new SimpleDateFormat("HH").format(Calendar.getInstance().getTime()));
        if(timeInt>=6&&timeInt<=18)
            map.setMapStyle(MapStyleOptions.loadRawResourceStyle(getApplicationContext(), R.raw.map_day));
        else
            map.setMapStyle(MapStyleOptions.loadRawResourceStyle(getApplicationContext(), R.raw.map_night));
        // A reply that came before the map was ready is shown now.
        if (pendingReply != null) {
            // Replays the reply that arrived before the map, using the same method tag that
            // mapdata sends.
            try {
                onNetworkResponse(pendingReply, "ref_RestCurrentStatus");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {

    }

    @Override
    public void onNetworkResponse(JSONObject objectValue, String method) throws JSONException {

        // Without a map the reply is only stored, and the progress dialog stays up until the
        // replay. A later early reply overwrites an earlier one.
        if (map == null) {
            pendingReply = objectValue;
            return;
        }
        progressDialog.dismiss();

        Log.d("MIVTS",String.valueOf(objectValue));
        JSONObject response;
        if(objectValue != null) {
            response = new JSONObject(objectValue.toString());
        } else
            response = null;
        // Status "1" means success; each outputlst entry then carries latitude, longitude and
        // vehicle_no as values.
        if(response.getString("businessEng_status").equals("1")) {
            JSONArray outputvalues = response.getJSONArray("outputlst");

            for (int i = 0; i < outputvalues.length() ; i++) {

                String latitude = outputvalues.getJSONObject(i).get("latitude").toString();
                String longitude = outputvalues.getJSONObject(i).get("longitude").toString();
                String vehicleno = outputvalues.getJSONObject(i).get("vehicle_no").toString();

                // Compares the raw text with "0", so only that exact text counts as a missing
                // location and brings up the per-entry alert.
                if(!latitude.equals("0")&&!longitude.equals("0")){

                Double lati = Double.parseDouble(latitude);
                Double longi = Double.parseDouble(longitude);

                position = new LatLng(lati, longi);

                // Same 6–18 hour rule as the map style, here choosing the truck icon by day and
                // the white car icon by night.
                int timeInt=Integer.parseInt(new SimpleDateFormat("HH").format(Calendar.getInstance().getTime()));
                if(timeInt>=6&&timeInt<=18)
                    map.addMarker(new MarkerOptions().position(position).icon(BitmapDescriptorFactory.fromResource(R.drawable.truck_logo)));
                else
                    map.addMarker(new MarkerOptions().position(position).icon(BitmapDescriptorFactory.fromResource(R.drawable.white_car)));

                // The camera moves to each placed marker in turn, so the last entry with a
                // location ends up centred, at zoom level 10.
                map.moveCamera(CameraUpdateFactory.newLatLng(position));

                map.animateCamera(CameraUpdateFactory.zoomTo(10));
                }
                else{
                    ConnectionDetector.showAlertDialog(CurrentReport.this, "Sorry !!!","Location Not Found", false);
                }
            }
        } else{
            ConnectionDetector.showAlertDialog(CurrentReport.this, "Something Wrong!!!","Please try after some time", false);
        }
    }

}
