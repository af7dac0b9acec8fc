// Stand-in for the AMap navigation SDK's AMapNavi: keeps the route it is given and reports it back; it computes and guides nothing.
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

public class AMapNavi {
    private static AMapNavi instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AMapNaviListener> listeners = new ArrayList<>();
    private List<NaviLatLng> startPoints = new ArrayList<>();
    private List<NaviLatLng> endPoints = new ArrayList<>();
    private List<NaviLatLng> wayPoints = new ArrayList<>();
    private boolean routeCalculated;
    private int strategy;
    private int emulatorNaviSpeed;
    private int naviType = -1;

    private AMapNavi() {
    }

    public static synchronized AMapNavi getInstance(Context context) {
        if (instance == null) {
            instance = new AMapNavi();
        }
        return instance;
    }

    /** Like the real SDK, tells the listener navigation is ready afterwards, on the main thread. */
    public void addAMapNaviListener(final AMapNaviListener listener) {
        listeners.add(listener);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listeners.contains(listener)) {
                    listener.onInitNaviSuccess();
                }
            }
        });
    }

    /**
     * Only kept for tests; no emulated drive uses it.
     */
    public void setEmulatorNaviSpeed(int speed) {
        emulatorNaviSpeed = speed;
    }

    /** Packs the five flags into bits 0 to 4; no real strategy is chosen. */
    public int strategyConvert(boolean congestion, boolean avoidHighSpeed, boolean cost, boolean highSpeed, boolean multipleRoute) {
        return (congestion ? 1 : 0) | (avoidHighSpeed ? 2 : 0) | (cost ? 4 : 0) | (highSpeed ? 8 : 0) | (multipleRoute ? 16 : 0);
    }

    /** Keeps the points and reports success, or failure (code 1) when the start or the end is missing. */
    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> via, int strategy) {
        startPoints = from == null ? new ArrayList<NaviLatLng>() : new ArrayList<>(from);
        endPoints = to == null ? new ArrayList<NaviLatLng>() : new ArrayList<>(to);
        wayPoints = via == null ? new ArrayList<NaviLatLng>() : new ArrayList<>(via);
        this.strategy = strategy;
        routeCalculated = !startPoints.isEmpty() && !endPoints.isEmpty();
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (AMapNaviListener listener : new ArrayList<>(listeners)) {
                    if (routeCalculated) {
                        listener.onCalculateRouteSuccess();
                    } else {
                        listener.onCalculateRouteFailure(1);
                    }
                }
            }
        });
        return true;
    }

    /**
     * Records the type and tells listeners at once; no guidance or emulated drive runs.
     */
    public boolean startNavi(int naviType) {
        if (!routeCalculated) {
            return false;
        }
        this.naviType = naviType;
        for (AMapNaviListener listener : new ArrayList<>(listeners)) {
            listener.onStartNavi(naviType);
        }
        return true;
    }

    public void stopNavi() {
        naviType = -1;
    }

    public void destroy() {
        listeners.clear();
        synchronized (AMapNavi.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    /** For tests: the route last given to calculateDriveRoute. */
    public List<NaviLatLng> getStartPoints() {
        return startPoints;
    }

    public List<NaviLatLng> getEndPoints() {
        return endPoints;
    }

    public List<NaviLatLng> getWayPoints() {
        return wayPoints;
    }

    public int getStrategy() {
        return strategy;
    }

    public int getEmulatorNaviSpeed() {
        return emulatorNaviSpeed;
    }

    /** For tests: the type startNavi was given, or -1 when not navigating. */
    public int getNaviType() {
        return naviType;
    }
}
