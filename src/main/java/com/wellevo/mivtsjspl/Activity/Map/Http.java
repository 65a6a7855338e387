/*
 * Opens a connection to a URL and returns the whole response body as one string, or an empty
 * string when connecting or reading fails.
 */
package com.wellevo.mivtsjspl.Activity.Map;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class Http {

    public String read(String fullUrl) throws IOException {
        URL url;
        HttpURLConnection connection = null;
        InputStream is = null;
        BufferedReader br;
        String result = "";
        try {
            url = new URL(fullUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.connect();
            is = connection.getInputStream();
            br = new BufferedReader(new InputStreamReader(is));
            // Lines are appended with no separator, so a body of "{" newline "}" comes back as
            // "{}".
            StringBuffer sb = new StringBuffer();
            String line = null;
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            result = sb.toString();
            br.close();
        } catch (Exception e) {
            Log.d("Exception - reading Http url", e.toString());
        }finally{
            if (is != null) {
                is.close();
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return result;
    }
}
