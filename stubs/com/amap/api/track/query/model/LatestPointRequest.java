// Stand-in for the Amap track SDK (com.amap.api.track, not served here): the last point of a terminal.
package com.amap.api.track.query.model;

public class LatestPointRequest {
    private final long terminalId;

    public LatestPointRequest(long serviceId, long terminalId, long trackId, int correction, String mode) {
        this.terminalId = terminalId;
    }

    public long getTerminalId() {
        return terminalId;
    }
}
