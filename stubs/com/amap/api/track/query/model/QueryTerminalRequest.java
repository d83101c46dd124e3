// Stand-in for the Amap track SDK (com.amap.api.track, not served here): looks a terminal up by its name.
package com.amap.api.track.query.model;

public class QueryTerminalRequest {
    private final String terminal;

    public QueryTerminalRequest(long serviceId, String terminal) {
        this.terminal = terminal;
    }

    public String getTerminal() {
        return terminal;
    }
}
