// Stand-in for the AMap map SDK's Marker: a marker on the map, redrawn when its icon changes.
package com.amap.api.maps.model;

import android.view.View;

public class Marker {
    private final View mapView;
    private final LatLng position;
    private final int period;
    private BitmapDescriptor icon;

    public Marker(MarkerOptions options, View mapView) {
        this.mapView = mapView;
        position = options.getPosition();
        period = options.getPeriod();
        icon = options.getIcon();
    }

    public LatLng getPosition() {
        return position;
    }

    public int getPeriod() {
        return period;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        mapView.invalidate();
    }
}
