// Stand-in for com.google.android.gms.maps.Projection (Play services Maps, not served): Web Mercator around the
// camera target, at 256 dp per world width at zoom 0, in pixels of the map's view.
package com.google.android.gms.maps;

import android.graphics.Point;
import com.google.android.gms.maps.model.LatLng;

public final class Projection {
  private final GoogleMap map;

  Projection(GoogleMap map) {
    this.map = map;
  }

  private static double mercator(double latitude) {
    return Math.toDegrees(Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2)));
  }

  public Point toScreenLocation(LatLng location) {
    double scale = 256 * map.view.getResources().getDisplayMetrics().density * Math.pow(2, map.zoom) / 360;
    double x = map.view.getWidth() / 2.0 + (location.longitude - map.target.longitude) * scale;
    double y = map.view.getHeight() / 2.0 - (mercator(location.latitude) - mercator(map.target.latitude)) * scale;
    return new Point((int) Math.round(x), (int) Math.round(y));
  }
}
