// Stand-in for the Google Maps API (the served one needs AndroidX and the Play services app).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
