// Stand-in for com.google.android.gms.maps.CameraUpdate (Play services Maps, not served): a new target, and a zoom
// level or null to keep the current one.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
  final LatLng target;
  final Float zoom;

  CameraUpdate(LatLng target, Float zoom) {
    this.target = target;
    this.zoom = zoom;
  }
}
