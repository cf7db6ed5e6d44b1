/*
 * Declares a facade over LocationManager for requesting position updates, reading the last fix,
 * and adding or removing GPS, NMEA and GNSS listeners. Updates are chosen by provider name or by
 * Criteria and delivered to a LocationListener or a PendingIntent, as a stream or as a single
 * update. Position calls carry the "Locate.once" token; most removal and provider-query methods
 * carry none.
 */
package com.meituan.android.privacy.interfaces;

import android.app.PendingIntent;
import android.location.Criteria;
import android.location.GnssMeasurementsEvent;
import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.OnNmeaMessageListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;

import java.util.List;

public interface LocationManagerProxy {
    /**
     * minTime is in milliseconds and minDistance in metres, as in LocationManager; a Criteria
     * picks the provider here instead of a name.
     */
    @RequiresPermission("Locate.once")
    void requestLocationUpdates(long minTime, float minDistance, @NonNull Criteria criteria, @NonNull PendingIntent callbackIntent);

    @RequiresPermission("Locate.once")
    boolean addGpsStatusListener(GpsStatus.Listener listener);

    @RequiresPermission("Locate.once")
    void requestLocationUpdates(@NonNull Criteria criteria, @NonNull PendingIntent callbackIntent);

    @RequiresPermission("Locate.once")
    boolean addNmeaListener(GpsStatus.NmeaListener listener);

    @Nullable
    @RequiresPermission("Locate.once")
    Location getLastKnownLocation(String provider);

    String getBestProvider(@NonNull Criteria criteria, boolean enabledOnly);

    /**
     * The Looper overload picks the thread for listener callbacks; without one, LocationManager
     * uses the calling thread's Looper.
     */
    @RequiresPermission("Locate.once")
    void requestLocationUpdates(@NonNull String provider, long minTime, float minDistance, @NonNull LocationListener listener, Looper looper);

    @RequiresPermission("Locate.once")
    void requestLocationUpdates(@NonNull String provider, long minTime, float minDistance, @NonNull LocationListener listener);

    /**
     * requestSingleUpdate delivers one fix and then stops, chosen by provider or Criteria, to a
     * PendingIntent or to a listener with an optional Looper.
     */
    @RequiresPermission("Locate.once")
    void requestSingleUpdate(@NonNull String provider, @NonNull PendingIntent callbackIntent);

    @RequiresPermission("Locate.once")
    void requestLocationUpdates(@NonNull String provider, long minTime, float minDistance, @NonNull PendingIntent callbackIntent);

    @RequiresPermission("Locate.once")
    void requestSingleUpdate(@NonNull String provider, @NonNull LocationListener listener, @Nullable Looper looper);

    @RequiresPermission("Locate.once")
    void requestSingleUpdate(@NonNull Criteria criteria, @NonNull LocationListener listener, @Nullable Looper looper);

    boolean sendExtraCommand(@NonNull String provider, @NonNull String command, @Nullable Bundle extras);

    /**
     * OnNmeaMessageListener and the GnssStatus and GnssMeasurementsEvent callbacks are marked API
     * 24; the GpsStatus-based listeners carry no API mark.
     */
    @RequiresApi(api = 24)
    void removeNmeaListener(@NonNull OnNmeaMessageListener listener);

    @RequiresApi(api = 24)
    @RequiresPermission("Locate.once")
    void registerGnssStatusCallback(@NonNull GnssStatus.Callback callback);

    @RequiresApi(api = 24)
    @RequiresPermission("Locate.once")
    boolean registerGnssMeasurementsCallback(@NonNull GnssMeasurementsEvent.Callback callback);

    @RequiresApi(api = 24)
    @RequiresPermission("Locate.once")
    boolean registerGnssMeasurementsCallback(@NonNull GnssMeasurementsEvent.Callback callback, @Nullable Handler handler);

    /**
     * Mirrors LocationManager.getGpsStatus, which fills a passed status object or makes a new one
     * when given null.
     */
    @RequiresPermission("Locate.once")
    GpsStatus getGpsStatus(@Nullable GpsStatus status);

    /**
     * The only API 28 call; it reports whether location is on as a whole, whereas
     * isProviderEnabled checks one named provider.
     */
    @RequiresApi(api = 28)
    boolean isLocationEnabled();

    boolean isProviderEnabled(@NonNull String provider);

    @RequiresApi(api = 24)
    @RequiresPermission("Locate.once")
    void addNmeaListener(@NonNull OnNmeaMessageListener listener);

    void removeGpsStatusListener(GpsStatus.Listener listener);

    void removeTestProvider(String provider);

    /**
     * The only removal here that lists "Locate.once"; pass the same listener given to
     * requestLocationUpdates or requestSingleUpdate.
     */
    @RequiresPermission("Locate.once")
    void removeUpdates(LocationListener listener);

    void removeNmeaListener(GpsStatus.NmeaListener listener);

    List<String> getAllProviders();

    @RequiresApi(api = 24)
    void unregisterGnssStatusCallback(@NonNull GnssStatus.Callback callback);

    @RequiresApi(api = 24)
    void unregisterGnssMeasurementsCallback(@NonNull GnssMeasurementsEvent.Callback callback);

    @RequiresApi(api = 24)
    @RequiresPermission("Locate.once")
    void addNmeaListener(@NonNull OnNmeaMessageListener listener, @NonNull Handler handler);
}
