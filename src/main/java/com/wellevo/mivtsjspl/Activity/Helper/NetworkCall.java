/*
 * Each instance is a single-use AsyncTask. execute() must get a JSONObject as its first argument;
 * doInBackground casts it and calls sendRequest on a worker thread, and onPostExecute passes the
 * result to deliverResult on the main thread. The response field starts as a fallback object built
 * in the constructor. If the post throws, that fallback is what reaches the listener.
 * JSONExceptions thrown by the listener are caught and printed, not passed on.
 */
package com.wellevo.mivtsjspl.Activity.Helper;

import android.os.AsyncTask;
import android.util.Log;

import com.wellevo.mivtsjspl.Activity.Interfaces.NetworkResponse;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * AsyncTask that posts its first JSONObject argument to the backend, at api.example unless the
 * system property mivts.api.host names another host[:port]. It hands the reply and
 * requestCode to networkResponse on the main thread.
 */
public class NetworkCall extends AsyncTask {

    private NetworkResponse networkResponse;
    private JSONObject response;
    private String requestCode;


    public NetworkCall(NetworkResponse networkResponse, String requestCode) {
        this.networkResponse = networkResponse;
        this.requestCode = requestCode;
        try {
            // org.json accepts single-quoted strings, so this parses to an object with
            // businessEng_status set to 2. It is the result whenever the post fails.
            this.response = new JSONObject("{'businessEng_status':2}");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    protected JSONObject sendRequest(JSONObject... args) {
        NetworkHelper networkHelper = new NetworkHelper();
        try {
            JSONObject requestObject = args[0];
            // The host is read from the system property on every request, so changing it affects
            // later calls but not one already running.
            response = networkHelper.post("https://" + System.getProperty("mivts.api.host", "api.example") + "/ws3/rest/controller/postservices/", requestObject.toString());
            Log.d("TrackerApp", "response in Background : " + requestObject);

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
        // The raw AsyncTask type gives no compile-time check: a first argument that is not a
        // JSONObject fails at this cast.
        return sendRequest((JSONObject) objects[0]);
    }

    @Override
    protected void onPostExecute(Object o) {
        deliverResult((JSONObject) o);
    }
}
