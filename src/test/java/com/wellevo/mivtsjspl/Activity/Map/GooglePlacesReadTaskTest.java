/*
 * Runs GooglePlacesReadTask against the backend's nearby-search path and checks the markers it
 * leaves on a map. markPlaces uses a Notification activity as the context, saves the own
 * coordinates in preferences and puts a "stale" marker on the map first. It waits until the first
 * marker is no longer that one, which shows the task cleared the map before marking. One test
 * reads a valid reply; the other reads an unknown path.
 */
package com.wellevo.mivtsjspl.Activity.Map;

import android.app.Activity;
import android.preference.PreferenceManager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.wellevo.mivtsjspl.Activity.GCMService.Notification;
import com.wellevo.mivtsjspl.R;
import com.wellevo.mivtsjspl.Screen;
import com.wellevo.mivtsjspl.WithBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The nearby-places call: read the reply, clear the map, mark the own location and each place.
 */
@RunWith(RobolectricTestRunner.class)
public class GooglePlacesReadTaskTest extends WithBackend {
    private static List<Marker> markPlaces(String url) throws Exception {
        Activity activity = Robolectric.setupActivity(Notification.class);
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString("latitudekey", "18.7401").putString("longitudekey", "73.8302").commit();
        final GoogleMap map = new GoogleMap();
        map.addMarker(new com.google.android.gms.maps.model.MarkerOptions().title("stale"));
        new GooglePlacesReadTask(activity).execute(map, url);
        // Waiting on the first marker's title, not just on the count, tells the
        // cleared-and-redrawn map apart from the map as it was before the task.
        Screen.waitFor(() -> !map.getMarkers().isEmpty() && !"stale".equals(map.getMarkers().get(0).getTitle()));
        return map.getMarkers();
    }

    @Test
    public void marksTheOwnLocationAndTheNearbyPlaces() throws Exception {
        List<Marker> markers = markPlaces("https://localhost:" + backend.port()
                + "/place/nearbysearch/json?location=18.7401,73.8302&radius=3000");
        // One own-location marker plus two places.
        assertEquals(3, markers.size());
        assertEquals("My Location", markers.get(0).getTitle());
        assertEquals(R.drawable.mylocation, markers.get(0).getIcon().getResourceId());
        assertEquals(18.7401, markers.get(0).getPosition().latitude, 1e-9);
        assertEquals("Annapurna Dhaba : Near Weighbridge Road, Chakan", markers.get(1).getTitle());
        assertEquals(R.drawable.marker, markers.get(1).getIcon().getResourceId());
        assertEquals(73.84, markers.get(2).getPosition().longitude, 1e-9);
    }

    @Test
    public void unreadableReplyLeavesOnlyTheOwnLocation() throws Exception {
        // An unknown path gives no readable places, so only the own-location marker is drawn.
        List<Marker> markers = markPlaces("https://localhost:" + backend.port() + "/no/such/path");
        assertEquals(1, markers.size());
        assertEquals("My Location", markers.get(0).getTitle());
    }
}
