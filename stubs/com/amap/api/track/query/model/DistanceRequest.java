// Stand-in for the Amap track SDK (com.amap.api.track, not served here): the distance a terminal covered between two times (ms).
package com.amap.api.track.query.model;

public class DistanceRequest {
    private final long serviceId;
    private final long terminalId;
    private final long startTime;
    private final long endTime;
    private final long trackId;
    private final int correction;
    private final int recoup;
    private final int gap;

    public DistanceRequest(long serviceId, long terminalId, long startTime, long endTime, long trackId,
                           int correction, int recoup, int gap) {
        this.serviceId = serviceId;
        this.terminalId = terminalId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.trackId = trackId;
        this.correction = correction;
        this.recoup = recoup;
        this.gap = gap;
    }

    public long getServiceId() {
        return serviceId;
    }

    public long getTerminalId() {
        return terminalId;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getTrackId() {
        return trackId;
    }

    public int getCorrection() {
        return correction;
    }

    public int getRecoup() {
        return recoup;
    }

    public int getGap() {
        return gap;
    }
}
