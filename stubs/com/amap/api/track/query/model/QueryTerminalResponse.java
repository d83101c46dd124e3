// Stand-in for the Amap track SDK (com.amap.api.track, not served here): the terminal found, tid 0 when none.
package com.amap.api.track.query.model;

public class QueryTerminalResponse extends TrackResponse {
    private final long tid;

    public QueryTerminalResponse(int errorCode, String errorMsg, long tid) {
        super(errorCode, errorMsg);
        this.tid = tid;
    }

    public long getTid() {
        return tid;
    }

    public boolean isTerminalExist() {
        return tid > 0;
    }
}
