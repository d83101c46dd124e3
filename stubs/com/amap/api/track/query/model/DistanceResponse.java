// Stand-in for the Amap track SDK (com.amap.api.track, not served here): the distance covered, in metres.
package com.amap.api.track.query.model;

public class DistanceResponse extends TrackResponse {
    private final double distance;

    public DistanceResponse(int errorCode, String errorMsg, double distance) {
        super(errorCode, errorMsg);
        this.distance = distance;
    }

    public double getDistance() {
        return distance;
    }
}
