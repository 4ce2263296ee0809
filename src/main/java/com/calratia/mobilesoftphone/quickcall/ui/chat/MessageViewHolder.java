/*
 * Caches the views of one chat message row and drives an embedded MapView for location messages.
 * initializeMapView starts the MapView and asks for its map asynchronously. onMapReady then keeps
 * the GoogleMap and, if the MapView's tag holds a NamedLocation, places a marker there through
 * setMapLocation. The tag must be set before the map becomes ready; otherwise nothing is shown
 * until setMapLocation is called directly with the stored map.
 */
package com.calratia.mobilesoftphone.quickcall.ui.chat;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import at.grabner.circleprogress.CircleProgressView;

import com.facebook.FacebookSdk;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.MarkerOptions;

import timber.log.Timber;

public class MessageViewHolder implements OnMapReadyCallback{
    public int direction;
    public TextView msgView;
    public TextView cell_cbo_imagename;
    public ImageView cell_cbo_image_v;
    public LinearLayout cell_cbo_image_ll;
    public LinearLayout cell_cbo_inner_cont;
    public LinearLayout ll;
    public TextView timeView;

    public ProgressBar pb;
    public CircleProgressView cpb;
    public MapView mapView;
    public GoogleMap map;
    public Button join_conference_btn;

    public Button btnDelete;
    @Override
    public void onMapReady(GoogleMap googleMap) {
        try {
            // Any failure here or in setMapLocation is only logged, so the row shows an empty map
            // instead of the exception reaching the caller.
            MapsInitializer.initialize(FacebookSdk.getApplicationContext());
            map = googleMap;
            NamedLocation data = (NamedLocation) mapView.getTag();
            if (data != null)
                setMapLocation(map,data);
        } catch (Exception e) {
            Timber.e(e, "onMapReady");
        }
    }
    public void setMapLocation(GoogleMap map_, NamedLocation data) {
        // Clearing first removes the marker of a previous location, which matters when a reused
        // row is bound to another message. The camera then centres on the location at zoom 15.
        map_.clear();
        map_.moveCamera(CameraUpdateFactory.newLatLngZoom(data.location, 15));
        MarkerOptions mo = new MarkerOptions();
        mo = mo.position(data.location).title("Here");
        map_.addMarker(mo);
        map_.setMapType(GoogleMap.MAP_TYPE_NORMAL);

    }
    public void initializeMapView() {
        try {
            if (mapView != null) {
                // The MapView must get onCreate before getMapAsync. Passing null means no saved
                // map state is restored.
                mapView.onCreate(null);
                mapView.getMapAsync(this);
            }
        } catch (Exception e) {
            Timber.e(e, "initializeMapView");
        }
    }
}
