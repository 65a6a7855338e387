/*
 * Draws parsed places as map markers. onPreExecute loads the default shared preferences on the
 * main thread. doInBackground takes the GoogleMap and the response text, then parses that text
 * with Places. onPostExecute clears the map and adds a "My Location" marker from the saved
 * coordinates. It then adds one marker per parsed place.
 */
package com.wellevo.mivtsjspl.Activity.Map;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.wellevo.mivtsjspl.R;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class PlacesDisplayTask extends AsyncTask<Object, Integer, List<HashMap<String, String>>> {
    private Context mContext;
    /**
     * Set in the background step; it holds the parsed response only while parsing runs.
     */
    JSONObject json;
    SharedPreferences prefs;
    GoogleMap map;
    public PlacesDisplayTask(Context context) {
        this.mContext = context;
    }

    protected List<HashMap<String, String>> fetchPlaces(Object... inputObj) {
        List<HashMap<String, String>> googlePlacesList = null;
        Places placeJsonParser = new Places();
        try {
            map = (GoogleMap) inputObj[0];
            // Malformed or empty text, for example the "" Http returns on failure, throws here and
            // leaves the list null.
            json = new JSONObject((String) inputObj[1]);
            googlePlacesList = placeJsonParser.parse(json);
        } catch (Exception e) {
            Log.d("Exception", e.toString());
        }
        return googlePlacesList;
    }
    protected void showPlaces(List<HashMap<String, String>> list) {
        // Clearing first stops markers from earlier searches piling up when the task runs again.
        map.clear();
        // Coordinates are stored as strings under latitudekey and longitudekey; if either is
        // missing, "0" gives 0.0, so with nothing saved the marker sits at (0, 0).
        double latitude = Double.parseDouble(prefs.getString("latitudekey", "0"));
        double longitude = Double.parseDouble(prefs.getString("longitudekey", "0"));

        LatLng point = new LatLng(latitude, longitude);

        map.addMarker(new MarkerOptions()
                .position(point).title("My Location")
                .icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.mylocation)));

        // No places when loading or parsing failed
        if (list == null) {
            return;
        }

        for (int i = 0; i < list.size(); i++) {
            // Creating a marker
            MarkerOptions markerOptions = new MarkerOptions();
            HashMap<String, String> googlePlace = list.get(i);
            double lat = Double.parseDouble(googlePlace.get("lat"));
            double lng = Double.parseDouble(googlePlace.get("lng"));
            String placeName = googlePlace.get("place_name");
            String vicinity = googlePlace.get("vicinity");
            LatLng latLng = new LatLng(lat, lng);
            markerOptions.position(latLng);
            // Title joins both fields, so a place with no vicinity shows as "Cafe : -NA-".
            markerOptions.title(placeName + " : " + vicinity);
            map.addMarker(markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker)));
        }
    }
    @Override
    protected List<HashMap<String, String>> doInBackground
            (Object... inputObj) {
        return fetchPlaces(inputObj);
    }
    @Override
    protected void onPostExecute(List<HashMap<String, String>> list) {
        showPlaces(list);
    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Loaded here, before doInBackground, because showPlaces reads it in onPostExecute.
        prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
    }
}
