// Stand-in for com.google.maps.android.clustering.ClusterManager (android-maps-utils, which needs Play services Maps):
// keeps the items and groups them by cells of 100 dp on the screen (at the camera's zoom) into clusters that the
// renderer draws; it re-clusters when the camera stops at another zoom, and passes taps on cluster markers to the
// cluster click listener.
package com.google.maps.android.clustering;

import android.content.Context;
import android.graphics.Point;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.MarkerManager;
import com.google.maps.android.clustering.view.ClusterRenderer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public class ClusterManager<T extends ClusterItem> implements GoogleMap.OnCameraIdleListener, GoogleMap.OnMarkerClickListener {
  public interface OnClusterClickListener<T extends ClusterItem> {
    boolean onClusterClick(Cluster<T> cluster);
  }

  private final GoogleMap map;
  private final float cellSize;
  private final MarkerManager.Collection markerCollection;
  private final List<T> items = new ArrayList<>();
  /**
   * Stays null until setRenderer, so nothing is drawn; the library's constructor makes a
   * DefaultClusterRenderer itself.
   */
  private ClusterRenderer<T> renderer;
  private OnClusterClickListener<T> clusterClickListener;
  private float clusteredZoom = Float.NaN;

  public ClusterManager(Context context, GoogleMap map) {
    this.map = map;
    cellSize = 100 * context.getResources().getDisplayMetrics().density;
    markerCollection = new MarkerManager(map).new Collection();
  }

  public MarkerManager.Collection getMarkerCollection() {
    return markerCollection;
  }

  public void setRenderer(ClusterRenderer<T> renderer) {
    this.renderer = renderer;
  }

  public boolean addItem(T item) {
    return items.add(item);
  }

  public void setOnClusterClickListener(OnClusterClickListener<T> listener) {
    clusterClickListener = listener;
  }

  /**
   * Groups into fixed screen cells at once on the calling thread, where the library clusters by
   * distance around items on a background task.
   */
  public void cluster() {
    Map<Point, StaticCluster<T>> cells = new LinkedHashMap<>();
    for (T item : items) {
      Point point = map.getProjection().toScreenLocation(item.getPosition());
      Point cell = new Point((int) Math.floor(point.x / cellSize), (int) Math.floor(point.y / cellSize));
      StaticCluster<T> cluster = cells.get(cell);
      if (cluster == null) cells.put(cell, cluster = new StaticCluster<>());
      cluster.items.add(item);
    }
    clusteredZoom = map.getCameraPosition().zoom;
    if (renderer != null) renderer.onClustersChanged(new LinkedHashSet<>(cells.values()));
  }

  @Override
  public void onCameraIdle() {
    if (map.getCameraPosition().zoom != clusteredZoom) cluster();
  }

  @Override
  @SuppressWarnings("unchecked")
  public boolean onMarkerClick(Marker marker) {
    if (marker.getTag() instanceof StaticCluster && clusterClickListener != null) {
      return clusterClickListener.onClusterClick((Cluster<T>) marker.getTag());
    }
    return false;
  }

  private static class StaticCluster<T extends ClusterItem> implements Cluster<T> {
    final List<T> items = new ArrayList<>();

    @Override
    public LatLng getPosition() {
      double latitude = 0;
      double longitude = 0;
      for (T item : items) {
        latitude += item.getPosition().latitude / items.size();
        longitude += item.getPosition().longitude / items.size();
      }
      return new LatLng(latitude, longitude);
    }

    @Override
    public Collection<T> getItems() {
      return items;
    }

    @Override
    public int getSize() {
      return items.size();
    }
  }
}
