// Stand-in for com.google.maps.android.MarkerManager's collection (android-maps-utils, which needs Play services
// Maps), kept under the clustering package beside its one user. The stand-in map has one set of markers, so a
// collection's info window adapter is the map's.
package com.google.maps.android.clustering;

import com.google.android.gms.maps.GoogleMap;

public class MarkerManager {
  private final GoogleMap map;

  public MarkerManager(GoogleMap map) {
    this.map = map;
  }

  public class Collection {
    public void setInfoWindowAdapter(GoogleMap.InfoWindowAdapter adapter) {
      map.setInfoWindowAdapter(adapter);
    }
  }
}
