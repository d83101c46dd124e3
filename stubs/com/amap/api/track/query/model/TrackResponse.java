// Stand-in for the Amap track SDK (com.amap.api.track, not served here): what every query answer carries.
package com.amap.api.track.query.model;

public class TrackResponse {
    public static final int OK = 10000;

    private final int errorCode;
    private final String errorMsg;

    public TrackResponse(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public boolean isSuccess() {
        return errorCode == OK;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
