// Stand-in for com.google.android.gms.maps.model.MarkerOptions (Play services Maps, not served).
package com.google.android.gms.maps.model;

public final class MarkerOptions {
  LatLng position;
  String title;
  float anchorU = 0.5f;
  float anchorV = 1f;
  float zIndex;
  BitmapDescriptor icon;

  public MarkerOptions position(LatLng latLng) {
    position = latLng;
    return this;
  }

  public MarkerOptions anchor(float u, float v) {
    anchorU = u;
    anchorV = v;
    return this;
  }

  public MarkerOptions title(String title) {
    this.title = title;
    return this;
  }

  public MarkerOptions zIndex(float zIndex) {
    this.zIndex = zIndex;
    return this;
  }

  public MarkerOptions icon(BitmapDescriptor icon) {
    this.icon = icon;
    return this;
  }

  public LatLng getPosition() {
    return position;
  }

  public String getTitle() {
    return title;
  }

  public float getZIndex() {
    return zIndex;
  }

  public BitmapDescriptor getIcon() {
    return icon;
  }
}
