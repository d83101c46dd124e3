// Stand-in for the Amap track SDK (com.amap.api.track, not served here): the distance a terminal covered between two times (ms).
package com.amap.api.track.query.model;

public class DistanceRequest {
    private final long terminalId;
    private final long startTime;
    private final long endTime;

    public DistanceRequest(long serviceId, long terminalId, long startTime, long endTime, long trackId,
                           int correction, int recoup, int gap) {
        this.terminalId = terminalId;
        this.startTime = startTime;
        this.endTime = endTime;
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
}
