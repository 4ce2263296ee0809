// Stand-in for Google Maps' GoogleMap: keeps the camera, the markers and the map type of one MapView.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;

    private final MapView view;
    final List<MarkerOptions> markers = new ArrayList<>();
    LatLng cameraTarget = new LatLng(0, 0);
    float cameraZoom = 2;
    int mapType = MAP_TYPE_NORMAL;
    private OnCameraIdleListener cameraIdleListener;

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    GoogleMap(MapView view) {
        this.view = view;
    }

    public void clear() {
        markers.clear();
        view.invalidate();
    }

    public void moveCamera(CameraUpdate update) {
        cameraTarget = update.target;
        cameraZoom = update.zoom;
        view.invalidate();
        if (cameraIdleListener != null) {
            // The idle listener is called at once, inside moveCamera; Google Maps calls it later,
            // on the main thread, once the camera has settled.
            cameraIdleListener.onCameraIdle();
        }
    }

    public CameraPosition getCameraPosition() {
        return new CameraPosition(cameraTarget, cameraZoom);
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListener = listener;
    }

    public void addMarker(MarkerOptions options) {
        markers.add(options);
        view.invalidate();
    }

    public void setMapType(int type) {
        mapType = type;
        view.invalidate();
    }
}
