/*
 * Turns a places JSON reply into a list of string maps, one per entry of its "results" array.
 * parse pulls out that array, getPlaces walks it, and getPlace flattens each object into the keys
 * place_name, vicinity, lat, lng and reference. The display task reads these keys back to place
 * markers.
 */
package com.wellevo.mivtsjspl.Activity.Map;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Places{
    private HashMap<String, String> getPlace(JSONObject googlePlaceJson) {

        HashMap<String, String> googlePlaceMap = new HashMap<String, String>();
        // Name and vicinity fall back to "-NA-" when absent or JSON null, so marker titles always
        // have text in both halves.
        String placeName = "-NA-";
        String vicinity = "-NA-";
        String latitude = "";
        String longitude = "";
        String reference="";

        try {
            // Extracting Place name, if available
            if (!googlePlaceJson.isNull("name")) {
                placeName = googlePlaceJson.getString("name");
            }

            // Extracting Place Vicinity, if available
            if (!googlePlaceJson.isNull("vicinity")) {
                vicinity = googlePlaceJson.getString("vicinity");
            }
            // geometry.location.lat/lng and reference are required; if any is missing, the
            // exception skips every put below and an empty map is returned.
            latitude = googlePlaceJson.getJSONObject("geometry").getJSONObject("location").getString("lat");
            longitude = googlePlaceJson.getJSONObject("geometry").getJSONObject("location").getString("lng");
            reference = googlePlaceJson.getString("reference");

            // All five puts happen only after every field was read, so a map holds either all five
            // keys or none.
            googlePlaceMap.put("place_name", placeName);
            googlePlaceMap.put("vicinity", vicinity);
            googlePlaceMap.put("lat", latitude);
            googlePlaceMap.put("lng", longitude);
            googlePlaceMap.put("reference", reference);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return googlePlaceMap;
    }
    /**
     * Keeps the input order, one map per array element; an element that fails to read is logged
     * and left out, so the list can be shorter than the array.
     */
    private List<HashMap<String, String>> getPlaces(JSONArray jsonArray) {
        int placesCount = jsonArray.length();
        List<HashMap<String, String>> placesList = new ArrayList<HashMap<String,String>>();
        HashMap<String, String> place = null;

        for (int i = 0; i < placesCount; i++) {
            try {
                place = getPlace((JSONObject) jsonArray.get(i));
                placesList.add(place);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return placesList;
    }

    /**
     * A missing "results" key is logged, and getPlaces then gets a null array.
     */
    public List<HashMap<String, String>> parse(JSONObject jObject) {
        JSONArray jPlaces = null;
        try {
            /** Retrieves all the elements in the 'results' array */
            jPlaces = jObject.getJSONArray("results");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        /** Invoking getPlaces with the array of json object
         * where each json object represent a place
         */
        return getPlaces(jPlaces);
    }
}
