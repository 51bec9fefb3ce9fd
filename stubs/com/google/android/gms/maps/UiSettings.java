// Stand-in for com.google.android.gms.maps.UiSettings (Play services Maps, not served): the stand-in map draws none
// of these buttons, so the settings change nothing.
package com.google.android.gms.maps;

public final class UiSettings {
  public void setCompassEnabled(boolean enabled) {}

  public void setMyLocationButtonEnabled(boolean enabled) {}

  public void setMapToolbarEnabled(boolean enabled) {}
}
