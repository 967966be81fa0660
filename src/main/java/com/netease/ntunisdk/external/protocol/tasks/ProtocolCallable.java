/*
 * Base class for protocol tasks: a Callable that also carries a situation and protocol info in
 * protected fields. The fields stay null until the task sets them, and subclasses assign them
 * directly.
 */
package com.netease.ntunisdk.external.protocol.tasks;

import com.netease.ntunisdk.external.protocol.Situation;
import com.netease.ntunisdk.external.protocol.data.ProtocolInfo;

import java.util.concurrent.Callable;

/**
 * A protocol task. ProtocolExecutor reads mSituation and mProtocolInfo after call(), so a task sets
 * them before or while it runs.
 */
public abstract class ProtocolCallable<T> implements Callable<T> {
    protected Situation mSituation;
    protected ProtocolInfo mProtocolInfo;
}
