// Stand-in for the AMap map SDK's AMap: keeps the camera, markers and listeners the app hands in; its MapView draws and drags.
package com.amap.api.maps;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    private final MapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 10, 0, 0);
    private OnMarkerClickListener onMarkerClickListener;
    private OnMapTouchListener onMapTouchListener;
    private OnCameraChangeListener onCameraChangeListener;
    private float downX, downY, lastX, lastY;
    private boolean dragging;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    AMap(MapView view) {
        this.view = view;
    }

    /**
     * Ignored here; the real map applies the style file.
     */
    public void setCustomMapStylePath(String path) {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * Ignored here; the real map shows or hides buildings.
     */
    public void showBuildings(boolean show) {
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        onMapTouchListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        onCameraChangeListener = listener;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    /** Like the real map, reports the change to the camera listener afterwards, on the main thread. */
    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.position;
        view.invalidate();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onCameraChangeListener != null) {
                    onCameraChangeListener.onCameraChange(cameraPosition);
                    onCameraChangeListener.onCameraChangeFinish(cameraPosition);
                }
            }
        });
    }

    public void clear() {
        markers.clear();
        view.invalidate();
    }

    /** The camera stays where it is, whatever moveToCenter says. */
    public ArrayList<Marker> addMarkers(ArrayList<MarkerOptions> options, boolean moveToCenter) {
        ArrayList<Marker> added = new ArrayList<>();
        for (MarkerOptions option : options) {
            added.add(new Marker(option, view));
        }
        markers.addAll(added);
        view.invalidate();
        return added;
    }

    /** The markers on the map, in the order added; for drawing and for tests. */
    public List<Marker> getMarkers() {
        return markers;
    }

    /** Where a point falls on the MapView, in pixels; for drawing and for tests. */
    public Point toScreenLocation(LatLng point) {
        LatLng center = cameraPosition.target;
        double scale = scale();
        return new Point((int) Math.round(view.getWidth() / 2.0 + (point.longitude - center.longitude) * scale),
                (int) Math.round(view.getHeight() / 2.0 - (point.latitude - center.latitude) * scale
                        / Math.cos(Math.toRadians(center.latitude))));
    }

    private double scale() {
        return view.getResources().getDisplayMetrics().density * 256 * Math.pow(2, cameraPosition.zoom) / 360;
    }

    boolean onTouch(MotionEvent event) {
        if (onMapTouchListener != null) {
            onMapTouchListener.onTouch(event);
        }
        // Pans with one finger only; no pinch zoom, unlike the real map.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.hypot(event.getX() - downX, event.getY() - downY)
                        < ViewConfiguration.get(view.getContext()).getScaledTouchSlop()) {
                    break;
                }
                dragging = true;
                LatLng center = cameraPosition.target;
                double scale = scale();
                cameraPosition = new CameraPosition(new LatLng(
                        center.latitude + (event.getY() - lastY) * Math.cos(Math.toRadians(center.latitude)) / scale,
                        center.longitude - (event.getX() - lastX) / scale),
                        cameraPosition.zoom, cameraPosition.tilt, cameraPosition.bearing);
                lastX = event.getX();
                lastY = event.getY();
                view.invalidate();
                if (onCameraChangeListener != null) {
                    onCameraChangeListener.onCameraChange(cameraPosition);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                } else {
                    clickMarkerAt(event.getX(), event.getY());
                }
                break;
        }
        return true;
    }

    private void clickMarkerAt(float x, float y) {
        for (int i = markers.size() - 1; i >= 0 && onMarkerClickListener != null; i--) {
            Marker marker = markers.get(i);
            Bitmap icon = marker.getIcon() == null ? null : marker.getIcon().getBitmap();
            int half = icon == null ? MapView.DOT_RADIUS : icon.getWidth() / 2;
            int height = icon == null ? 2 * MapView.DOT_RADIUS : icon.getHeight();
            Point p = toScreenLocation(marker.getPosition());
            if (x >= p.x - half && x <= p.x + half && y >= p.y - height && y <= p.y) {
                onMarkerClickListener.onMarkerClick(marker);
                return;
            }
        }
    }
}
