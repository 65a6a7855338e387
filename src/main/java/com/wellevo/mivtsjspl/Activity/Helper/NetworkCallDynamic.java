/*
 * Does the same as NetworkCall, except that the host is not fixed. onPreExecute reads it from the
 * "url" entry of the default SharedPreferences, through MyApplication's context, each time the
 * task is executed. Because onPreExecute runs on the thread that calls execute() before
 * doInBackground starts, sendRequest always sees the value read for this run. The constructor
 * presets a fallback response with businessEng_status 2, which is delivered to the listener if the
 * post throws.
 */
package com.wellevo.mivtsjspl.Activity.Helper;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.wellevo.mivtsjspl.Activity.Activity.MyApplication;
import com.wellevo.mivtsjspl.Activity.Interfaces.NetworkResponse;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkCallDynamic extends AsyncTask {

    private NetworkResponse networkResponse;
    private JSONObject response;
    private String requestCode;
    String url;
    SharedPreferences preferences;


    public NetworkCallDynamic(NetworkResponse networkResponse, String requestCode) {
        this.networkResponse = networkResponse;
        this.requestCode = requestCode;
        try {
            this.response = new JSONObject("{'businessEng_status':2}");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        preferences = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
        // It is read at execute time, not at construction, so a URL saved between creating the
        // task and running it is still used.
        url = preferences.getString("url","");
    }

    protected JSONObject sendRequest(JSONObject... args) {
        NetworkHelper networkHelper = new NetworkHelper();
        try {
            JSONObject requestObject = args[0];
            this.response = networkHelper.post("https://"+url+"/ws3/rest/controller/postservices/", requestObject.toString());
            // Logs the full target URL together with the request body.
            Log.d("TrackerApp", "https://"+url+"/ws3/rest/controller/postservices/"+requestObject.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    protected void deliverResult(JSONObject jsonObject) {
        try {
            networkResponse.onNetworkResponse(jsonObject, requestCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    protected Object doInBackground(Object[] objects) {
        // The first argument must be a JSONObject; any further arguments are ignored.
        return sendRequest((JSONObject) objects[0]);
    }

    @Override
    protected void onPostExecute(Object o) {
        deliverResult((JSONObject) o);
    }
}
