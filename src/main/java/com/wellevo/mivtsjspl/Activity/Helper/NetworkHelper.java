/*
 * Sends a JSON string as an HTTP POST through OkHttp and parses the reply body into a JSONObject.
 * The call blocks until the reply arrives, so callers run it off the main thread, as both network
 * tasks do in doInBackground.
 */
package com.wellevo.mivtsjspl.Activity.Helper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkHelper {

    OkHttpClient client = new OkHttpClient();
    JSONObject lastResponse;

    public JSONObject post(String url, String json) throws IOException, JSONException {
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        // A new client with 300-second connect, write and read timeouts replaces the field's
        // default client on every post.
        client = new OkHttpClient.Builder()
                .connectTimeout(300, TimeUnit.SECONDS)
                .writeTimeout(300, TimeUnit.SECONDS)
                .readTimeout(300, TimeUnit.SECONDS)
                .build();
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        // Blocks the calling thread; network failures and timeouts come out as IOException.
        Response response = client.newCall(request).execute();
        // The body is parsed whatever the HTTP status; a reply that is not a JSON object throws
        // JSONException.
        lastResponse = new JSONObject(response.body().string());
        return lastResponse;
    }
}
