// Stand-in for com.google.android.gms.maps.GoogleMap (Play services Maps, not served): no tiles. It keeps the camera,
// the markers and the listeners and calls them back. Each marker is a child view of the map's view at its projected
// place (its icon, its title as content description); a click on it is a tap on the marker. The info window of a
// marker is the adapter's view, shown above the marker; as on the real map its own buttons get no touches (the app
// forwards them itself).
package com.google.android.gms.maps;

import android.graphics.Color;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
  public interface CancelableCallback {
    void onFinish();

    void onCancel();
  }

  public interface InfoWindowAdapter {
    View getInfoWindow(Marker marker);

    View getInfoContents(Marker marker);
  }

  public interface OnCameraIdleListener {
    void onCameraIdle();
  }

  public interface OnMarkerClickListener {
    boolean onMarkerClick(Marker marker);
  }

  final FrameLayout view;
  private final UiSettings uiSettings = new UiSettings();
  private final List<Marker> markers = new ArrayList<>();
  LatLng target = new LatLng(0, 0);
  float zoom = 2;
  private float minZoom = 2;
  private OnCameraIdleListener cameraIdleListener;
  private OnMarkerClickListener markerClickListener;
  private InfoWindowAdapter infoWindowAdapter;
  private Marker infoWindowMarker;
  /** Holds the info window; it takes all touches, so that the window's own views get only forwarded ones. */
  private final FrameLayout infoWindowFrame;

  GoogleMap(FrameLayout view) {
    this.view = view;
    infoWindowFrame = new FrameLayout(view.getContext()) {
      @Override
      public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
      }

      @Override
      public boolean onTouchEvent(MotionEvent event) {
        return true;
      }
    };
    infoWindowFrame.setBackgroundColor(Color.WHITE);
    infoWindowFrame.setVisibility(View.GONE);
    infoWindowFrame.setTranslationZ(Float.MAX_VALUE);
    view.addView(infoWindowFrame, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
  }

  public final UiSettings getUiSettings() {
    return uiSettings;
  }

  public final boolean setMapStyle(MapStyleOptions style) {
    return style != null;
  }

  /** No position dot is drawn here. */
  public final void setMyLocationEnabled(boolean enabled) {}

  /** No indoor maps here. */
  public final boolean setIndoorEnabled(boolean enabled) {
    return false;
  }

  public final void setMinZoomPreference(float minZoomPreference) {
    minZoom = minZoomPreference;
    zoom = Math.max(zoom, minZoom);
  }

  public final CameraPosition getCameraPosition() {
    return new CameraPosition(target, zoom);
  }

  public final Projection getProjection() {
    return new Projection(this);
  }

  public final void moveCamera(CameraUpdate update) {
    target = update.target;
    if (update.zoom != null) zoom = Math.max(update.zoom, minZoom);
    view.requestLayout();
    if (cameraIdleListener != null) cameraIdleListener.onCameraIdle();
  }

  /** Moves at once; the callback and the camera idle listener are called on the main thread after this call. */
  public final void animateCamera(CameraUpdate update, CancelableCallback callback) {
    target = update.target;
    if (update.zoom != null) zoom = Math.max(update.zoom, minZoom);
    view.requestLayout();
    new Handler(Looper.getMainLooper()).post(() -> {
      if (callback != null) callback.onFinish();
      if (cameraIdleListener != null) cameraIdleListener.onCameraIdle();
    });
  }

  public final void setOnCameraIdleListener(OnCameraIdleListener listener) {
    cameraIdleListener = listener;
  }

  public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
    markerClickListener = listener;
  }

  public final void setInfoWindowAdapter(InfoWindowAdapter adapter) {
    infoWindowAdapter = adapter;
  }

  public final Marker addMarker(MarkerOptions options) {
    ImageView icon = new ImageView(view.getContext());
    int size = ViewGroup.LayoutParams.WRAP_CONTENT;
    if (options.getIcon() != null) {
      icon.setImageBitmap(options.getIcon().bitmap);
    } else {
      icon.setBackgroundColor(Color.RED);
      size = Math.round(24 * view.getResources().getDisplayMetrics().density);
    }
    icon.setContentDescription(options.getTitle());
    icon.setTranslationZ(options.getZIndex());
    Marker marker = new Marker(this, icon, options);
    icon.setOnClickListener(v -> {
      if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) marker.showInfoWindow();
    });
    markers.add(marker);
    view.addView(icon, new FrameLayout.LayoutParams(size, size));
    return marker;
  }

  /** Called by Marker. */
  public void removeMarker(Marker marker) {
    if (infoWindowMarker == marker) hideInfoWindow();
    markers.remove(marker);
    view.removeView(marker.view);
  }

  /** Called by Marker: asks the adapter for the window (or its contents) and shows it above the marker. */
  public void showInfoWindow(Marker marker) {
    View window = null;
    if (infoWindowAdapter != null) {
      window = infoWindowAdapter.getInfoWindow(marker);
      if (window == null) window = infoWindowAdapter.getInfoContents(marker);
    }
    if (window == null) return;
    if (window.getParent() != infoWindowFrame) {
      infoWindowFrame.removeAllViews();
      if (window.getParent() != null) ((ViewGroup) window.getParent()).removeView(window);
      infoWindowFrame.addView(window);
    }
    infoWindowMarker = marker;
    infoWindowFrame.setVisibility(View.VISIBLE);
    view.requestLayout();
    window.invalidate();
  }

  public boolean isInfoWindowShown(Marker marker) {
    return infoWindowMarker == marker;
  }

  private void hideInfoWindow() {
    infoWindowMarker = null;
    infoWindowFrame.setVisibility(View.GONE);
  }

  /** Places each marker's view at its projected position (by its anchor) and the info window above its marker. */
  void layoutMarkers() {
    Projection projection = getProjection();
    for (Marker marker : markers) {
      Point point = projection.toScreenLocation(marker.getPosition());
      View icon = marker.view;
      int left = point.x - Math.round(icon.getMeasuredWidth() * marker.anchorU);
      int top = point.y - Math.round(icon.getMeasuredHeight() * marker.anchorV);
      icon.layout(left, top, left + icon.getMeasuredWidth(), top + icon.getMeasuredHeight());
    }
    if (infoWindowMarker != null) {
      View icon = infoWindowMarker.view;
      int left = (icon.getLeft() + icon.getRight()) / 2 - infoWindowFrame.getMeasuredWidth() / 2;
      infoWindowFrame.layout(left, icon.getTop() - infoWindowFrame.getMeasuredHeight(),
          left + infoWindowFrame.getMeasuredWidth(), icon.getTop());
    }
  }
}
