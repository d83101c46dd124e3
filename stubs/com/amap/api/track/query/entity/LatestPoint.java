// Stand-in for the Amap track SDK (com.amap.api.track, not served here): a terminal's last point.
package com.amap.api.track.query.entity;

public class LatestPoint {
    private final Point point;

    public LatestPoint(Point point) {
        this.point = point;
    }

    public Point getPoint() {
        return point;
    }
}
