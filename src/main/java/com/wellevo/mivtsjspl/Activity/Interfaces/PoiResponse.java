/*
 * Single-method callback interface that passes one String, named pois, to its implementer.
 */
package com.wellevo.mivtsjspl.Activity.Interfaces;

public interface PoiResponse {
    void onPoiResponse(String pois);
}
