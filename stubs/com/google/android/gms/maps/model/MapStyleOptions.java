// Stand-in for com.google.android.gms.maps.model.MapStyleOptions (Play services Maps, not served): the style JSON,
// read from a raw resource (Resources.NotFoundException if there is none). The stand-in map draws no base map to style.
package com.google.android.gms.maps.model;

import android.content.Context;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class MapStyleOptions {
  private final String json;

  private MapStyleOptions(String json) {
    this.json = json;
  }

  public static MapStyleOptions loadRawResourceStyle(Context context, int resourceId) {
    try (InputStream in = context.getResources().openRawResource(resourceId)) {
      return new MapStyleOptions(new String(in.readAllBytes(), StandardCharsets.UTF_8));
    } catch (IOException e) {
      throw new IllegalArgumentException("Failed to read resource " + resourceId, e);
    }
  }
}
