// Stand-in for the in-house map SDK (outside code: a map engine and renderer, not rebuilt; state kept, nothing drawn).
// The colours of the traffic layer.
package com.sankuai.meituan.mapsdk.maps.model;

public class TrafficStyle {
    private int smoothColor;
    private int slowColor;
    private int congestedColor;
    private int seriousCongestedColor;
    private int trafficRoadBackgroundColor;
    private float ratio;

    public int getSmoothColor() {
        return smoothColor;
    }

    public void setSmoothColor(int smoothColor) {
        this.smoothColor = smoothColor;
    }

    public int getSlowColor() {
        return slowColor;
    }

    public void setSlowColor(int slowColor) {
        this.slowColor = slowColor;
    }

    public int getCongestedColor() {
        return congestedColor;
    }

    public void setCongestedColor(int congestedColor) {
        this.congestedColor = congestedColor;
    }

    public int getSeriousCongestedColor() {
        return seriousCongestedColor;
    }

    public void setSeriousCongestedColor(int seriousCongestedColor) {
        this.seriousCongestedColor = seriousCongestedColor;
    }

    public int getTrafficRoadBackgroundColor() {
        return trafficRoadBackgroundColor;
    }

    public void setTrafficRoadBackgroundColor(int trafficRoadBackgroundColor) {
        this.trafficRoadBackgroundColor = trafficRoadBackgroundColor;
    }

    public float getRatio() {
        return ratio;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }
}
