/*
 * Holds the location-report settings that ConfigUtils converts to and from JSON with Gson. Each
 * @SerializedName matches a key constant in ConfigUtils, so the stored JSON and the update map use
 * the same names. When stored JSON lacks a key, Gson leaves that field at 0, or at null for the
 * array.
 */
package com.meituan.android.grocery.gms.business.location.reporter.config;

import com.google.gson.annotations.SerializedName;

public class ReportConfig {
    @SerializedName("reportInterval")
    private int reportInterval;

    @SerializedName("pollingInterval")
    private int pollingInterval;

    @SerializedName("endingBuffer")
    private int endingBuffer; //到点缓冲

    @SerializedName("maxCacheTime")
    private int maxCacheTime;

    @SerializedName("locateInterval")
    private int locateInterval;

    @SerializedName("transportingStatus")
    private int[] transportingStatus;

    public int getEndingBuffer() {
        return endingBuffer;
    }

    public void setEndingBuffer(int endingBuffer) {
        this.endingBuffer = endingBuffer;
    }

    public int getPollingInterval() {
        return pollingInterval;
    }

    public void setPollingInterval(int pollingInterval) {
        this.pollingInterval = pollingInterval;
    }

    public int getReportInterval() {
        return reportInterval;
    }

    public void setReportInterval(int reportInterval) {
        this.reportInterval = reportInterval;
    }

    public int getLocateInterval() {
        return locateInterval;
    }

    public void setLocateInterval(int locateInterval) {
        this.locateInterval = locateInterval;
    }

    public int getMaxCacheTime() {
        return maxCacheTime;
    }

    public void setMaxCacheTime(int maxCacheTime) {
        this.maxCacheTime = maxCacheTime;
    }

    /**
     * Returns the live array, not a copy, so writes into it change this config and, for a default
     * config, the shared default array.
     */
    public int[] getTransportingStatus() {
        return transportingStatus;
    }

    /**
     * Stores the caller's array itself, so the caller's later writes to that array show through
     * this config.
     */
    public void setTransportingStatus(int[] transportingStatus) {
        this.transportingStatus = transportingStatus;
    }
}
