// Stand-in for Google Maps' MapView: draws the markers of its GoogleMap around the camera, with no map tiles.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class MapView extends FrameLayout {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private GoogleMap map;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void onCreate(Bundle savedInstanceState) {
        if (map == null) {
            map = new GoogleMap(this);
        }
    }

    // The map has no tiles to load or release, so its lifecycle calls have nothing to do.
    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        // getMapAsync creates the map itself here, so it works even when onCreate was never
        // forwarded, which Google Maps requires first.
        onCreate(null);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (map == null) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        // The map type is not read when drawing, so every type looks the same in this stub, unlike
        // Google Maps.
        canvas.drawColor(Color.rgb(230, 230, 220));
        // Web Mercator: the whole world is 256 dp wide at zoom 0 and doubles at each level.
        double worldSize = 256 * Math.pow(2, map.cameraZoom) * density;
        double[] center = project(map.cameraTarget, worldSize);
        paint.setTextSize(12 * density);
        for (MarkerOptions marker : map.markers) {
            double[] point = project(marker.getPosition(), worldSize);
            float x = (float) (getWidth() / 2.0 + point[0] - center[0]);
            float y = (float) (getHeight() / 2.0 + point[1] - center[1]);
            paint.setColor(Color.RED);
            canvas.drawCircle(x, y, 6 * density, paint);
            if (marker.getTitle() != null) {
                paint.setColor(Color.BLACK);
                canvas.drawText(marker.getTitle(), x + 8 * density, y, paint);
            }
        }
    }

    private static double[] project(LatLng latLng, double worldSize) {
        double x = (latLng.longitude + 180) / 360 * worldSize;
        double sin = Math.sin(Math.toRadians(latLng.latitude));
        double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize;
        return new double[] {x, y};
    }
}
