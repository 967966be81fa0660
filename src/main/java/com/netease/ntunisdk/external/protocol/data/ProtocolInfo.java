/*
 * Immutable wrapper around an address string. toString returns it unchanged, which is what a
 * printed result shows.
 */
package com.netease.ntunisdk.external.protocol.data;

/**
 * The protocol a task worked on, named by its address; ProtocolExecutor only carries it from the
 * task to the result.
 */
public class ProtocolInfo {
    private final String url;

    public ProtocolInfo(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return url;
    }
}
