package com.calratia.mobilesoftphone.quickcall;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Picks a location to send in a chat. The result is RESULT_OK with extra "loc": a MessageMediaGeo
 * for the Send button and the first list row (the chosen point), or the MessageMediaVenue of a later row.
 */
public class LocationActivity extends AppCompatActivity {

    public static final String EXTRA_LOCATION = "loc";

    MapView mapView;
    ListView listView;
    MapLocationsAdapter adapter;

    // Last known device location, or null when there is none or no permission.
    Location myLocation;
    // Where the map camera points: 0,0 until the map is ready, then kept by the camera-idle listener.
    LatLng cameraCenter = new LatLng(0, 0);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);

        mapView = (MapView) findViewById(R.id.locationMapView);
        listView = (ListView) findViewById(R.id.locationList);
        final Button sendButton = (Button) findViewById(R.id.locationSend);

        myLocation = getLastKnownLocation();

        adapter = new MapLocationsAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 is the chosen point itself ("Send my location"): it goes as the Send button sends it.
                if (position == 0) {
                    sendButton.performClick();
                    return;
                }
                sendResult(adapter.getItem(position));
            }
        });
        // The adapter only relabels its first row once that row exists, so the location is
        // handed over after the list has been laid out.
        listView.post(new Runnable() {
            @Override
            public void run() {
                if (myLocation != null) {
                    adapter.setGpsLocation(myLocation);
                } else {
                    adapter.setCustomLocation(toLocation(cameraCenter));
                }
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LatLng point = getChosenPoint();
                MessageMediaGeo geo = new MessageMediaGeo();
                geo.geo.mLat = point.latitude;
                geo.geo.mLong = point.longitude;
                sendResult(geo);
            }
        });

        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(final GoogleMap googleMap) {
                googleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                    @Override
                    public void onCameraIdle() {
                        cameraCenter = googleMap.getCameraPosition().target;
                        if (myLocation == null) {
                            adapter.setCustomLocation(toLocation(cameraCenter));
                        }
                    }
                });
                if (myLocation != null) {
                    cameraCenter = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(cameraCenter, 15));
                }
                googleMap.addMarker(new MarkerOptions().position(getChosenPoint()));
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        mapView.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        mapView.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        adapter.destroy();
        mapView.onDestroy();
        super.onDestroy();
    }

    /**
     * The device location when known, otherwise the centre of the map.
     */
    LatLng getChosenPoint() {
        if (myLocation != null) {
            return new LatLng(myLocation.getLatitude(), myLocation.getLongitude());
        }
        return cameraCenter;
    }

    /**
     * GPS first, then network. GPS needs the fine permission, network either one.
     */
    Location getLastKnownLocation() {
        boolean fine = ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        boolean coarse = ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (lm == null || (!fine && !coarse)) {
            return null;
        }
        Location location = null;
        try {
            if (fine) {
                location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            if (location == null) {
                location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } catch (SecurityException | IllegalArgumentException e) {
            return null;
        }
        return location;
    }

    static Location toLocation(LatLng latLng) {
        Location location = new Location("map");
        location.setLatitude(latLng.latitude);
        location.setLongitude(latLng.longitude);
        return location;
    }

    void sendResult(MessageMedia media) {
        Intent data = new Intent();
        data.putExtra(EXTRA_LOCATION, media);
        setResult(RESULT_OK, data);
        finish();
    }
}
