// Stand-in for the Amap track SDK (com.amap.api.track, not served here): one recorded position (time in ms).
package com.amap.api.track.query.entity;

public class Point {
    private double lat;
    private double lng;
    private long time;

    public Point() {
    }

    public Point(double lat, double lng, long time) {
        this.lat = lat;
        this.lng = lng;
        this.time = time;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public long getTime() {
        return time;
    }
}
