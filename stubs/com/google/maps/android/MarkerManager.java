// Stand-in for com.google.maps.android.MarkerManager (android-maps-utils, which needs Play services Maps): only its
// collection's info window adapter. The stand-in map has one set of markers, so that adapter is the map's.
package com.google.maps.android;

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
