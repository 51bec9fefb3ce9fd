// Stand-in for com.google.android.gms.maps.SupportMapFragment (Play services Maps, not served): a fragment whose view
// is the stand-in map (no tiles; its markers and info window as child views, see GoogleMap). getMapAsync calls back on
// the main thread once the view is there.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.fragment.app.Fragment;
import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {
  private GoogleMap map;
  private final List<OnMapReadyCallback> waiting = new ArrayList<>();

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    FrameLayout view = new FrameLayout(requireContext()) {
      @Override
      protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (map != null) map.layoutMarkers();
      }
    };
    map = new GoogleMap(view);
    return view;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    for (OnMapReadyCallback callback : waiting) getMapAsync(callback);
    waiting.clear();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    map = null;
  }

  public void getMapAsync(OnMapReadyCallback callback) {
    GoogleMap ready = map;
    if (ready == null) waiting.add(callback);
    else new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(ready));
  }
}
