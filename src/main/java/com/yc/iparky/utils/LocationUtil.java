/*
 * Gets one position fix from the platform LocationManager and sends it, with a reverse-geocoded
 * address line, to the caller's Handler. startLocation first reuses the newest last-known fix from
 * any enabled provider. Only if there is none does it listen on every enabled provider and post a
 * ten-second timeout on the same Handler. Whichever comes first (fix, timeout or permission error)
 * goes through stopLocation, which clears isLocating, removes the timeout and unregisters the
 * listener, so each start yields one message.
 */
package com.yc.iparky.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.Serializable;
import java.util.List;

/**
 * 系统 LocationManager 定位,每次 startLocation 只回一个结果:
 * what 0 (Bundle "BaseLocation" 为 MBaseLocation) 或 what -1 (定位失败/超时).
 */
public class LocationUtil {

    private static final long TIME_OUT = 10 * 1000;

    private Context mContext;
    private Handler mHandler;
    private LocationManager mLocationManager;
    /**
     * True from startLocation until the first result; provider callbacks that arrive after that
     * are ignored.
     */
    private boolean isLocating;

    /**
     * Serializable so it can travel in the message Bundle. Coordinates are String.valueOf of the
     * doubles, for example "31.23".
     */
    public static class MBaseLocation implements Serializable {
        public String latitude;
        public String longitude;
        public String address;
    }

    private LocationListener mListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // 多个 provider 同时回调时只取第一个
            if (isLocating) {
                sendLocation(location);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    /**
     * Runs on mHandler's thread after TIME_OUT unless stopLocation removed it first.
     */
    private Runnable mTimeOut = new Runnable() {
        @Override
        public void run() {
            sendFail();
        }
    };

    public LocationUtil(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void startLocation() {
        isLocating = true;
        try {
            List<String> providers = mLocationManager.getProviders(true);
            Location last = null;
            for (String provider : providers) {
                Location location = mLocationManager.getLastKnownLocation(provider);
                // Keeps the cached fix with the latest getTime across providers. No age limit is
                // applied, so an old fix is sent as is.
                if (location != null && (last == null || location.getTime() > last.getTime())) {
                    last = location;
                }
            }
            if (last != null) {
                sendLocation(last);
            } else if (providers.isEmpty()) {
                sendFail();
            } else {
                for (String provider : providers) {
                    // Time and distance intervals of 0 ask for every update. Callbacks run on the
                    // main looper, so the Geocoder lookup in sendLocation runs there as well.
                    mLocationManager.requestLocationUpdates(provider, 0, 0, mListener, Looper.getMainLooper());
                }
                mHandler.postDelayed(mTimeOut, TIME_OUT);
            }
        } catch (SecurityException e) {
            // 没有定位权限
            e.printStackTrace();
            sendFail();
        }
    }

    /**
     * Can be called repeatedly: removing a callback or listener that is not registered does
     * nothing.
     */
    public void stopLocation() {
        isLocating = false;
        mHandler.removeCallbacks(mTimeOut);
        mLocationManager.removeUpdates(mListener);
    }

    public void destoryLocation() {
        stopLocation();
    }

    private void sendFail() {
        stopLocation();
        mHandler.sendEmptyMessage(-1);
    }

    private void sendLocation(Location location) {
        // Stops first so that the timeout and any later provider callback cannot send a second
        // message.
        stopLocation();
        MBaseLocation baseLocation = new MBaseLocation();
        baseLocation.latitude = String.valueOf(location.getLatitude());
        baseLocation.longitude = String.valueOf(location.getLongitude());
        baseLocation.address = getAddress(location);
        Message msg = mHandler.obtainMessage(0);
        Bundle bundle = new Bundle();
        bundle.putSerializable("BaseLocation", baseLocation);
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }

    /** 系统 Geocoder 反查地址,查不到时为 "" */
    private String getAddress(Location location) {
        try {
            // Asks for at most one match. An empty list, a null first line or any exception thrown
            // by the lookup all fall through to "".
            List<Address> list = new Geocoder(mContext).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (list != null && list.size() > 0 && list.get(0).getAddressLine(0) != null) {
                return list.get(0).getAddressLine(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
