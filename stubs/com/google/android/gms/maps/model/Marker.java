// Stand-in for com.google.android.gms.maps.model.Marker (Play services Maps, not served): a marker of the stand-in
// GoogleMap, shown there as a view.
package com.google.android.gms.maps.model;

import android.view.View;
import com.google.android.gms.maps.GoogleMap;

public final class Marker {
  private final GoogleMap map;
  public final View view;
  public final float anchorU;
  public final float anchorV;
  private LatLng position;
  private final String title;
  private Object tag;

  public Marker(GoogleMap map, View view, MarkerOptions options) {
    this.map = map;
    this.view = view;
    this.position = options.position;
    this.title = options.title;
    this.anchorU = options.anchorU;
    this.anchorV = options.anchorV;
  }

  public LatLng getPosition() {
    return position;
  }

  public void setPosition(LatLng latLng) {
    position = latLng;
    view.requestLayout();
  }

  public String getTitle() {
    return title;
  }

  public Object getTag() {
    return tag;
  }

  public void setTag(Object tag) {
    this.tag = tag;
  }

  /**
   * Shows nothing when there is no adapter or both adapter methods give null, where Play services
   * falls back to its default window with the title.
   */
  public void showInfoWindow() {
    map.showInfoWindow(this);
  }

  public boolean isInfoWindowShown() {
    return map.isInfoWindowShown(this);
  }

  public void remove() {
    map.removeMarker(this);
  }
}
