// Stand-in for the Amap track SDK (com.amap.api.track, not served here): the last point of a terminal.
package com.amap.api.track.query.model;

public class LatestPointRequest {
    private final long serviceId;
    private final long terminalId;
    private final long trackId;
    private final int correction;
    private final String mode;

    public LatestPointRequest(long serviceId, long terminalId, long trackId, int correction, String mode) {
        this.serviceId = serviceId;
        this.terminalId = terminalId;
        this.trackId = trackId;
        this.correction = correction;
        this.mode = mode;
    }

    public long getServiceId() {
        return serviceId;
    }

    public long getTerminalId() {
        return terminalId;
    }

    public long getTrackId() {
        return trackId;
    }

    public int getCorrection() {
        return correction;
    }

    public String getMode() {
        return mode;
    }
}
