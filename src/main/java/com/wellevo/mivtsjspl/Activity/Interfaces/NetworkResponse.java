/*
 * Callback that receives a JSON object along with a request code string, and may throw
 * JSONException.
 */
package com.wellevo.mivtsjspl.Activity.Interfaces;

import org.json.JSONException;
import org.json.JSONObject;

public interface NetworkResponse {
     void onNetworkResponse(JSONObject json, String requestCode) throws JSONException;
}
