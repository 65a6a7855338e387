/*
 * Downloads a places response in the background and passes it on to be drawn. onPreExecute shows a
 * progress dialog. doInBackground unpacks a GoogleMap and a URL string and reads the URL through
 * Http. onPostExecute cancels the dialog and starts a PlacesDisplayTask with the same map and the
 * raw response text.
 */
package com.wellevo.mivtsjspl.Activity.Map;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.maps.GoogleMap;
import com.wellevo.mivtsjspl.Activity.Utils.ConnectionDetector;

public class GooglePlacesReadTask extends AsyncTask<Object, Integer, String> {
    String result = null;
    private Context mContext;
    ProgressDialog progressDialog;

    GoogleMap map;
    public GooglePlacesReadTask(Context context) {
        this.mContext = context;
    }

    /**
     * Expects inputObj[0] to be the GoogleMap and inputObj[1] the URL string; a wrong type or too
     * short an array is only logged, and null is returned.
     */
    protected String loadPlaces(Object... inputObj) {
        try {
            map = (GoogleMap) inputObj[0];
            String inputUrl = (String) inputObj[1];
            Http http = new Http();
            result = http.read(inputUrl);
        } catch (Exception e) {
            Log.d("Google Place Read Task", e.toString());
        }
        return result;
    }

    @Override
    protected String doInBackground(Object... inputObj) {
        return loadPlaces(inputObj);
    }

    protected void onPlacesLoaded(String places) {
        progressDialog.cancel();
        // The map saved by loadPlaces is passed along with the text, so the next task draws on
        // that same map.
        new PlacesDisplayTask(mContext).execute(map, places);
    }

    @Override
    protected void onPostExecute(String result) {
        onPlacesLoaded(result);
    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = ConnectionDetector.showProgressDialog(mContext, "please wait...");
    }
}
