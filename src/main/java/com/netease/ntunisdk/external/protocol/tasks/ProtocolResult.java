/*
 * Holds the outcome of one protocol task run in three final fields set by the constructor. There
 * are no setters, so a result never changes after it is built and handed to the callback.
 */
package com.netease.ntunisdk.external.protocol.tasks;

import com.netease.ntunisdk.external.protocol.Situation;
import com.netease.ntunisdk.external.protocol.data.ProtocolInfo;

/** What a protocol task came back with: its situation, its code (-1 on failure) and its info. */
public class ProtocolResult {
    private final Situation situation;
    private final int code;
    private final ProtocolInfo protocolInfo;

    public ProtocolResult(Situation situation, int code, ProtocolInfo protocolInfo) {
        this.situation = situation;
        this.code = code;
        this.protocolInfo = protocolInfo;
    }

    public Situation getSituation() {
        return situation;
    }

    public int getCode() {
        return code;
    }

    public ProtocolInfo getProtocolInfo() {
        return protocolInfo;
    }
}
