// Stand-in for com.google.maps.android.clustering.view.DefaultClusterRenderer (android-maps-utils, which needs Play
// services Maps): draws a cluster of 4 or more items as one marker titled with its size (tagged with the cluster),
// other items as their own markers, kept while they stay unclustered; no animation.
package com.google.maps.android.clustering.view;

import android.content.Context;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DefaultClusterRenderer<T extends ClusterItem> implements ClusterRenderer<T> {
  private final GoogleMap map;
  private Map<T, Marker> itemMarkers = new HashMap<>();
  private final List<Marker> clusterMarkers = new ArrayList<>();

  /**
   * Context and clusterManager go unused here.
   */
  public DefaultClusterRenderer(Context context, GoogleMap map, ClusterManager<T> clusterManager) {
    this.map = map;
  }

  @Override
  public void onClustersChanged(Set<? extends Cluster<T>> clusters) {
    for (Marker marker : clusterMarkers) marker.remove();
    clusterMarkers.clear();
    Map<T, Marker> kept = new HashMap<>();
    for (Cluster<T> cluster : clusters) {
      if (shouldRenderAsCluster(cluster)) {
        Marker marker = map.addMarker(new MarkerOptions().position(cluster.getPosition()).title(String.valueOf(cluster.getSize())));
        marker.setTag(cluster);
        clusterMarkers.add(marker);
        continue;
      }
      for (T item : cluster.getItems()) {
        Marker marker = itemMarkers.remove(item);
        if (marker == null) {
          MarkerOptions options = new MarkerOptions().position(item.getPosition()).title(item.getTitle());
          onBeforeClusterItemRendered(item, options);
          marker = map.addMarker(options);
          onClusterItemRendered(item, marker);
        }
        kept.put(item, marker);
      }
    }
    for (Marker marker : itemMarkers.values()) marker.remove();
    itemMarkers = kept;
  }

  protected void onBeforeClusterItemRendered(T item, MarkerOptions markerOptions) {}

  protected void onClusterItemRendered(T clusterItem, Marker marker) {}

  protected boolean shouldRenderAsCluster(Cluster<T> cluster) {
    return cluster.getSize() >= 4;
  }

  public Marker getMarker(T clusterItem) {
    return itemMarkers.get(clusterItem);
  }
}
