// Stand-in for the AMap map SDK's UiSettings: the stand-in map draws no logo, compass or zoom buttons.
package com.amap.api.maps;

public class UiSettings {
    public void setLogoPosition(int position) {
    }

    public void setCompassEnabled(boolean enabled) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }
}
