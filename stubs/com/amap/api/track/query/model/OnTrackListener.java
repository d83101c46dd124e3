// Stand-in for the Amap track SDK (com.amap.api.track, not served here): the listener of the track client's queries.
package com.amap.api.track.query.model;

public interface OnTrackListener {
    void onQueryTerminalCallback(QueryTerminalResponse response);

    void onLatestPointCallback(LatestPointResponse response);

    void onDistanceCallback(DistanceResponse response);
}
